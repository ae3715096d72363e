/*
 * Lists devices in a ListView from maps that carry "name" and "did" keys, reusing each row's views
 * through a holder kept as the view's tag. The row at selectedPosition is drawn in the red theme
 * colour and every other row in the black theme colour. setSelectedPosition only records the index
 * and does not redraw, so the caller must refresh the list to show the change.
 */
package com.quavenia.anfang.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quavenia.anfang.R;
import com.quavenia.anfang.commutil.ViewUtils;

import java.util.List;
import java.util.Map;

/**
 * 功能描述:设备列表
 */
public class DeviceListAdapter extends BaseAdapter {

    public List<Map<String, String>> items;
    public Context context;
	/**
	 * Static, so one selection is shared by every instance of this adapter and outlives any single
	 * one; -1 matches no position, so no row is highlighted.
	 */
	public static int selectedPosition = -1;

    public DeviceListAdapter(Context context, List<Map<String, String>> items) {
        this.items = items;
        this.context=context;

    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        DeviceViewHolder viewHolder = null;
        // A null convertView means no recycled row is available, so one is inflated and its two
        // text views are looked up once and stored in the tag; otherwise the stored holder is
        // reused.
        if (convertView == null) {
            viewHolder = new DeviceViewHolder();
            convertView = View.inflate(context,
                    R.layout.item_multi_view, null);
            viewHolder.idView = (TextView) ViewUtils.findView(convertView,
                    R.id.item_did);
            viewHolder.nameView = (TextView) ViewUtils.findView(convertView,
                    R.id.item_name);
            convertView.setTag(viewHolder);
        } else {

            viewHolder = (DeviceViewHolder) convertView.getTag();
        }
        Map<String, String> item = items.get(position);
        String name = item.get("name");
        String did = item.get("did");
        viewHolder.nameView.setText(name);
        viewHolder.idView.setText(did);

		// Both colours are set on every bind, not only for the selected row, because a recycled
		// row still carries the colour of the row it last showed.
		if(position == selectedPosition){
			viewHolder.nameView.setTextColor(context.getResources().getColor(R.color.color_red_theme_us));
			viewHolder.idView.setTextColor(context.getResources().getColor(R.color.color_red_theme_us));
		}else{
			viewHolder.nameView.setTextColor(context.getResources().getColor(R.color.color_below_theme_black));
			viewHolder.idView.setTextColor(context.getResources().getColor(R.color.color_below_theme_black));
		}

        return convertView;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }


    class  DeviceViewHolder{
         TextView nameView;
         TextView idView;

    }
}
