package com.ixrelor.ipcam.lib.view.CameraOpenGLView;

import android.graphics.Bitmap;
import android.view.View;

/**
 * What a camera view (OpenGLCameraView and its renderers) reports to the screen that shows it.
 * The decoder and GL threads call these, not the main thread.
 */
public interface CameraViewCallback {

    /** A single tap on the view; did is the camera shown in it. */
    void onViewClick(View view, String did);

    /** The hardware decoder refused a frame of camera did. */
    void onDecodeFailed(String did);

    /** Time stamp of the frame just handed to the decoder, in seconds since the epoch. */
    void onTimeUpdate(long time);

    /** The stream's picture size, on the first frame and whenever it changes. */
    void onVideoSize(int width, int height);

    /** A snapshot asked for with snapShot() / snapShot2(). */
    void onSnapshot(Bitmap bitmap);
}
