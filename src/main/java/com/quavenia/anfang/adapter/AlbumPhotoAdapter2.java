/*
 * Binds AlbumBean photos into square grid cells, each showing the image at the bean's path. The
 * bean's isCheckOrVisi flag chooses the cell's mode. With -1 the checkbox is hidden and a tap
 * opens BigImageActivity. Any other value shows the checkbox, which writes 1 when checked or 2
 * when unchecked back into the bean and then calls notifyDataSetChanged so the grid redraws from
 * the updated beans.
 */
package com.quavenia.anfang.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.quavenia.anfang.BigImageActivity;
import com.quavenia.anfang.R;
import com.quavenia.anfang.bean.AlbumBean;
import com.quavenia.anfang.ui.ScalingImageTarget;

import java.util.List;

public class AlbumPhotoAdapter2 extends BaseAdapter {

	private Context context;

	private List<AlbumBean> albums;
	/**
	 * Sent unchanged as the "lv_postion" extra next to the photo's own grid position, so the
	 * started activity receives both indices.
	 */
	private int listPosition;
	private DisplayMetrics metrics;

	public AlbumPhotoAdapter2(Context context, List<AlbumBean> albums,int listPosition) {
		this.context = context;
		this.albums = albums;
		this.listPosition=listPosition;
		metrics = this.context.getResources().getDisplayMetrics();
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

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context,
					R.layout.item_ablum_photo_gv, null);

			holder.imageView = (ImageView) convertView.findViewById(R.id.iv);
			holder.checkBox = (CheckBox) convertView
					.findViewById(R.id.cb_select_all);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final AlbumBean album = albums.get(position);

		int weight = 250;       
		// Cell side scales with screen width against a 1080-pixel reference. A 1080-wide screen
		// gives 250 px, and a 720-wide screen gives 720*250/1080 = 166 after integer division.
		// Multiplying before dividing keeps that precision.
		int itemHeight = (metrics.widthPixels * weight) / 1080;

		if (album.getIsCheckOrVisi() == -1) {
			holder.checkBox.setVisibility(View.INVISIBLE);

			// The whole cell is the tap target in browse mode. context must be an Activity,
			// because the click casts it to start BigImageActivity for a result with request code
			// 1, type 0 and both positions as extras.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,
							BigImageActivity.class);
					intent.putExtra("gv_postion", position);
					intent.putExtra("lv_postion", listPosition);
					intent.putExtra("type", 0);
					((Activity)context).startActivityForResult(intent, 1);// 看大图
				}
			});
		} else {
			holder.checkBox.setVisibility(View.VISIBLE);
			convertView.setOnClickListener(null);
			holder.checkBox.setOnCheckedChangeListener(null);
			holder.checkBox.setChecked(album.getIsCheckOrVisi() == 1);

			holder.checkBox
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							if (isChecked) {
								album.setIsCheckOrVisi(1);
							} else {
								album.setIsCheckOrVisi(2);

							}
							AlbumPhotoAdapter2.this.notifyDataSetChanged();
						}
					});
		}

		// itemHeight is passed as both dimensions, together with the album_defalut mipmap, and the
		// chain ends by handing its result to a ScalingImageTarget that wraps this cell's
		// ImageView.
		Glide.with(context).load(album.getPath()).asBitmap()
				.centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL)
				.override(itemHeight, itemHeight)
				.placeholder(R.mipmap.album_defalut)
				.into(new ScalingImageTarget(holder.imageView));

		return convertView;
	}

	class ViewHolder {
		ImageView imageView;
		CheckBox checkBox;
	}
}
