// Stand-in for wx WheelView (not served): a list of five rows that snaps its nearest item to the centre row and reports it; a joined wheel is refilled from the chosen item.
package com.wx.wheelview.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.wx.wheelview.a.a_2;

import java.util.HashMap;
import java.util.List;

public class WheelView extends ListView {

    private static final int WHEEL_SIZE = 5;

    private final int rowHeight;
    private final Paint linePaint = new Paint();
    private a_2<Object> adapter;
    private d style = new d();
    private c skin;
    private int selection;
    private b listener;
    private WheelView joinedWheel;
    private HashMap<String, ? extends List<?>> joinedData;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        rowHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
        linePaint.setStrokeWidth(2);
        setDivider(null);
        setDividerHeight(0);
        setVerticalScrollBarEnabled(false);
        setOverScrollMode(OVER_SCROLL_NEVER);
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE && getChildCount() > 0) {
                    View first = getChildAt(0);
                    int index = getFirstVisiblePosition() + (-first.getTop() > rowHeight / 2 ? 1 : 0);
                    select(index);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (adapter != null) {
                    select(position - adapter.getBlankRows());
                }
            }
        });
    }

    @SuppressWarnings("unchecked")
    public void setWheelAdapter(a_2<?> wheelAdapter) {
        adapter = (a_2<Object>) wheelAdapter;
        applyStyle();
        setAdapter(adapter);
    }

    public void setSkin(c skin) {
        this.skin = skin;
        invalidate();
    }

    public void setStyle(d style) {
        this.style = style;
        applyStyle();
    }

    /** New items for the wheel; the first one becomes the selection. */
    @SuppressWarnings("unchecked")
    public void setWheelData(List<?> list) {
        if (adapter == null) {
            setWheelAdapter(new a_2<Object>(getContext()));
        }
        adapter.setData((List<Object>) list);
        select(0);
    }

    public int getSelection() {
        return selection;
    }

    public void setOnWheelItemSelectedListener(b listener) {
        this.listener = listener;
    }

    /** Joins wheel to this one: choosing an item here refills it from the data given to a(HashMap). */
    public void a(WheelView wheel) {
        joinedWheel = wheel;
    }

    /** The items of the joined wheel for each item of this one, by the item's text. */
    public void a(HashMap<String, ? extends List<?>> data) {
        joinedData = data;
    }

    private void applyStyle() {
        if (adapter != null) {
            adapter.setLook(WHEEL_SIZE / 2, rowHeight, style.c, style.d, style.e, style.f);
        }
        invalidate();
    }

    private void select(int index) {
        if (adapter == null) {
            return;
        }
        int count = adapter.getData().size();
        index = Math.max(0, Math.min(index, count - 1));
        selection = index;
        adapter.setSelection(index);
        setSelection(index);
        if (count == 0) {
            return;
        }
        Object item = adapter.getData().get(index);
        if (listener != null) {
            listener.a(index, item);
        }
        if (joinedWheel != null && joinedData != null && joinedData.containsKey(String.valueOf(item))) {
            joinedWheel.setWheelData(joinedData.get(String.valueOf(item)));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(rowHeight * WHEEL_SIZE, MeasureSpec.EXACTLY));
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (skin == c.Holo) {
            linePaint.setColor(style.b);
            int top = rowHeight * (WHEEL_SIZE / 2);
            canvas.drawLine(0, top, getWidth(), top, linePaint);
            canvas.drawLine(0, top + rowHeight, getWidth(), top + rowHeight, linePaint);
        }
    }

    /** Look of the wheel. */
    public enum c {
        /** Lines above and below the centre row. */
        Holo
    }

    /** Colours and text sizes (sp) of the rows. */
    public static class d {
        /** Colour of the centre row's lines. */
        public int b = 0xffdddddd;
        /** Text colour of the other rows. */
        public int c = Color.GRAY;
        /** Text colour of the centre row. */
        public int d = Color.BLACK;
        /** Text size of the other rows. */
        public int e = 14;
        /** Text size of the centre row. */
        public int f = 16;
    }

    /** Told of each item that comes to the centre. */
    public interface b {
        void a(int position, Object item);
    }
}
