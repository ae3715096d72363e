/*
 * Lists time zone labels from maps; each row shows the "timezoom" text and a check icon that is
 * visible only when "select" is exactly "1". Rows are inflated once and their views cached in a
 * TimezoneViewHolder kept as the view tag.
 */
package com.quavenia.anfang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavenia.anfang.R;

import java.util.List;
import java.util.Map;

public class TimezoneAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<Map<String, String>> items;

	private class TimezoneViewHolder {
		private ImageView checkIcon;
		private TextView timezoneText;
	}

	/**
	 * Sets no fields, so getCount, getItem and getView need the two-argument constructor.
	 */
	public TimezoneAdapter() {
	}

	public TimezoneAdapter(Context context, List<Map<String, String>> items) {
		this.context = context;
		this.items = items;
		inflater = (LayoutInflater) context
				.getSystemService(this.context.LAYOUT_INFLATER_SERVICE);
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
	public View getView(int position, View convertView, ViewGroup parent) {
		TimezoneViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.select_timezoom_item, null);
			holder = new TimezoneViewHolder();
			holder.timezoneText = (TextView) convertView.findViewById(R.id.tv_timezoom);
			holder.checkIcon = (ImageView) convertView.findViewById(R.id.iv_timezone);
			
			convertView.setTag(holder);
		} else {
			holder = (TimezoneViewHolder) convertView.getTag();
		}

		Map<String, String> item = items.get(position);
		// A null map leaves the recycled row unchanged. A present map must hold both keys, because
		// toString is called on each value.
		if (item != null) {
			holder.timezoneText.setText(item.get("timezoom").toString());
			String select = item.get("select").toString();
			if (select != null && "1".equals(select)) {
				holder.checkIcon.setVisibility(View.VISIBLE);
			} else {
				holder.checkIcon.setVisibility(View.INVISIBLE);
			}
		}
		return convertView;
	}

}
