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

import com.wx.wheelview.adapter.ArrayWheelAdapter;

import java.util.HashMap;
import java.util.List;

public class WheelView extends ListView {

    private static final int WHEEL_SIZE = 5;

    private final int rowHeight;
    private final Paint linePaint = new Paint();
    private ArrayWheelAdapter<Object> adapter;
    private WheelViewStyle style = new WheelViewStyle();
    private Skin skin;
    private int selection;
    private OnWheelItemSelectedListener listener;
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
    public void setWheelAdapter(ArrayWheelAdapter<?> wheelAdapter) {
        adapter = (ArrayWheelAdapter<Object>) wheelAdapter;
        applyStyle();
        setAdapter(adapter);
    }

    public void setSkin(Skin skin) {
        this.skin = skin;
        invalidate();
    }

    public void setStyle(WheelViewStyle style) {
        this.style = style;
        applyStyle();
    }

    /** New items for the wheel; the first one becomes the selection. */
    @SuppressWarnings("unchecked")
    public void setWheelData(List<?> list) {
        if (adapter == null) {
            setWheelAdapter(new ArrayWheelAdapter<Object>(getContext()));
        }
        adapter.setData((List<Object>) list);
        select(0);
    }

    public int getSelection() {
        return selection;
    }

    public void setOnWheelItemSelectedListener(OnWheelItemSelectedListener listener) {
        this.listener = listener;
    }

    /** Joins wheel to this one: choosing an item here refills it from the data given to joinDatas. */
    public void join(WheelView wheel) {
        joinedWheel = wheel;
    }

    /** The items of the joined wheel for each item of this one, by the item's text. */
    public void joinDatas(HashMap<String, ? extends List<?>> data) {
        joinedData = data;
    }

    private void applyStyle() {
        if (adapter != null) {
            adapter.setLook(WHEEL_SIZE / 2, rowHeight, style.textColor, style.selectedTextColor, style.textSize, style.selectedTextSize);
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
            listener.onItemSelected(index, item);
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
        if (skin == Skin.Holo) {
            linePaint.setColor(style.holoBorderColor);
            int top = rowHeight * (WHEEL_SIZE / 2);
            canvas.drawLine(0, top, getWidth(), top, linePaint);
            canvas.drawLine(0, top + rowHeight, getWidth(), top + rowHeight, linePaint);
        }
    }

    /** Look of the wheel. */
    public enum Skin {
        /** Lines above and below the centre row. */
        Holo
    }

    /** Colours and text sizes (sp) of the rows. */
    public static class WheelViewStyle {
        /** Colour of the centre row's lines. */
        public int holoBorderColor = 0xffdddddd;
        /** Text colour of the other rows. */
        public int textColor = Color.GRAY;
        /** Text colour of the centre row. */
        public int selectedTextColor = Color.BLACK;
        /** Text size of the other rows. */
        public int textSize = 14;
        /** Text size of the centre row. */
        public int selectedTextSize = 16;
    }

    /** Told of each item that comes to the centre. */
    public interface OnWheelItemSelectedListener {
        void onItemSelected(int position, Object item);
    }
}
