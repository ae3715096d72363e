/*
 * Holds model, view and projection 4x4 matrices for OpenGL ES and combines them into one
 * model-view-projection matrix. Model changes accumulate until reset, while the view and
 * projection are replaced each time they are set.
 */
package com.gl.scene;

import android.opengl.Matrix;

public class MatrixState {

	private float[] modelMatrix = new float[16];

	private float[] viewMatrix = new float[16];

	private float[] projectionMatrix = new float[16];

	public MatrixState() {
		reset();
	}

	public void reset() {
		Matrix.setIdentityM(modelMatrix, 0);
		Matrix.setIdentityM(viewMatrix, 0);
		Matrix.setIdentityM(projectionMatrix, 0);
	}

	public void setLookAt(float eyeX, float eyeY, float eyeZ, float centerX, float centerY, float centerZ, float upX, float upY, float upZ) {
		Matrix.setLookAtM(viewMatrix, 0, eyeX, eyeY, eyeZ, centerX, centerY, centerZ, upX, upY, upZ);
	}

	public void setFrustum(float left, float right, float bottom, float top, float near, float far) {
		Matrix.frustumM(projectionMatrix, 0, left, right, bottom, top, near, far);
	}

	public void setOrtho(float left, float right, float bottom, float top, float near, float far) {
		Matrix.orthoM(projectionMatrix, 0, left, right, bottom, top, near, far);
	}

	public void rotate(float a, float x, float y, float z) {
		// rotateM and scaleM post-multiply, so successive calls stack on the model matrix until
		// resetModel or reset.
		Matrix.rotateM(modelMatrix, 0, a, x, y, z);
	}

	public void scale(float x, float y, float z) {
		Matrix.scaleM(modelMatrix, 0, x, y, z);
	}

	public float[] getMvpMatrix() {
		float[] mvMatrix = new float[16];
		// The product projection × view × model applies the model transform to vertices first;
		// fresh arrays each call let callers keep the result.
		Matrix.multiplyMM(mvMatrix, 0, viewMatrix, 0, modelMatrix, 0);

		float[] mvpMatrix = new float[16];
		Matrix.multiplyMM(mvpMatrix, 0, projectionMatrix, 0, mvMatrix, 0);

		return mvpMatrix;
	}
	
	public void resetModel() {
		Matrix.setIdentityM(modelMatrix, 0);
	}
}
