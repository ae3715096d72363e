/*
 * Renders a month grid from comma-separated day strings, each split into a year-month part, a day
 * number and a flag. A first part of a single space marks a padding cell, and a flag of "1" gives
 * the cell the red theme background. The entry matching today's date gets a red "today" label
 * instead of its number. setDays replaces the list and refreshes the grid.
 */
package com.quavenia.anfang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quavenia.anfang.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class CalendarAdapter extends BaseAdapter {

	private Context context;
	private List<String> days;

	/**
	 * Formatted again each time a day cell is bound, so it follows the current date past
	 * midnight.
	 */
	private static String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

	public CalendarAdapter(Context context, List<String> days) {
		this.context = context;
		this.days = days;
	}

	public void setDays(List<String> days){
		this.days = days;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return days.size();
	}

	@Override
	public Object getItem(int position) {
		return getDay(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public String getDay(int position) {
		return days.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		final int pos = position;

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.common_calendar_gridview_item, null);
			holder.cellView = (TextView) convertView.findViewById(R.id.tv_calendar);
			holder.dayText = (TextView) convertView.findViewById(R.id.tv_calendar_day);
			convertView.setTag(holder);
		}else {
			holder =  (ViewHolder)convertView.getTag();
		}

		String day = days.get(pos);
		// Each entry needs at least two comma parts, and a third (the flag) unless the first part
		// is a single space.
		String[] stringSp = day.split(",");// 将日期按","分开
		holder.dayText.setText(stringSp[1]);
		if (stringSp[0].equals(" ")) {
			holder.cellView.setText("");
			holder.cellView.setBackgroundResource(R.color.translate);
		} else if (stringSp[2].equals("1")) {
			holder.cellView.setBackgroundResource(R.color.color_red_theme_us);
		}else{
			holder.cellView.setBackgroundResource(R.color.translate);
		}

		// Positions 0, 7, 14 and so on, and 6, 13, 20 and so on, are the first and last columns of
		// a seven-wide grid.
		if ((position + 1) % 7 == 0 || position % 7 == 0) {
			holder.dayText.setTextColor(context.getResources().getColor(R.color.color_default));
		}

		if(!stringSp[1].equals(" ")){
			// Single-digit days are zero-padded so the built key matches today's "yyyy-MM-dd"
			// form. For example, day "7" with first part "yyyy-MM" gives "yyyy-MM-07".
			String currentDay = new StringBuilder().append(Integer.parseInt(stringSp[1])<10?"0"+stringSp[1]:stringSp[1]).toString();
			String stringday = stringSp[0]+"-"+currentDay;
			today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
			if(stringday.equals(today)){
				holder.dayText.setTextColor(context.getResources().getColor(R.color.color_red_theme_us));;
				holder.dayText.setText(R.string.today);
			}else{
				holder.dayText.setTextColor(context.getResources().getColor(R.color.color_default));
			}
		}
		
		
		return convertView;
	}
	
	
	static class ViewHolder {
		TextView cellView;
		TextView dayText;
	}

}
