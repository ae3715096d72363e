/*
 * Splits the view into four quadrant viewports, each drawing its own dome mesh with a separate
 * zoom and two rotation angles held in a Transform. Drags and pinches go to the quadrant under the
 * finger through quadrantAt; a fling remembers where it began so its momentum keeps turning that
 * quadrant, and idle drift turns all four together.
 */
package com.camera.render;

import android.content.Context;
import android.opengl.GLES30;

import com.gl.scene.Transform;
import com.gl.scene.ViewParams;

public class FourScreenRenderer extends AutoMotionMode {

	DomeMesh[] quadrants = new DomeMesh[4];
	Transform[] quadrantRotations;
	float flingX;
	float flingY;

	public FourScreenRenderer(Context ctx) {
		super(ctx);
		// Any value other than 1 lets onScale through; the per-quadrant zoom lives in the
		// Transforms, not here.
		this.scale = 2;
		quadrantRotations = new Transform[4];
		for (int i = 0; i < quadrants.length; i++) {
			quadrants[i] = new DomeMesh(ctx);
			// reset assigns the starting angles and zoom, and switchRenderer calls it whenever
			// this mode is selected.
			quadrantRotations[i] = new Transform();
		}
	}

	public void updateProjection(int width, int height) {
		GLES30.glViewport(0, 0, width, height);
		float ratio = 0;
		if (width > height) {
			ratio = (float) width / (float) height;
		} else {
			ratio = (float) height / (float) width;
		}
		if (width > height) {
			camera.setFrustum(-ratio, ratio, -1, 1, 4, 100);
		} else {
			camera.setFrustum(-1, 1, -ratio, ratio, 4, 100);
		}
		camera.setLookAt(0, 0, 8, 0, 0, 0, 0, 1, 0);
	}

	@Override
	public void draw(int texture, int width, int height, ViewParams transform) {
		viewWidth = width;
		viewHeight= height;
		updateProjection(width, height);
		
		updateScroll();
		
		this.drawQuadrant(2, texture, transform);
		this.drawQuadrant(3, texture, transform);
		this.drawQuadrant(0, texture, transform);
		this.drawQuadrant(1, texture, transform);

	}

	private void drawQuadrant(int quadrant, int texture, ViewParams transform) {
		// Viewport; GL y grows upwards, so quadrants 0 and 1 take the upper half
		int x = quadrant % 2;
		// Quadrant 0 maps to cell (0,1) top-left, 1 to (1,1), 2 to (0,0) bottom-left and 3 to
		// (1,0), matching quadrantAt, whose touch y grows downward.
		int y = 1 - quadrant / 2;
		int w = viewWidth / 2;
		int h = viewHeight / 2;

		GLES30.glViewport(x * w, y * h, w, h);
		camera.resetModel();
		camera.scale(quadrantRotations[quadrant].scale,
				quadrantRotations[quadrant].scale,
				quadrantRotations[quadrant].scale);
		// translateY is used as the tilt in degrees about the X axis and translateX as the turn
		// about Z.
		camera.rotate(quadrantRotations[quadrant].translateY, 1, 0, 0);
		camera.rotate(quadrantRotations[quadrant].translateX, 0, 0, 1);
		quadrants[quadrant].draw(texture, camera.getMvpMatrix(), transform, false);
	}

	@Override
	public boolean onScroll(float distanceX, float distanceY, float x, float y) {
		if (!scroller.isFinished()) {
			scroller.forceFinished(true);
		}

		int quadrant = quadrantAt(x, y);

		// A 100-pixel drag turns the quadrant by 20 degrees; tilt is then held within -65..0.
		this.quadrantRotations[quadrant].translateX += distanceX * 0.2f;
		this.quadrantRotations[quadrant].translateY += distanceY * 0.2f;
		this.quadrantRotations[quadrant].translateY = Math.max(-65,
				Math.min(0, this.quadrantRotations[quadrant].translateY));

		return true;
	}

	@Override
	public boolean onScale(float focusX, float focusY, float scaleFactor) {
		// Not true for this class, since the constructor sets 2 and its reset leaves scale alone.
		if (this.scale == 1)
			return true;
		if (!scroller.isFinished()) {
			scroller.forceFinished(true);
		}
		
		int quadrant = quadrantAt(focusX, focusY);
		this.quadrantRotations[quadrant].scale *= scaleFactor;
		// Zoom per quadrant stays within 5.5..20.
		this.quadrantRotations[quadrant].scale = Math.max(5.5f,
				Math.min(20.0f, this.quadrantRotations[quadrant].scale));
		return true;
	}
	
	/**
	 * Does not call the base reset; each quadrant starts at the lowest tilt and zoom allowed, with
	 * headings 90 degrees apart.
	 */
	public void reset(){
		for (Transform transform : this.quadrantRotations) {
			transform.translateY = -65f;
			transform.scale = 5.5f;
		}
		this.quadrantRotations[0].translateX = 0f;
		this.quadrantRotations[2].translateX = 90f;
		this.quadrantRotations[3].translateX = 180f;
		this.quadrantRotations[1].translateX = 270f;
	}

	/**
	 * Takes touch coordinates with a top-left origin; points on a midline fall to the right or
	 * lower quadrant.
	 */
	private int quadrantAt(float x, float y) {
		int quadrant = 0;
		if (y < viewHeight / 2) {
			if (x < viewWidth / 2) {
				quadrant = 0;
			} else {
				quadrant = 1;
			}
		} else {
			if (x < viewWidth / 2) {
				quadrant = 2;
			} else {
				quadrant = 3;
			}
		}
		return quadrant;
	}
	
	public void updateScroll() {
		if (!scroller.isFinished() && scroller.computeScrollOffset()) {
			float currMove = (scroller.getCurrX() - lastScrollX);
	
			// Uses the position saved by onFling, not the current finger, so momentum stays with
			// one quadrant.
			int quadrant = quadrantAt(flingX, flingY);
			this.quadrantRotations[quadrant].translateX += currMove * 0.2f;
			lastScrollX = scroller.getCurrX();
		} else {
			lastScrollX = 0;
			if(autoScrollEnabled) {
				// delta is -w/800; at width 1080 each quadrant turns by 0.2 * -1.35 = -0.27
				// degrees per frame.
				double delta = -viewWidth/4.0/50.0/4.0;
				for (Transform transform : quadrantRotations) {
					transform.translateX += 0.2f*delta;		
				}
			}
		}
	}


	@Override
	public void onFling(float velocityX, float f, float x, float y) {
		this.flingX = x;
		this.flingY = y;
		// Travel is capped at a quarter of the view width, e.g. 270 pixels and so 54 degrees at
		// width 1080.
		scroller.fling(0, 0, (int)-velocityX, 0, velocityX < 0 ? 0: -viewWidth/4, velocityX < 0 ? viewWidth/4: 0, 0, 0);
	}

}
