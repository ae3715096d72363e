/*
 * Renders camera frames through one of four interchangeable projections on a GLSurfaceView.
 * onSurfaceCreated builds every renderer and a SurfaceTexture on a GL texture; onDrawFrame latches
 * the newest image with updateTexImage and hands the texture id, view size and shared ViewParams
 * to the active renderer. The instance lock guards the renderer map, the current renderer and the
 * surface texture, since switchRenderer and release may be called from threads other than the GL
 * thread. A capture requested through captureRequested is read back from the frame just drawn and
 * passed to frameListener.
 */
package com.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.opengl.GLES30;
import android.opengl.GLSurfaceView;
import android.util.Log;

import com.camera.render.AutoMotionMode;
import com.camera.render.BinaryScreenRenderer;
import com.camera.render.CylinderRenderer;
import com.camera.render.FourScreenRenderer;
import com.camera.render.HemisphereRenderer;
import com.gl.scene.ViewParams;
import com.gl.texture.Texture;
import com.encoder.util.BoostBitmap;
import com.ixrelor.ipcam.lib.view.CameraOpenGLView.CameraViewCallback;

import java.nio.IntBuffer;
import java.util.HashMap;
import java.util.Map;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class DisplayModes implements SurfaceTexture.OnFrameAvailableListener, GLSurfaceView.Renderer {
    Texture texture;
    int viewWidth;
    int viewHeight;

    public enum DisplayMode {
    	HEMISPHERE(0),
    	CYLINDER(1),
    	BINARY_SREEN(2),
    	FOUR_SREEN(3);
        private int value = 0;

		DisplayMode(int value) {    
                this.value = value;
        } 

    }

    private Context context;
    private SurfaceTexture surfaceTexture;

    private AutoMotionMode currentRenderer;
    private int viewportX;
    private int viewportY;
    private int viewportWidth;
    private int viewportHeight;

    boolean frameAvailable = false;

    /**
     * Filled only between onSurfaceCreated and release; lookups at any other time return null.
     */
    private Map<DisplayMode, AutoMotionMode> renderers = new HashMap<DisplayModes.DisplayMode, AutoMotionMode>();
    private ViewParams transform = new ViewParams();

    private DisplayMode mode = DisplayMode.HEMISPHERE;
    /**
     * Read and cleared inside onDrawFrame, so setting it from another thread yields at most one
     * snapshot, taken on the next drawn frame.
     */
    public boolean captureRequested = false;
    public boolean isEnabled = false;
	public CameraViewCallback frameListener;
	/** Set by OpenGLCameraView.setisbigscreen (landscape, full screen); the view's size follows it. */
	public boolean bigScreen = false;

    public DisplayModes(Context ctx) {
        this.context = ctx;
    }

    public SurfaceTexture getSurfaceTexture() {
    	Log.i("aaaa", "SurfaceTexture1:"+surfaceTexture);
        return surfaceTexture;
    }

    /**
     * Runs on the GL thread each time the EGL context is created, so the texture, surface texture
     * and renderers are rebuilt for every new context.
     */
    public void onSurfaceCreated(GL10 arg0, EGLConfig arg1) {
        GLES30.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);

        synchronized (this) {
            renderers.put(DisplayMode.HEMISPHERE, new HemisphereRenderer(context));
            renderers.put(DisplayMode.CYLINDER, new CylinderRenderer(context));
            renderers.put(DisplayMode.BINARY_SREEN, new BinaryScreenRenderer(context));
            renderers.put(DisplayMode.FOUR_SREEN, new FourScreenRenderer(context));

            // Picks up a mode chosen by switchRenderer before the surface existed.
            currentRenderer = renderers.get(mode);
        }

        texture = new Texture();
        texture.load();

        // The SurfaceTexture writes into this texture id, which onDrawFrame passes to the
        // renderer; onFrameAvailable may arrive on a thread other than the GL thread.
        surfaceTexture = new SurfaceTexture(texture.getTextureId());
        surfaceTexture.setOnFrameAvailableListener(this);
        Log.i("aaaa", "SurfaceTexture2:"+surfaceTexture);
        GLES30.glEnable(GLES30.GL_DEPTH_TEST);
        // With culling off, mesh faces are drawn whichever way they wind.
        GLES30.glDisable(GLES30.GL_CULL_FACE);
    }

    public Map<DisplayMode, AutoMotionMode> getRenderers() {
        return renderers;
    }

    public AutoMotionMode getCurrentRenderer() {
        return currentRenderer;
    }

    public ViewParams getViewParams() {
        return this.transform;
    }

    /**
     * Outside onSurfaceCreated..release the map has no entry, and only the mode is kept. Holding
     * the lock keeps the swap out of a running onDrawFrame.
     */
    public void switchRenderer(DisplayMode mode) {
        synchronized (this) {
            // Kept, so a surface created later starts in this mode.
            this.mode = mode;
            currentRenderer = getRenderers().get(mode);
            if (currentRenderer != null)
                currentRenderer.reset();
        }
    }

    public void onSurfaceChanged(GL10 arg0, int width, int height) {
    	viewHeight = height;
        this.viewWidth = width;
        // The rect already spans the whole surface, so both offsets below compute to zero; for
        // 1920x1080 the landscape branch gives a viewport and capture region of (0, 0, 1920,
        // 1080).
        Rect r = new Rect(0, 0, width, height);
        if (height < width) {
            r.offset((width - r.right) / 2, 0);
            GLES30.glViewport(r.left, 0, r.width(), r.height());
            // These four values are the region captureFrame later reads back.
            viewportX = r.left;
            viewportY = 0;
            viewportWidth = r.width();
            viewportHeight = r.height();
        } else {
            r.offset(0, (height - r.bottom) / 2);
            GLES30.glViewport(0, height - r.bottom, r.width(), r.height());
            viewportX = 0;
            viewportY = r.top;
            viewportWidth = r.width();
            viewportHeight = r.height();
        }
    }

    public void onDrawFrame(GL10 arg0) {
	    GLES30.glClear(GLES30.GL_COLOR_BUFFER_BIT | GLES30.GL_DEPTH_BUFFER_BIT);
	    synchronized (this) {
	            if (surfaceTexture != null) {
	                // Latches the newest camera image into the texture; this needs the GL context
	                // current, which is why it runs here and not in onFrameAvailable.
	                surfaceTexture.updateTexImage();
	            }

	        // Each renderer sets its own viewports from the full view size, replacing the one set
	        // in onSurfaceChanged.
	        this.currentRenderer.draw(texture.getTextureId(), viewWidth, viewHeight, transform);

	        if (captureRequested){
	            captureRequested = false;
				// Reading back before the buffer swap captures exactly what was just drawn.
				lastFrame = captureFrame(viewportX, viewportY, viewportWidth, viewportHeight, arg0);
				if(lastFrame != null && frameListener != null){
					frameListener.onSnapshot(lastFrame);
				}
	        }
	    }
    }


    public void onFrameAvailable(SurfaceTexture arg0) {
        synchronized (this) {
            frameAvailable = true;
        }
    }

    /**
     * Afterwards getSurfaceTexture returns null and switchRenderer finds no renderer until
     * onSurfaceCreated runs again.
     */
    public void release() {
        synchronized (this) {
            frameAvailable = false;
            if (texture != null) {
                texture.release();
            }
            if (surfaceTexture != null) {
                surfaceTexture.release();
                surfaceTexture = null;
            }
            renderers.clear();
        }
    }

	/**
	 * Kept after delivery so deliverLastFrame can resend the most recent snapshot without another
	 * readback.
	 */
	private Bitmap lastFrame = null;
	private int counter=0;
	/**
	 * Resends the stored snapshot; does nothing until a capture has produced one.
	 */
	public void deliverLastFrame() {
		if(lastFrame != null && frameListener != null){
			frameListener.onSnapshot(lastFrame);
		}
	}

	/**
	 * Must run on the GL thread while the drawn frame is still in the read buffer, and allocates
	 * two w*h int arrays per call. glReadPixels fills rows from the bottom up in RGBA byte order,
	 * and the bitmap is built from the array BoostBitmap.Convert writes, not from the raw read.
	 */
	public Bitmap captureFrame(int x, int y, int w, int h, GL10 gl) {
		int bitmapBuffer[] = new int[w * h];
		int bitmapSource[] = new int[w * h];
		IntBuffer intBuffer = IntBuffer.wrap(bitmapBuffer); 
		
		intBuffer.position(0);
		gl.glReadPixels(x, y, w, h, GLES30.GL_RGBA, GLES30.GL_UNSIGNED_BYTE, intBuffer);
		
		BoostBitmap.Convert(bitmapBuffer, bitmapSource, w, h);

		Bitmap bmp = Bitmap.createBitmap(bitmapSource, w, h, Bitmap.Config.ARGB_8888);
		return bmp;
	}

}
