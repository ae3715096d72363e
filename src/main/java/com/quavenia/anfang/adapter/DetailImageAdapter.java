/*
 * Shows detail images in a list-style view, each loaded by Glide from a fixed base address
 * followed by the bean's image path, center-cropped to the screen size with disk caching and a
 * default placeholder. setImages replaces the list and redraws at once; rows reuse their inflated
 * view through a holder kept in the view tag.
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
import com.quavenia.anfang.bean.ServiDetailImaBean;
import com.quavenia.anfang.commutil.ViewUtils;

import java.util.List;

public class DetailImageAdapter extends BaseAdapter {
	public Context context;
	public List<ServiDetailImaBean> images;
	private DisplayMetrics displayMetrics;

	public DetailImageAdapter(Context context, List<ServiDetailImaBean> bImageBeans) {
		images = bImageBeans;
		this.context = context;
		displayMetrics = context.getResources().getDisplayMetrics();
	}

	public void setImages(List<ServiDetailImaBean> bImageBeans) {
		// The list reference is replaced, not copied; the notify makes the view ask getCount and
		// getView again for the new list.
		images = bImageBeans;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageViewHolder holder = null;
		View view;

		if (convertView == null) {
			holder = new ImageViewHolder();
			view = View.inflate(context, R.layout.adapter_simple_image, null);
			holder.image = (ImageView) ViewUtils.findView(view, R.id.iv);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ImageViewHolder) convertView.getTag();
		}

		// Screen size is the decode target, so every image is requested at full-screen dimensions.
		int width = displayMetrics.widthPixels;
		int height = displayMetrics.heightPixels;
		// The image path is appended directly after the base address, which already ends in a
		// slash.
		Glide.with(context).load("http://user.vendor.example/devMan/" + images.get(position).getImgPath()). // 网址
		centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL).override(width, height).
		placeholder(R.mipmap.banner_default).into(holder.image);

		return view;
	}

	@Override
	public int getCount() {
		return images.size();
	}

	@Override
	public Object getItem(int position) {
		return images.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class ImageViewHolder {
		ImageView image;
	}

}
