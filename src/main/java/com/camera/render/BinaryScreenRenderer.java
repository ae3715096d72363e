/*
 * Shows the fisheye texture twice, stacked, and turns both copies together by drag, fling momentum
 * or a steady idle drift.
 */
package com.camera.render;

import android.content.Context;
import android.opengl.GLES30;

import com.gl.scene.ViewParams;

public class BinaryScreenRenderer extends AutoMotionMode {

	FisheyeRenderer[] screens = new FisheyeRenderer[2];

	public BinaryScreenRenderer(Context ctx) {
		super(ctx);
		screens[0] = new FisheyeRenderer(ctx);
		screens[1] = new FisheyeRenderer(ctx);
		// The two screens stay 0.5 apart in texture offset; every update below keeps that gap.
		screens[0].setTextureOffset(0.5f);
	}

	public void updateProjection(int width, int height) {
		GLES30.glViewport(0, 0, width, height);
		float ratio = 0;
		if (width > height) {
			ratio = (float) width / (float) height;
		} else {
			ratio = (float) height / (float) width;
		}
		// ratio is long side over short side, so never below 1; only beyond 2:1 is the ortho box
		// widened to ±ratio horizontally.
		if (ratio > 2) {
			camera.setOrtho(-ratio, ratio, -1, 1, 4, 100);
		} else {
			camera.setOrtho(-1, 1, -1, 1, 4, 100);
		}
		camera.setLookAt(0, 0, 8, 0, 0, 0, 0, 1, 0);
	}

	@Override
	public void draw(int texture, int width, int height, ViewParams transform) {
		updateProjection(width, height);
		viewWidth = width;
		viewHeight = height;
		camera.resetModel();
		
		updateScroll();
		
		// GL viewports start at the bottom, so screens[0] fills the lower half and screens[1] the
		// upper; an odd height leaves one row uncovered.
		GLES30.glViewport(0, 0, width, height / 2);
		screens[0].draw(texture, camera.getMvpMatrix(), transform, true);

		GLES30.glViewport(0, height / 2, width, height / 2);
		screens[1].draw(texture, camera.getMvpMatrix(), transform, true);
	}

	@Override
	public boolean onScroll(float distanceX, float distanceY, float x, float y) {
        scroller.forceFinished(true);
		if(viewWidth == 0)return true;
		// A drag across the full view width moves the offset by 0.5; viewWidth comes from an
		// earlier draw, hence the zero guard.
		angle += distanceX / viewWidth / (float) 2;
		screens[0].setTextureOffset(angle + 0.5f);
		screens[1].setTextureOffset(angle);
		return true;
	}
	
	public void updateScroll() {
    	if(!scroller.isFinished() && scroller.computeScrollOffset()) {
            // The Scroller reports absolute positions from x 0, so only the change since the
            // previous frame is added.
            float currMove = (scroller.getCurrX() - lastScrollX);

            angle += currMove / viewWidth / (float) 2;
            screens[0].setTextureOffset(angle + 0.5f);
    		screens[1].setTextureOffset(angle);

            lastScrollX = scroller.getCurrX();
    	}else {
    		lastScrollX = 0;
    		if(autoScrollEnabled) {
    			// Drift per frame is w/2/50/4/w/2 = 1/800 whatever the width, so 800 frames move
    			// the offset by 1.
    			angle += viewWidth/2.0/50.0/4.0/viewWidth/2;
    			screens[0].setTextureOffset(angle + 0.5f);
        		screens[1].setTextureOffset(angle);
    		}
    	}
	}

	@Override
	public void onFling(float velocityX, float f, float x, float y) {
        // Travel is capped at one view width, so a fling moves the offset by at most 0.5.
        scroller.fling(0, 0, (int)-velocityX, 0, velocityX < 0 ? 0: -viewWidth, velocityX < 0 ? viewWidth: 0, 0, 0);
	}

	@Override
	public boolean onScale(float focusX, float focusY, float scaleFactor) {
		return true;
	}

	@Override
	public void reset() {
		super.reset();
		scroller.forceFinished(true);
		lastScrollX = 0;
		screens[0].setTextureOffset(angle + 0.5f);
		screens[1].setTextureOffset(angle);
	}

}
