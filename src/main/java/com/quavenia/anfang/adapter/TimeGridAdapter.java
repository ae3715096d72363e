package com.quavenia.anfang.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quavenia.anfang.R;

/**
 * Grid of one day's half-hour recording slots: cell i covers i*30 minutes to (i+1)*30 minutes and
 * shows whether slot i is on. The cell's tv_time carries the slot value (0 or 1) as its tag.
 */
public class TimeGridAdapter extends BaseAdapter {

	private Context context;
	private byte[] slots;

	public TimeGridAdapter(Context context, byte[] slots) {
		this.context = context;
		this.slots = slots;
	}

	/**
	 * Shows another day's slots; the array is kept, not copied.
	 */
	public void updateSlots(byte[] slots) {
		this.slots = slots;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return slots.length;
	}

	@Override
	public Object getItem(int position) {
		return slots[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.recode_setting_time_item, null);
		}
		TextView timeText = (TextView) convertView.findViewById(R.id.tv_time);
		timeText.setText(formatSlot(position) + "-" + formatSlot(position + 1));
		int on = slots[position] == 0 ? 0 : 1;
		timeText.setTag(on);
		timeText.setCompoundDrawablesWithIntrinsicBounds(on == 1 ? R.mipmap.recode_setting_week_time_select
				: R.mipmap.recode_setting_week_time_no_select, 0, 0, 0);
		return convertView;
	}

	private static String formatSlot(int slot) {
		return String.format("%02d:%02d", slot / 2, slot % 2 * 30);
	}
}
