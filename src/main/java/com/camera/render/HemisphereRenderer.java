/*
 * Draws the texture on a dome through a perspective camera whose eye moves from distance 4 down to
 * the centre as offset goes from 0 to -1. A vertical pull from rest zooms in; once fully zoomed,
 * vertical drags tilt the view within limits set by fovAngle and pinches zoom further, while
 * pinching in at minimum scale starts the way back. isIdle, isSnappingBack, isFullyZoomed and
 * isReturning track these stages, updateGeometry snaps offset to its ends, and init starts the
 * zoomScroller animation that finishes a pull or a return.
 */
package com.camera.render;

import android.content.Context;
import android.opengl.GLES30;
import android.view.animation.LinearInterpolator;
import android.widget.Scroller;

import com.gl.scene.ViewParams;

public class HemisphereRenderer extends AutoMotionMode {

	DomeMesh sphere;

	/**
	 * baseDistance times offset, so the eye sits at baseDistance + zoomOffset: 4 at rest, 0 when
	 * fully zoomed.
	 */
	protected float zoomOffset = 0;
	protected float fovAngle = 0;
	/**
	 * About π/2, the tilt at which the look target lies straight down the -z axis.
	 */
	protected float tiltAngle = 1.5708f;
	protected float yawAngle = 0.0f;
	protected float upSign = 1.0f; // up direction flag

	protected float baseDistance = 4.0f;

	boolean isIdle = true;
	boolean isFullyZoomed = false;
	boolean isSnappingBack = false;
	boolean isReturning = false;

	Scroller zoomScroller;

	public HemisphereRenderer(Context ctx) {
		super(ctx);
		this.sphere = new DomeMesh(ctx);
		// Linear, so zoom animations move offset at a steady rate.
		this.zoomScroller = new Scroller(ctx, new LinearInterpolator());
	}

	public void reset() {
		super.reset();
		if (!this.scroller.isFinished()) {
			this.scroller.forceFinished(true);
		}
		if (!this.zoomScroller.isFinished()) {
			this.zoomScroller.forceFinished(true);
		}
		zoomOffset = 0;
		fovAngle = 0;
		tiltAngle = 1.5708f;
		yawAngle = 0.0f;
		upSign = 1.0f;

		baseDistance = 4.0f;

		isIdle = true;
		isFullyZoomed = false;
		isSnappingBack = false;
		isReturning = false;

	}

	@Override
	public void draw(int texture, int w, int h, ViewParams transform) {
		this.viewWidth = w;
		this.viewHeight = h;
		GLES30.glViewport(0, 0, w, h);
		updateScroll();
		updateGeometry();

		float ratio;
		if (w > h) {
			ratio = (float) w / (float) h;
		} else {
			ratio = (float) h / (float) w;
		}

		// Half-extents are 0.5/scale at near plane 1, so scale 2 halves the visible area and zooms
		// in.
		if (w > h) {
			camera.setFrustum(-(ratio / 2) / this.scale,
					(ratio / 2) / this.scale, -(1f / 2) / this.scale,
					(1f / 2) / this.scale, 1, 10);
		} else {
			camera.setFrustum(-(1f / 2) / this.scale, (1f / 2) / this.scale,
					-(ratio / 2) / this.scale, (ratio / 2) / this.scale, 1, 10);
		}

        // The eye stays on the z axis; the target lies on a radius-2 sphere at the tilt and yaw
        // angles, and the up vector flips with upSign.
        camera.setLookAt(
				0,
				0,
				this.baseDistance + this.zoomOffset,
				2 * (float) (Math.cos(tiltAngle) * Math.cos(yawAngle)),
				2 * (float) (Math.cos(tiltAngle) * Math.sin(yawAngle)),
				2 * (float) (-Math.sin(tiltAngle)),
				0, 0, upSign);

		this.sphere.draw(texture, camera.getMvpMatrix(), transform, false);
	}

	@Override
	public boolean onScroll(float distanceX, float distanceY, float x, float y) {
		// No gestures are taken while a zoom animation runs.
		if (!this.zoomScroller.isFinished()) {
			return true;
		}
		if (!scroller.isFinished()) {
			scroller.forceFinished(true);
		}

		if (Math.abs(distanceX) >= Math.abs(distanceY)) {
			// A full-width drag turns yaw by about π.
			yawAngle -= (distanceX / viewWidth) * 3.14;
		} else {
			// Positive distanceY at rest or during a pull deepens the zoom; with viewHeight 1000,
			// distanceY 100 lowers offset by 0.2.
			if ((this.isIdle == true || this.isSnappingBack == true)
					&& distanceY > 0) {
				this.offset += -distanceY / (this.viewHeight / 2);
				this.offset = Math.max(-1, Math.min(0, this.offset));
				this.isSnappingBack = true;
				this.isIdle = false;
				if (this.offset < -0.99f) {
					this.offset = -1;
					this.isIdle = false;
					this.isFullyZoomed = true;
					this.isSnappingBack = false;
				}
			} else if (this.isIdle == false && this.isSnappingBack == false
					&& this.isReturning == false) {
				// Tilt is free only when fully zoomed, and is clamped to π/2 ± fovAngle.
				tiltAngle += distanceY / (this.viewHeight / 2);
				tiltAngle = Math.max(1.5708f - fovAngle,
						Math.min((fovAngle + 1.5708f), tiltAngle));
			} else if (this.isReturning == true) {
				return true;
			}
		}

		return true;
	}

