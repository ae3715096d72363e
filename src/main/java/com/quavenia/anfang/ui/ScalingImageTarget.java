package com.quavenia.anfang.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.g.a.c;

/**
 * 添加图片宽高设置适应的ImageViewTarget
 */
public class ScalingImageTarget extends com.bumptech.glide.g.b.b {

    public ScalingImageTarget(ImageView view) {
        super(view);
    }

    @Override protected void a(Bitmap bitmap) {
        super.a(bitmap);
    }

    @Override public void a(Bitmap bitmap, c animation) {
        if (bitmap != null){

            // Only changed when it differs, avoiding extra layout work on the view.
            if( a.getScaleType() != ImageView.ScaleType.FIT_XY){
                a.setScaleType(ImageView.ScaleType.FIT_XY);
            }
        }

        super.a(bitmap, animation);
    }

    @Override
    public void a(Exception e, Drawable errorDrawable) {
        // With no error drawable, the scale type from the previous state stays in place.
        if (errorDrawable != null ){
            if(a != null && a.getScaleType() != ImageView.ScaleType.CENTER_CROP){
                a.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }

        }

        super.a(e, errorDrawable);
    }

    @Override
    public void a(Drawable errorDrawable) {
        if(errorDrawable != null && errorDrawable != null) {
            if (a != null && a.getScaleType()!= ImageView.ScaleType.CENTER_CROP) {
                a.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
        }

        super.a(errorDrawable);
    }

    @Override
    public void b(Drawable placeholder) {
        // Placeholders are center-cropped so they fill the view the same way error images do.
        if(placeholder != null && placeholder != null) {
            if (a != null && a.getScaleType() != ImageView.ScaleType.CENTER_CROP) {
                a.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
        }

        super.b(placeholder);
    }
}
