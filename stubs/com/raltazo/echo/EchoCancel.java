// Stand-in for the native echo canceller: builds the audio track and recorder, passes audio through uncancelled.
package com.raltazo.echo;

import android.content.Context;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;

public class EchoCancel {

    /** Mean absolute 16-bit sample level above which a frame counts as speech. */
    private static final int SPEECH_LEVEL = 500;

    public static int init(Context context, String apikey, String path, int samplerate) {
        return 0;
    }

    public static void setConfig(int mode) {
    }

    public static void enableAgc(int enable) {
    }

    public static AudioTrack createAudioTrack(int samplerate, int channelConfig, int format, int bufferSize) {
        try {
            return new AudioTrack(AudioManager.STREAM_VOICE_CALL, samplerate, channelConfig, format, bufferSize, AudioTrack.MODE_STREAM);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public static AudioRecord createAudioRecorder(int samplerate, int channelConfig, int format, int bufferSize) {
        try {
            return new AudioRecord(MediaRecorder.AudioSource.VOICE_COMMUNICATION, samplerate, channelConfig, format, bufferSize);
        } catch (IllegalArgumentException | SecurityException e) {
            return null;
        }
    }

    public static void setplayertospeaker(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        audioManager.setSpeakerphoneOn(true);
    }

    /**
     * 1 when the little-endian 16-bit frame of len bytes is louder than SPEECH_LEVEL on average, else 0.
     */
    public static int vad(byte[] frame, int len) {
        int samples = len / 2;
        if (samples == 0) {
            return 0;
        }
        long sum = 0;
        for (int i = 0; i < samples; i++) {
            sum += Math.abs((short) ((frame[2 * i] & 0xff) | (frame[2 * i + 1] << 8)));
        }
        return sum / samples > SPEECH_LEVEL ? 1 : 0;
    }

    /** Takes a played frame as echo reference; nothing is cancelled, so it is only counted. */
    public static int capture(byte[] frame, int len) {
        return len;
    }

    /** Copies the recorded frame to out unchanged. */
    public static int process(byte[] in, int len, byte[] out) {
        System.arraycopy(in, 0, out, 0, len);
        return len;
    }

    /** Copies the recorded frame to out unchanged (no noise suppression). */
    public static int ns(byte[] in, int len, byte[] out, int level) {
        System.arraycopy(in, 0, out, 0, len);
        return len;
    }

    public static void clearRecorder() {
    }

    public static void destroy() {
    }
}
