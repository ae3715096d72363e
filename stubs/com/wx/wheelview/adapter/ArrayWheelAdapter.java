// Stand-in for wx WheelView's array adapter (not served): one text row per item, blank rows above and below so the ends can reach the wheel's centre.
package com.wx.wheelview.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class ArrayWheelAdapter<T> extends BaseAdapter {

    protected final Context mContext;
    private List<T> data = new ArrayList<>();
    private int blankRows;
    private int rowHeight;
    private int selection;
    private int textColor;
    private int selectedTextColor;
    private int textSize;
    private int selectedTextSize;

    public ArrayWheelAdapter(Context context) {
        mContext = context;
    }

    public void setData(List<T> list) {
        data = list == null ? new ArrayList<T>() : list;
        notifyDataSetChanged();
    }

    public List<T> getData() {
        return data;
    }

    /** Row layout and colours, set by the wheel: text sizes in sp. */
    public void setLook(int blankRows, int rowHeight, int textColor, int selectedTextColor, int textSize, int selectedTextSize) {
        this.blankRows = blankRows;
        this.rowHeight = rowHeight;
        this.textColor = textColor;
        this.selectedTextColor = selectedTextColor;
        this.textSize = textSize;
        this.selectedTextSize = selectedTextSize;
        notifyDataSetChanged();
    }

    public void setSelection(int selection) {
        this.selection = selection;
        notifyDataSetChanged();
    }

    public int getBlankRows() {
        return blankRows;
    }

    @Override
    public int getCount() {
        return data.size() + 2 * blankRows;
    }

    @Override
    public T getItem(int position) {
        int index = position - blankRows;
        return index >= 0 && index < data.size() ? data.get(index) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(mContext);
        row.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, rowHeight));
        row.setGravity(Gravity.CENTER);
        row.setSingleLine(true);
        T item = getItem(position);
        row.setText(item == null ? "" : item.toString());
        boolean selected = position - blankRows == selection;
        row.setTextColor(selected ? selectedTextColor : textColor);
        row.setTextSize(TypedValue.COMPLEX_UNIT_SP, selected ? selectedTextSize : textSize);
        return row;
    }
}
