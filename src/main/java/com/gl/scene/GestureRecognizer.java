/*
 * Turns raw touch events into simple callbacks. Each event goes to a platform GestureDetector and
 * a ScaleGestureDetector, whose inner listeners forward taps, scrolls, flings and pinch scaling to
 * a GestureCallback as plain floats. A final finger lift also triggers onUp after both detectors
 * have seen the event. GestureListener gives default implementations that can be overridden one by
 * one.
 */
package com.gl.scene;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewConfiguration;

public class GestureRecognizer {
    int touchSlop;
    int maxFlingVelocity;
    int minFlingVelocity;
    private ViewConfiguration viewConfig;
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;
    private GestureCallback listener;

    public GestureRecognizer(Context context, GestureCallback listener) {
        viewConfig = ViewConfiguration.get(context);
        // Thresholds from ViewConfiguration are already scaled to the display density.
        touchSlop = viewConfig.getScaledTouchSlop();
        minFlingVelocity = viewConfig.getScaledMinimumFlingVelocity();
        maxFlingVelocity = viewConfig.getScaledMaximumFlingVelocity();

        this.listener = listener;
        gestureDetector = new GestureDetector(context, new GestureListener2(), null, true);
        scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
    }

    public void onTouchEvent(MotionEvent event) {
        // Both detectors see every event, so pinch and scroll tracking share one stream, and onUp
        // below runs only after both have processed it.
        this.gestureDetector.onTouchEvent(event);
        this.scaleDetector.onTouchEvent(event);

        // ACTION_MASK strips the pointer-index bits, and ACTION_UP is only the last finger
        // lifting, so onUp fires once per gesture.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_UP:
                this.listener.onUp();
                break;
        }
    }

    public static interface GestureCallback {
        boolean onDoubleTap2(float x, float y);

        boolean onSingleTap(float x, float y);

        boolean onScroll2(float x, float y, float sx, float sy);

        boolean onFling2(float x, float y, float sx, float sy);

        boolean onScale2(float x, float y, float s);

        boolean onScaleBegin2(float sx, float sy);

        void onScaleEnd2();

        void onUp();
    }

    public static class GestureListener implements GestureCallback {
        @Override
        public boolean onDoubleTap2(float x, float y) {
            return false;
        }

        @Override
        public boolean onSingleTap(float x, float y) {
            return false;
        }

        @Override
        public boolean onScroll2(float x, float y, float sx, float sy) {
            return false;
        }

        @Override
        public boolean onFling2(float x, float y, float sx, float sy) {
            return false;
        }

        @Override
        public boolean onScale2(float x, float y, float s) {
            return false;
        }

        @Override
        public boolean onScaleBegin2(float sx, float sy) {
            // Returning true lets ScaleGestureDetector go on to deliver onScale; the other
            // defaults return false.
            return true;
        }

        @Override
        public void onScaleEnd2() {

        }

        @Override
        public void onUp() {

        }
    }

    private class GestureListener2 extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            return listener.onDoubleTap2(e.getX(), e.getY());
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (e1.getPointerCount() == 1 && e2.getPointerCount() == 1) {
                // Passes the scroll distance since the previous event first, then the point where
                // the gesture started.
                return listener.onScroll2(distanceX, distanceY, e1.getX(), e1.getY());
            } else {
                // Multi-finger scrolls are consumed without a callback, so a pinch does not also
                // pan.
                return true;
            }
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            if (e1.getPointerCount() == 1 && e2.getPointerCount() == 1) {
                // Only horizontal speed is compared with the minimum fling velocity, so a fast
                // purely vertical fling is swallowed.
                if (Math.abs(velocityX) > minFlingVelocity) {
                    return listener.onFling2(velocityX, velocityY, e1.getX(), e1.getY());
                }
            }
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // A confirmed single tap arrives only when no second tap turned it into a double tap.
            return listener.onSingleTap(e.getX(), e.getY());
        }
    }

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            // Focus coordinates are the midpoint between the pinching fingers.
            return listener.onScaleBegin2(detector.getFocusX(), detector.getFocusY());
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            return listener.onScale2(detector.getFocusX(), detector.getFocusY(), detector.getScaleFactor());
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            listener.onScaleEnd2();
        }
    }
}
