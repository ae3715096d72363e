/*
 * Shows a camera stream in a GL view and picks one of three paths from the stream's play mode.
 * Mode 0 hands already-decoded pixels to a RawFrameRenderer, mode 1 decodes H.264 with MediaCodec
 * into a SurfaceRenderer, and mode 2 decodes into the texture of DisplayModes, a GLES 3 renderer
 * whose switchable modes are driven by a GestureRecognizer. As a FrameListener it receives
 * onFrameChange, which builds or reconfigures the decoder for a new size, and sendRawBuf, which
 * forwards frames to setFramDaya only while flg_mediacode_init_over is set. Most setters cast
 * m_OpenGLRender according to decodeWay, so initView has to run first. releaseGl tears down the
 * surface, then the decoder, then the renderer.
 */
package com.ixrelor.ipcam.lib.view.CameraOpenGLView;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.ViewGroup;

import com.camera.DisplayModes;
import com.camera.render.AutoMotionMode;
import com.gl.scene.GestureRecognizer;
import com.ixrelor.ipcam.lib.stream.FrameBuffer;
import com.ixrelor.ipcam.lib.stream.FrameListener;
import com.ixrelor.ipcam.lib.stream.IpCamStream;
import com.tutk.IOTC.Packet;

import java.nio.ByteBuffer;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Map;

public class OpenGLCameraView extends GLSurfaceView implements SurfaceHolder.Callback, FrameListener {
    private OpenGLCameraCallback mCallback;

    /**
     * Set by initView or init, and its concrete class follows decodeWay: 0 RawFrameRenderer, 1
     * SurfaceRenderer, 2 DisplayModes. The casts below rely on that pairing, and DisplayModes-only
     * calls such as setFisheyeParams or setDisplayMode need mode 2.
     */
    private GLSurfaceView.Renderer m_OpenGLRender = null;

    final static private int MSG_SetViewSize = 100;
    /**
     * When true, each new source size makes the handler refit the view height to the source aspect
     * ratio, keeping the current view width.
     */
    private boolean m_isAutoChange = false;
    private int m_dataWidth = 0;
    private int m_dataHeight = 0;
    private int m_viewWidth = 0;
    private int m_viewHeight = 0;

     private int decodeWay = 0;//0--软解---1--基于Surface硬解----2--基于OpenGL ES 3.0硬解

    private Context mContext;

    private static final String MIME_TYPE = "video/avc";
    /**
     * Step between the presentation timestamps given to MediaCodec; onFrame multiplies it by
     * mCount.
     */
    private static final int TIME_INTERNAL = 30;
    private static final float ZOOM_MAX = 5.0f;
    private MediaCodec decoder = null;
    private Surface mOutputSurface;
    /**
     * Frame counter for those timestamps. It starts at 1 and is only ever incremented, so it keeps
     * counting across decoder reconfiguration.
     */
    private int mCount = 1;
    /**
     * Gate read by sendRawBuf, which drops frames while it is false. Mode 0 opens it in initView;
     * modes 1 and 2 open it only at the end of onFrameChange.
     */
    private boolean flg_mediacode_init_over = false;


    private CameraViewCallback openGLCameraInfterface;

    private String did;

    private boolean m_isZoom = true;//是否支持双指改变视图大小

    private float m_XDiff = 0;
    private float m_YDiff = 0;
    private float m_Scale = 1.0f;


    private DisplayModes.DisplayMode mCurrentMode;
    private GestureRecognizer mGestureRecognizer;
    private GestureDetector mGestureDetector;
    private ScaleGestureDetector mScaleGestureDetector;

    public OpenGLCameraView(Context context) {
        super(context);
        mContext = context;
    }

    public OpenGLCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public void setIsSupportZoom(boolean isZoom) {
        m_isZoom = isZoom;
    }


    /**
     * Mode 1 setup without a stream. GLSurfaceView needs the client version before setRenderer,
     * and setRenderer may be called only once per view, so one initView or init call belongs
     * before the view is shown.
     */
    public void initView() {
        setEGLContextClientVersion(2);

        decodeWay = 1;
        m_OpenGLRender = new SurfaceRenderer(mContext);

        setRenderer(m_OpenGLRender);
        setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);

