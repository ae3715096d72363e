package com.ixrelor.ipcam.lib.view.CameraOpenGLView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import com.encoder.util.BoostBitmap;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Play mode 1 (hardware decoding): the decoder renders into the SurfaceTexture made here, and each
 * draw puts its latest picture over the whole view (GLES 2). getSurface is null until the GL
 * surface exists.
 */
public class SurfaceRenderer implements GLSurfaceView.Renderer {
    private static final String VERTEX_SHADER =
            "uniform mat4 uTexMatrix;\n"
            + "attribute vec4 aPosition;\n"
            + "attribute vec4 aTexCoor;\n"
            + "varying vec2 vTexCoor;\n"
            + "void main() {\n"
            + "  gl_Position = aPosition;\n"
            + "  vTexCoor = (uTexMatrix * aTexCoor).xy;\n"
            + "}\n";
    private static final String FRAGMENT_SHADER =
            "#extension GL_OES_EGL_image_external : require\n"
            + "precision mediump float;\n"
            + "uniform samplerExternalOES sTexture;\n"
            + "varying vec2 vTexCoor;\n"
            + "void main() {\n"
            + "  gl_FragColor = texture2D(sTexture, vTexCoor);\n"
            + "}\n";
    /** x, y, u, v; the SurfaceTexture's matrix turns u, v the right way up. */
    private static final float[] QUAD = {
            -1f, -1f, 0f, 0f,
            1f, -1f, 1f, 0f,
            -1f, 1f, 0f, 1f,
            1f, 1f, 1f, 1f,
    };

    /** Set by OpenGLCameraView.setisbigscreen (landscape, full screen); the view's size follows it. */
    public boolean bigScreen = false;
    public CameraViewCallback callback;
    public boolean snapshotRequested = false;

    private SurfaceTexture surfaceTexture;
    private int program;
    private int textureId;
    private final float[] texMatrix = new float[16];
    private FloatBuffer quad;
    private int viewWidth;
    private int viewHeight;

    public SurfaceRenderer(Context context) {
        quad = ByteBuffer.allocateDirect(QUAD.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        quad.put(QUAD).position(0);
    }

    public SurfaceTexture getSurface() {
        return surfaceTexture;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        GLES20.glClearColor(0f, 0f, 0f, 1f);
        program = CameraGl.buildProgram(VERTEX_SHADER, FRAGMENT_SHADER);
        textureId = CameraGl.newTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES);
        synchronized (this) {
            surfaceTexture = new SurfaceTexture(textureId);
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        viewWidth = width;
        viewHeight = height;
        GLES20.glViewport(0, 0, width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        synchronized (this) {
            if (surfaceTexture == null) {
                return;
            }
            surfaceTexture.updateTexImage();
            surfaceTexture.getTransformMatrix(texMatrix);
        }
        GLES20.glUseProgram(program);
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "uTexMatrix"), 1, false, texMatrix, 0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
        CameraGl.drawQuad(program, quad);
        if (snapshotRequested) {
            snapshotRequested = false;
            Bitmap bmp = readPixels(viewWidth, viewHeight);
            if (callback != null) {
                callback.onSnapshot(bmp);
            }
        }
    }

    /** A snapshot of the next drawn frame, handed to callback.onSnapshot. */
    public void takeSnapshot() {
        snapshotRequested = true;
    }

    /** The drawn picture, turned upright into ARGB as DisplayModes does. */
    private Bitmap readPixels(int w, int h) {
        int[] rgba = new int[w * h];
        GLES20.glReadPixels(0, 0, w, h, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, IntBuffer.wrap(rgba));
        int[] argb = new int[w * h];
        BoostBitmap.Convert(rgba, argb, w, h);
        return Bitmap.createBitmap(argb, w, h, Bitmap.Config.ARGB_8888);
    }

    public void release() {
        synchronized (this) {
            if (surfaceTexture != null) {
                surfaceTexture.release();
                surfaceTexture = null;
            }
        }
    }
}
