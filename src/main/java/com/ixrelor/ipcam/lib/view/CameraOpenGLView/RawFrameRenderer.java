package com.ixrelor.ipcam.lib.view.CameraOpenGLView;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Play mode 0 (software decoding): draws the latest decoded frame, RGB565 pixels handed in by
 * updateFrame, as a texture stretched over the whole view (GLES 2).
 */
public class RawFrameRenderer implements GLSurfaceView.Renderer {
    private static final String VERTEX_SHADER =
            "attribute vec4 aPosition;\n"
            + "attribute vec2 aTexCoor;\n"
            + "varying vec2 vTexCoor;\n"
            + "void main() {\n"
            + "  gl_Position = aPosition;\n"
            + "  vTexCoor = aTexCoor;\n"
            + "}\n";
    private static final String FRAGMENT_SHADER =
            "precision mediump float;\n"
            + "uniform sampler2D sTexture;\n"
            + "varying vec2 vTexCoor;\n"
            + "void main() {\n"
            + "  gl_FragColor = texture2D(sTexture, vTexCoor);\n"
            + "}\n";
    /** x, y, u, v of a strip covering the view; v = 0 is the frame's first row, at the top. */
    private static final float[] QUAD = {
            -1f, -1f, 0f, 1f,
            1f, -1f, 1f, 1f,
            -1f, 1f, 0f, 0f,
            1f, 1f, 1f, 0f,
    };

    public CameraViewCallback callback;
    public boolean snapshotRequested = false;

    private byte[] frame;
    private int frameWidth;
    private int frameHeight;
    private boolean frameChanged = false;

    private int program;
    private int textureId;
    private FloatBuffer quad;

    public RawFrameRenderer() {
        quad = ByteBuffer.allocateDirect(QUAD.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        quad.put(QUAD).position(0);
    }

    /**
     * Keeps the frame for the next draw. A pending snapshot is made from these pixels at once.
     */
    public void updateFrame(byte[] data, int width, int height) {
        synchronized (this) {
            frame = data;
            frameWidth = width;
            frameHeight = height;
            frameChanged = true;
        }
        if (snapshotRequested && width > 0 && height > 0 && data.length >= width * height * 2) {
            snapshotRequested = false;
            // RGB565 little-endian pixels widened to ARGB (5/6-bit channels scaled to 8 bits)
            int[] argb = new int[width * height];
            for (int i = 0; i < argb.length; i++) {
                int p = (data[2 * i] & 0xff) | ((data[2 * i + 1] & 0xff) << 8);
                int r = (p >> 11) & 0x1f, g = (p >> 5) & 0x3f, b = p & 0x1f;
                argb[i] = 0xff000000 | ((r << 3 | r >> 2) << 16) | ((g << 2 | g >> 4) << 8) | (b << 3 | b >> 2);
            }
            Bitmap bmp = Bitmap.createBitmap(argb, width, height, Bitmap.Config.ARGB_8888);
            if (callback != null) {
                callback.onSnapshot(bmp);
            }
        }
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        GLES20.glClearColor(0f, 0f, 0f, 1f);
        program = CameraGl.buildProgram(VERTEX_SHADER, FRAGMENT_SHADER);
        textureId = CameraGl.newTexture(GLES20.GL_TEXTURE_2D);
        synchronized (this) {
            frameChanged = frame != null;
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        GLES20.glViewport(0, 0, width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        synchronized (this) {
            if (frame == null) {
                return;
            }
            if (frameChanged) {
                GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 2);
                GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGB, frameWidth, frameHeight, 0,
                        GLES20.GL_RGB, GLES20.GL_UNSIGNED_SHORT_5_6_5, ByteBuffer.wrap(frame));
                frameChanged = false;
            }
        }
        CameraGl.drawQuad(program, quad);
    }

    public void release() {
        synchronized (this) {
            frame = null;
        }
    }
}
