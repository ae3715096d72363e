/*
 * Shows a list of icon-and-label rows, one per map, reading the label from "desc" and a drawable
 * resource id from "icon". Rows are recycled through a view holder stored in the view's tag.
 */
package com.quavenia.anfang.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavenia.anfang.R;
import com.quavenia.anfang.commutil.ViewUtils;

import java.util.List;
import java.util.Map;

public class HelpListAdapter extends BaseAdapter {
    public List<Map<String, Object>> items;
    public Context context;

    public HelpListAdapter(Context c, List<Map<String, Object>> items) {
        this.items = items;
        this.context = c;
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
    public View getView(final int position, View convertView, final ViewGroup parent) {
        HelpViewHolder holder = null;
        // A new row is inflated only when there is no recycled view; otherwise the holder saved in
        // its tag is reused.
        if (convertView == null) {
            holder = new HelpViewHolder();
            convertView = View.inflate(context, R.layout.item_list_help, null);
            holder.iconView = (ImageView) ViewUtils.findView(convertView, R.id.iv_icon);
            holder.nameView = (TextView) ViewUtils.findView(convertView, R.id.item_name);
            convertView.setTag(holder);
        } else {
            holder = (HelpViewHolder) convertView.getTag();
        }
        Map<String, Object> item = items.get(position);
        String desc = (String) item.get("desc");
        // Each map must hold an Integer under "icon"; a missing key fails when it is unboxed.
        int icon = (int) item.get("icon");
        holder.iconView.setImageResource(icon);
        holder.nameView.setText(desc);
        return convertView;
    }

    class HelpViewHolder {
        ImageView iconView;
        TextView nameView;
    }
}
