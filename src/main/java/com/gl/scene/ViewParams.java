package com.gl.scene;

/**
 * Where the fisheye circle lies in the decoded image, in image pixels, and the lens correction
 * handed to the fisheye shader (pramK). Defaults: a circle filling a square image.
 */
public class ViewParams {

	public float centerX = 0.5f;

	public float centerY = 0.5f;

	public float radius = 0.5f;

	public float imageWidth = 1.0f;

	public float imageHeight = 1.0f;

	public float[] distortionMatrix = new float[]{1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f};

	public ViewParams() {

	}
}
