/*
 * Base of the four projection renderers: each keeps a MatrixState camera, a Scroller carrying
 * fling momentum and shared view parameters, and implements draw and the gesture callbacks.
 * DisplayModes calls draw once per frame and reset on each mode switch.
 */
package com.camera.render;

import android.content.Context;
import android.widget.Scroller;

import com.gl.scene.MatrixState;
import com.gl.scene.ViewParams;

public abstract class AutoMotionMode {
    protected MatrixState camera;
	protected Context context;
    Scroller scroller;

    // Params
    protected float offset = 0;
	protected float angle = 0.0f;
	protected float scale = 1;

	int viewWidth=0;
	int viewHeight=0;
    /**
     * Scroller x at the previous frame; subclasses add only the change since it, and reset it to 0
     * when idle because every fling starts from x 0.
     */
    float lastScrollX = 0.f;

	protected boolean autoScrollEnabled = true;

	public void setAutoScrollEnabled(boolean autoScrollEnabled) {
		this.autoScrollEnabled = autoScrollEnabled;
	}
	
	public void init(){
	}

    public AutoMotionMode(Context ctx) {
        camera = new MatrixState();
        this.context = ctx;
        scroller = new Scroller(ctx);
    }

    public abstract void draw(int i, int width, int height, ViewParams viewParams);

	public abstract boolean onScale(float focusX, float focusY, float scaleFactor);

	public abstract boolean onScroll(float distanceX, float distanceY, float x,
			float y);

	public abstract void onFling(float velocityX, float f, float x, float y);
    
	public void reset(){
		angle = 0.0f;
	    offset = 0.0f;
	    scale = 1;
		camera.reset();
	}

}