	@Override
	public boolean onScale(float focusX, float focusY, float scaleFactor) {
		if (!this.zoomScroller.isFinished()) {
			return true;
		}

		if (!scroller.isFinished()) {
			scroller.forceFinished(true);
		}
		// Until fully zoomed, pinches leave the zoom alone and hold scale at 1.
		if (this.isFullyZoomed == false) {
			scale = 1;
			return true;
		}

		if (!(this.scale <= 1.01f && scaleFactor <= 0.999f)) {
			this.scale *= scaleFactor;
			this.scale = Math.max(1f, Math.min(2.0f, this.scale));
			this.fovAngle = (float) (Math.atan(2 / (this.baseDistance + this.zoomOffset)) - Math
					.atan(2 / this.baseDistance));
		} else if (this.scale <= 1.01f && scaleFactor <= 0.999f) {
			this.scale = 1;
			this.offset = -0.98f;
			this.isReturning = true;
			this.isFullyZoomed = false;
		}

		return true;
	}

	public void updateScroll() {
		if (!this.zoomScroller.isFinished()
				&& this.zoomScroller.computeScrollOffset()) {
			// zoomScroller y holds offset times 1000.
			this.offset = this.zoomScroller.getCurrY() / 1000.0f;
			this.offset = Math.max(-1, Math.min(0, this.offset));
		} else if (!scroller.isFinished() && scroller.computeScrollOffset()) {
			float currMove = (scroller.getCurrX() - lastScrollX);

			yawAngle -= (currMove / viewWidth) * 3.14;
			lastScrollX = scroller.getCurrX();
		} else {

			lastScrollX = 0;

			if (autoScrollEnabled) {
				// Yaw grows by 3.14/800, about 0.0039 radians per frame, whatever the width.
				double delta = -viewWidth / 4.0 / 50.0 / 4.0;
				yawAngle -= delta / viewWidth * 3.14;

				lastScrollX = scroller.getCurrX();
			}
		}
	}

	public void updateGeometry() {
		// Ends snap: above -0.01 counts as rest and below -0.99 as fully zoomed, either one ending
		// a pull or a return.
		if (this.offset > -0.01f) {
			this.offset = 0;
			this.isIdle = true;
			this.isFullyZoomed = false;
			this.isReturning = false;
		}
		if (this.offset < -0.99f) {
			this.offset = -1;
			this.isIdle = false;
			this.isFullyZoomed = true;
			this.isSnappingBack = false;
			this.isReturning = false;
		}
		this.zoomOffset = baseDistance * this.offset;

		float newDistance = baseDistance + zoomOffset;
		// At rest newDistance 4 makes this 0; at full zoom 2/0 is infinite, atan gives π/2, and
		// the difference is about 1.107, whose tan is 2.
		float fovFrustum = (float) (Math.atan(2 / newDistance)
				- Math.atan(2 / this.baseDistance));
		fovFrustum = (float) Math.tan(fovFrustum);

		// positive root of a*t^2 + b*t + c = 0
		float a = fovFrustum * fovFrustum + 1;
		// The coefficients come from t² + fovFrustum²(t + newDistance)² = 4, the point where a ray
		// of slope fovFrustum from the eye meets a radius-2 circle.
		float b = fovFrustum * fovFrustum * 2 * newDistance;
		float c = fovFrustum * fovFrustum * newDistance * newDistance - 4;

		float result = (-b + (float) Math.sqrt(b * b - a * 4 * c)) / (a * 2);
		// fovAngle is that point's angle from the axis; at rest t = 2 gives 0, and at full zoom t
		// ≈ 0.894 gives atan(2) ≈ 1.107.
		fovAngle = (float) Math.atan((float) Math.sqrt(4 - result * result) / result);

		// During a pull or a return, the tilt follows the upper limit π/2 + fovAngle.
		if (this.isReturning == true || this.isSnappingBack == true) {
			this.tiltAngle = this.fovAngle + 1.5708f;
		}

		// The threshold sits just under π/2, so the rest tilt of 1.5708 keeps up at +1.
		if (this.tiltAngle > 1.5707) {
			this.upSign = 1;
		} else {
			this.upSign = -1;
		}
	}

	@Override
	public void onFling(float velocityX, float f, float x, float y) {
		if (!this.zoomScroller.isFinished()) {
			return;
		}

		if (!scroller.isFinished()) {
			scroller.forceFinished(true);
		}
		lastScrollX = 0;
		// Travel is capped at one view width, which turns yaw by at most about π.
		scroller.fling(0, 0, (int) -velocityX, 0,
				velocityX < 0 ? 0 : -viewWidth, velocityX < 0 ? viewWidth : 0,
				0, 0);

	}

	/**
	 * Starts the zoom animation that completes a pull or a return; does nothing while one runs or
	 * when neither is in progress.
	 */
	public void init() {
		if (!this.zoomScroller.isFinished()) {
			return;
		}
		if (this.isSnappingBack) {
			int startY = (int) (this.offset * 1000);
			int dY = (int) ((-1f - this.offset) * 1000);
			// Two milliseconds per thousandth of offset; a pull stopped at -0.4 animates from -400
			// to -1000 over 1200 ms.
			int duration = (int) (Math.abs(dY) * 2000 / 1000f);
			this.zoomScroller.startScroll(0, startY, 0, dY, duration);
		} else if (this.isReturning) {
			// animate back from the offset of -0.98 set by onScale
			int dY = 980;
			int duration = (int) (Math.abs(dY) * 2000 / 1000f);
			this.zoomScroller.startScroll(0, -dY, 0, dY, duration);
		}
	}
}
