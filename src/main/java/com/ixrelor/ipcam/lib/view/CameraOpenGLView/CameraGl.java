package com.ixrelor.ipcam.lib.view.CameraOpenGLView;

import android.opengl.GLES20;

import com.gl.scene.ShaderLoader;

import java.nio.FloatBuffer;

/**
 * GL steps RawFrameRenderer and SurfaceRenderer share; each runs on the GL thread.
 */
class CameraGl {

    static int buildProgram(String vertexSource, String fragmentSource) {
        return ShaderLoader.createProgram(vertexSource, fragmentSource);
    }

    /** A texture with linear filtering, clamped at the edges, bound to target. */
    static int newTexture(int target) {
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        GLES20.glBindTexture(target, textures[0]);
        GLES20.glTexParameterf(target, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(target, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        return textures[0];
    }

    /** Draws the 4-vertex strip quad (x, y, u, v per vertex) with texture unit 0. */
    static void drawQuad(int program, FloatBuffer quad) {
        GLES20.glUseProgram(program);
        int position = GLES20.glGetAttribLocation(program, "aPosition");
        int texCoor = GLES20.glGetAttribLocation(program, "aTexCoor");
        quad.position(0);
        GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 16, quad);
        quad.position(2);
        GLES20.glVertexAttribPointer(texCoor, 2, GLES20.GL_FLOAT, false, 16, quad);
        GLES20.glEnableVertexAttribArray(position);
        GLES20.glEnableVertexAttribArray(texCoor);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "sTexture"), 0);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
    }
}
