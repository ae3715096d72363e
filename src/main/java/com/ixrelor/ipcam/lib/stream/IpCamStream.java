package com.ixrelor.ipcam.lib.stream;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.decoder.util.DecADPCM;
import com.p2p.pppp_api.PPCS_APIs;

import java.util.concurrent.ArrayBlockingQueue;

public class IpCamStream {
    private FrameListener frameListener;

    public Context context;

    protected final int frameQueueSize = 30;
    protected final int blockSize = 256;

    protected Handler handler = null;
    public String did = "";
    public String uid = "";
    public int streamMode = 1;
    public boolean videoEnabled = true;
    protected int retryCount = 0;

    protected int lastState = -1;
    protected int state = 1;

    protected final int commandQueueSize = 20;
    protected ArrayBlockingQueue<StreamCommand> commandQueue = new ArrayBlockingQueue<StreamCommand>(20);
    protected Thread workerThread = null;
    protected Thread connectThread = null;

    /**
     * The pool starts with zero buffers, so acquireFrame returns null until it is reallocated.
     */
    protected FramePool framePool = new FramePool(0);
    protected ArrayBlockingQueue<FrameBuffer> frameQueue = new ArrayBlockingQueue<FrameBuffer>(30);
    public int frameCount = 0;
    public int errorCount = 0;
    public int maxBufferSize = 1048576;
    public boolean audioTrackReady = false;
    public int retryLimit = 10;
    public AudioTrack audioTrack = null;

    public int playMode = 0;
    private boolean running = true;
    private java.lang.Thread frameThread = null;
    private Thread sessionThread = null;
    public boolean paused = false;
    public boolean ready = false;
    public int frameIndex = 0;

    /**
     * Class constructor
     */
    public IpCamStream( String did, Handler handler ) {
        this.did = did;
        this.handler = handler;
    }

    public void setContext( Context c ) {
        context = c;
    }

    /**
     * Set the playback mode. (This doesn't actually play anything.)
     * 
     * @param mode Mode to set
     */
    public void setPlayMode( int mode ) {
        playMode = mode;
    }

    public int getPlayMode() {
        return playMode;
    }

    /**
     * Stop the session thread loop.
     */
    public void stopSession() {
        running = false;
        sessionThread = null;
        state = 3;
    }

    public void setPlaying( boolean playing, Handler mHandler, byte Qualitylevel, byte Resolutionlevel ) {
        streaming = playing;
        if (!streaming) {
            out_width = 0;
            out_height = 0;
        } else {
            if (frameListener != null) {
                frameListener.refreshDid( this.did );
            }
            startDecodeThread();
        }
    }

    public void setPlayingIndex( boolean playing, int rate ) {
        streaming = playing;
        if (!streaming) {
            out_width = 0;
            out_height = 0;
        } else {
            if (frameListener != null) {
                frameListener.refreshDid( this.did );
            }
            startDecodeThread();
        }
    }

    public void pause() {
        // paused is set to false here, and the output size reset makes the next frame renegotiate
        // it.
        paused = false;
        out_width = 0;
        out_height = 0;
        releaseFrames();
    }

