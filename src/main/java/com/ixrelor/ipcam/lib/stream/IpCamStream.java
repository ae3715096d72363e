/*
 * Drives one camera connection, identified by did, with background threads. A session thread
 * connects through P2pManager or polls the channel state every 2.5 s, and posts each state change
 * to the handler. Frames given to putVideoFrame are copied into pooled FrameBuffers and queued,
 * and a decode thread passes codec 78 or 3 frames to the FrameListener. putAudioFrame plays PCM
 * through an AudioTrack, and a talk thread encodes microphone audio to A-law for sendTalkAudio.
 * framePool, frameQueue, state and the streaming flag are shared across these threads.
 */
package com.ixrelor.ipcam.lib.stream;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.decoder.util.DecADPCM;
import com.ixrelor.ipcam.lib.intface.RealLiveInfoInterface;
import com.p2p.pppp_api.PPCS_APIs;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.concurrent.ArrayBlockingQueue;

public class IpCamStream {
    private FrameListener frameListener;

    public Context context;

    /**
     * Matches the capacity of frameQueue and the buffer count allocated on the first streamed
     * frame.
     */
    protected final int frameQueueSize = 30;
    protected final int blockSize = 256;

    protected Handler handler = null;
    public String did = "";
    public String uid = "";
    public int streamMode = 1;
    public boolean videoEnabled = true;
    protected int retryCount = 0;

    /**
     * Starts at -1, which no state takes, so the first sendStatus always posts.
     */
    protected int lastState = -1;
    /**
     * 0 after disconnect, 1 while connecting and 3 after stopSession; 2 switches the session loop
     * from connecting to polling. Other values come from P2pManager.
     */
    protected int state = 1;

    protected final int commandQueueSize = 20;
    protected ArrayBlockingQueue<StreamCommand> commandQueue = new ArrayBlockingQueue<StreamCommand>(20);
    protected Thread workerThread = null;
    protected Thread connectThread = null;

    /**
     * Starts with no buffers, so acquire returns null until putVideoFrame allocates the pool.
     */
    protected FramePool framePool = new FramePool(0);
    protected ArrayBlockingQueue<FrameBuffer> frameQueue = new ArrayBlockingQueue<FrameBuffer>(30);
    public int frameCount = 0;
    public int errorCount = 0;
    /**
     * 1 MiB per pooled buffer, so 30 buffers reserve 30 MiB and any larger frame is dropped.
     */
    public int maxBufferSize = 1048576;
    public boolean audioTrackReady = false;
    public int retryLimit = 10;
    public AudioTrack audioTrack = null;

