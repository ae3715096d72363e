package com.ixrelor.ipcam.lib.stream;

/**
 * A command queued on a stream via {@link IpCamStream#addCommand(StreamCommand)}.
 */
public class StreamCommand {

    public String did = "";
    public int type = 0;
    public int flags = 0;
    /**
     * The payload array is kept by reference, not copied.
     */
    public byte[] payload;

    public StreamCommand( String did, int type, int flags, byte[] payload ) {
        this.did = did;
        this.type = type;
        this.flags = flags;
        this.payload = payload;
    }
}
