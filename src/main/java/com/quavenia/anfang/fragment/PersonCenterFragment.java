/*
 * Shows a two-page personal center: a ViewPager holding a personal info page and an order list
 * page, with two tab rows whose icons and label colors mark the current page. onCreateView
 * inflates the layout and calls bindViews to look up views and build the page list, then attaches
 * an adapter over that list and a page listener. Tab clicks and swipes both call resetTabs to gray
 * every tab before highlighting one, so the two paths stay in step. A stored status flag can open
 * the order page first, and activity results go to the info page before the default handling.
 */
package com.quavenia.anfang.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.quavenia.anfang.R;
import com.quavenia.anfang.commutil.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class PersonCenterFragment extends Fragment implements View.OnClickListener {

    private ImageButton baseInfoButton;
    private ImageButton orderButton;
    private ViewPager viewPager;
    private androidx.fragment.app.FragmentPagerAdapter pagerAdapter;

    private LinearLayout baseInfoLayout;
    private LinearLayout orderLayout;

    /**
     * Being a field, this list outlives view recreation; because bindViews fills it only while
     * empty, a rebuilt view reuses the same two page instances instead of appending duplicates.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private Context context;
    private PersonInfoFragment baseInfoFragment;
    private OrderListFragment orderFragment;

    public PersonCenterFragment() {
    }

    public PersonCenterFragment(Context context) {
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.layout_person_center, container, false);

        bindViews(rootView);

        // Page 0 is the starting page, so its icon starts highlighted; label colors are left as
        // the layout sets them.
        baseInfoButton.setImageResource(R.mipmap.person_center_base_info_select);

        // The adapter reads the list on each call, giving a count of 2 with position 0 as info and
        // 1 as orders. It uses the child fragment manager, so the pages belong to this fragment.
        pagerAdapter = new androidx.fragment.app.FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public int getCount() {

                return fragments.size();
            }

            @Override
            public Fragment getItem(int position) {

                return fragments.get(position);
            }
        };

        viewPager.setAdapter(pagerAdapter);

        // Keeps the tabs matched to swipes; any position besides 0 or 1 falls back to the base
        // info highlight.
        viewPager.setOnPageChangeListener(new androidx.viewpager.widget.ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                resetTabs();

                switch (position) {
                    case 0:
                        baseInfoText.setTextColor(getActivity().getResources().getColor(R.color.color_red_theme_us));
                        baseInfoButton.setImageResource(R.mipmap.person_center_base_info_select);
                        break;
                    case 1:
                        orderText.setTextColor(getActivity().getResources().getColor(R.color.color_red_theme_us));
                        orderButton.setImageResource(R.mipmap.person_center_order_select);
                        break;
                    default:
                        baseInfoText.setTextColor(getActivity().getResources().getColor(R.color.color_red_theme_us));
                        baseInfoButton.setImageResource(R.mipmap.person_center_base_info_select);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // A stored "status" of 1 opens the order page once, then the flag is cleared
        int selectIndex = AppUtils.loadInt(getActivity(), "status");

        // Only the value 1 is acted on; a stored 0 or any other number leaves the pager on page 0.
        if (selectIndex == 1) {
            viewPager.setCurrentItem(selectIndex);
            // Clears the base info highlight set earlier, since page 0 is no longer current.
            baseInfoButton.setImageResource(R.mipmap.person_center_base_info_no_select);
            // Resetting to 0 means the next view creation opens on page 0 unless the flag is
            // stored as 1 again.
            AppUtils.saveInt(getActivity(), "status", 0);
        }

        return rootView;
    }

    /**
     * Page fragments are created and appended only while fragments is empty, so the list holds one
     * base info and one order page.
     */
    private void bindViews(View rootView) {

        baseInfoButton = (ImageButton) rootView.findViewById(R.id.tv_base_info);

        orderButton = (ImageButton) rootView.findViewById(R.id.tv_my_order);

        viewPager = (ViewPager) rootView.findViewById(R.id.view_pager);

        baseInfoLayout = (LinearLayout) rootView.findViewById(R.id.ll_base_info);

        orderLayout = (LinearLayout) rootView.findViewById(R.id.ll_my_order);

        baseInfoLayout.setOnClickListener(this);

        orderLayout.setOnClickListener(this);

        if (fragments.isEmpty()) {
            baseInfoFragment = new PersonInfoFragment(getActivity());

            orderFragment = new OrderListFragment(getActivity());

            fragments.add(baseInfoFragment);

            fragments.add(orderFragment);
        }

        // These labels must be bound before resetTabs or either listener runs, as both dereference
        // them.
        baseInfoText = (TextView) rootView.findViewById(R.id.tv1);
        orderText = (TextView) rootView.findViewById(R.id.tv3);
    }

    private TextView baseInfoText;
    private TextView orderText;

    @Override
    public void onClick(View v) {

        resetTabs();

        // Each branch resets first, then sets the label color, the pager page and the icon; the
        // default branch behaves like the base info tab.
        switch (v.getId()) {

            case R.id.ll_base_info:

                baseInfoText.setTextColor(getActivity().getResources().getColor(R.color.color_red_theme_us));
                viewPager.setCurrentItem(0);
                baseInfoButton.setImageResource(R.mipmap.person_center_base_info_select);
                break;
            case R.id.ll_my_order:

                orderText.setTextColor(getActivity().getResources().getColor(R.color.color_red_theme_us));
                viewPager.setCurrentItem(1);
                orderButton.setImageResource(R.mipmap.person_center_order_select);
                break;
            default:

                baseInfoText.setTextColor(getActivity().getResources().getColor(R.color.color_red_theme_us));
                viewPager.setCurrentItem(0);
                baseInfoButton.setImageResource(R.mipmap.person_center_base_info_select);
                break;
        }
    }

    /**
     * Sets both tabs to the unselected icon and gray label so a caller can then highlight exactly
     * one. It needs the views from onCreateView.
     */
    public void resetTabs() {

        baseInfoButton.setImageResource(R.mipmap.person_center_base_info_no_select);
        orderButton.setImageResource(R.mipmap.person_center_order_no_select);

        baseInfoText.setTextColor(getActivity().getResources().getColor(R.color.color_text_7c));
        orderText.setTextColor(getActivity().getResources().getColor(R.color.color_text_7c));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // baseInfoFragment is assigned only in bindViews, so this forward relies on onCreateView
        // having run at least once.
        baseInfoFragment.onActivityResult(requestCode, resultCode, data);

        super.onActivityResult(requestCode, resultCode, data);
    }
}
