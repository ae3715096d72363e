// Stand-in for jarvislau's GestureViewBinder (not served): pinch on a group zooms the bound view in it, a drag pans the zoomed view.
package com.jarvislau.destureviewbinder;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;

public class GestureViewBinder {

    private static final float MAX_SCALE = 4f;

    private final ViewGroup group;
    private final View target;
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;
    private boolean fullGroup;
    private float scale = 1f;
    private OnScaleListener onScaleListener;

    public static GestureViewBinder bind(Context context, ViewGroup group, View target) {
        return new GestureViewBinder(context, group, target);
    }

    private GestureViewBinder(Context context, ViewGroup group, View target) {
        this.group = group;
        this.target = target;
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                scale = Math.max(1f, Math.min(MAX_SCALE, scale * detector.getScaleFactor()));
                GestureViewBinder.this.target.setScaleX(scale);
                GestureViewBinder.this.target.setScaleY(scale);
                keepInside();
                if (onScaleListener != null) {
                    onScaleListener.onScale(scale);
                }
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                View view = GestureViewBinder.this.target;
                view.setTranslationX(view.getTranslationX() - distanceX);
                view.setTranslationY(view.getTranslationY() - distanceY);
                keepInside();
                return true;
            }
        });
        group.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                scaleDetector.onTouchEvent(event);
                if (!scaleDetector.isInProgress() && event.getPointerCount() == 1) {
                    gestureDetector.onTouchEvent(event);
                    if (onScaleListener != null) {
                        onScaleListener.onOtherEvent(event);
                    }
                }
                return true;
            }
        });
    }

    /**
     * true: the zoomed view always covers the place it had unzoomed; false: it may also be moved
     * about within the whole group.
     */
    public void setFullGroup(boolean fullGroup) {
        this.fullGroup = fullGroup;
        keepInside();
    }

    public void setOnScaleListener(OnScaleListener onScaleListener) {
        this.onScaleListener = onScaleListener;
    }

    private void keepInside() {
        float limitX = target.getWidth() * (scale - 1) / 2;
        float limitY = target.getHeight() * (scale - 1) / 2;
        if (!fullGroup) {
            limitX += Math.max(0, group.getWidth() - target.getWidth()) / 2f;
            limitY += Math.max(0, group.getHeight() - target.getHeight()) / 2f;
        }
        target.setTranslationX(Math.max(-limitX, Math.min(limitX, target.getTranslationX())));
        target.setTranslationY(Math.max(-limitY, Math.min(limitY, target.getTranslationY())));
    }

    public interface OnScaleListener {
        void onScale(float scale);

        void onOtherEvent(MotionEvent event);
    }
}
