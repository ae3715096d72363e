/*
 * Splits audio being played into frames and plays them, and passes each frame that EchoCancel.vad
 * flags with 1 to EchoCancel.capture, counting it in echoframe. Recorded audio is split into
 * frames twice as long, which go to EchoCancel.process while two counted frames are available and
 * to EchoCancel.ns otherwise. All state is static and volatile, so every caller shares one
 * session, and the playing and recording sides can run on different threads. startspeak must
 * succeed and initRecorder must run before echo_capture does more than plain playback.
 * echo_process only alters audio once echo_capture has counted a frame since the last stoplisten
 * or stopspeak.
 */
package com.raltazo.echo;

import android.content.Context;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.util.Log;

import java.util.Arrays;

public class ICareEchoUtils {


    private static final String apikey = "YOUR_API_KEY";
    /**
     * Set by echo_capture on its first counted frame and cleared by stoplisten and stopspeak;
     * while false, echo_process copies its input straight to out.
     */
    private static volatile boolean islisten = false;
    /**
     * Set only by a successful startspeak; echo_capture frames its input only when this and
     * isspeakok are both true.
     */
    private static volatile boolean isspeak = false;
    private static volatile boolean isspeakok = false;
    /**
     * Integer-divided by 8000 to size frames, so 16000 gives 320-byte capture frames and 640-byte
     * process frames.
     */
    private static volatile int cursample = 8000;
    /**
     * Frames handed to EchoCancel.capture and not yet used by echo_process, which takes two per
     * processed frame.
     */
    private static volatile int echoframe = 0;
    private static final Object echoframeLock = new Object();


    //启动音频播放模式
    public static void setAudioMode(Context context) {
        AudioManager mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        mAudioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
    }

    //关闭扬声器
    public static void setAudioMode2(Context context) {
        AudioManager mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        mAudioManager.setSpeakerphoneOn(false);
        mAudioManager.setMode(AudioManager.MODE_NORMAL);
    }

    //初始化播放器
    public static AudioTrack initAudioTrack(Context context, int samplerate, int channelConfig, int format, int mAudioTrackBufferSize) {
        AudioTrack mAudioTrack = EchoCancel.createAudioTrack(samplerate, channelConfig, format, mAudioTrackBufferSize);
        if (mAudioTrack != null) {
            mAudioTrack.play();
            EchoCancel.setplayertospeaker(context);
        }
        return mAudioTrack;
    }

    //返送音频到扬声器
    public static void echo_capture(AudioTrack mAudioTrack, byte[] mTempBuffer, int length) {
        // At 8000 Hz a 400-byte buffer is handled as frames at offsets 0 and 160, and its last 80
        // bytes are not written to the track.
        if (isspeak == true && isspeakok == true) {
            int n = 0;
            while (length >= cursample / 8000 * 160) {
                if (EchoCancel.vad(Arrays.copyOfRange(mTempBuffer, n * cursample / 8000 * 160, n * cursample / 8000 * 160 + cursample / 8000 * 160), cursample / 8000 * 160) == 1) //判断语音
                {
                    // capture gets its own copy of the frame, while the track is written from
                    // mTempBuffer at the same offset.
                    byte[] tempbufferout = new byte[cursample / 8000 * 160];
                    System.arraycopy(mTempBuffer, n * cursample / 8000 * 160, tempbufferout, 0, cursample / 8000 * 160);
                    int ll = EchoCancel.capture(tempbufferout, cursample / 8000 * 160);
                    mAudioTrack.write(mTempBuffer, n * cursample / 8000 * 160, cursample / 8000 * 160);
                    // The first counted frame switches echo_process from plain copying to
                    // processing.
                    islisten = true;
                    synchronized (echoframeLock) { echoframe++; }
                    Log.i("echoCancel", "capture ret:" + ll + "--echoframe:" + echoframe);
                } else
                {

                    mAudioTrack.write(mTempBuffer, n * cursample / 8000 * 160, cursample / 8000 * 160);
                }

                n++;
                length = length - cursample / 8000 * 160;
            }
        } else {
            mAudioTrack.write(mTempBuffer, 0, length);
        }
    }

    //停止播放
    public static void stoplisten(AudioTrack mAudioTrack) {
        // echoframe keeps its count here; only a later startspeak resets it.
        islisten = false;
        if (mAudioTrack != null) {
            mAudioTrack.stop();
            mAudioTrack.release();
        }

    }

    //启动处理
    public static void startspeak(Context context, int samplerate) {

        int ret = EchoCancel.init(context, apikey, null, samplerate);
        // On failure cursample and every flag keep their previous values.
        if (ret != 0) {
            Log.e("echoCancel", "EchoCancel init fail:" + ret);
        } else {
            cursample = samplerate;
            isspeak = true;
            // Starts the count again so frames from an earlier session are not used.
            echoframe = 0;
            EchoCancel.setConfig(1);
            EchoCancel.enableAgc(1);
        }
    }

    //采集初始化
    public static AudioRecord initRecorder(int samplerate, int channelConfig, int format, int mAudioRecorderBufferSize) {
        AudioRecord mAudioRecord = EchoCancel.createAudioRecorder(samplerate, channelConfig, format, mAudioRecorderBufferSize);
        if (mAudioRecord != null) {
            mAudioRecord.startRecording();
        }
        // Set whether or not a recorder was created.
        isspeakok = true;
        return mAudioRecord;
    }


    public static void echo_process(byte[] mTempBuffer, int length, byte[] out) {
        // Twice the capture frame size, so one process frame pairs with two counted capture
        // frames, for example 320 bytes against two 160-byte frames at 8000 Hz.
        int valid_len = cursample / 8000 * 320;
        byte[] tempbufferout = new byte[valid_len];
        if (islisten) {
            int n = 0;
            Log.d("ICareEchoUtils", "进行处理");
            while (length >= valid_len) {

                if (echoframe > 1) //已采集的参考帧足够时进行回声消除
                {

                    int l = EchoCancel.process(Arrays.copyOfRange(mTempBuffer, n * valid_len, n * valid_len + valid_len), valid_len, tempbufferout);
                    // The check above and this subtraction are separate steps, and only the
                    // subtraction holds the lock.
                    synchronized (echoframeLock) { echoframe = echoframe - 2; }
                    Log.i("echoCancel", "process ret:" + l + "--echoframe:" + echoframe);
                    System.arraycopy(tempbufferout, 0, out, n * valid_len, valid_len);
                } else //降噪
                {
                    // Frames that arrive before two capture frames are counted get noise
                    // suppression instead and are written at the same offset in out.
                    EchoCancel.ns(Arrays.copyOfRange(mTempBuffer, n * valid_len, n * valid_len + valid_len), valid_len, tempbufferout, 1);
                    System.arraycopy(tempbufferout, 0, out, n * valid_len, valid_len);
                    Log.i("echoCancel", "no process--echoframe:" + echoframe);

                }


                n++;
                length = length - valid_len;
            }
        } else {
            // Copies out.length bytes whatever length says, so mTempBuffer must be at least as
            // long as out.
            System.arraycopy(mTempBuffer, 0, out, 0, out.length); // 不进行处理就原样返回
            Log.d("ICareEchoUtils", "原样返回");
        }
    }

    //停止处理
    public static void stopspeak(AudioRecord mAudioRecord) {
        // Clearing the flags first sends echo_process back to plain copying and stops echo_capture
        // framing before the recorder and EchoCancel are shut down.
        isspeak = false;
        islisten = false;
        mAudioRecord.stop();
        mAudioRecord.release();
        EchoCancel.clearRecorder();
        EchoCancel.destroy();
    }

}
