/*
 * Banner widget built on FlycoBanner's indicator banner, showing one full-width image per
 * BannerItem and that item's title in the title view. Each page image is loaded with Glide from
 * the item's URL when one is given. Otherwise it loads the item's local resource id, or falls back
 * to the default banner image when that id is -1.
 */
package com.quavenia.anfang.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.flyco.banner.widget.Banner.BaseIndicatorBanner;
import com.quavenia.anfang.R;
import com.quavenia.anfang.bean.BannerItem;
import com.quavenia.anfang.commutil.ViewUtils;

public class SimpleImageBanner extends BaseIndicatorBanner<BannerItem, SimpleImageBanner> {

    /**
     * For creation from code; it chains to the three-argument constructor.
     */
    @SuppressWarnings("unused")
    public SimpleImageBanner(Context context) {
        this(context, null, 0);
    }

    public SimpleImageBanner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimpleImageBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onTitleSlect(TextView tv, int position) {
        // The title view shows the title of the item at the selected position.
        tv.setText(mDatas.get(position).title);
    }

    @Override
    public View onCreateItemView(int position) {
        View inflate = View.inflate(mContext, R.layout.adapter_simple_image, null);
        ImageView iv = (ImageView) ViewUtils.findView(inflate, R.id.iv);
        BannerItem data = mDatas.get(position);
        // The image spans the full screen width and wraps its height.
        int width = mDisplayMetrics.widthPixels;
        iv.setScaleType(ImageView.ScaleType.FIT_CENTER);

        iv.setLayoutParams(new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));

        String imgUrl = data.imgUrl;
        // A non-empty URL takes priority over the local resource id.
        if (null != imgUrl && !imgUrl.equals("")) {
            if (!TextUtils.isEmpty(imgUrl)) {
                // Caches every form of the image on disk, crops it to fill the view, and shows the
                // default banner image while loading.
                Glide.with(mContext).load(imgUrl).diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop()
                        .placeholder(R.mipmap.banner_default).into(iv);
            } else {
                iv.setImageResource(R.mipmap.banner_default);//默认占位图
            }
        } else {
            int resoureId = data.resoureId;
            // A resource id of -1 means there is no local image, so the default banner image is
            // set directly.
            if (resoureId != -1) {
                Glide.with(mContext).load(Integer.valueOf(resoureId)).diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop()
                        .placeholder(R.mipmap.banner_default).into(iv);
            } else {
                iv.setImageResource(R.mipmap.banner_default);//默认占位图
            }
        }
        return inflate;
    }
}