    protected void startDecodeThread() {
        // A second decode thread is started only when none exists or the previous one has died.
        if (frameThread == null || !frameThread.isAlive()) {
            frameThread = new java.lang.Thread( new Runnable() {
                @Override
                public void run() {
                    // This loop never ends; it polls every 30 ms while streaming and every 300 ms
                    // otherwise, clearing queued frames when stopped.
                    while (true) {
                        if (streaming) {
                            FrameBuffer frame = frameQueue.poll();
                            if (frame != null) {
                                decodeFrame( frame );
                            }
                            try {
                                Thread.sleep( 30 );
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        } else {
                            if (frameQueue.size() > 0) {
                                frameQueue.clear();
                                Log.i( "test_new_decode", "11111 hhhhhh----33333:" );
                            }
                            try {
                                Thread.sleep( 300 );
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            } );
            frameThread.start();
        }
    }

    private void decodeFrame( FrameBuffer frame ) {
        if (frame == null) {
            return;
        }
        // Only codec ids 78 and 3 are forwarded; all other frames are released unused.
        frameType = frame.header.codecId;
        if (frameType == 78 || frameType == 3) {
            if (playMode == 1 || playMode == 2) {
                // The first frame after a size reset fixes the output size: 960x960 when
                // lowResolution is set, else 1280x720.
                if (out_width == 0 || out_height == 0) {
                    if (lowResolution) {
                        out_width = 960;
                        out_height = 960;
                    } else {
                        out_width = 1280;
                        out_height = 720;
                    }
                    if (frameListener != null) {
                        Log.i( "aaaa", "out_width:" + out_width + "--out_height:" + out_height );
                        // When the listener accepts the new size, this first frame is sent at
                        // once; otherwise it is dropped.
                        if (frameListener.onFrameChange( IpCamStream.this, out_width, out_height )) {
                            frameListener.sendRawBuf( this, frame );
                            releaseFrame( frame );
                            return;
                        } else {
                            releaseFrame( frame );
                        }
                    } else {
                        releaseFrame( frame );
                    }
                }

                // Once a size is set, frames are sent and released only when a listener exists;
                // with no listener the frame stays in use.
                if (out_width > 0 && out_height > 0) {
                    if (frameListener != null) {
                        frameListener.sendRawBuf( this, frame );
                        releaseFrame( frame );
                    }
                }
            }
        } else {
            // Other codecs are released without being passed on
            releaseFrame( frame );
        }
    }

    private int frameType;
    private boolean streaming = false;
    private int out_width = 0, out_height = 0;
    private boolean lowResolution;

    /**
     * Start the session thread.
     * 
     * @return always 0.
     */
    public int startSession() {
        if (sessionThread == null || !sessionThread.isAlive()) {
            running = true;
            sessionThread = new Thread() {
                public void run() {
                    // Clearing running ends the loop only after the current connect call and sleep
                    // return.
                    while (running) {
                        try {
                            // Any state other than 2 triggers a new connect attempt; state 2 is
                            // only re-checked, and retryCount is raised for each check.
                            if (state != 2) {
                                state = 1;
                                sendStatus();
                                state = P2pManager.connectChannel( IpCamStream.this );
                                sendStatus();
                            } else {
                                retryCount++;
                                state = P2pManager.getChannelState( IpCamStream.this );
                                sendStatus();
                                Log.i( "aaaa", "sessionCheck end = " + did );
                            }
                            // Connect and check attempts are spaced 2.5 seconds apart per device.
                            sleep( 2500 );
                            Log.i( "aaaa", "wait next connect = " + did );
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            };
            sessionThread.start();
        }
        return 0;
    }

    private void sendStatus() {
        // Only changes are posted, so repeated equal states send a single handler message.
        if (lastState == state) {
            return;
        }
        lastState = state;

        IpcamMessage msg = new IpcamMessage( 1, did, state, 0, false, null, null );
        Message handlerMessage = new Message();
        handlerMessage.what = msg.type;
        handlerMessage.obj = msg;
        // The handler must be non-null by this point; the constructor is the only place that sets
        // it.
        handler.sendMessage( handlerMessage );
    }

    /**
     * Stop the session loop and set the state to 0.
     */
    public void disconnect() {
        running = false;
        state = 0;
    }

    /**
     * Deinitialise the P2P libraries.
     */
    public static void deinitLibrary() {
        int ppcsret = PPCS_APIs.PPCS_DeInitialize();
        int tutkret = CameraStreamer.deinitIotc();

        Log.i( "aaaa", "ppcsret:" + ppcsret + "--tutkret:" + tutkret );
    }

    /**
     * Tell the library to break its connect call.
     */
    public static void breakConnect() {
        int ppcsret = PPCS_APIs.PPCS_Connect_Break();
        Log.i( "aaaa", "conncetBreak:" + ppcsret );
    }

    /**
     * Return the connection state of the device
     * 
     * @return the current state
     */
    public int getState() {
        return state;
    }

    public boolean addCommand( StreamCommand command ) {
        if (commandQueue == null) {
            return false;
        }
        // add throws IllegalStateException when all 20 slots are taken instead of waiting.
        return commandQueue.add( command );
    }

    public void setFrameListener( FrameListener frameListener ) {
        this.frameListener = frameListener;
    }

    public synchronized FrameBuffer acquireFrame() {
        return framePool.acquire();
    }

    public synchronized void releaseFrames() {
        framePool.releaseAll();
    }

    public synchronized void releaseFrame( FrameBuffer frame ) {
        framePool.release( frame );
    }

    protected synchronized boolean initAudio( int sampleRateInHz, int channelCount, int bitWidth, int codecId ) {

        int channelConfig, audioFormat, bufferSize;

        // Only the first successful call builds a track; later calls return false until
        // audioTrackReady is cleared.
        if (audioTrackReady) return false;

        // A channel count of 1 selects stereo and any other count selects mono.
        channelConfig = channelCount == 1 ? AudioFormat.CHANNEL_CONFIGURATION_STEREO : AudioFormat.CHANNEL_CONFIGURATION_MONO;

        // A bit width of 1 selects 16-bit PCM; any other value selects 8-bit.
        audioFormat = bitWidth == 1 ? AudioFormat.ENCODING_PCM_16BIT : AudioFormat.ENCODING_PCM_8BIT;

        bufferSize = AudioTrack.getMinBufferSize( sampleRateInHz, channelConfig, audioFormat );

        // A failed size query stops setup before any AudioTrack is built, so audioTrack keeps its
        // previous value.
        if (bufferSize == AudioTrack.ERROR_BAD_VALUE || bufferSize == AudioTrack.ERROR) return false;
        try {
            audioTrack = new AudioTrack( AudioManager.STREAM_MUSIC, sampleRateInHz, channelConfig, audioFormat, bufferSize, AudioTrack.MODE_STREAM );
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return false;
        }
        // Codec ids 139 and 140 reset the ADPCM decoder so decoding starts from a fresh state.
        if (codecId == 139 || codecId == 140) {
            DecADPCM.ResetDecoder();
        }
        audioTrack.setStereoVolume( 1.0f, 1.0f );
        audioTrack.play();
        audioTrackReady = true;

        return true;
    }

    /**
     * Stub method.
     */
    public int getStatus() {
        return 0;
    }

    /**
     * Stub method.
     */
    public int getParam( String key, int index ) {
        return 0;
    }

    /**
     * Stub method.
     */
    public void setAudioEnabled( boolean enabled ) {}

}
