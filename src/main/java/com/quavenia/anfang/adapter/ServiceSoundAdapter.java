/*
 * Shows a list of labels, each with a check icon, taken from one of two sources picked by mode.
 * Mode 0, set by the first constructor, reads maps with "soundName" and "select" entries. The
 * second constructor stores any mode and reads MoreServiceDetailBean items. getCount and getItem
 * use the maps only for mode 0 and the beans otherwise, while getView formats bean rows for modes
 * 1 to 8. The check state comes only from the data: the adapter reads "select" or isCheck and
 * never changes them.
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
import com.quavenia.anfang.bean.MoreServiceDetailBean;

import java.util.List;
import java.util.Map;

public class ServiceSoundAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<Map<String, Object>> mapItems;
	/**
	 * Both constructors replace the -1 starting value.
	 */
	private int mode = -1; // 0 map items, other values service items

	List<MoreServiceDetailBean> serviceItems;

	private class ServiceViewHolder {
		private ImageView checkIcon;
		private TextView label;
	}

	public ServiceSoundAdapter(Context context, List<Map<String, Object>> mapItems) {
		this.context = context;
		this.mapItems = mapItems;
		inflater = (LayoutInflater) context
				.getSystemService(this.context.LAYOUT_INFLATER_SERVICE);
		mode = 0;
	}

	public ServiceSoundAdapter(Context context, List<MoreServiceDetailBean> serviceItems,
			int mode) {
		this.context = context;
		this.serviceItems = serviceItems;
		inflater = (LayoutInflater) context
				.getSystemService(this.context.LAYOUT_INFLATER_SERVICE);
		this.mode = mode;
	}

	@Override
	public int getCount() {
		return mode == 0 ? mapItems.size() : serviceItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mode == 0 ? mapItems.get(position) : serviceItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ServiceViewHolder holder = null;
		// Views are looked up once per inflated row and cached in the view tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.select_sound_item,
					null);
			holder = new ServiceViewHolder();
			holder.label = (TextView) convertView.findViewById(R.id.tv_sound);
			holder.checkIcon = (ImageView) convertView.findViewById(R.id.iv_sound);
			convertView.setTag(holder);
		} else {
			holder = (ServiceViewHolder) convertView.getTag();
		}

		if (mode == 0) {
			Map<String, Object> map = mapItems.get(position);
			if (map != null) {
				// Both map entries must be present, since toString is called on them directly.
				// Only the exact text "1" shows the check.
				holder.label.setText(map.get("soundName").toString());
				String select = map.get("select").toString();
				if (select != null && "1".equals(select)) {
					holder.checkIcon.setVisibility(View.VISIBLE);
				} else {
					holder.checkIcon.setVisibility(View.INVISIBLE);
				}
			}
		} else if (mode == 1) {
			MoreServiceDetailBean item = serviceItems.get(position);
			// Service types "0" and "1" show the message, the count text and the price. Any other
			// type shows a period in months followed by the price.
			if ("0".equals(item.getServicetype()) || "1".equals(item.getServicetype())) {
				holder.label.setText(item.getMesg() + context.getString(R.string.service_number)
						+ " " + context.getString(R.string.price_unit) + item.getPrice());
			} else {
				holder.label.setText(context.getString(R.string.order_commit_xunhuan) + " "
						+ item.getVilidetime() + " " + context.getString(R.string.month) + "   "
						+ context.getString(R.string.price_unit) + item.getPrice());
			}
			if (item.isCheck()) {
				holder.checkIcon.setVisibility(View.VISIBLE);
			} else {
				holder.checkIcon.setVisibility(View.INVISIBLE);
			}
		} else if (mode == 2) {
			// Modes 2 to 5, 7 and 8 bind identically: description text, with the check shown from
			// isCheck.
			MoreServiceDetailBean item = serviceItems.get(position);
			holder.label.setText(item.getDes());
			if (item.isCheck()) {
				holder.checkIcon.setVisibility(View.VISIBLE);
			} else {
				holder.checkIcon.setVisibility(View.INVISIBLE);
			}
		} else if (mode == 3) {
			MoreServiceDetailBean item = serviceItems.get(position);
			holder.label.setText(item.getDes());
			if (item.isCheck()) {
				holder.checkIcon.setVisibility(View.VISIBLE);
			} else {
				holder.checkIcon.setVisibility(View.INVISIBLE);
			}
		} else if (mode == 4) {
			MoreServiceDetailBean item = serviceItems.get(position);
			holder.label.setText(item.getDes());
			if (item.isCheck()) {
				holder.checkIcon.setVisibility(View.VISIBLE);
			} else {
				holder.checkIcon.setVisibility(View.INVISIBLE);
			}
		} else if (mode == 5) {
			MoreServiceDetailBean item = serviceItems.get(position);
			holder.label.setText(item.getDes());
			if (item.isCheck()) {
				holder.checkIcon.setVisibility(View.VISIBLE);
			} else {
				holder.checkIcon.setVisibility(View.INVISIBLE);
			}
		} else if (mode == 6) {
			MoreServiceDetailBean item = serviceItems.get(position);
			holder.label.setText(item.getDes());
			if (item.isCheck()) {
				holder.checkIcon.setVisibility(View.VISIBLE);
			} else {
				// Mode 6 uses GONE, so an unchecked icon gives up its space instead of leaving a
				// gap.
				holder.checkIcon.setVisibility(View.GONE);
			}
		} else if (mode == 7) {
			MoreServiceDetailBean item = serviceItems.get(position);
			holder.label.setText(item.getDes());
			if (item.isCheck()) {
				holder.checkIcon.setVisibility(View.VISIBLE);
			} else {
				holder.checkIcon.setVisibility(View.INVISIBLE);
			}
		} else if (mode == 8) {
			MoreServiceDetailBean item = serviceItems.get(position);
			holder.label.setText(item.getDes());
			if (item.isCheck()) {
				holder.checkIcon.setVisibility(View.VISIBLE);
			} else {
				holder.checkIcon.setVisibility(View.INVISIBLE);
			}
		}

		// For a mode outside 0 to 8, the row keeps whatever a recycled view last showed.
		return convertView;
	}

}
