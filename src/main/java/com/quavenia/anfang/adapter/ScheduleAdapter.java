/*
 * Lists timed entries, each DeviceItem giving an action mode, an enabled flag, a time in seconds
 * and repeat bytes. getView paints the on/off pair from mode and the switch from switchFlag. It
 * then shows either a time of day with weekday names, or, when no repeat day is set, a clock time
 * with a date. All input goes out through ItemListener: the on/off pair, the switch, a long press
 * and a plain tap each call a different callback with the row's DeviceItem. The adapter itself
 * changes no item data.
 */
package com.quavenia.anfang.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.quavenia.anfang.R;
import com.quavenia.anfang.callback.ItemListener;
import com.quavenia.anfang.commutil.ByteUtils;
import com.quavenia.anfang.commutil.LanguageUtil;
import com.quavenia.anfang.util.ToastUtil.DeviceItem;
import com.kyleduo.switchbutton.SwitchButton;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 插座时间表适配器
 */
public class ScheduleAdapter extends BaseAdapter {

	private Context context;
	private List<DeviceItem> schedules;

	private ItemListener listener;

	/**
	 * 星期
	 */
	private String[] weekNames;

	/**
	 * weekNames is indexed by repeat slot in formatRepeat, so it needs at least as many entries as
	 * there are slots, with index 0 naming the first slot's day.
	 */
	public ScheduleAdapter(Context context, List<DeviceItem> schedules,String[] weekNames) {
		this.context = context;
		this.schedules = schedules;
		this.weekNames = weekNames;
	}

	//设置点击的是打开还是关闭
	public void setListener(ItemListener listener) {
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return schedules.size();
	}

	@Override
	public Object getItem(int position) {
		return schedules.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_chazuo_setting,
					null);
			holder.timeText = (TextView) convertView.findViewById(R.id.tv_time);
			holder.weekText = (TextView) convertView.findViewById(R.id.tv_week);
			holder.switchButton = (SwitchButton) convertView
					.findViewById(R.id.st_vilibale);

			holder.onText = (TextView) convertView
					.findViewById(R.id.itbn_status_on);
			holder.offText = (TextView) convertView
					.findViewById(R.id.itbn_status_off);

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final DeviceItem schedule = schedules.get(position);
		// Mode 0 highlights the off half and mode 1 the on half. Other values set no style here.
		if (schedule.enabled == 0) {
			holder.onText.setBackgroundResource(R.mipmap.chatou_left_off);
			holder.offText.setBackgroundResource(R.mipmap.chatou_right_on);
			holder.onText.setTextColor(context.getResources().getColor(R.color.color_gray_6a));
			holder.offText.setTextColor(context.getResources().getColor(R.color.white));
		} else if (schedule.enabled == 1) {
			holder.onText.setBackgroundResource(R.mipmap.chatou_left_on);
			holder.offText.setBackgroundResource(R.mipmap.chatou_right_off);
			holder.onText.setTextColor(context.getResources().getColor(R.color.white));
			holder.offText.setTextColor(context.getResources().getColor(R.color.color_gray_6a));
		}

		// 48 = '0', 49 = '1'
		holder.switchButton.setOnCheckedChangeListener(null);
		if (schedule.stateChar == 48) {
			holder.switchButton.setChecked(false);
		} else if (schedule.stateChar == 49) {
			holder.switchButton.setChecked(true);
		}

		String weekDays = formatRepeat(schedule.repeat);

		// A non-empty day list means timeSeconds counts seconds since midnight. For example, 45000
		// gives 45000 / 3600 = 12 hours and 45000 % 3600 / 60 = 30 minutes, shown as "12:30". The
		// trim ignores the space formatRepeat adds after each name.
		if (!"".equals(weekDays.trim())) {// 每周执行
			int hour = schedule.time / 3600;
			int minute = schedule.time % 3600 / 60;
			String hourStr = hour < 10 ? ("0" + hour) : String.valueOf(hour);
			String minuteStr = minute < 10 ? ("0" + minute) : String.valueOf(minute);
			String timeStr = hourStr + ":" + minuteStr;

			holder.timeText.setText(timeStr);
			holder.weekText.setText(weekDays);
		} else {

			// With no repeat days, timeSeconds is read as seconds since the epoch. Multiplying by
			// 1000L does the product in long arithmetic, and Calendar then gives local hour and
			// minute.
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(schedule.time * 1000L);

			int hour = calendar.get(Calendar.HOUR_OF_DAY);
			int minute = calendar.get(Calendar.MINUTE);
			String hourStr = hour < 10 ? ("0" + hour) : String.valueOf(hour);
			String minuteStr = minute < 10 ? ("0" + minute) : String.valueOf(minute);
			String timeStr = hourStr + ":" + minuteStr;

			holder.timeText.setText(timeStr);
			holder.weekText.setText(LanguageUtil.formatDate(new Date(schedule.time * 1000L)));
		}

		// A final copy lets the handlers restyle this row. The on and off taps repaint the pair at
		// once, then report true or false through onItemRemoveFlag, and the switch reports its new
		// state through onItemSelectFlag. listener has no null check, so setListener must run
		// before the user can tap.
		final ViewHolder finalHolder = holder;

		// 开--------------
		holder.onText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finalHolder.onText.setBackgroundResource(R.mipmap.chatou_left_on);
				finalHolder.offText.setBackgroundResource(R.mipmap.chatou_right_off);
				finalHolder.onText.setTextColor(context.getResources().getColor(R.color.white));
				finalHolder.offText.setTextColor(context.getResources().getColor(R.color.color_gray_6a));
				listener.onItemRemoveFlag(schedule, true);
			}
		});
		//关------------
		holder.offText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finalHolder.onText.setBackgroundResource(R.mipmap.chatou_left_off);
				finalHolder.offText.setBackgroundResource(R.mipmap.chatou_right_on);
				finalHolder.onText.setTextColor(context.getResources().getColor(R.color.color_gray_6a));
				finalHolder.offText.setTextColor(context.getResources().getColor(R.color.white));
				listener.onItemRemoveFlag(schedule, false);
			}
		});

		// 禁用/启用
		holder.switchButton
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
												 boolean isChecked) {
						// 回调修改标记
						listener.onItemSelectFlag(schedule, isChecked);
					}
				});

		// Returning true consumes the long press, so the plain click handler below does not also
		// fire.
		convertView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				listener.onItemSelect(schedule);
				return true;
			}
		});

		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onItemRemove(schedule);
			}
		});

		return convertView;
	}

	/**
	 * 格式化星期
	 * 
	 * @param bs
	 * @return
	 */
	public String formatRepeat(byte[] bs) {
		// The toCsvString output is split on commas, one piece per repeat slot, and a slot reading
		// "1" or "49" marks its day. For example, slots 1,0,1 give the first and third names, each
		// followed by a space. If every slot is marked, the every_day string replaces the list.
		StringBuffer sb = new StringBuffer();
		String str = ByteUtils.toCsvString(bs);
		String[] strings = str.split(",");
		boolean everyDay = true;
		for (int i = 0; i < strings.length; i++) {
			if (strings[i].equals("1") || strings[i].equals("49")) {
				sb.append(weekNames[i] + " ");
			} else {
				everyDay = false;
			}
		}

		if (everyDay) {
			return context.getString(R.string.every_day);
		} else {
			return sb.toString();
		}
	}

	class ViewHolder {
		TextView timeText;
		TextView weekText;
		SwitchButton switchButton;
		TextView onText;
		TextView offText;
	}
}
