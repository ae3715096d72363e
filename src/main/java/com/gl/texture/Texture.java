/*
 * Creates and deletes a single OpenGL external OES texture name with linear filtering and edge
 * clamping. load does nothing once initialized. release deletes the texture and clears the flag,
 * so the next load allocates a new name. Every call needs a current GL context on the calling
 * thread.
 */
package com.gl.texture;

import android.opengl.GLES11Ext;
import android.opengl.GLES30;

import com.gl.scene.ShaderLoader;

public class Texture {
	
	/**
	 * GL uses name 0 to mean no texture, and glGenTextures does not hand it out.
	 */
	public final int invalidId = 0;
	
	private int textureId = 0;
	
	private boolean initialized = false;

	public Texture() {
		
	}
	
	public void load() {
		if (initialized) {
			return;
		}
		
		int[] textures = new int[1];
		GLES30.glGenTextures(1, textures, 0);
		textureId = textures[0];
		// The texture must be bound first, because the following glTexParameterf calls apply to
		// the texture bound on this target.
		GLES30.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
		ShaderLoader.checkGlError("glBindTexture mTextureID");
		
		GLES30.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES30.GL_TEXTURE_MIN_FILTER, GLES30.GL_LINEAR);
		GLES30.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES30.GL_TEXTURE_MAG_FILTER, GLES30.GL_LINEAR);
		GLES30.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES30.GL_TEXTURE_WRAP_S, GLES30.GL_CLAMP_TO_EDGE);
		GLES30.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES30.GL_TEXTURE_WRAP_T, GLES30.GL_CLAMP_TO_EDGE);
		
		initialized = true;
	}

	public void release() {
		int[] textures = new int[1];
		textures[0] = textureId;
		// textureId keeps the deleted name after release, so getTextureId returns a name that is
		// no longer valid until load runs again.
		GLES30.glDeleteTextures(1, textures, 0);
		initialized = false;
	}
	
	public int getTextureId() {
		return textureId;
	}
}
