/*
 * Plays back one recorded clip from a fisheye camera over a P2P channel. The clip is drawn in an
 * OpenGL view with selectable display modes, and the screen offers snapshot, volume and
 * previous/next-record controls. Device callbacks (onStatus, onDisconnected) are repacked into
 * Messages for messageHandler, which updates the shared HostDevBean connection state and reacts to
 * login and playback-control replies. Every playback action sends command 794 built from playTime
 * with a sub-command: startPlayback sends 16, stopPlayback sends 1, toggleProgressSync sends 0 and
 * seekPlayback sends 6. Switching records sets switchPending and stops playback, and the reply to
 * that stop restarts playback at the new record's time one second later.
 */
package com.quavenia.anfang;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ixrelor.ipcam.lib.intface.PlaybackCallback;
import com.ixrelor.ipcam.lib.stream.DeviceInfo;
import com.ixrelor.ipcam.lib.stream.IntByteHolder;
import com.ixrelor.ipcam.lib.stream.IpcamMessage;
import com.ixrelor.ipcam.lib.stream.P2pManager;
import com.ixrelor.ipcam.lib.stream.StatusListener;
import com.ixrelor.ipcam.lib.stream.StreamCommand;
import com.ixrelor.ipcam.lib.view.CameraOpenGLView.OpenGLCameraView;
import com.ixrelor.ipcam.lib.view.CameraOpenGLView.CameraViewCallback;
import com.quavenia.anfang.adapter.VerticalSeekBar;
import com.quavenia.anfang.adapter.LoadingDialog;
import com.quavenia.anfang.adapter.HelpDialog;
import com.quavenia.anfang.bean.CameraData;
import com.quavenia.anfang.bean.HostDevBean;
import com.quavenia.anfang.commutil.AppUtils;
import com.quavenia.anfang.fragment.HostListFragment;
import com.quavenia.anfang.util.ByteUtils;
import com.quavenia.anfang.util.ToastUtil;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Packet;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 魔眼视频回放功能
 */
public class FisheyePlayRecordActivity extends Activity implements View.OnClickListener,SeekBar.OnSeekBarChangeListener,StatusListener,PlaybackCallback,CameraViewCallback {

    /**
     * Bound as the channel's frame listener in initViews; startVideo, setAutoSize and
     * setDisplayMode calls all go through it.
     */
    private OpenGLCameraView cameraView;
    /**
     * Several paths share this one reference. Each one that dismisses the dialog also sets it to
     * null, so later null checks in handlers and callbacks only touch a dialog that is still live.
     */
    private LoadingDialog loadingDialog = null;
    /**
     * Singleton fetched in onCreate; if it is null there the activity finishes before any view or
     * listener is set up.
     */
    private P2pManager ipcamClient = null;
    private RelativeLayout titleLayout;
    private RelativeLayout menuLayout;
    /**
     * Written only in onPlayTime, as playTime plus the current progress in seconds.
     */
    private TextView scaleText;//时间刻度
    private TextView downloadText;//抓拍文字
    /**
     * The layout currently applied, set in onConfigurationChanged. Back handling, overlay
     * toggling, mode icons and snapshot icon resets all branch on it.
     */
    private int orientation = Configuration.ORIENTATION_PORTRAIT;
    /**
     * Read only in landscape, where a tap on the video alternates between fading the overlays out
     * and fading them in.
     */
    private boolean menuShown = false;
    /**
     * Taken from the intent extra "did". Status messages are only shown to the user when their did
     * equals this value.
     */
    private String deviceId;
    /**
     * Shared connection record whose online field is written by messageHandler and read by
     * isDeviceReady before any command goes out.
     */
    private HostDevBean device;
    /**
     * UI play/pause state. The progress thread only ticks while this is true and progressUpdating
     * is also true.
     */
    private boolean playing = true;//是否在播放状态
    private TextView playPauseText;
    private TextView recordTimeText;//时间文字
    private TextView currentTimeText;//播放后当前播放文字
    private TextView totalTimeText;//整个视频文件时长
    private SeekBar progressSeekBar;//视频进度进度条
    /**
     * Start time of the current record. Its bytes are the payload of every 794 request, and
     * onPlayTime uses it as the base for scaleText.
     */
    private AVIOCTRLDEFs.STimeDay playTime;
    private TextView resolutionText;//视频分辨率
    private int videoWidth;
    private int videoHeight;
    /**
     * Position in EventList00Activity's record list. switchRecord keeps it within 0 to
     * getVideoCount() minus 1 by undoing any step that lands outside.
     */
    private int recordIndex = 0;//录像索引
    private TextView nextText;
    private TextView prevText;
    private ImageButton backButton;
    private ImageButton rightButton;
    /**
     * Set by switchRecord and cleared by whichever stop reply arrives first (795 with sub-code 1,
     * or status 1292). While it is set, stopPlayback leaves progressUpdating and switchAllowed
     * unchanged.
     */
    private boolean switchPending = false;
    private String deviceName = "";//设备名称
    /**
     * Raw time bytes of the record chosen by switchRecord. They are converted into playTime before
     * the stop request is sent.
     */
    private byte[] recordTimeData = new byte[8];//录像时间
    private AudioManager audioManager = null;
    private TextView soundSwitchText;
    private VerticalSeekBar volumeSeekBar;
    /**
     * True after the device reports the end of the clip or onVideoEnd fires. A play tap in that
     * state calls startPlayback instead of toggling pause.
     */
    private boolean playEnded = false;
    private ImageButton centerPlayButton;
    /**
     * Cleared by switchRecord so that onVideoEnd ignores the one end event produced by the
     * switch's own stop; onVideoEnd then sets it back to true.
     */
    private boolean switchAllowed = true;
    /**
     * Captured once in onCreate, in whatever orientation the activity starts.
     * updateDisplayModeIcons later uses screenWidth as a square side in landscape.
     */
    private int screenWidth = 0;
    private int screenHeight = 0;
    private ImageView circularModeView;
    private ImageView visualAngleModeView;
    private ImageView twoScreenModeView;
    private ImageView fourScreenModeView;
    /**
     * 0 circular, 1 single view, 2 two-screen, 3 four-screen; matches the iv_circular, iv_one,
     * iv_two and iv_four buttons.
     */
    private int displayModeIndex = 0;
    /**
     * Lets onResume tell the first launch, which starts playback, from a return to the screen,
     * which only resumes it.
     */
    private boolean firstResume = true;
    private RelativeLayout viewBackground;
    private ImageButton helpButton;
    /**
     * Whether playback is running from the user's point of view. onPause and onResume only send
     * the pause toggle while it is true.
     */
    private boolean playbackActive = true;
    private RelativeLayout bottomMenu;
    private TextView landPlayPause;
    private RelativeLayout timeBar;
    private TextView topLine;
    private TextView landPrevButton;
    private TextView landNextButton;
    private RelativeLayout qualityLayout;
    /**
     * Set by handleBackPress so that onPause does not send a toggle after playback has already
     * been stopped.
     */
    private boolean exiting = false;

