/*
 * Shows the texture on a cylinder mesh tilted 30 degrees, whose fraction a vertical drag reduces,
 * and switches to a flat quarter-scale fisheye overlay near the end of that range. Horizontal
 * drags, fling momentum and idle drift turn both views together.
 */
package com.camera.render;

import android.content.Context;
import android.opengl.GLES30;

import com.gl.scene.ViewParams;

public class CylinderRenderer extends AutoMotionMode {

	SectorMesh cylinder;
	FisheyeRenderer overlay;

	public CylinderRenderer(Context ctx) {
		super(ctx);

		cylinder = new SectorMesh(ctx);

		overlay = new FisheyeRenderer(ctx);
		overlay.setTextureScale(0.25f);
	}

	public void updateProjection(int width, int height) {
		GLES30.glViewport(0, 0, width, height);
		float ratio = 0;
		if (width > height) {
			ratio = (float) width / (float) height;
		} else {
			ratio = (float) height / (float) width;
		}
		// The longer screen side spans ±ratio, so one unit covers the same pixel count on both
		// axes.
		if (width > height) {
			camera.setOrtho(-ratio, ratio, -1, 1, 4, 100);
		} else {
			camera.setOrtho(-1, 1, -ratio, ratio, 4, 100);
		}
		camera.setLookAt(0, 0, 8, 0, 0, 0, 0, 1, 0);
	}

	@Override
	public void draw(int texture, int width, int height, ViewParams transform) {
		viewWidth = width;
		viewHeight= height;
		updateProjection(width, height);
		
		updateScroll();
		camera.resetModel();

		 // From 0.9 on the overlay replaces the cylinder; with viewHeight 1000, upward drags
		 // totalling 450 reach 450/500 = 0.9.
		 if(offset >= 0.9f){
			 overlay.draw(texture, camera.getMvpMatrix(), transform, true);
		 }else{
			 camera.rotate(30, 1, 0, 0);
			 cylinder.draw(texture, camera.getMvpMatrix(), transform, true);
		 }

	}

	@Override
	public boolean onScale(float focusX, float focusY, float scaleFactor) {
		return true;
	}

	@Override
	public boolean onScroll(float distanceX, float distanceY, float x, float y) {
		if (!scroller.isFinished()) {
			scroller.forceFinished(true);
		}
		if(viewWidth == 0 || viewHeight == 0)return true;
		
		// The dominant axis decides: horizontal turns the views, vertical changes offset and with
		// it the cylinder fraction.
		if (Math.abs(distanceX) >= Math.abs(distanceY)) {
			angle += distanceX / viewWidth / 2;
			cylinder.setTextureOffset(-angle);
			// The overlay turns at half the cylinder's rate and in the opposite direction.
			overlay.setTextureOffset(angle/2);
		} else {
			 this.offset += distanceY / (viewHeight / 2);
			 // offset stays within 0..1 and fraction is its complement, so fraction is 1 at offset
			 // 0.
			 this.offset = Math.max(0, Math.min(1.0f, this.offset));
			 cylinder.fraction = 1.0f - this.offset;
		}
		return true;
	}
	
	/**
	 * Also puts fraction back to 1 so the cylinder matches offset 0.
	 */
	public void reset(){
		angle = 0.0f;
	    offset = 0;
	    cylinder.fraction = 1.0f - offset;
	    scale = 1;
		camera.reset();
	}
	
	public void updateScroll() {
    	if(!scroller.isFinished() && scroller.computeScrollOffset()) {
            float currMove = (scroller.getCurrX() - lastScrollX);
            
            angle += currMove / viewWidth / 2;
            cylinder.setTextureOffset(-angle);
			overlay.setTextureOffset(angle/2);
            lastScrollX = scroller.getCurrX();
    	}else {
    		lastScrollX = 0;
    		if(autoScrollEnabled) {
    			// Same drift of 1/800 per frame as the binary view.
    			angle += viewWidth/2.0/50.0/4.0/viewWidth/2;
    			cylinder.setTextureOffset(-angle);
    			overlay.setTextureOffset(angle/2);
    		}
    	}
	}


	@Override
	public void onFling(float velocityX, float f, float x, float y) {
        scroller.fling(0, 0, (int)-velocityX, 0, velocityX < 0 ? 0: -viewWidth, velocityX < 0 ? viewWidth: 0, 0, 0);
	}

}
