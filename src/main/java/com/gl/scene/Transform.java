/*
 * Plain mutable holder for a 2D translation and a uniform scale, identity by default.
 */
package com.gl.scene;

public class Transform {

	public float translateX = 0.0f;

	public float translateY = 0.0f;

	public float scale = 1.0f;

	public Transform() {

	}
}
