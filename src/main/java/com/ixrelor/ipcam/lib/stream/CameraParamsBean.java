package com.ixrelor.ipcam.lib.stream;

/**
 * Camera parameters of a live screen; the screen only keeps a reference to one.
 */
public class CameraParamsBean {
}
