/*
 * Each instance runs one echo-cancelling session. echo_capture plays audio in frames and passes
 * each frame that EchoCancel.vad flags with 1 to EchoCancel.capture, counting it in echoframe.
 * echo_process splits recorded audio into frames twice as long and sends each to
 * EchoCancel.process while takeEchoFrames can consume two counted frames, and to EchoCancel.ns
 * otherwise. The count changes only under the instance's monitor. Plain playback stops only after
 * both a successful startspeak and initRecorder, and processing starts after the first counted
 * frame.
 */
package com.raltazo.echo;

import android.content.Context;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.util.Log;

import java.util.Arrays;

public class echo {

    private boolean islisten=false;
    private boolean isspeak=false;
    private boolean isspeakok=false;
    /**
     * Zero until a successful startspeak, which sets isspeak in the same step, so echo_capture
     * never frames with a zero size.
     */
    private int cursample =0;
    /**
     * Changed only while holding this, by echo_capture and takeEchoFrames.
     */
    private int echoframe=0;
    private String apikey = "YOUR_API_KEY";


    // 启动音频播放模式
    public  void setAudioMode(Context context)
    {
        AudioManager mAudioManager =(AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        mAudioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
    }


    //初始化播放器
    public  AudioTrack initAudioTrack(Context context, int samplerate,int channelConfig,int format,int mAudioTrackBufferSize)
    {
        AudioTrack mAudioTrack =EchoCancel.createAudioTrack(samplerate, channelConfig,format,  mAudioTrackBufferSize);
        if(mAudioTrack!=null)
        {
            mAudioTrack.play();
            EchoCancel.setplayertospeaker(context);
        }

        return mAudioTrack;
    }


    //返送音频到扬声器播放
    public  void echo_capture(AudioTrack mAudioTrack, byte[] mTempBuffer, int length)
    {
        // If either flag is false the whole length is written to the track in one call.
        if(isspeak==true && isspeakok==true)
        {
            int n=0;
            // Frames are cursample/8000*160 bytes, for example 320 at 16000 Hz; bytes after the
            // last whole frame are not written.
            while(length>=cursample/8000 * 160 )
            {
                if(EchoCancel.vad(Arrays.copyOfRange(mTempBuffer, n*cursample/8000 * 160, n*cursample/8000 * 160+cursample/8000 * 160), cursample/8000 * 160)==1) //判断语音
                {
                    // capture gets a separate copy, and the track is written from mTempBuffer.
                    byte[] tempbufferout = new byte[cursample/8000 * 160];
                    System.arraycopy(mTempBuffer, n*cursample/8000 * 160, tempbufferout, 0,cursample/8000 * 160);
                    int ll = EchoCancel.capture(tempbufferout, cursample/8000 * 160);
                    mAudioTrack.write(mTempBuffer, n*cursample/8000 * 160, cursample/8000 * 160);
                    // The first counted frame makes echo_process start processing.
                    islisten=true;
                    synchronized (this) { echoframe++; }
                    Log.i("echoCancel", "capture ret:"+ll+"--echoframe:"+echoframe);
                }
                else
                {

                    mAudioTrack.write(mTempBuffer, n*cursample/8000 * 160, cursample/8000 * 160);
                }

                n++;
                length = length-cursample/8000 * 160;
            }
        }else
        {
            mAudioTrack.write(mTempBuffer, 0, length);
        }
    }
    //停止播放
    public  void stoplisten(AudioTrack mAudioTrack)
    {
        islisten=false;
        if(mAudioTrack!=null)
        {
            mAudioTrack.stop();
            mAudioTrack.release();
        }

    }

    //回声消除及降噪初始化及参数设置
    public  void startspeak(Context context,int samplerate )
    {

        int ret = EchoCancel.init(context,apikey,null,samplerate);
        // A non-zero result leaves cursample and the flags unchanged.
        if(ret!=0)
        {
            Log.e("echoCancel", "EchoCancel init fail:" + ret);
        }else
        {
            cursample = samplerate;
            isspeak = true;
            // Drops counts left from an earlier session.
            echoframe = 0;
            EchoCancel.setConfig(1);
        }
    }


    //采集音频初始化
    public AudioRecord initRecorder(int samplerate,int ChannelConfig,int Format, int mAudioRecorderBufferSize)
    {
        AudioRecord mAudioRecord = EchoCancel.createAudioRecorder(samplerate,ChannelConfig,Format, mAudioRecorderBufferSize);
        if (mAudioRecord != null){
            mAudioRecord.startRecording();
        }
        // Set even when createAudioRecorder returns null.
        isspeakok = true;
        return  mAudioRecord;
    }

    //回声消除处理，处理后的数据包按顺序写入out
    public  void echo_process(byte[] mTempBuffer, int length, byte[] out)
    {
        // Twice the capture frame size, matching the two counted frames each processed frame uses.
        int valid_len=cursample/8000 * 320;
        byte[] tempbufferout = new byte[valid_len];
        if(islisten)
        {
            int n=0;
            while(length>=valid_len)
            {

                // Frames that arrive before two capture frames are counted take the
                // noise-suppression branch instead.
                if(takeEchoFrames()) //已采集的参考帧足够时进行回声消除
                {

                    int l = EchoCancel.process(Arrays.copyOfRange(mTempBuffer, n*valid_len, n*valid_len+valid_len), valid_len, tempbufferout);
                    Log.i("echoCancel", "process ret:"+l+"--echoframe:"+echoframe);
                    System.arraycopy(tempbufferout, 0, out, n*valid_len, valid_len);
                }else //降噪
                {
                    EchoCancel.ns(Arrays.copyOfRange(mTempBuffer, n*valid_len, n*valid_len+valid_len), valid_len, tempbufferout,1);
                    System.arraycopy(tempbufferout, 0, out, n*valid_len, valid_len);
                    Log.i("echoCancel", "no process--echoframe:"+echoframe);

                }


                n++;
                // Bytes past the last whole frame are left unwritten in out.
                length = length-valid_len;
            }
        }else
        {
            // Copies length bytes, so out must hold at least length bytes.
            System.arraycopy(mTempBuffer, 0, out, 0, length); // 不进行处理就原样返回
        }

    }
    /**
     * Checks and subtracts inside one synchronized call, so an increment from echo_capture cannot
     * fall between them; starting at 3 it returns true and leaves 1, and the next call returns
     * false.
     */
    private synchronized boolean takeEchoFrames()
    {
        if(echoframe>1)
        {
            echoframe = echoframe-2;
            return true;
        }
        return false;
    }

    //停止处理
    public  void stopspeak(AudioRecord mAudioRecord)
    {
        // Clearing the flags first sends echo_process back to plain copying before the recorder is
        // released; mAudioRecord must be non-null.
        isspeak=false;
        islisten=false;
        mAudioRecord.stop();
        mAudioRecord.release();
        EchoCancel.clearRecorder();
        EchoCancel.destroy();
    }

}