        flg_mediacode_init_over = false;
    }



    /**
     * Mode 2 setup: a GLES 3 context drawn continuously. Taps go to the view callback, and drags,
     * pinches, flings, double taps and finger lifts go to whichever renderer DisplayModes
     * currently has.
     */
    private void init() {
        setEGLContextClientVersion(3);
        m_OpenGLRender = new DisplayModes(mContext);
        setRenderer(m_OpenGLRender);
        setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
        // The modes exist once the GL surface is created; gestures before that are dropped.
        mGestureRecognizer = new GestureRecognizer(getContext(), new GestureRecognizer.GestureListener() {
            @Override
            public boolean onSingleTap(float x, float y) {
                openGLCameraInfterface.onViewClick(OpenGLCameraView.this,did);
                return true;
            }
            @Override
            public boolean onScroll2(float dx, float dy, float x, float y) {
                DisplayModes render = (DisplayModes) m_OpenGLRender;
                if (render.getCurrentRenderer() != null)
                    render.getCurrentRenderer().onScroll(dx, dy, x, y);
                return true;
            }
            @Override
            public boolean onScale2(float focusX, float focusY, float scale) {
                DisplayModes render = (DisplayModes) m_OpenGLRender;
                if (render.getCurrentRenderer() != null)
                    render.getCurrentRenderer().onScale(focusX, focusY, scale);
                return true;
            }
            @Override
            public boolean onFling2(float vx, float vy, float x, float y) {
                DisplayModes render = (DisplayModes) m_OpenGLRender;
                if (render.getCurrentRenderer() != null)
                    render.getCurrentRenderer().onFling(vx, vy, x, y);
                return true;
            }

            @Override
            public boolean onDoubleTap2(float x, float y) {
                DisplayModes render = (DisplayModes) m_OpenGLRender;
                if (render.getCurrentRenderer() != null)
                    render.getCurrentRenderer().reset();
                return true;
            }

            // Lifting the finger lets the mode finish its zoom (HemisphereRenderer snaps in or back).
            @Override
            public void onUp() {
                DisplayModes render = (DisplayModes) m_OpenGLRender;
                if (render.getCurrentRenderer() != null)
                    render.getCurrentRenderer().init();
            }
        });
        // Asks that the GL context and its textures be kept across onPause on API 11 and later,
        // where the device allows it.
        if(Build.VERSION.SDK_INT >= 11) {
            setPreserveEGLContextOnPause(true);
        }
    }

    public void setmCallback(OpenGLCameraCallback mCallback) {
        this.mCallback = mCallback;
    }

    private final int DIFF = 100;
    private float m_x = 0, m_y = 0;

    private float m_dis = 300;

    private boolean decode_fail = false;

    //设置视图大小
    private Handler m_Habdler = new Handler() {

        // Runs on the looper of the thread that created the view, so layout changes requested from
        // frame callbacks are applied there.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SetViewSize: {
                    try {
                        // Height follows the source aspect ratio. With a view width of 1080 and a
                        // 1920x1080 source, 1166400 / 1920f gives 607.5, which is truncated to
                        // 607. Exceptions from setViewSize are swallowed.
                        m_viewHeight = (int) (m_dataHeight * m_viewWidth / (float) m_dataWidth);
                        setViewSize(m_viewWidth, m_viewHeight);
                    } catch (Exception e) {

                    }
                    break;
                }
                default:
                    super.handleMessage(msg);
            }
        }
    };

    private final float ff = 1.0f;
    private float base = 1.0f;
    private boolean drag_flg = true;


    /**
     * 魚眼剪裁
     */
    public void setFisheyeParams( int fisheyeX, int fisheyeY, int w, int h,int radius,float[] crop) {
        ((DisplayModes) m_OpenGLRender).getViewParams().centerX = fisheyeX;
        ((DisplayModes) m_OpenGLRender).getViewParams().centerY = fisheyeY;
        ((DisplayModes) m_OpenGLRender).getViewParams().imageWidth = w;
        ((DisplayModes) m_OpenGLRender).getViewParams().imageHeight = h;
        ((DisplayModes) m_OpenGLRender).getViewParams().radius = radius;
        // Copies at most five coefficients; a shorter crop array leaves the remaining entries as
        // they were.
        for (int i = 0; i < crop.length && i < 5; i++)
            ((DisplayModes) m_OpenGLRender).getViewParams().distortionMatrix[i] = crop[i];
    }

    /**
     * 设置魚眼自动巡航
     */
    public void setAutoMotion(boolean enabled) {
        // Applies the flag to every mode that DisplayModes holds, not only the one on screen.
        Iterator<Map.Entry<DisplayModes.DisplayMode, AutoMotionMode>> iter = ((DisplayModes) m_OpenGLRender).getRenderers().entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<DisplayModes.DisplayMode, AutoMotionMode> entry = iter.next();
            AutoMotionMode val = entry.getValue();
            val.setAutoScrollEnabled(enabled);

        }
    }

    /**
     * Chooses the path from stream.getPlayMode(); a value other than 0, 1 or 2 sets no renderer.
     * Mode 0 opens the frame gate at once because no decoder has to be configured first.
     */
    public void initView(IpCamStream stream) {
        did = stream.did;
        decodeWay = stream.getPlayMode();
        if (decodeWay == 0) {

            setEGLContextClientVersion(2);
            m_OpenGLRender = new RawFrameRenderer();
            setRenderer(m_OpenGLRender);
            setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);

            flg_mediacode_init_over = true;
        } else if (decodeWay == 1) {
            setEGLContextClientVersion(2);
            m_OpenGLRender = new SurfaceRenderer(mContext);

            setRenderer(m_OpenGLRender);
            setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);

            flg_mediacode_init_over = false;
        } else if (decodeWay == 2) {

            init();

            flg_mediacode_init_over = false;
        }
    }

    /**
     * 设置视图显示
     */
    public void setisbigscreen(boolean isbigscreen) {
        // Mode 0 ignores the flag.
        if (decodeWay == 1) {
            ((SurfaceRenderer) m_OpenGLRender).bigScreen = isbigscreen;
        } else if (decodeWay == 2) {
            ((DisplayModes) m_OpenGLRender).bigScreen = isbigscreen;
        }
    }

    public void snapShot() {
        // Only raises a request flag on the renderer of the current mode.
        if (decodeWay == 0) {
            ((RawFrameRenderer) m_OpenGLRender).snapshotRequested = true;
        } else if (decodeWay == 1) {
            ((SurfaceRenderer) m_OpenGLRender).snapshotRequested = true;
        } else if (decodeWay == 2) {
            ((DisplayModes) m_OpenGLRender).captureRequested = true;
        }
    }

    public void snapShot2() {
        // Unlike snapShot, mode 1 captures through takeSnapshot directly, and mode 0 does nothing.
        if (decodeWay == 1) {
            ((SurfaceRenderer) m_OpenGLRender).takeSnapshot();
        } else if (decodeWay == 2) {
            ((DisplayModes) m_OpenGLRender).captureRequested = true;
        }
    }


    private Calendar m_touchDownT;



    /**
     * Distance between the first two pointers: (0,0) and (3,4) give 5. The event must carry at
     * least two pointers.
     */
    private float distance(MotionEvent event) {
        float x = event.getX(1) - event.getX(0);
        float y = event.getY(1) - event.getY(0);
        return (float)Math.sqrt(x * x + y * y);
    }