    public int playMode = 0;
    private boolean running = true;
    /**
     * The decode loop runs only while this field points at it, so setting it to null or to a new
     * thread ends the old loop.
     */
    private volatile java.lang.Thread frameThread = null;
    /**
     * The session loop checks this field, so clearing or replacing it ends the running loop after
     * its current sleep.
     */
    private volatile Thread sessionThread = null;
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
        // The session thread may still be sleeping its 2.5 s, so it can finish one more pass
        // before it sees the cleared flags.
        running = false;
        sessionThread = null;
        state = 3;
    }

    public void setPlaying( boolean playing, Handler mHandler, byte Qualitylevel, byte Resolutionlevel ) {
        // Stopping drops the decode thread reference, which ends its loop. It also zeroes the
        // output size, so the next stream asks onFrameChange again.
        streaming = playing;
        if (!streaming) {
            frameThread = null;
            out_width = 0;
            out_height = 0;
        } else {
            if (frameListener != null) {
                frameListener.refreshDid( this.did );
            }
            startDecodeThread();
        }
    }

    /**
     * Same behaviour as setPlaying.
     */
    public void setPlayingIndex( boolean playing, int rate ) {
        streaming = playing;
        if (!streaming) {
            frameThread = null;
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
        // Drains the queue and returns each buffer to the pool so none stays marked in use; the
        // zeroed size forces a new onFrameChange.
        paused = false;
        out_width = 0;
        out_height = 0;
        FrameBuffer queued;
        while ((queued = frameQueue.poll()) != null) {
            releaseFrame( queued );
        }
    }

    protected void startDecodeThread() {
        // A new thread is made only when none is alive; otherwise the running one keeps serving
        // the queue.
        if (frameThread == null || !frameThread.isAlive()) {
            frameThread = new java.lang.Thread( new Runnable() {
                @Override
                public void run() {
                    // This loop runs while this is the current decode thread; it polls every 30 ms
                    // while streaming and every 300 ms otherwise, clearing queued frames when stopped.
                    while (frameThread == Thread.currentThread()) {
                        if (streaming) {
                            FrameBuffer frame = frameQueue.poll();
                            if (frame != null) {
                                decodeFrame( frame );
                            }
                            try {
                                // At most one frame is taken per 30 ms, about 33 frames a second;
                                // once 30 frames are waiting, putVideoFrame's offer fails.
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
        // Each path below releases the frame back to the pool exactly once.
        frameType = frame.header.codecId;
        if (frameType == 78 || frameType == 3) {
            if (playMode == 1 || playMode == 2) {
                // The first accepted frame after a size reset fixes the size. With lowResolution
                // false it is 1280x720. If onFrameChange returns false the frame is only released,
                // but the size stays set, so the next frame goes straight to sendRawBuf.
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
                        if (frameListener.onFrameChange( IpCamStream.this, out_width, out_height )) {
                            frameListener.sendRawBuf( this, frame );
                            releaseFrame( frame );
                            return;
                        } else {
                            releaseFrame( frame );
                            return;
                        }
                    } else {
                        releaseFrame( frame );
                        return;
                    }
                }

                // Once a size is set, frames are sent when a listener exists and are then
                // released.
                if (out_width > 0 && out_height > 0) {
                    if (frameListener != null) {
                        frameListener.sendRawBuf( this, frame );
                    }
                    releaseFrame( frame );
                }
            } else {
                releaseFrame( frame );
            }
        } else {
            // Other codecs are released without being passed on
            releaseFrame( frame );
        }
    }

    /**
     * Codec id of the frame last seen by decodeFrame.
     */
    private int frameType;
    protected boolean streaming = false;
    private int out_width = 0, out_height = 0;
    /**
     * Set by setAudioEnabled; picks the 960x960 output size.
     */
    private boolean lowResolution;

    /**
     * Start the session thread.
     * 
     * @return always 0.
     */
    public int startSession() {
        // Starts a thread only when none is alive, and resets running so a loop stopped earlier
        // can start again.
        if (sessionThread == null || !sessionThread.isAlive()) {
            running = true;
            sessionThread = new Thread() {
                public void run() {
                    // Ends when running is cleared or when a newer session thread has replaced
                    // this one.
                    while (running && sessionThread == this) {
                        try {
                            // Any state other than 2 starts a fresh connect attempt, with state 1
                            // posted first. In state 2 the loop counts a retry and polls the
                            // channel.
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
                            // 2500 ms between passes; an exception other than InterruptedException
                            // ends the thread.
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

    /**
     * Posts only on a change, as handler message type 1 carrying the new state; the handler
     * delivers it on its own thread.
     */
    private void sendStatus() {
        if (lastState == state) {
            return;
        }
        lastState = state;

        IpcamMessage msg = new IpcamMessage( 1, did, state, 0, false, null, null );
        Message handlerMessage = new Message();
        handlerMessage.what = msg.type;
        handlerMessage.obj = msg;
        handler.sendMessage( handlerMessage );
    }

    /**
     * Stop the session loop and set the state to 0.
     */
    public void disconnect() {
        // sessionThread is left set, so startSession will not start a new loop until the old
        // thread has ended.
        running = false;
        state = 0;
    }

    /**
     * Deinitialise the P2P libraries.
     */
    public static void deinitLibrary() {
        // Static and library-wide, so it affects every stream; the return codes are only logged.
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
        // ArrayBlockingQueue.add throws IllegalStateException when 20 commands are queued, instead
        // of returning false.
        return commandQueue.add( command );
    }

    public void setFrameListener( FrameListener frameListener ) {
        this.frameListener = frameListener;
    }

    /**
     * Holds the stream's lock as well as the pool's own lock.
     */
    public synchronized FrameBuffer acquireFrame() {
        return framePool.acquire();
    }

    public synchronized void releaseFrames() {
        framePool.releaseAll();
    }

    public synchronized void releaseFrame( FrameBuffer frame ) {
        framePool.release( frame );
    }

    /**
     * Creates and starts the track on the first successful call only. Later calls return false at
     * once, so the caller may call it for every frame.
     */
    protected synchronized boolean initAudio( int sampleRateInHz, int channelCount, int bitWidth, int codecId ) {

        int channelConfig, audioFormat, bufferSize;

        if (audioTrackReady) return false;

        channelConfig = channelCount == 1 ? AudioFormat.CHANNEL_CONFIGURATION_STEREO : AudioFormat.CHANNEL_CONFIGURATION_MONO;

        // bitWidth 1 selects 16-bit PCM; any other value gives 8-bit.
        audioFormat = bitWidth == 1 ? AudioFormat.ENCODING_PCM_16BIT : AudioFormat.ENCODING_PCM_8BIT;

        bufferSize = AudioTrack.getMinBufferSize( sampleRateInHz, channelConfig, audioFormat );

        // getMinBufferSize reports unsupported parameters as these error codes; audioTrackReady
        // stays false, so the next frame tries again.
        if (bufferSize == AudioTrack.ERROR_BAD_VALUE || bufferSize == AudioTrack.ERROR) return false;
        try {
            audioTrack = new AudioTrack( AudioManager.STREAM_MUSIC, sampleRateInHz, channelConfig, audioFormat, bufferSize, AudioTrack.MODE_STREAM );
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return false;
        }
        // Codecs 139 and 140 reset the DecADPCM decoder state before playback.
        if (codecId == 139 || codecId == 140) {
            DecADPCM.ResetDecoder();
        }
        // Full volume on both channels; play is called before any write, so in stream mode data
        // plays as soon as it is written.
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
     * Square output (960x960) for fisheye devices.
     */
    public void setAudioEnabled( boolean enabled ) {
        lowResolution = enabled;
    }

    protected RealLiveInfoInterface liveInfo = null;
    protected boolean audioPlaying = false;
    private boolean speaking = false;
    private Thread talkThread = null;
    private FileOutputStream recordFile = null;
    /**
     * 0 means no statistics window has started yet.
     */
    private long statsStart = 0;
    private int statsFrames = 0, statsBytes = 0;
    /**
     * The pool is allocated lazily on the first frame that arrives while streaming.
     */
    private boolean poolReady = false;

    public void setLiveInfoListener( RealLiveInfoInterface cb ) {
        liveInfo = cb;
    }

    public void setAudioPlayback( boolean play ) {
        audioPlaying = play;
    }

    /**
     * Posts an ioctrl reply to the listener as handler message 3.
     */
    protected void postReply( int code, byte[] data ) {
        // Message type 3; the reply code is the first entry of the int array, next to the reply
        // data.
        IpcamMessage msg = new IpcamMessage( 3, did, state, 0, false, new IntByteHolder( new int[] { code }, data ), null );
        Message handlerMessage = new Message();
        handlerMessage.what = msg.type;
        handlerMessage.obj = msg;
        handler.sendMessage( handlerMessage );
    }

    /**
     * Counts a received video frame for the once-a-second statistics, writes it to a running
     * recording and, while streaming, queues it for the decode thread.
     */
    protected void putVideoFrame( FrameHeader header, byte[] data, int len ) {
        long now = System.currentTimeMillis();
        statsFrames++;
        statsBytes += len;
        // Example: 25 frames and 250000 bytes over 1000 ms give 25 fps and 250000*8/1000 = 2000
        // kbit/s.
        if (now - statsStart >= 1000) {
            // The first call only starts the window, because statsStart is still 0.
            if (liveInfo != null && statsStart > 0) {
                // The 8L makes the product long, so a large byte count cannot overflow int.
                liveInfo.onUpdateFpsAndOnlines( statsFrames, header.online, (int) (statsBytes * 8L / (now - statsStart)) );
            }
            statsStart = now;
            statsFrames = 0;
            statsBytes = 0;
        }
        // startRecording locks the same object, so the file cannot be closed in the middle of a
        // write.
        synchronized (this) {
            if (recordFile != null) {
                try {
                    recordFile.write( data, 0, len );
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Recording happens before this check, so it runs even while streaming is off.
            if (!streaming) {
                return;
            }
            if (!poolReady) {
                framePool.allocate( frameQueueSize, maxBufferSize );
                poolReady = true;
            }
        }
        FrameBuffer frame = acquireFrame();
        if (frame == null) {
            return;
        }
        // Frames longer than the pooled buffer are dropped.
        if (len > frame.data.length) {
            releaseFrame( frame );
            return;
        }
        System.arraycopy( data, 0, frame.data, 0, len );
        frame.length = len;
        // The header reference is stored, not copied, so each frame needs its own FrameHeader
        // object.
        frame.header = header;
        // When 30 frames are already queued, the newest frame is dropped and its buffer is
        // returned.
        if (!frameQueue.offer( frame )) {
            releaseFrame( frame );
        }
    }

    /**
     * Plays a received PCM audio frame (flag bit 0 stereo, bit 1 16-bit; 8 kHz) while audio
     * playback is on, and hands it to the live-info listener.
     */
    protected void putAudioFrame( FrameHeader header, byte[] data, int len ) {
        if (!audioPlaying) {
            return;
        }
        // Gives the listener and the track an array of exactly len bytes.
        byte[] pcm = Arrays.copyOf( data, len );
        if (liveInfo != null) {
            liveInfo.onRecvAudioData( pcm );
        }
        // Bit 0 of the flag is passed as the channel count and bit 1 as the bit width; e.g. flag 2
        // gives 0 and 1, so 16-bit PCM.
        initAudio( 8000, header.flag & 1, ( header.flag >> 1 ) & 1, header.codecId );
        if (audioTrack != null) {
            audioTrack.write( pcm, 0, len );
        }
    }

    /**
     * Records the live video's H.264 frames, as they arrive, into the file at path; the
     * live-info listener gets 0 when the file opened, -1 when it did not.
     */
    public synchronized void startRecording( boolean start, String path, int width, int height ) {
        // Any current recording is closed first, so a call with start false only stops recording.
        if (recordFile != null) {
            try {
                recordFile.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            recordFile = null;
        }
        if (start) {
            int result = 0;
            try {
                // FileOutputStream truncates an existing file at path.
                recordFile = new FileOutputStream( path );
            } catch (IOException e) {
                result = -1;
            }
            if (liveInfo != null) {
                liveInfo.onInitMp4Res( result );
            }
        }
    }

    /**
     * Talk-back: while on, the microphone (8 kHz mono) goes to the device as G.711 A-law frames of
     * 160 bytes.
     */
    public void setSpeaking( boolean on ) {
        // Clearing speaking ends the loop after its current read; only one talk thread runs at a
        // time.
        speaking = on;
        if (on && (talkThread == null || !talkThread.isAlive())) {
            talkThread = new Thread() {
                public void run() {
                    AudioRecord rec;
                    try {
                        // The buffer is at least 3200 bytes, which is 200 ms of 8 kHz 16-bit mono
                        // audio.
                        rec = new AudioRecord( MediaRecorder.AudioSource.MIC, 8000, AudioFormat.CHANNEL_IN_MONO,
                                AudioFormat.ENCODING_PCM_16BIT, Math.max( 3200, AudioRecord.getMinBufferSize( 8000,
                                        AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT ) ) );
                        rec.startRecording();
                    } catch (RuntimeException e) {
                        Log.i( "aaaa", "talk: no microphone " + e );
                        return;
                    }
                    // 160 samples are 20 ms at 8 kHz, and each sample becomes one A-law byte.
                    short[] pcm = new short[160];
                    byte[] alaw = new byte[160];
                    while (speaking) {
                        int n = rec.read( pcm, 0, pcm.length );
                        // A read error or an empty read ends talk-back, and the recorder is then
                        // released.
                        if (n <= 0) {
                            break;
                        }
                        for (int i = 0; i < n; i++) {
                            alaw[i] = linearToALaw( pcm[i] );
                        }
                        sendTalkAudio( alaw, n );
                    }
                    rec.stop();
                    rec.release();
                }
            };
            talkThread.start();
        }
    }

    /**
     * Sends one talk-back frame to the device; each channel type does it its own way.
     */
    protected void sendTalkAudio( byte[] alaw, int len ) {}

    /**
     * Encodes one 16-bit sample as A-law. Example: 1000 >> 3 = 125 lands in segment 2, giving 2<<4
     * | (125>>2 & 0x0F) = 0x2F; 0x2F ^ 0xD5 = 0xFA.
     */
    private static byte linearToALaw( short sample ) {
        // Drops the 3 low bits, leaving a 13-bit value from -4096 to 4095.
        int pcm = sample >> 3;
        int mask = pcm >= 0 ? 0xD5 : 0x55;
        // Maps -1 to 0 and -4096 to 4095, so negative values use the same segments; the mask
        // carries the sign.
        if (pcm < 0) {
            pcm = -pcm - 1;
        }
        int seg = 0;
        // Segment s covers magnitudes up to (32 << s) - 1, e.g. up to 31, 63, 127 and so on.
        while (seg < 8 && pcm > ( 0x20 << seg ) - 1) {
            seg++;
        }
        if (seg >= 8) {
            return (byte) (0x7F ^ mask);
        }
        // Segments 0 and 1 take bits 1-4 of the magnitude, and higher segments shift by seg,
        // keeping 4 bits of mantissa.
        int aval = seg << 4 | ( ( seg < 2 ? pcm >> 1 : pcm >> seg ) & 0x0F );
        return (byte) (aval ^ mask);
    }

}
