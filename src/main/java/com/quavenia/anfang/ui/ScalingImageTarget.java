/*
 * Glide target that switches the ImageView's scale type by load stage before delegating: a
 * delivered bitmap is stretched with FIT_XY, while placeholder, error and cleared drawables use
 * CENTER_CROP. Each override changes the type only when its bitmap or drawable is non-null and the
 * type differs, then always calls the matching BitmapImageViewTarget method, which shows the
 * image.
 */
package com.quavenia.anfang.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.BitmapImageViewTarget;

/**
 * 添加图片宽高设置适应的ImageViewTarget
 */
public class ScalingImageTarget extends BitmapImageViewTarget {

    public ScalingImageTarget(ImageView view) {
        super(view);
    }

    @Override protected void setResource(Bitmap bitmap) {
        super.setResource(bitmap);
    }

    /**
     * The scale type is set before super, so the bitmap is shown with FIT_XY already applied.
     */
    @Override public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
        if (bitmap != null){

            if( view.getScaleType() != ImageView.ScaleType.FIT_XY){
                view.setScaleType(ImageView.ScaleType.FIT_XY);
            }
        }

        super.onResourceReady(bitmap, animation);
    }

    @Override
    public void onLoadFailed(Exception e, Drawable errorDrawable) {
        // A null error drawable leaves whatever scale type the view already had.
        if (errorDrawable != null ){
            if(view != null && view.getScaleType() != ImageView.ScaleType.CENTER_CROP){
                view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }

        }

        super.onLoadFailed(e, errorDrawable);
    }

    @Override
    public void onLoadCleared(Drawable errorDrawable) {
        if(errorDrawable != null && errorDrawable != null) {
            if (view != null && view.getScaleType()!= ImageView.ScaleType.CENTER_CROP) {
                view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
        }

        super.onLoadCleared(errorDrawable);
    }

    @Override
    public void onLoadStarted(Drawable placeholder) {
        if(placeholder != null && placeholder != null) {
            if (view != null && view.getScaleType() != ImageView.ScaleType.CENTER_CROP) {
                view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
        }

        super.onLoadStarted(placeholder);
    }
}