/**
 * 视图触摸事件
 */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only mode 2 creates mGestureRecognizer, so every other mode falls through to the tap
        // detector created on first touch.
        if (mGestureRecognizer != null)
            mGestureRecognizer.onTouchEvent(event);
        else {
            // Modes 0 and 1: a single tap is the view click the screens show or hide their controls on.
            if (mGestureDetector == null)
                mGestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onSingleTapUp(MotionEvent e) {
                        if (openGLCameraInfterface != null)
                            openGLCameraInfterface.onViewClick(OpenGLCameraView.this, did);
                        return true;
                    }
                });
            mGestureDetector.onTouchEvent(event);
        }
        // Every event is consumed, including ACTION_DOWN, which Android requires for the view to
        // keep receiving the rest of the gesture.
        return true;
    }

    /**
     * Must follow initView, because the cast and the field write need m_OpenGLRender to exist and
     * to match decodeWay. Mode 2 takes the callback as its frameListener, the other modes as
     * callback.
     */
    public void setOpenGLCamraInterface(CameraViewCallback openGLCameraInfterface) {
        this.openGLCameraInfterface = openGLCameraInfterface;
        if (decodeWay == 0) {
            ((RawFrameRenderer) m_OpenGLRender).callback = openGLCameraInfterface;
        } else if (decodeWay == 1) {
            ((SurfaceRenderer) m_OpenGLRender).callback = openGLCameraInfterface;
        } else if (decodeWay == 2) {
            ((DisplayModes) m_OpenGLRender).frameListener = openGLCameraInfterface;
        }
    }


    /**
     * 创建解码器 Surface
     */
    private void createMeadiaCodec(int m_width, int m_height) {
        try {

            if (decodeWay == 2) {
                // Mode 2's texture may not exist yet, so the calling thread polls every 5 ms, with
                // no timeout, until DisplayModes returns one.
                while (((DisplayModes) m_OpenGLRender).getSurfaceTexture() == null) {
                    Thread.sleep(5);
                }
                mOutputSurface = new Surface(((DisplayModes) m_OpenGLRender).getSurfaceTexture());
            } else {
                // Any decodeWay other than 2 is treated as SurfaceRenderer here. In mode 0 this
                // cast would throw, be caught below, and leave no decoder.
                mOutputSurface = new Surface(((SurfaceRenderer) m_OpenGLRender).getSurface());
            }

            //Step 1 setup MediaFormat
            decoder = MediaCodec.createDecoderByType(MIME_TYPE);
            MediaFormat format = MediaFormat.createVideoFormat(MIME_TYPE, m_width, m_height);
            // Only the first codec gets this profile key; reConfigDecoder builds its format
            // without it.
            format.setInteger(MediaFormat.KEY_PROFILE, MediaCodecInfo.CodecProfileLevel.AVCProfileHigh10);
            //Step 2 Configure mediacodec
            decoder.configure(format, mOutputSurface, null, 0);
            //step 3 start
            decoder.start();

        } catch (Exception e) {
            // On failure the decoder may stay null, or may be created but not started. Either way
            // onFrame then returns false and setFramDaya reports a decode failure.
            e.printStackTrace();
        }
    }


    private byte[] buf;

    /**
     * Reuses the mOutputSurface made by createMeadiaCodec and does nothing when no decoder exists
     * yet.
     */
    private void reConfigDecoder(int width, int height) {

        try {

            if (decoder != null) {
                Log.i("aaaa", "OLD:" + m_dataWidth + "NEW:" + width);
                if (!decode_fail) {
                    // A healthy codec is flushed and stopped so that it can be configured again
                    // with the new size. After a decode failure it is replaced with a new instance
                    // instead, and the old one is released first.
                    decoder.flush();//清空缓存
                    decoder.stop();
                }else{
                    decoder.release();
                    decoder = MediaCodec.createDecoderByType(MIME_TYPE);
                    Log.i("55555 hhhhhh","RESET DECODE");
                }
                MediaFormat format = MediaFormat.createVideoFormat(MIME_TYPE, width, height);
                decoder.configure(format, mOutputSurface, null, 0);

                decoder.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置视图大小
     * @param bAuto--自动调整
     */
    public void setAutoSize(int nwidth, int nheight, boolean bAuto) {
        // Fixes both layout dimensions. With bAuto true, later source size changes replace the
        // height through the handler and keep this width.
        m_viewWidth = nwidth;
        m_viewHeight = nheight;
        m_isAutoChange = bAuto;
        ViewGroup.LayoutParams params = this.getLayoutParams();
        if (params == null)
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        params.width = m_viewWidth;
        params.height = m_viewHeight;
        setLayoutParams(params);
    }

    /**
     * Valid only in mode 2, where m_OpenGLRender is DisplayModes.
     */
    public void setDisplayMode(DisplayModes.DisplayMode displayMode) {
        ((DisplayModes) m_OpenGLRender).switchRenderer(displayMode);
    }


    /**
     * 设置视图显示大小。
     */
    public void setViewSize(int nwidth, int nheight) {
        // Writes explicit pixel sizes into the layout params. The WRAP_CONTENT params are only a
        // holder when the view has none yet and are overwritten straight away.
        m_viewWidth = nwidth;
        m_viewHeight = nheight;

        ViewGroup.LayoutParams params = this.getLayoutParams();
        if (params == null)
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        params.width = m_viewWidth;
        params.height = m_viewHeight;
        setLayoutParams(params);
    }

    /**
     * Rewrites Annex B start codes in place as 4-byte big-endian NAL lengths. For an SPS frame it
     * records up to four start-code positions and gives each the length up to the next one or to
     * the frame end. Starts at 0, 14 and 22 in a 100-byte frame give 10, 4 and 74.
     */
    private void h264tomp4(FrameBuffer objFrame) {
        // The NAL type is in the low five bits of the byte after a 4-byte start code; 7 is an SPS.
        int type = objFrame.data[4] & 0x1F;
        if (type == 0x07) {
            int[] head = new int[]{0x00, 0x00, 0x00, 0x00};
            int j = 0;
            for (int i = 0; i < 150; i++) {
                if (objFrame.data[i] == 0x00 && objFrame.data[i + 1] == 0x00 && objFrame.data[i + 2] == 0x00 && objFrame.data[i + 3] == 0x01) {
                    head[j++] = i;
                    // Adding three, plus the loop's own step, jumps past the start code just
                    // found.
                    i += 3;
                    if (j == 4) break;
                }
            }
            //将各个起始码替换为大端序的NALU长度
            if (head[1] == 0) System.arraycopy(Packet.intToByteArray_Big(objFrame.length - 4), 0, objFrame.data, 0, 4);
            System.arraycopy(Packet.intToByteArray_Big(head[1] - (head[0] + 4)), 0, objFrame.data, head[0], 4);
            System.arraycopy(Packet.intToByteArray_Big(head[2] - (head[1] + 4)), 0, objFrame.data, head[1], 4);
            if (head[3] == 0) System.arraycopy(Packet.intToByteArray_Big(objFrame.length - (head[2] + 4)), 0, objFrame.data, head[2], 4);
            else {
                System.arraycopy(Packet.intToByteArray_Big(head[3] - (head[2] + 4)), 0, objFrame.data, head[2], 4);
                System.arraycopy(Packet.intToByteArray_Big(objFrame.length - (head[3] + 4)), 0, objFrame.data, head[3], 4);
            }
            return;
        }

        if (type == 0x05 || type == 0x06 || type == 0x08) return;//IDR SEI PPS不用处理

        // Any other type is taken as a single NAL whose length is the frame minus its 4-byte
        // prefix.
        System.arraycopy(Packet.intToByteArray_Big(objFrame.length - 4), 0, objFrame.data, 0, 4);
    }

    /**
     * Mode 0 copies the decoded pixels to the renderer; modes 1 and 2 copy the encoded bytes and
     * push them through onFrame. Each path ends with requestRender, which the WHEN_DIRTY renderers
     * of modes 0 and 1 need in order to draw.
     */
    public void setFramDaya(FrameBuffer objFrame) {
        if (decodeWay == 0) {
            // The decoded picture's VideoFrame holds its width in index and its height in length.
            if (m_isAutoChange && (m_dataWidth != objFrame.buffer.index || m_dataHeight != objFrame.buffer.length)) {
                m_dataWidth = objFrame.buffer.index;
                m_dataHeight = objFrame.buffer.length;
                m_Habdler.sendEmptyMessage(MSG_SetViewSize);
            }

            byte[] bytes = new byte[objFrame.buffer.buffer.remaining()];
            objFrame.buffer.buffer.position(0);
            objFrame.buffer.buffer.get(bytes);
            ((RawFrameRenderer) m_OpenGLRender).updateFrame(bytes, objFrame.buffer.index, objFrame.buffer.length);

        } else if (decodeWay == 1 || decodeWay == 2) {

            buf = new byte[objFrame.data.length];
            System.arraycopy(objFrame.data, 0, buf, 0, objFrame.data.length);
            // Once decode_fail is set, onFrame is short-circuited and frames are skipped until
            // onFrameChange clears the flag. The time update below still fires for those frames.
            if (decode_fail || onFrame(buf,0,buf.length)) {

            } else {
                // decode_fail is set only when a callback is registered, so without one each frame
                // is tried again.
                if (openGLCameraInfterface != null) {
                    openGLCameraInfterface.onDecodeFailed(did);
                    decode_fail=true;
                }
                requestRender();
                return;
            }

            if (openGLCameraInfterface != null)
                openGLCameraInfterface.onTimeUpdate(objFrame.header.timeStamp);
        }
        requestRender();
    }

    //发送解码数据包
    public boolean onFrame(byte[] buf, int offset, int length) {
        try {

            if(decoder != null) {
                int inputIndex = decoder.dequeueInputBuffer(0);
                if (inputIndex >= 0) {
                    ByteBuffer inputBuffer = decoder.getInputBuffers()[inputIndex];
                    inputBuffer.clear();
                    inputBuffer.put(buf, offset, length);
                    decoder.queueInputBuffer(inputIndex, 0, length, TIME_INTERNAL * mCount, 0);
                    mCount++;
                }

                MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
                int outputIndex = decoder.dequeueOutputBuffer(bufferInfo,0);
                // Drains every output buffer that is ready now; render=true sends each one to the
                // output surface as it is released.
                while (outputIndex >= 0) {
                    decoder.releaseOutputBuffer(outputIndex, true);
                    outputIndex = decoder.dequeueOutputBuffer(bufferInfo, 0);
                }

                return true;
            }else{
                return false;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when MediaCodec threw, for example on a codec that was never configured or
        // started.
        return false;
    }

    /**
     * 释放资源。
     */
    public void releaseGl() {
        // An exception at any step is printed and skips the steps after it.
        try {
            if (mOutputSurface!=null){
                mOutputSurface.release();
                mOutputSurface = null;
            }

            if (decoder!=null){
                decoder.stop();
                decoder.release();
                decoder = null;
            }

            if (m_OpenGLRender != null) {
                if (m_OpenGLRender instanceof SurfaceRenderer)
                    ((SurfaceRenderer) m_OpenGLRender).release();
                else if (m_OpenGLRender instanceof RawFrameRenderer) {
                    ((RawFrameRenderer) m_OpenGLRender).release();
                } else if (m_OpenGLRender instanceof DisplayModes)
                    ((DisplayModes) m_OpenGLRender).release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs r on the GL thread through queueEvent, where calls into the renderer's GL state must
     * happen.
     */
    public void runOnGLThread(Runnable r) {
        queueEvent(r);
    }

    @Override
    public boolean onFrameChange(IpCamStream camera, int width, int height) {
        this.did = camera.did;
        //防止在onFrameChange阶段sendrawbuf被调呀！！！！
        flg_mediacode_init_over = false;
        if (decoder == null){
            createMeadiaCodec(width, height);
        }else{
            reConfigDecoder(width, height);
        }
        m_dataWidth = width;
        m_dataHeight = height;
        if (m_isAutoChange) {
            m_Habdler.sendEmptyMessage(MSG_SetViewSize);
        }
        try {
            // Frames arriving during this pause are still dropped by sendRawBuf because the gate
            // is closed.
            Thread.sleep(150);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        if (openGLCameraInfterface != null)
            openGLCameraInfterface.onVideoSize(m_dataWidth, m_dataHeight);
        flg_mediacode_init_over = true;
        decode_fail = false;
        return flg_mediacode_init_over;
    }


    @Override
    public void sendRawBuf(IpCamStream camera, FrameBuffer objFrame) {
        // Null frames or streams are checked only after the gate is open.
        if (flg_mediacode_init_over) {
            if (objFrame == null || camera == null)
                return;
            setFramDaya(objFrame);
        } else {
            Log.i("MKMKMK", "sendRawBuf-------else---did = " + camera.did);
            return;
        }
    }

    @Override
    public void refreshDid(String newdid) {
        this.did = newdid;
    }

    //软解时候的视图设置
    public void onFrameChangeSoftDecode(IpCamStream camera, int width, int height) {
        // Size bookkeeping for mode 0, which has no decoder to rebuild and leaves the frame gate
        // as it is.
        m_dataWidth = width;
        m_dataHeight = height;
        if (m_isAutoChange) {
            m_Habdler.sendEmptyMessage(MSG_SetViewSize);
        }
        if (openGLCameraInfterface != null)
            openGLCameraInfterface.onVideoSize(m_dataWidth, m_dataHeight);
    }

    public void startVideo(IpCamStream camera, boolean b) {

    }


    public static interface OpenGLCameraCallback {
    }

}