    /**
     * Created on the thread that builds the activity, so handleMessage runs there. Each message
     * carries "did" and "resp" in its Bundle, and msg.what is either a connection status or a
     * command reply code.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle data = msg.getData();
            // Null for messages from onStatus; only onDisconnected supplies response bytes.
            byte[] resp = data.getByteArray("resp");
            String did = data.getString("did");
            HostDevBean d = HostListFragment.findHostByDid(FisheyePlayRecordActivity.this, did);
            // Messages for a did that is not in the host list are dropped before any state
            // changes.
            if(null == d)
                return;
            switch (msg.what) {
                case 0:
                    // The state change applies to any device, but only the device being played
                    // triggers the toast and stops local playback.
                    d.online = CameraData.DEV_DISCONNECT;
                    if (did.equals(deviceId)) {
                        ToastUtil.show(FisheyePlayRecordActivity.this, getString(R.string.connstus_disconnect));
                        onDeviceOffline();
                    }
                    break;
                case 1:
                    d.online = CameraData.DEV_CONNECTING;
                    break;
                case 2:
                    // With channel type 1 a login is still required. Command 16 carries the
                    // encoded password, and its reply comes back as case 16 below; other channel
                    // types count as connected at once.
                    if (ipcamClient.getChannelType(did) == 1) {
                        d.online = CameraData.DEV_CONNECTING;
                        StreamCommand sc = new StreamCommand(did, 0, 16,
                                ToastUtil.PasswordEncoder.encode(d.pw.getBytes()));
                        ipcamClient.sendCommand(sc);
                        Log.i("aaaa", "IOCTRL_DEV_LOGIN sent");
                    } else {
                        if (did.equals(deviceId)) {
                            ToastUtil.show(FisheyePlayRecordActivity.this, getString(R.string.connstus_connected));
                        }
                        d.online = CameraData.DEV_CONNECTED;
                    }
                    break;
                case 3:
                    d.online = CameraData.DEV_PWD_WRONG;
                    if (did.equals(deviceId)) {
                        ToastUtil.show(FisheyePlayRecordActivity.this, getString(R.string.connstus_wrong_password));
                    }
                    break;
                case 16:
                    // 登录应答
                    if (ByteUtils.readInt(resp, 0) == 0) {
                        // Must be set before startPlayback, because isDeviceReady inside it
                        // accepts only DEV_CONNECTED.
                        d.online = CameraData.DEV_CONNECTED;
                        if (did.equals(deviceId)) {
                            ToastUtil.show(FisheyePlayRecordActivity.this, getString(R.string.connstus_connected));
                            startPlayback();
                        }
                    } else {
                        d.online = CameraData.DEV_PWD_WRONG;
                        if (did.equals(deviceId)) {
                            ToastUtil.show(FisheyePlayRecordActivity.this, getString(R.string.connstus_wrong_password));
                        }
                    }
                    break;
                case 795:
                    // 回放控制应答
                    int playTmp = Packet.byteArrayToInt_Little(resp, 0);
                    Packet.byteArrayToInt_Little(resp, 4);
                    if (playTmp == 0) {
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                            loadingDialog = null;
                        }
                    } else if (playTmp == 1) {
                        Log.i("aaaa", "AVIOCTRL_RECORD_PLAY_START");
                        // Only acts when switchRecord is waiting for its stop to finish. The
                        // one-second delay runs before the dialog is dropped, the prev/next icons
                        // are restored and playback starts at the new playTime.
                        if (switchPending) {
                            switchPending = false;
                            messageHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (loadingDialog != null) {
                                        loadingDialog.dismiss();
                                        loadingDialog = null;
                                    }
                                    AppUtils.setDrawableTop(FisheyePlayRecordActivity.this, prevText, R.mipmap.play_recode_pre);
                                    AppUtils.setDrawableTop(FisheyePlayRecordActivity.this, nextText, R.mipmap.play_recode_next);
                                    AppUtils.setDrawableTop(FisheyePlayRecordActivity.this, landPrevButton, R.mipmap.play_recode_pre_normal_land);
                                    AppUtils.setDrawableTop(FisheyePlayRecordActivity.this, landNextButton, R.mipmap.play_recode_next_normal_land);
                                    startPlayback();
                                }
                            }, 1000);
                        }
                    } else if (playTmp == 6) {
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                            loadingDialog = null;
                        }
                        resumeProgressUpdates();
                    } else if (playTmp == 7) {
                        // 回放结束
                        playEnded = true;
                        playbackActive = false;
                        Log.i("aaaa", "AVIOCTRL_RECORD_PLAY_END");
                        ToastUtil.show(FisheyePlayRecordActivity.this,getString(R.string.play_record_play_finished));
                        ipcamClient.setChannelOption(deviceId, false, 0);
                        cameraView.startVideo(ipcamClient.findChannel(device.did), false);
                        ipcamClient.setChannelAudio(device.did, false);
                        // messageHandler already runs on the main thread, so this Runnable
                        // executes immediately in place.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                playPauseText.setText(R.string.play);
                                playing = false;
                                currentTimeText.setText("00:00");
                                progressSeekBar.setProgress(0);
                                landPlayPause.setBackgroundResource(R.mipmap.play_recode_play_land);
                                AppUtils.setDrawableTop(FisheyePlayRecordActivity.this, playPauseText, R.mipmap.play_recode_play);
                            }
                        });
                    } else if (playTmp == 16) {
                        Log.i("aaaa", "AVIOCTRL_RECORD_PLAY_START");
                        // Clip length in seconds, read as a short at offset 8. A non-positive
                        // value leaves the time bar and the seek bar range as they were.
                        short duration = ByteUtils.readShort(resp, 8);
                        if (duration > 0) {
                            timeBar.setVisibility(View.VISIBLE);
                            progressSeekBar.setMax(duration);
                            progressSeekBar.setProgress(0);
                            // Formats seconds as mm:ss without wrapping into hours. For example
                            // 125 gives 125/60=2 and 125%60=5, so "02:05"; 3700 gives "61:40".
                            totalTimeText.setText("" + (duration / 60 < 10 ? "0" + duration / 60 : duration / 60) + ":" + (duration % 60 < 10 ? "0" + duration % 60 : duration % 60));
                            currentTimeText.setText("00:00");
                        }
                        centerPlayButton.setVisibility(View.GONE);
                        playPauseText.setText(R.string.pause);
                        playing = true;
                        playbackActive = true;
                        landPlayPause.setBackgroundResource(R.mipmap.play_recode_pause_land);
                        AppUtils.setDrawableTop(FisheyePlayRecordActivity.this, playPauseText, R.mipmap.play_recode_pause);
                        ipcamClient.setChannelAudio(device.did, true);
                    }
                    break;
                case 1290:
                    // Needs five ints at offsets 0 to 16. Width, height and duration are used, and
                    // the other two are read and discarded.
                    if (resp != null && resp.length >= 20) {
                        ByteUtils.readInt(resp, 0);
                        videoWidth = ByteUtils.readInt(resp, 4);
                        videoHeight = ByteUtils.readInt(resp, 8);
                        ByteUtils.readInt(resp, 12);
                        int duration = ByteUtils.readInt(resp, 16);
                        resolutionText.setText(videoWidth + " x " + videoHeight);
                        progressSeekBar.setMax(duration);
                        progressSeekBar.setProgress(0);
                        totalTimeText.setText("" + (duration / 60 < 10 ? "0" + duration / 60 : duration / 60) + ":" + (duration % 60 < 10 ? "0" + duration % 60 : duration % 60));
                        currentTimeText.setText("00:00");
                        centerPlayButton.setVisibility(View.GONE);
                        // Enables the channel, its audio and the renderer once the clip's size and
                        // length are known.
                        ipcamClient.setChannelOption(device.did, true, 0);
                        ipcamClient.setChannelAudio(device.did, true);
                        cameraView.startVideo(ipcamClient.findChannel(device.did), true);
                    }
                    break;
                case 1292:
                    // Same restart path as sub-code 1 of case 795, for whichever of the two
                    // replies reports the stop first.
                    if (switchPending) {
                        switchPending = false;
                        messageHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (loadingDialog != null) {
                                    loadingDialog.dismiss();
                                    loadingDialog = null;
                                }
                                AppUtils.setDrawableTop(FisheyePlayRecordActivity.this, prevText, R.mipmap.play_recode_pre);
                                AppUtils.setDrawableTop(FisheyePlayRecordActivity.this, nextText, R.mipmap.play_recode_next);
                                AppUtils.setDrawableTop(FisheyePlayRecordActivity.this, landPrevButton, R.mipmap.play_recode_pre_normal_land);
                                AppUtils.setDrawableTop(FisheyePlayRecordActivity.this, landNextButton, R.mipmap.play_recode_next_normal_land);
                                startPlayback();
                            }
                        }, 1000);
                    }
                    break;
                case 1297:
                    resumeProgressUpdates();
                    break;
            }
        }
    };

    /**
     * Each message 0 advances the seek bar by one second and redraws the current time. SeekBar
     * itself clamps the value at its max.
     */
    private Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    progressSeekBar.setProgress(progressSeekBar.getProgress() + 1);
                    int progress = progressSeekBar.getProgress();
                    // Same mm:ss format as the total time; for example progress 61 shows "01:01".
                    currentTimeText.setText("" + (progress / 60 < 10 ? "0" + progress / 60 : progress / 60) + ":" + (progress % 60 < 10 ? "0" + progress % 60 : progress % 60));
                    break;
                default:
                    break;
            }
        }
    };

    private boolean sceneReady = false;
    /**
     * Cleared by handleBackPress so the loop below leaves after its current one-second sleep.
     */
    private boolean progressThreadRunning = true;
    /**
     * Gate shared by the tick loop and onPlayTime. It is false while the user drags the seek bar,
     * during a record switch and after the device goes offline.
     */
    private boolean progressUpdating = true;
    private PlaybackProgressThread progressThread = new PlaybackProgressThread();

    /**
     * 实现播放时间同步
     */
    private class PlaybackProgressThread extends Thread {
        /**
         * Posts a tick to progressHandler about once a second while both gates are open. The sleep
         * runs even when no tick is sent, so the loop never spins.
         */
        public void run() {
            while (progressThreadRunning) {
                if (progressUpdating && playing) {
                    progressHandler.sendMessage(progressHandler.obtainMessage(0));
                }
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window flag keeps the display on for the whole playback session.
        setContentView(R.layout.activity_play_record_fisheye);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);


        // 初始化设备屏幕
        DisplayMetrics metric = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(metric);
        screenWidth = metric.widthPixels;
        screenHeight = metric.heightPixels;

        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        // Checked before the extras are read, so a missing client ends the activity without
        // touching the intent.
        ipcamClient = P2pManager.getInstance();
        if (ipcamClient == null) {
            ToastUtil.show(this, getString(R.string.init_fail));
            finish();
            return;
        }

        // The intent must carry "did", "index" and the raw "time" bytes, and the did must resolve
        // to a host, because device is read right away.
        Bundle bundle = this.getIntent().getExtras();
        deviceId = bundle.getString("did");
        device = HostListFragment.findHostByDid(this, deviceId);
        deviceName = device.name;

        recordIndex = bundle.getInt("index", 0);
        byte[] tmp = bundle.getByteArray("time");
        playTime = new AVIOCTRLDEFs.STimeDay(tmp);

        loadingDialog = new LoadingDialog(this, getString(R.string.dialog_loading), false);
        // Stays up until a control reply, onVideoSize or a snapshot result dismisses it.
        loadingDialog.show();
        initViews();

        // Portrait starts with a square view whose side is the screen width.
        cameraView.setAutoSize(screenWidth, screenWidth,false);
    }

    /**
     * 初始化各个view组件
     */
    private void initViews() {
        // Registers for command replies before any request is sent from onResume.
        ipcamClient.setDataListener(deviceId, this);
        scaleText = (TextView) findViewById(R.id.tv_scale);

        titleLayout = (RelativeLayout) findViewById(R.id.rl_title);
        menuLayout = (RelativeLayout) findViewById(R.id.rl_menu);


        playPauseText = (TextView) findViewById(R.id.tv_play_pause);
        progressSeekBar = (SeekBar) findViewById(R.id.seekbar_playback);


        resolutionText = (TextView) findViewById(R.id.tv_fbl_val);
        recordTimeText = (TextView) findViewById(R.id.tv_recode_time_val);
        recordTimeText.setText(playTime.getLocalTime());
        totalTimeText = (TextView) findViewById(R.id.tv_all_time);
        currentTimeText = (TextView) findViewById(R.id.tv_current_progress);


        playPauseText.setOnClickListener(this);
        progressSeekBar.setOnSeekBarChangeListener(this);

        cameraView = (OpenGLCameraView) findViewById(R.id.glPlayback);
        backButton = (ImageButton) findViewById(R.id.ibtn_left);
        rightButton = (ImageButton) findViewById(R.id.ibtn_right);
        prevText = (TextView) findViewById(R.id.tv_play_pre);
        downloadText = (TextView) findViewById(R.id.tv_download);
        nextText = (TextView) findViewById(R.id.tv_play_next);
        centerPlayButton = (ImageButton) findViewById(R.id.ibtn_play_puase_center);
        soundSwitchText = (TextView) findViewById(R.id.tv_sound_switch);
        volumeSeekBar = (VerticalSeekBar) findViewById(R.id.vseekbar_control_sound);

        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int curVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        volumeSeekBar.setMax(maxVolume);
        // The bar's range is the stream's own volume range, so a bar position maps one-to-one to a
        // volume index.
        volumeSeekBar.setProgress(curVolume);
        //音量控制
        volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Position 0 switches to the muted icon; every change is also pushed straight to
                // the music stream volume.
                if (i == 0) {
                    AppUtils.setDrawableTop(FisheyePlayRecordActivity.this, soundSwitchText, R.mipmap.play_recode_sound_min);
                } else {
                    AppUtils.setDrawableTop(FisheyePlayRecordActivity.this, soundSwitchText, R.mipmap.play_recode_sound);
                }
                if (audioManager != null) {
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, i, AudioManager.FLAG_SHOW_UI);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        circularModeView = (ImageView) findViewById(R.id.iv_circular);
        visualAngleModeView = (ImageView) findViewById(R.id.iv_one);
        twoScreenModeView = (ImageView) findViewById(R.id.iv_two);
        fourScreenModeView = (ImageView) findViewById(R.id.iv_four);
        viewBackground = (RelativeLayout) findViewById(R.id.rl_viewbg);
        visualAngleModeView.setOnClickListener(this);
        twoScreenModeView.setOnClickListener(this);
        fourScreenModeView.setOnClickListener(this);
        circularModeView.setOnClickListener(this);

        backButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        prevText.setOnClickListener(this);
        nextText.setOnClickListener(this);
        downloadText.setOnClickListener(this);
        centerPlayButton.setOnClickListener(this);
        soundSwitchText.setOnClickListener(this);
        helpButton = (ImageButton) findViewById(R.id.ibtn_help);
        helpButton.setOnClickListener(this);
        bottomMenu = (RelativeLayout) findViewById(R.id.rl_b_menu);
        timeBar = (RelativeLayout) findViewById(R.id.rl_time);
        topLine = (TextView) findViewById(R.id.tv_top_line);
        landPlayPause = (TextView) findViewById(R.id.tv_play_pause1);
        landPrevButton = (TextView) findViewById(R.id.tv_play_pre1);
        landNextButton = (TextView) findViewById(R.id.tv_play_next1);
        landPrevButton.setOnClickListener(this);
        landNextButton.setOnClickListener(this);
        landPlayPause.setOnClickListener(this);

        qualityLayout = (RelativeLayout) findViewById(R.id.rl_quality);

        //绑定渲染视图到通道
        ipcamClient
                .findChannel(
                        deviceId).setFrameListener(
                cameraView);
        // 设置流类型
        ipcamClient.setStreamMode(deviceId, 2);
        cameraView.initView(ipcamClient.findChannel(deviceId));
        cameraView.setOpenGLCamraInterface(this);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Takes the status callback back on every resume, because onPause clears it while
        // finishing and other screens may hold it.
        ipcamClient.setCallback((StatusListener) this);
        //判断是否为首次启动
        if (!firstResume) {
            // Sends the toggle again to undo the pause that onPause sent. The check matches
            // onPause, which also skips the toggle when playback was not active.
            if (playbackActive) {
                toggleProgressSync();
            }
        } else {
            // The first resume starts playback. Its reply, via case 795 sub-code 16 or case 1290,
            // enables video and audio.
            startPlayback();
            firstResume = false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cleared while finishing, before the screen below takes the callback back in onResume.
        if (isFinishing()) {
            ipcamClient.setCallback((StatusListener) null);
            ipcamClient.setDataListener(deviceId, null);
        }
        // No toggle while exiting, because handleBackPress already sent stop, and none when the
        // user had paused or the clip had ended.
        if (exiting || !playbackActive) {
            return;
        }
        toggleProgressSync();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed here so that handleBackPress can turn landscape back into
        // portrait instead of leaving.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBackPress();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void handleBackPress() {
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Order matters: exiting is set first so that the onPause triggered by finish skips
            // the toggle. Then the tick loop is ended, the device is told to stop and GL resources
            // are released before the callback is cleared.
            exiting = true;
            progressThreadRunning = false;
            stopPlayback();
            if (cameraView != null) {
                cameraView.releaseGl();
            }
            ipcamClient.setCallback((StatusListener) null);
            finish();
        } else {
            // Landscape back only forces portrait. After two seconds the sensor is allowed to
            // drive rotation again, so the user can still turn back to landscape.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            messageHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);

                }
            }, 2000);
        }
    }

    /**
     * Adds or clears FLAG_FULLSCREEN through the window attributes, together with a second raw
     * window flag that is added and cleared in the same pairs.
     */
    private void setFullscreenFlags(boolean enable) {
        if (enable) {
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(params);
            getWindow().addFlags(512);
        } else {
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(params);
            getWindow().clearFlags(512);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // These values are captured before the layout switch and written back at the end of the
        // method.
        int play_visibility = centerPlayButton.getVisibility();
        int max = progressSeekBar.getMax();
        int progress = progressSeekBar.getProgress();
        String resolutionText_text = resolutionText.getText().toString();

        orientation = getResources().getConfiguration().orientation;
        DisplayMetrics metric = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(metric);
        int width = metric.widthPixels;
        int mHeight = metric.heightPixels;
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            backButton.setImageResource(R.mipmap.real_live_land_back);
            helpButton.setImageResource(R.mipmap.play_recode_shoot_land);
            bottomMenu.setVisibility(View.GONE);
            landPlayPause.setVisibility(View.VISIBLE);
            landPrevButton.setVisibility(View.VISIBLE);
            landNextButton.setVisibility(View.VISIBLE);
            titleLayout.setBackgroundColor(getResources().getColor(R.color.half_translate_50));
            timeBar.setBackgroundColor(getResources().getColor(R.color.half_translate_50));
            topLine.setVisibility(View.GONE);
            qualityLayout.setVisibility(View.GONE);
            recordTimeText.setTextColor(getResources().getColor(R.color.white));

            viewBackground.setBackgroundColor(getResources().getColor(R.color.black));
            // A fisheye record gets a square of the screen height in landscape; any other record
            // fills the full width and height.
            if (device.isfisheye) {
                cameraView.setAutoSize(mHeight,mHeight,true);
            } else {
                cameraView.setAutoSize(width, mHeight, true);
            }
            setFullscreenFlags(true);
            // 四画面模式
            if (displayModeIndex == 3) {
                cameraView.setAutoSize(width, mHeight, true);
            }
            // Overlays start hidden in landscape; onViewClick fades them in and out.
            orientation = Configuration.ORIENTATION_LANDSCAPE;
            menuLayout.setVisibility(View.GONE);
            titleLayout.setVisibility(View.GONE);
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            backButton.setImageResource(R.mipmap.ibtn_back_title);
            helpButton.setImageResource(R.mipmap.btn_help_other);
            timeBar.setBackgroundColor(getResources().getColor(R.color.translate));
            titleLayout.setBackgroundColor(getResources().getColor(R.color.translate));
            bottomMenu.setVisibility(View.VISIBLE);
            landPlayPause.setVisibility(View.GONE);
            landPrevButton.setVisibility(View.GONE);
            landNextButton.setVisibility(View.GONE);
            topLine.setVisibility(View.VISIBLE);
            recordTimeText.setTextColor(getResources().getColor(R.color.color_text_7c));

            viewBackground.setBackgroundColor(getResources().getColor(R.color.white));
            setFullscreenFlags(false);
            orientation = Configuration.ORIENTATION_PORTRAIT;
            menuLayout.setVisibility(View.VISIBLE);
            titleLayout.setVisibility(View.VISIBLE);
        }


        centerPlayButton.setVisibility(play_visibility);
        resolutionText.setText(resolutionText_text);
        progressSeekBar.setMax(max);
        progressSeekBar.setProgress(progress);
        // Total time is rebuilt from the saved max, for example 90 gives "01:30"; the current-time
        // text is left as it was.
        totalTimeText.setText("" + (max / 60 < 10 ? "0" + max / 60 : max / 60) + ":" + (max % 60 < 10 ? "0" + max % 60 : max % 60));
    }



    /**
     * Only stops local rendering, audio and progress; no stop request is sent to a device that has
     * already gone away.
     */
    private void onDeviceOffline() {
        progressUpdating = false;
        ipcamClient.setChannelOption(device.did, false, 0);
        ipcamClient.setChannelAudio(device.did, false);
    }

    @Override
    public void onStatus(IpcamMessage msg) {
        // Forwards the connection status as msg.what with null response bytes; all handling
        // happens in messageHandler.
        if (msg == null) return;

        String did = msg.did;

        Bundle b = new Bundle();
        b.putString("did", did);
        b.putByteArray("resp", null);

        Message resultMsg = messageHandler.obtainMessage();
        resultMsg.what = msg.status;
        resultMsg.setData(b);

        messageHandler.sendMessage(resultMsg);
    }

    @Override
    public void onConnected(IpcamMessage msg) {

    }

    @Override
    public void onError(IpcamMessage msg) {

    }

    /**
     * Forwards a command reply: the first entry of holder.values becomes msg.what and holder.data
     * becomes "resp".
     */
    @Override
    public void onDisconnected(IpcamMessage msg) {
        if (msg == null) return;

        IntByteHolder holder = msg.response;
        byte[] resp = holder.data;
        int[] cmd = holder.values;

        String did = msg.did;

        Bundle b = new Bundle();
        b.putString("did", did);
        b.putByteArray("resp", resp);

        Message resultMsg = messageHandler.obtainMessage();
        resultMsg.what = cmd[0];
        resultMsg.setData(b);

        messageHandler.sendMessage(resultMsg);
    }

    /**
     * 界面退出时销毁
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // onCreate can finish early with no client, and this call must be skipped in that case.
        if (ipcamClient == null) {
            return;
        }
        ipcamClient.setChannelMute(deviceId, false);
    }

    @Override
    public void onSnapshot(Bitmap mediaCode) {
        if (null != mediaCode) {
            // The file is named after the device plus the current epoch milliseconds, or after
            // "noName_" when the name is empty, for example "Door_1700000000000.png". A false
            // return from saveBitmap leads to the storage-card toast.
            if (AppUtils.saveBitmap(mediaCode, AppUtils.getImageDir(this, deviceId), (deviceName != null && !"".equals(deviceName)) ? (deviceName + "_" + new Date().getTime() + ".png") : ("noName_" + new Date().getTime() + ".png"))) {
                // UI work is wrapped in runOnUiThread so it works whichever thread delivers the
                // bitmap. Every branch dismisses the snapshot dialog and restores the normal
                // snapshot icon.
                runOnUiThread(new Runnable() {
                    public void run() {
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                            loadingDialog = null;
                        }
                        ToastUtil.show(FisheyePlayRecordActivity.this, getString(R.string.live_snapshoot_yes));
                        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                            helpButton.setImageResource(R.mipmap.play_recode_shoot_land);
                        }
                        AppUtils.setDrawableTop(FisheyePlayRecordActivity.this, downloadText, R.mipmap.play_recode_shoot);
                    }
                });

            } else {
                runOnUiThread(new Runnable() {
                    public void run() {
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                            loadingDialog = null;
                        }
                        ToastUtil.show(FisheyePlayRecordActivity.this, getString(R.string.insert_sdcare));
                        AppUtils.setDrawableTop(FisheyePlayRecordActivity.this, downloadText, R.mipmap.play_recode_shoot);
                        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                            helpButton.setBackgroundResource(R.mipmap.play_recode_shoot_land);
                        }
                    }
                });
            }
        } else {
            // A null bitmap means the capture itself failed, so nothing is saved.
            runOnUiThread(new Runnable() {
                public void run() {
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }
                    ToastUtil.show(FisheyePlayRecordActivity.this, getString(R.string.live_snapshoot_no));
                    if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        helpButton.setBackgroundResource(R.mipmap.play_recode_shoot_land);
                    }
                    AppUtils.setDrawableTop(FisheyePlayRecordActivity.this, downloadText, R.mipmap.play_recode_shoot);
                }
            });
        }
    }

    @Override
    public void onMessage(String info) {

    }

    @Override
    public void onDeviceList(ArrayList<DeviceInfo> list) {

    }


    @Override
    public void onViewClick(View caller, String message) {
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (menuShown) {
                menuShown = false;
                Animation anim = AnimationUtils.loadAnimation(this, R.anim.anim_alpha_1_to_0);
                // On fade-out the overlays stay visible while the animation runs and are hidden
                // only when it ends; without this they would vanish before fading.
                anim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        menuLayout.setVisibility(View.VISIBLE);
                        titleLayout.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        menuLayout.setVisibility(View.GONE);
                        titleLayout.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                titleLayout.startAnimation(anim);
                menuLayout.startAnimation(anim);
            } else {
                // Fade-in makes the overlays visible first so the animation has something to show.
                menuShown = true;
                titleLayout.setVisibility(View.VISIBLE);
                menuLayout.setVisibility(View.VISIBLE);
                Animation anim = AnimationUtils.loadAnimation(this, R.anim.anim_alpha_0_to_1);
                anim.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                    }
                });
                titleLayout.startAnimation(anim);
                menuLayout.startAnimation(anim);
            }
        } else {
            // Portrait keeps the overlays visible on every tap; only landscape toggles them.
            menuLayout.setVisibility(View.VISIBLE);
            titleLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onVideoEnd() {
        // A real end of the clip: the device is told to stop and the play button comes back.
        // During a record switch this event comes from the switch's own stop, so it is ignored
        // once and switchAllowed is set back to true.
        if (switchAllowed) {
            playEnded = true;
            playbackActive = false;
            stopPlayback();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    playPauseText.setText(R.string.play);
                    playing = false;
                    landPlayPause.setBackgroundResource(R.mipmap.play_recode_play_land);
                    AppUtils.setDrawableTop(FisheyePlayRecordActivity.this, playPauseText, R.mipmap.play_recode_play);
                    centerPlayButton.setVisibility(View.VISIBLE);
                }
            });
        } else {
            switchAllowed = true;
        }
    }

    @Override
    public void onPlayTime(long time) {

        // The time comes in milliseconds; for example 65300 gives position 65, shown as "01:05",
        // with scaleText at playTime plus 65 seconds.
        final long position = time;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Ignored while updates are paused, so the thumb does not jump under the user's
                // finger during a drag or during a switch.
                if (progressUpdating) {
                    int pos = (int) position / 1000;
                    progressSeekBar.setProgress(pos);
                    // Read back from the SeekBar, so the value is clamped to the clip length
                    // before it feeds the labels.
                    int progress = progressSeekBar.getProgress();

                    long time = playTime.getTimeInMillis() + progress * 1000;
                    scaleText.setText(playTime.getLocalTime2(time));

                    currentTimeText.setText("" + (progress / 60 < 10 ? "0" + progress / 60 : progress / 60) + ":" + (progress % 60 < 10 ? "0" + progress % 60 : progress % 60));
                }
            }
        });
    }

    @Override
    public void onDecodeFailed(String did) {
    }

    @Override
    public void onTimeUpdate(long time) {
    }

    /**
     * 播放视频宽高
     *
     * @param width
     * @param height
     */
    @Override
    public void onVideoSize(final int width, final int height) {
        // The first frame size ends the initial loading dialog and turns off automatic motion in
        // the view.
        if (null != loadingDialog) {
            loadingDialog.dismiss();
            loadingDialog = null;
            cameraView.setAutoMotion(false);
        }
        // The resolution label is updated only when the size really changes, so a stream of
        // same-size frames posts nothing.
        if (videoWidth != width || videoHeight != height) {
            videoWidth = width;
            videoHeight = height;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    resolutionText.setText(videoWidth + " x " + videoHeight);
                }
            });
        }
        // Set on every size report, which also re-enables progress after a switch or after the
        // device comes back.
        progressUpdating = true;
    }

    @Override
    public void onClick(View v) {


        switch (v.getId()) {
            // Portrait and landscape variants of each control share one handler.
            case R.id.tv_play_pre:
            case R.id.tv_play_pre1:
                switchRecord(false);
                break;
            case R.id.tv_play_next:
            case R.id.tv_play_next1:

                switchRecord(true);

                break;
            case R.id.tv_download:
                // The snapshot result arrives asynchronously in onSnapshot, which dismisses this
                // dialog and resets the clicked icons.
                loadingDialog = new LoadingDialog(this, getString(R.string.dialog_loading), true);
                loadingDialog.show();
                if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    helpButton.setImageResource(R.mipmap.play_recode_shoot_land_clicked);
                }
                AppUtils.setDrawableTop(this, downloadText, R.mipmap.play_recode_shoot_clicked);
                cameraView.snapShot2();

                break;
            case R.id.tv_play_pause:
            case R.id.tv_play_pause1:
            case R.id.ibtn_play_puase_center:
                // Only reacts while the device is connected; otherwise isDeviceReady shows the
                // reason as a toast.
                if (isDeviceReady(this, device)) {
                    // After the end of the clip, a tap starts the record again from its beginning
                    // through startPlayback.
                    if (playEnded) {
                        playPauseText.setText(R.string.pause);
                        playing = true;
                        playbackActive = true;
                        landPlayPause.setBackgroundResource(R.mipmap.play_recode_pause_land);
                        AppUtils.setDrawableTop(FisheyePlayRecordActivity.this, playPauseText, R.mipmap.play_recode_pause);
                        centerPlayButton.setVisibility(View.GONE);
                        startPlayback();
                    } else {
                        if (playing) {
                            playPauseText.setText(R.string.play);
                            playing = false;
                            playbackActive = false;
                            landPlayPause.setBackgroundResource(R.mipmap.play_recode_play_land);
                            AppUtils.setDrawableTop(FisheyePlayRecordActivity.this, playPauseText, R.mipmap.play_recode_play);
                            centerPlayButton.setVisibility(View.VISIBLE);
                        } else {
                            playPauseText.setText(R.string.pause);
                            playing = true;
                            playbackActive = true;
                            landPlayPause.setBackgroundResource(R.mipmap.play_recode_pause_land);
                            AppUtils.setDrawableTop(FisheyePlayRecordActivity.this, playPauseText, R.mipmap.play_recode_pause);
                            centerPlayButton.setVisibility(View.GONE);
                        }
                        // The UI state is flipped first, then the device gets the toggle request,
                        // which also inverts progressUpdating.
                        toggleProgressSync();
                    }
                }
                break;
            case R.id.iv_circular:
                // Each mode button stores its index, updates the icons (and in landscape the view
                // size), then switches the renderer mode.
                displayModeIndex = 0;
                updateDisplayModeIcons(displayModeIndex);
                cameraView.setDisplayMode(com.camera.DisplayModes.DisplayMode.HEMISPHERE);
                break;
            case R.id.iv_one:
                displayModeIndex = 1;
                updateDisplayModeIcons(displayModeIndex);
                cameraView.setDisplayMode(com.camera.DisplayModes.DisplayMode.CYLINDER);
                break;
            case R.id.iv_two:
                displayModeIndex = 2;
                updateDisplayModeIcons(displayModeIndex);
                cameraView.setDisplayMode(com.camera.DisplayModes.DisplayMode.BINARY_SREEN);
                break;
            case R.id.iv_four:
                displayModeIndex = 3;
                updateDisplayModeIcons(displayModeIndex);
                cameraView.setDisplayMode(com.camera.DisplayModes.DisplayMode.FOUR_SREEN);
                break;
            case R.id.tv_sound_switch:
                if (volumeSeekBar.getVisibility() == View.GONE) {
                    volumeSeekBar.setVisibility(View.VISIBLE);
                } else {
                    volumeSeekBar.setVisibility(View.GONE);
                }
                break;
            case R.id.ibtn_help:
                // In landscape this button carries the snapshot icon, set in
                // onConfigurationChanged, so it takes a snapshot; in portrait it opens help.
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    loadingDialog = new LoadingDialog(this, getString(R.string.dialog_loading), true);
                    loadingDialog.show();
                    helpButton.setImageResource(R.mipmap.play_recode_shoot_land_clicked);
                    cameraView.snapShot2();
                } else {
                    showHelpDialog();
                }
                break;
            case R.id.ibtn_left:
                handleBackPress();
                break;
            default:
                break;
        }
    }

    /**
     * 切换到上一个或下一个录像
     *
     * @param forward
     */
    private void switchRecord(boolean forward) {

        // Steps the index and undoes the step when it leaves the list. For example, with 5 records
        // and index 4, going forward gives 5, which equals the count, so a toast is shown and the
        // index goes back to 4.
        if (isDeviceReady(this, device)) {
            if (forward) {
                recordIndex++;
            } else {
                recordIndex--;
            }
            if (recordIndex < 0) {
                ToastUtil.show(FisheyePlayRecordActivity.this, getString(R.string.is_first_one));
                recordIndex++;
                return;
            }
            if (recordIndex == EventList00Activity.getVideoCount()) {
                ToastUtil.show(FisheyePlayRecordActivity.this, getString(R.string.video_play_lase_on));
                recordIndex--;
                return;
            }
            // These three flags prepare for the stop below: onVideoEnd ignores the coming end, the
            // stop reply restarts playback, and progress stays frozen until onVideoSize.
            switchAllowed = false;
            switchPending = true;
            progressUpdating = false;
            // Coming from an ended clip, the UI is shown as playing right away; playEnded itself
            // is cleared later by startPlayback.
            if (playEnded) {
                playPauseText.setText(R.string.pause);
                playing = true;
                landPlayPause.setBackgroundResource(R.mipmap.play_recode_pause_land);
                AppUtils.setDrawableTop(FisheyePlayRecordActivity.this, playPauseText, R.mipmap.play_recode_pause);
                centerPlayButton.setVisibility(View.GONE);
            }

            if (forward) {
                AppUtils.setDrawableTop(FisheyePlayRecordActivity.this, landNextButton, R.mipmap.play_recode_next_land);
                AppUtils.setDrawableTop(FisheyePlayRecordActivity.this, nextText, R.mipmap.play_recode_next_clicked);
            } else {
                AppUtils.setDrawableTop(FisheyePlayRecordActivity.this, landPrevButton, R.mipmap.play_recode_pre_land);
                AppUtils.setDrawableTop(FisheyePlayRecordActivity.this, prevText, R.mipmap.play_recode_pre_clicked);
            }

            //获取回放视频的时间
            recordTimeData = EventList00Activity.getEventUtcTime(recordIndex);
            // No time for this index means nothing to play, so the step is not sent to the device.
            if (null == recordTimeData) {
                ToastUtil.show(FisheyePlayRecordActivity.this, getString(R.string.video_play_lase_on));
                return;
            }
            //显示加载进度条
            loadingDialog = new LoadingDialog(this, getString(R.string.dialog_loading), true);
            loadingDialog.show();
            // playTime is replaced before stopPlayback, so the stop request and the later restart
            // both carry the new record's time.
            playTime = new AVIOCTRLDEFs.STimeDay(recordTimeData);
            recordTimeText.setText(playTime.getLocalTime());
            stopPlayback();
        }
    }

    private void startPlayback() {
        // Cleared even when the device is not ready, so a later play tap goes through the toggle
        // path.
        playEnded = false;
        if (isDeviceReady(this, device)) {
            // Sub-command 16 on the device's channel with the record time; the channel is enabled
            // locally at once, and video starts when the reply arrives.
            byte[] request = AVIOCTRLDEFs.SMsgAVIoctrlPlayRecord.parseContent(device.ch,
                    16, 0, playTime.toByteArray());
            StreamCommand sc = new StreamCommand(deviceId, 0, 794, request);
            ipcamClient.sendCommand(sc);
            ipcamClient.setChannelOption(device.did, true, 0);
        }
    }

    private void seekPlayback(int subCmd, int progress) {
        if (isDeviceReady(this, device)) {
            if (playTime == null) return;
            // Sends the target position in seconds with sub-command 6; the matching 795 reply
            // turns progress updates back on.
            byte[] request = AVIOCTRLDEFs.SMsgAVIoctrlPlayRecord.parseContent(device.ch,
                    6, progress, playTime.toByteArray());
            StreamCommand sc = new StreamCommand(deviceId, 0, 794, request);
            ipcamClient.sendCommand(sc);
        }
    }

    private void stopPlayback() {
        // During a switch, switchRecord has already frozen progress, and onVideoSize turns it back
        // on.
        if (!switchPending) {
            progressUpdating = false;
        }
        // switchAllowed is rearmed here unless a switch is pending, so the onVideoStopped that
        // follows a plain stop is treated as a real stop.
        if (!switchPending) {
            switchAllowed = true;
        }
        if (isDeviceReady(this, device)) {
            byte[] request = AVIOCTRLDEFs.SMsgAVIoctrlPlayRecord.parseContent(device.ch,
                    1, 0, playTime.toByteArray());
            StreamCommand sc = new StreamCommand(deviceId, 0, 794, request);
            ipcamClient.sendCommand(sc);
            // Video and audio are switched off locally right after the stop request, without
            // waiting for its reply.
            ipcamClient.setChannelOption(device.did, false, 0);
            ipcamClient.setChannelAudio(device.did, false);
        }
    }

    private void pauseProgressUpdates() {
        progressUpdating = false;
    }

    private void resumeProgressUpdates() {
        progressUpdating = true;
    }

    private void toggleProgressSync() {
        // The local flag flips even when the device is not ready and no request goes out.
        progressUpdating = !progressUpdating;
        if (isDeviceReady(this, device)) {
            // Sub-command 0 is used for both pause and resume, so the device and the local flag
            // must be flipped the same number of times to stay in step.
            byte[] request = AVIOCTRLDEFs.SMsgAVIoctrlPlayRecord.parseContent(device.ch,
                    0, 0, playTime.toByteArray());
            StreamCommand sc = new StreamCommand(deviceId, 0, 794, request);
            ipcamClient.sendCommand(sc);
        }
    }

    private void updateDisplayModeIcons(int index) {
        // Portrait only swaps the highlighted icon. Landscape also resizes the view: four-screen
        // uses the full display, and the other modes use a square of the width captured in
        // onCreate.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            switch (index) {
                case 0:
                    circularModeView.setImageResource(R.mipmap.btn_circular_select);
                    visualAngleModeView.setImageResource(R.mipmap.btn_visual_angle_normal);
                    twoScreenModeView.setImageResource(R.mipmap.btn_the_two_pictures_normal);
                    fourScreenModeView.setImageResource(R.mipmap.btn_four_images_normal);
                    break;
                case 1:
                    circularModeView.setImageResource(R.mipmap.btn_circular_normal);
                    visualAngleModeView.setImageResource(R.mipmap.btn_visual_angle_select);
                    twoScreenModeView.setImageResource(R.mipmap.btn_the_two_pictures_normal);
                    fourScreenModeView.setImageResource(R.mipmap.btn_four_images_normal);
                    break;
                case 2:
                    circularModeView.setImageResource(R.mipmap.btn_circular_normal);
                    visualAngleModeView.setImageResource(R.mipmap.btn_visual_angle_normal);
                    twoScreenModeView.setImageResource(R.mipmap.btn_the_two_pictures_select);
                    fourScreenModeView.setImageResource(R.mipmap.btn_four_images_normal);
                    break;
                case 3:
                    circularModeView.setImageResource(R.mipmap.btn_circular_normal);
                    visualAngleModeView.setImageResource(R.mipmap.btn_visual_angle_normal);
                    twoScreenModeView.setImageResource(R.mipmap.btn_the_two_pictures_normal);
                    fourScreenModeView.setImageResource(R.mipmap.btn_four_images_select);
                    break;
                default:
                    break;
            }
        } else {
            if (index == 3) {
                cameraView.setAutoSize(getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels,true);
            } else {
                cameraView.setAutoSize(screenWidth, screenWidth,true);
            }
            switch (index) {
                case 0:
                    circularModeView.setImageResource(R.mipmap.camera_display1_land_clicked);
                    visualAngleModeView.setImageResource(R.mipmap.btn_visual_angle_normal_land);
                    twoScreenModeView.setImageResource(R.mipmap.btn_the_two_pictures_normal_land);
                    fourScreenModeView.setImageResource(R.mipmap.btn_four_images_normal_land);
                    break;
                case 1:
                    circularModeView.setImageResource(R.mipmap.camera_display1_land);
                    visualAngleModeView.setImageResource(R.mipmap.btn_visual_angle_select_land);
                    twoScreenModeView.setImageResource(R.mipmap.btn_the_two_pictures_normal_land);
                    fourScreenModeView.setImageResource(R.mipmap.btn_four_images_normal_land);
                    break;
                case 2:
                    circularModeView.setImageResource(R.mipmap.camera_display1_land);
                    visualAngleModeView.setImageResource(R.mipmap.btn_visual_angle_normal_land);
                    twoScreenModeView.setImageResource(R.mipmap.btn_the_two_pictures_select_land);
                    fourScreenModeView.setImageResource(R.mipmap.btn_four_images_normal_land);
                    break;
                case 3:
                    circularModeView.setImageResource(R.mipmap.camera_display1_land);
                    visualAngleModeView.setImageResource(R.mipmap.btn_visual_angle_normal_land);
                    twoScreenModeView.setImageResource(R.mipmap.btn_the_two_pictures_normal_land);
                    fourScreenModeView.setImageResource(R.mipmap.btn_four_images_select_land);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Dragging pauses progress updates so that onPlayTime does not pull the thumb away from
        // the finger.
        if (isDeviceReady(this, device)) {
            if (seekBar.getId() == R.id.seekbar_playback) {
                pauseProgressUpdates();
            }
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (isDeviceReady(this, device)) {
            if (seekBar.getId() == R.id.seekbar_playback) {
                // The thumb position is the target time in seconds, since the bar's max was set to
                // the clip length in seconds.
                seekPlayback(0, seekBar.getProgress());
            }
        }
    }

    public boolean isDeviceReady(Context ctx, HostDevBean dev) {
        // Only DEV_CONNECTED passes. Each known non-ready state shows its own toast, and an
        // unknown state returns false silently.
        if (dev.online == CameraData.DEV_CONNECTED) {
            return true;
        } else if (dev.online == CameraData.DEV_CONNECTING) {
            ToastUtil.show(ctx, ctx.getString(R.string.connstus_connecting));
            return false;
        } else if (dev.online == CameraData.DEV_PWD_WRONG) {
            ToastUtil.show(ctx, ctx.getString(R.string.connstus_wrong_password));
            return false;
        } else if (dev.online == CameraData.DEV_DISCONNECT) {
            ToastUtil.show(ctx, ctx.getString(R.string.connstus_disconnect));
            return false;
        }
        return false;
    }

    private void showHelpDialog() {
        // Five help rows, each a map with "desc" text and an "icon" resource, listed in the order
        // HelpDialog shows them.
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        Map<String, Object> item1 = new HashMap<String, Object>();
        item1.put("desc", getString(R.string.You_can_play_or_pause_this_video));
        item1.put("icon", R.mipmap.play_recode_play);
        list.add(item1);
        Map<String, Object> item2 = new HashMap<String, Object>();
        item2.put("desc", getString(R.string.You_can_switch_to_play_the_last_video));
        item2.put("icon", R.mipmap.play_recode_pre);
        list.add(item2);
        Map<String, Object> item3 = new HashMap<String, Object>();
        item3.put("desc", getString(R.string.You_can_switch_to_play_the_next_video));
        item3.put("icon", R.mipmap.play_recode_next);
        list.add(item3);
        Map<String, Object> item4 = new HashMap<String, Object>();
        item4.put("desc", getString(R.string.You_can_save_a_image_by_snapshot));
        item4.put("icon", R.mipmap.play_recode_shoot_land_clicked);
        list.add(item4);
        Map<String, Object> item5 = new HashMap<String, Object>();
        item5.put("desc", getString(R.string.You_can_adjust_the_volume_of_your_phone));
        item5.put("icon", R.mipmap.play_recode_sound);
        list.add(item5);

        HelpDialog dialog = new HelpDialog();
        dialog.showHelp(FisheyePlayRecordActivity.this, list);
    }


}
