/*
 * Lists week entries from maps; each row shows the "val" text with an icon chosen by "flg" and a
 * background that marks the row at selectedIndex. selectedIndex is public and starts at 0, so the
 * first row is highlighted until a caller changes it. The adapter does not refresh itself when
 * selectedIndex changes; rows pick up the new value when they are next bound.
 */
package com.quavenia.anfang.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavenia.anfang.R;

import java.util.List;
import java.util.Map;

public class WeekSettingAdapter extends BaseAdapter {

	private Context context;
	private List<Map<String, String>> items;
	public int selectedIndex;

	public WeekSettingAdapter(Context context, List<Map<String, String>> items) {
		this.context = context;
		this.items = items;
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
		final int p = position;
		WeekViewHolder holder = null;
		if (convertView == null) {
			holder = new WeekViewHolder();
			convertView = View.inflate(context, R.layout.recode_setting_week_item, null);
			holder.rootLayout = (RelativeLayout) convertView
					.findViewById(R.id.rl_recode_set_item);
			holder.weekText = (TextView) convertView.findViewById(R.id.tv_week);

			convertView.setTag(holder);
		} else {
			holder = (WeekViewHolder) convertView.getTag();
		}

		Map<String, String> item = items.get(p);
		// flg 0, 1 and 2 pick the no-select, part-select and select icons, and any other value
		// keeps the recycled row's previous icon. A missing or non-numeric value makes parseInt
		// throw NumberFormatException.
		int flg = Integer.parseInt(item.get("flg"));
		if (flg == 0) {
			setWeekIcon(holder.weekText, R.mipmap.recode_setting_week_time_no_select1);
		} else if (flg == 1) {
			setWeekIcon(holder.weekText, R.mipmap.recode_setting_week_time_part_select1);
		} else if (flg == 2) {
			setWeekIcon(holder.weekText, R.mipmap.recode_setting_week_time_select1);
		}

		// When selected, row 0 uses its own highlight image and every other row shares one.
		if (selectedIndex == p) {
			if (p == 0) {
				holder.rootLayout.setBackgroundResource(R.mipmap.sensor_setting_chazuo_item_bg);
			} else {
				holder.rootLayout
						.setBackgroundResource(R.mipmap.sensor_setting_cam_select_bg);
			}
		} else {
			holder.rootLayout
					.setBackgroundResource(R.mipmap.sensor_setting_cam_no_select_bg);
		}
		holder.weekText.setText(item.get("val"));
		return convertView;
	}

	class WeekViewHolder {
		RelativeLayout rootLayout;
		TextView weekText;
	}

	/**
	 * Bounds are set to the drawable's minimum size because setCompoundDrawables draws with the
	 * bounds already on the drawable.
	 */
	public void setWeekIcon(TextView textView, int id) {
		Drawable drawable = context.getResources().getDrawable(id);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		textView.setCompoundDrawables(drawable, null, null, null);
	}

}
