/*
 * Supplies banner images for a list-style view: each BannerItem is shown by Glide from its imgUrl,
 * or from its resoureId when the URL is null or blank. Both paths center-crop to the full screen
 * size, cache on disk and show a default banner placeholder while loading. Rows reuse their
 * inflated view through a holder kept in the view tag.
 */
package com.quavenia.anfang.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.quavenia.anfang.R;
import com.quavenia.anfang.bean.BannerItem;
import com.quavenia.anfang.commutil.ViewUtils;

import java.util.List;

public class BannerAdapter extends BaseAdapter {
	/**
	 * Public fields, so callers can swap the list in place; getCount reads the list on every call.
	 */
	public Context context;
	public List<BannerItem> banners;
	private DisplayMetrics displayMetrics;

	public BannerAdapter(Context context, List<BannerItem> bannerItems) {
		banners = bannerItems;
		this.context = context;
		displayMetrics = context.getResources().getDisplayMetrics();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BannerViewHolder holder = null;
		View view;
		if (convertView == null) {
			holder = new BannerViewHolder();
			view = View.inflate(context, R.layout.adapter_simple_image, null);
			holder.image = (ImageView) ViewUtils.findView(view, R.id.iv);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (BannerViewHolder) convertView.getTag();
		}

		// The full screen size is the decode target, so a 1080 by 1920 screen asks Glide for a
		// 1080 by 1920 image.
		int width = displayMetrics.widthPixels;
		int height = displayMetrics.heightPixels;

		// A URL of only spaces trims to empty and also falls back to the resource id.
		if (banners.get(position).imgUrl == null || banners.get(position).imgUrl.trim().equals("")) {
			Glide.with(context).load(banners.get(position).resoureId). // 资源ID
			centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL).override(width, height).
			placeholder(R.mipmap.banner_default).into(holder.image);
		} else {
			Glide.with(context).load(banners.get(position).imgUrl). // 网址
			centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL).override(width, height).
			placeholder(R.mipmap.banner_default).into(holder.image);
		}

		return view;
	}

	@Override
	public int getCount() {
		return banners.size();
	}

	@Override
	public Object getItem(int position) {
		return banners.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class BannerViewHolder {
		ImageView image;
	}

}
