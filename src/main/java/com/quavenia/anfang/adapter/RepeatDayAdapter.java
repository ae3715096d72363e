/*
 * Lists weekdays with a checkbox each, built from maps whose "day" value indexes the day names and
 * whose "check" value sets the box. The class is abstract: a subclass decides what a row tap does
 * through onDayClick. Rows are recycled through a view holder stored in the view's tag.
 */
package com.quavenia.anfang.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.quavenia.anfang.R;

import java.util.List;
import java.util.Map;

public abstract class RepeatDayAdapter extends BaseAdapter {

	private List<Map<String, Integer>> dayList;
	public Context context;
	private String[] dayNames;

	public RepeatDayAdapter(Context context, List<Map<String, Integer>> list) {
		this.context = context;
		dayList = list;
		// Index 0 is Monday and index 6 is Sunday, so each "day" value must lie between 0 and 6.
		dayNames = new String[]{context.getString(R.string.mon), context.getString(R.string.tru), context.getString(R.string.wen), context.getString(R.string.thr), context.getString(R.string.fir), context.getString(R.string.sat), context.getString(R.string.sun)};
	}

	@Override
	public int getCount() {
		return dayList.size();
	}

	@Override
	public Object getItem(int position) {
		return dayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		DayViewHolder holder;
		if(convertView == null) {
			holder = new DayViewHolder();
			convertView = View.inflate(context, R.layout.item_add_dingshi, null);
			holder.dayNameView = convertView.findViewById(R.id.tv_name_add_dingshi);
			holder.checkBox = convertView.findViewById(R.id.cb_select_all);
			convertView.setTag(holder);
		} else {
			holder = (DayViewHolder)convertView.getTag();
		}

		final Map<String, Integer> day = dayList.get(position);
		holder.dayNameView.setText(dayNames[day.get("day")]);
		int check = day.get("check");
		// A check value of 0x30 leaves the box unchecked; any other value checks it.
		if(check==0x30){
			holder.checkBox.setChecked(false);
		}else{
			holder.checkBox.setChecked(true);
		}

		// The whole row takes the tap, and the box is only set from the map. A tap therefore shows
		// no change until the map is updated and the row is bound again.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onDayClick(day, position);
			}
		});
		return convertView;
	}

	public abstract void onDayClick(Map<String, Integer> day, int position);

	class DayViewHolder {
		TextView dayNameView;
		CheckBox checkBox;
	}
}
