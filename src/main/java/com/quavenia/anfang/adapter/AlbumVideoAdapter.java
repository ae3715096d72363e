/*
 * Lists recorded videos as rows with a name, a formatted time and a thumbnail bitmap taken from
 * each AlbumBean. Both the play button and the whole row open VideoPalyActivity for that position,
 * along with the device id. Each bean's isCheckOrVisi flag drives the row checkbox: -1 hides it, 1
 * shows it checked, and any other value shows it unchecked. Toggling writes 1 or 2 back into the
 * bean before the list redraws. setAllCheckState switches every row's flag at once, and setAlbums
 * swaps the backing list and refreshes.
 */
package com.quavenia.anfang.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavenia.anfang.R;
import com.quavenia.anfang.VideoPalyActivity;
import com.quavenia.anfang.bean.AlbumBean;
import com.quavenia.anfang.commutil.LanguageUtil;

import java.util.Date;
import java.util.List;

public class AlbumVideoAdapter extends BaseAdapter {

	private Context context;

	private List<AlbumBean> albums;

	private String deviceId;

	public AlbumVideoAdapter(Context context, List<AlbumBean> albums, String deviceId) {
		this.context = context;
		this.albums=albums;
		this.deviceId = deviceId;
	}
	
	@Override
	public int getCount() {
		return albums.size();
	}

	@Override
	public Object getItem(int position) {
		return albums.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Writes state into every bean but does not refresh, so the caller must call
	 * notifyDataSetChanged afterwards for rows to show it. For example, -1 hides every checkbox
	 * and 2 shows them all unchecked.
	 */
	public void setAllCheckState(int state){
		for(AlbumBean bean:albums){
			bean.setIsCheckOrVisi(state);
		}
	}

	/**
	 * 刷新数据
	 * @param albums
	 */
	public void setAlbums(List<AlbumBean> albums) {
		// Replaces the list reference rather than copying it, so later changes the caller makes to
		// that list show up on the next refresh.
		this.albums = albums;
		notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_album_video, null);
			holder.nameText=(TextView) convertView.findViewById(R.id.tv_cam_name);
			holder.timeText=(TextView) convertView.findViewById(R.id.tv_cam_time);
			holder.icon=(ImageView) convertView.findViewById(R.id.iv_icon);
			holder.playButton = (ImageButton) convertView.findViewById(R.id.ibtn_play);
			holder.checkBox=(CheckBox) convertView.findViewById(R.id.cb_select_all);
			holder.itemLayout=(RelativeLayout) convertView.findViewById(R.id.rl_parent);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The bound bean is held in a final one-element array so the anonymous checkbox listener
		// below can reach it and write the selection into it.
		final AlbumBean[] beans=new AlbumBean[1];
		beans[0]=albums.get(position);
		holder.nameText.setText(beans[0].getName());
		// getTime is fed to the Date constructor, so it is read as milliseconds since the epoch.
		holder.timeText.setText(LanguageUtil.formatTime(new Date(albums.get(position).getTime())));
		holder.icon.setImageBitmap(beans[0].getBitmap());
		holder.playButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(context, VideoPalyActivity.class);
				// The row index goes out as "postion", with "way" set to "album" and the
				// constructor's deviceId as "did". The row click below sends the same three
				// extras.
				intent.putExtra("postion", position);
				intent.putExtra("way", "album");
				intent.putExtra("did", deviceId);
				context.startActivity(intent);
			}
		});
		holder.itemLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, VideoPalyActivity.class);
				intent.putExtra("postion", position);
				intent.putExtra("way", "album");
				intent.putExtra("did", deviceId);
				context.startActivity(intent);
			}
		});
		if(beans[0].getIsCheckOrVisi()==-1){
			holder.checkBox.setVisibility(View.INVISIBLE);
		}else{
			holder.checkBox.setVisibility(View.VISIBLE);
			// Cleared before setChecked because a recycled view still carries the listener of the
			// bean it showed before. Without this, restoring the checked state would write 1 or 2
			// into that earlier bean.
			holder.checkBox.setOnCheckedChangeListener(null);
			if(beans[0].getIsCheckOrVisi()==1){
				holder.checkBox.setChecked(true);
			}else{
				holder.checkBox.setChecked(false);
			}

			holder.checkBox
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						public void onCheckedChanged(
								CompoundButton buttonView, boolean isChecked) {
							if (isChecked) {
								beans[0].setIsCheckOrVisi(1);
							} else {
								beans[0].setIsCheckOrVisi(2);

							}
							AlbumVideoAdapter.this.notifyDataSetChanged();
						}
					});
		}
		return convertView;
	}
	
	class ViewHolder {
		TextView nameText;
		TextView timeText;
		ImageView icon;
		ImageButton playButton;
		CheckBox checkBox;
		RelativeLayout itemLayout;
	}
}
