/*
 * Backs a list whose rows show either cameras or discovered devices, chosen by mode when the
 * adapter is built. Mode 0 reads the ScamraListBean list, and any other value reads the DeviceInfo
 * list. getCount, getItem and getView all branch on that same mode, so only the list that belongs
 * to the mode is read. Each bound row gets a random one of four icons and a tag that shows when
 * the camera is added or the device is online. Its click listener hands the item to the abstract
 * onCameraClicked or onItemClicked, which a subclass supplies.
 */
package com.quavenia.anfang.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quavenia.anfang.R;
import com.quavenia.anfang.bean.ScamraListBean;
import com.quavenia.anfang.util.DeviceInfo;

import java.util.List;
import java.util.Random;

public abstract class CameraSelectAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<ScamraListBean> cameras;
	private List<DeviceInfo> items;
	private Context context;
	private int[] iconIds = {R.mipmap.add_point1, R.mipmap.add_point2,
			R.mipmap.add_point3, R.mipmap.add_point4 };
	/**
	 * Selects which list backs the rows. The first constructor sets 0, and the second stores
	 * whatever mode it is given.
	 */
	private int mode = 0; // 0 camera list, other values device list

	public final class CameraViewHolder {
		public TextView nameText;
		public TextView tagText;
	}

	public CameraSelectAdapter(Context context, List<ScamraListBean> cameras) {
		mode = 0;
		this.cameras = cameras;
		this.context = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public CameraSelectAdapter(Context context, List<DeviceInfo> items,
			int mode) {
		this.items = items;
		this.context = context;
		this.mode = mode;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return (mode == 0) ? cameras.size() : items.size();
	}

	@Override
	public Object getItem(int position) {
		return (mode == 0) ? cameras.get(position) : items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		CameraViewHolder holder;
		// A row is inflated only when there is no view to recycle. Its two text views are cached
		// in a CameraViewHolder kept as the view tag, so a recycled row reuses the holder instead
		// of calling findViewById again.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.add_host_cam_item, null);
			holder = new CameraViewHolder();

			holder.nameText = (TextView) convertView
					.findViewById(R.id.tv_sensor_name);
			holder.tagText = (TextView) convertView.findViewById(R.id.tv_add_flag);

			convertView.setTag(holder);
		} else {
			holder = (CameraViewHolder) convertView.getTag();
		}
		if (mode == 0) {
			final ScamraListBean camera = cameras.get(position);
			holder.nameText.setText(camera.getCamID());
			applyRandomIcon(holder.nameText);

			if (camera.isAdded()) {
				// INVISIBLE hides the tag but keeps its space in the layout.
				holder.tagText.setVisibility(View.VISIBLE);
			} else {
				holder.tagText.setVisibility(View.INVISIBLE);
			}

			// The listener is replaced on every bind, so a recycled row reports the item it now
			// shows, captured in the final local.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					onCameraClicked(camera);
				}
			});
		} else {
			final DeviceInfo item = items.get(position);
			// Device rows show the uid and the ip on two lines.
			holder.nameText.setText(item.getUid() + "\n" + item.getIp());
			applyRandomIcon(holder.nameText);
			if (item.isOnline()) {
				holder.tagText.setVisibility(View.VISIBLE);
			} else {
				holder.tagText.setVisibility(View.INVISIBLE);
			}

			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onItemClicked(item);
				}
			});
		}

		return convertView;
	}

	/**
	 * nextInt(4) yields 0 to 3, one index for each of the four iconIds entries, so the icon can
	 * change each time a row is rebound. Bounds are set to the drawable's minimum size because
	 * setCompoundDrawables draws with the bounds already on the drawable.
	 */
	public void applyRandomIcon(TextView textView) {
		Random random = new Random();
		int i = random.nextInt(4);
		Drawable drawable = context.getResources().getDrawable(iconIds[i]);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		textView.setGravity(Gravity.CENTER);
		textView.setCompoundDrawables(drawable, null, null, null);
	}

	protected abstract void onCameraClicked(ScamraListBean camera);

	protected abstract void onItemClicked(DeviceInfo item);
}
