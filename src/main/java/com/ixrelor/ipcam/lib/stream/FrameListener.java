/*
 * Callbacks through which an IpCamStream reports its device id, a new output size and each raw
 * frame.
 */
package com.ixrelor.ipcam.lib.stream;

public interface FrameListener {

    public void refreshDid( String did );

    public boolean onFrameChange( IpCamStream stream, int width, int height );

    public void sendRawBuf( IpCamStream stream, FrameBuffer frame );
}
