package com.ixrelor.ipcam.lib.view.CameraOpenGLView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.ixrelor.ipcam.lib.stream.FrameBuffer;
import com.ixrelor.ipcam.lib.stream.IpCamStream;
import com.ixrelor.ipcam.lib.stream.VideoFrame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/** The camera view as the live screens use it: bound to a stream, sized, fed frames. No GL runs here. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OpenGLCameraViewTest {

    private final List<String> events = new ArrayList<>();
    private Bitmap snapshot;

    private final CameraViewCallback callback = new CameraViewCallback() {
        public void onViewClick(View view, String did) {
            events.add("click " + did);
        }

        public void onDecodeFailed(String did) {
            events.add("decode failed " + did);
        }

        public void onTimeUpdate(long time) {
            events.add("time " + time);
        }

        public void onVideoSize(int width, int height) {
            events.add("size " + width + "x" + height);
        }

        public void onSnapshot(Bitmap bitmap) {
            snapshot = bitmap;
        }
    };

    private OpenGLCameraView attachedView(IpCamStream stream) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        OpenGLCameraView view = new OpenGLCameraView(activity);
        activity.setContentView(new FrameLayout(activity));
        ((FrameLayout) activity.findViewById(android.R.id.content)).addView(view);
        view.initView(stream);
        view.setOpenGLCamraInterface(callback);
        stream.setFrameListener(view);
        return view;
    }

    @Test
    public void softwareFramesResizeTheViewAndAnswerASnapshot() {
        IpCamStream stream = new IpCamStream("ABCD-123456-EFGHI", null);
        stream.setPlayMode(0);
        OpenGLCameraView view = attachedView(stream);
        view.setAutoSize(720, 720, true);

        // a 4x2 decoded picture, RGB565 red
        ByteBuffer pixels = ByteBuffer.allocateDirect(4 * 2 * 2);
        for (int i = 0; i < 8; i++) {
            pixels.put((byte) 0x00).put((byte) 0xF8);
        }
        pixels.position(0);
        FrameBuffer frame = new FrameBuffer(0, 16);
        frame.buffer = new VideoFrame(4, 2, pixels);

        view.snapShot();
        view.sendRawBuf(stream, frame);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(720, view.getLayoutParams().width);
        assertEquals(360, view.getLayoutParams().height);
        assertNotNull(snapshot);
        assertEquals(4, snapshot.getWidth());
        assertEquals(2, snapshot.getHeight());
        assertEquals(0xFFFF0000, snapshot.getPixel(3, 1));
        view.releaseGl();
    }

    @Test
    public void decoderWithoutSurfaceReportsSizeThenFailsOnce() {
        IpCamStream stream = new IpCamStream("ABCD-123456-EFGHI", null);
        stream.setPlayMode(1);
        OpenGLCameraView view = attachedView(stream);
        view.setAutoSize(640, 640, true);

        assertEquals(true, view.onFrameChange(stream, 1280, 720));
        FrameBuffer frame = new FrameBuffer(0, 64);
        view.sendRawBuf(stream, frame);
        view.sendRawBuf(stream, frame);
        shadowOf(Looper.getMainLooper()).idle();

        // after the failure frames skip the decoder but still pass their time on
        assertEquals(List.of("size 1280x720", "decode failed ABCD-123456-EFGHI", "time 0"), events);
        assertEquals(360, view.getLayoutParams().height);
        view.releaseGl();
    }
}
