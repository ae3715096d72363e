// Stand-in for hjm's BottomTabBar (not served): a fragment area over a row of icon-and-label tabs; a tapped tab shows its fragment.
package com.hjm.bottomtabbar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.quavenia.anfang.R;

import java.util.ArrayList;
import java.util.List;

public class BottomTabBar extends LinearLayout {

    private final FrameLayout contentView;
    private final View dividerView;
    private final LinearLayout tabsView;
    private final List<Tab> tabs = new ArrayList<>();
    private FragmentManager fragmentManager;
    private OnTabChangeListener onTabChangeListener;
    private int current = -1;

    private float imgWidth;
    private float imgHeight;
    private float fontSize = 12;
    private float paddingTop = 4;
    private float imgToText = 4;
    private float paddingBottom = 4;
    private int selectedColor = Color.BLUE;
    private int normalColor = Color.GRAY;

    public BottomTabBar(Context context) {
        this(context, null);
    }

    public BottomTabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        contentView = new FrameLayout(context);
        // a fixed id, so that the fragment manager finds the container again after a restart
        contentView.setId(R.id.bottom_tab_bar_content);
        addView(contentView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        dividerView = new View(context);
        dividerView.setBackgroundColor(0xffdddddd);
        dividerView.setVisibility(GONE);
        addView(dividerView, new LayoutParams(LayoutParams.MATCH_PARENT, 1));
        tabsView = new LinearLayout(context);
        tabsView.setOrientation(HORIZONTAL);
        addView(tabsView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** The manager that holds the tabs' fragments. */
    public BottomTabBar init(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
        return this;
    }

    /** Icon size in dp; 0 keeps the icon's own size. */
    public BottomTabBar setImgSize(float width, float height) {
        imgWidth = width;
        imgHeight = height;
        return this;
    }

    /** Label size in sp. */
    public BottomTabBar setFontSize(float size) {
        fontSize = size;
        return this;
    }

    /** Space in dp above the icon, between icon and label, and below the label. */
    public BottomTabBar setTabPadding(float top, float middle, float bottom) {
        paddingTop = top;
        imgToText = middle;
        paddingBottom = bottom;
        return this;
    }

    /** Label colours of the selected tab and of the others. */
    public BottomTabBar setChangeColor(int selected, int normal) {
        selectedColor = selected;
        normalColor = normal;
        return this;
    }

    /** Adds a tab; the first one added is selected. */
    public BottomTabBar addTabItem(String name, int selectedIcon, int normalIcon, Class<? extends Fragment> fragmentClass) {
        final Tab tab = new Tab(name, selectedIcon, normalIcon, fragmentClass);
        final int position = tabs.size();
        tabs.add(tab);
        LinearLayout item = new LinearLayout(getContext());
        item.setOrientation(VERTICAL);
        item.setGravity(Gravity.CENTER_HORIZONTAL);
        item.setPadding(0, dp(paddingTop), 0, dp(paddingBottom));
        tab.icon = new ImageView(getContext());
        LayoutParams iconParams = imgWidth > 0 && imgHeight > 0
                ? new LayoutParams(dp(imgWidth), dp(imgHeight))
                : new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        item.addView(tab.icon, iconParams);
        tab.label = new TextView(getContext());
        tab.label.setText(name);
        tab.label.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
        tab.label.setPadding(0, dp(imgToText), 0, 0);
        item.addView(tab.label);
        item.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(position);
            }
        });
        tabsView.addView(item, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        showTabState(tab, false);
        if (position == 0) {
            selectTab(0);
        }
        return this;
    }

    /** Background of the tab row. */
    public BottomTabBar setTabBarBackgroundResource(int resId) {
        tabsView.setBackgroundResource(resId);
        return this;
    }

    /** Shows a divider line over the tab row. */
    public BottomTabBar isShowDivider(boolean showDivider) {
        dividerView.setVisibility(showDivider ? VISIBLE : GONE);
        return this;
    }

    public BottomTabBar setOnTabChangeListener(OnTabChangeListener listener) {
        onTabChangeListener = listener;
        return this;
    }

    /** Shows the fragment of the tab at position (made once, then kept) and tells the listener. */
    public void selectTab(int position) {
        if (position < 0 || position >= tabs.size()) {
            return;
        }
        Tab tab = tabs.get(position);
        if (fragmentManager != null && position != current) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            if (current >= 0 && tabs.get(current).fragment != null) {
                transaction.hide(tabs.get(current).fragment);
            }
            if (tab.fragment == null) {
                tab.fragment = fragmentManager.findFragmentByTag(tabTag(position));
            }
            if (tab.fragment == null) {
                try {
                    tab.fragment = tab.fragmentClass.getDeclaredConstructor().newInstance();
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("cannot make " + tab.fragmentClass.getName(), e);
                }
                transaction.add(contentView.getId(), tab.fragment, tabTag(position));
            } else {
                transaction.show(tab.fragment);
            }
            transaction.commitAllowingStateLoss();
        }
        if (current >= 0 && current != position) {
            showTabState(tabs.get(current), false);
        }
        current = position;
        showTabState(tab, true);
        if (onTabChangeListener != null) {
            onTabChangeListener.onTabChange(position, tab.name);
        }
    }

    private String tabTag(int position) {
        return "bottom_tab_" + position;
    }

    private void showTabState(Tab tab, boolean selected) {
        tab.icon.setImageResource(selected ? tab.selectedIcon : tab.normalIcon);
        tab.label.setTextColor(selected ? selectedColor : normalColor);
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public interface OnTabChangeListener {
        void onTabChange(int position, String name);
    }

    private static class Tab {
        final String name;
        final int selectedIcon;
        final int normalIcon;
        final Class<? extends Fragment> fragmentClass;
        Fragment fragment;
        ImageView icon;
        TextView label;

        Tab(String name, int selectedIcon, int normalIcon, Class<? extends Fragment> fragmentClass) {
            this.name = name;
            this.selectedIcon = selectedIcon;
            this.normalIcon = normalIcon;
            this.fragmentClass = fragmentClass;
        }
    }
}
