/*
 * Plays back one recorded video from a P2P camera and lets the user pause, seek, step to the
 * previous or next recording, change the volume and take snapshots. onCreate reads the device id,
 * list index and start time from the intent. initViews binds the views and hands the device
 * channel to the OpenGL view, and the first onResume sends the start request. Device replies reach
 * onStatus and onDisconnected and are repackaged as Messages, so messageHandler handles them on
 * the main thread, tracks device.online and drives the playback UI. Every play, stop, pause and
 * seek request is a StreamCommand with code 794 built from timeDay, so timeDay must always
 * describe the record being played.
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
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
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
import com.ixrelor.ipcam.lib.view.CameraOpenGLView.CameraViewCallback;
import com.ixrelor.ipcam.lib.view.CameraOpenGLView.OpenGLCameraView;
import com.quavenia.anfang.adapter.HelpDialog;
import com.quavenia.anfang.adapter.LoadingDialog;
import com.quavenia.anfang.adapter.VerticalSeekBar;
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
 * Video playback page activity.
 */
public class PlayRecordActivity extends Activity implements
        View.OnClickListener, View.OnTouchListener, GestureDetector.OnGestureListener,
        SeekBar.OnSeekBarChangeListener, StatusListener, PlaybackCallback,
        CameraViewCallback {

    /**
     * Shown from onCreate until the video size or a device reply arrives, and again for snapshots
     * and switches. Every dismissal sets it to null so later checks skip it, and each new dialog
     * replaces the reference.
     */
    private LoadingDialog loadingDialog = null;// loading animation DialogBox

    private P2pManager ipcamManager = null;// P2P transmits call interface
    private OpenGLCameraView playbackView = null;// Video display video playback controls
    /**
     * Receives the touches forwarded by onTouch; of its callbacks only onSingleTapUp acts,
     * toggling the menus in landscape.
     */
    private GestureDetector gestureDetector = new GestureDetector(this); // gesture access

    private RelativeLayout titleLayout = null;// directly on the top menu bar
    private RelativeLayout menuLayout = null;// directly on the bottom menu bar

    private TextView playPauseText = null;// Play/pause control menu
    private TextView scaleText = null;// local time of the current playback position
    private SeekBar seekBar = null;// playback progress bar
    private ImageButton snapshotButton = null;

    private RelativeLayout timeLayout;

    /**
     * Eight-byte start-time record of the selected video, taken from
     * EventList00Activity.getEventUtcTime in switchRecord and turned into timeDay.
     */
    private byte[] dayBytes = new byte[8];

    private TextView topLineText;
    private TextView playPreLandText;
    private TextView playNextLandText;
    private TextView playPauseLandText;
    private RelativeLayout qualityLayout;

    private ImageButton rightButton;
    private ImageButton leftButton;

    private TextView playPreText;
    private TextView downloadText;
    private TextView playNextText;
    private ImageButton playPauseCenterButton;
    private TextView soundSwitchText;
    private VerticalSeekBar soundSeekBar;
    private AudioManager audioManager = null;

    /**
     * Set when the device reports the end (status 7 under 795) or when onVideoEnd accepts an end.
     * While it is set, the play/pause button restarts playback with startPlayback instead of
     * sending a toggle.
     */
    private boolean ended = false; // end of playback
    /**
     * When true, the next onVideoEnd counts as a real end. switchRecord clears it so the end
     * caused by stopping the old record is swallowed, and onVideoEnd then sets it back.
     */
    private boolean ignoreStop = true;
    /**
     * Lets the first onResume send the start request, while later ones only resume a paused
     * stream.
     */
    private boolean firstResume = true;
    /**
     * Remembered wish to play. onPause and onResume only send the toggle request when it is true,
     * so a video the user paused stays paused across a pause and resume of the page.
     */
    private boolean playState = true; // playback state. True to play, false to pause
    private boolean exiting = false; // exits the current activity

    private boolean menuVisible = false;// select the menu bar directly visible to the player
    /**
     * Drives the play/pause label and gates ProgressTicker; unlike playState it is not read by the
     * lifecycle methods.
     */
    private boolean playing = true;// play video
    /**
     * Position of the current record in EventList00Activity's list, kept by switchRecord in the
     * range 0 to getVideoCount() - 1.
     */
    private int index = 0; // current video index
    private HostDevBean device;
    private String deviceId;
    private String deviceName = "";
    /**
     * orientation is kept in step by onConfigurationChanged and decides whether back exits and
     * whether taps toggle the menus. videoWidth and videoHeight are the last reported video size.
     */
    private int videoWidth, videoHeight, orientation = Configuration.ORIENTATION_PORTRAIT;
    /**
     * Start time of the record being played. Every play, stop, pause and seek command embeds its
     * bytes, and onPlayTime adds the elapsed seconds to it for the wall-clock label.
     */
    private AVIOCTRLDEFs.STimeDay timeDay = null; // playback records the start recording time
    /**
     * True from switchRecord until the device answers the stop, either with status 1 under 795 or
     * with message 1292. While it is true, stopPlayback leaves progressEnabled and ignoreStop
     * alone.
     */
    private boolean switching = false; // click on the previous/next one, switch video

    private RelativeLayout bottomMenuLayout;
    private TextView recordTimeText;

    private TextView resolutionText;//resolution

    private TextView allTimeText;
    private TextView currentTimeText;

    /**
     * Handles device status messages and playback control responses.
     */
    private Handler messageHandler = new Handler() {
        // Handler() binds to the Looper of the thread that creates the activity, so replies
        // forwarded by onStatus and onDisconnected are handled on the main thread, where views may
        // be changed. msg.what selects the reply, and the Bundle carries the device id and any
        // payload.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle data = msg.getData();
            byte[] respData = data.getByteArray("resp");
            String did = data.getString("did");

            // The local device shadows the field and can be any host in the list. Replies for
            // other devices only update their online state, and toasts and actions are limited to
            // deviceId; the field is reached as PlayRecordActivity.this.device.
            HostDevBean device = HostListFragment.findHostByDid(PlayRecordActivity.this, did);
            if (device == null) return;

            switch (msg.what) {
                case 0:// device disconnected, stop the stream
                    device.online = CameraData.DEV_DISCONNECT;
                    if (did.equals(deviceId)) {
                        ToastUtil.show(PlayRecordActivity.this
                                , getString(R.string.connstus_disconnect));
                        stopStream();
                    }
                    break;
                case 1:
                    // Status 1 only marks the device as connecting.
                    device.online = CameraData.DEV_CONNECTING;
                    break;
                case 2:// channel connected, log in to the device if required
                    // A channel type of 1 triggers a login: the stored password is encoded and
                    // sent as command 16, and the answer comes back as case 16 below. Any other
                    // type is marked connected at once.
                    if (ipcamManager.getChannelType(did) == 1) {
                        device.online = CameraData.DEV_CONNECTING;
                        byte[] ioData = ToastUtil.PasswordEncoder.encode(device.pw.getBytes());
                        StreamCommand streamCommand = new StreamCommand(did, 0, 16, ioData);
                        ipcamManager.sendCommand(streamCommand);
                        Log.i("aaaa", "IOCTRL_DEV_LOGIN sent");
                    } else {
                        if (did.equals(deviceId)) {
                            ToastUtil.show(PlayRecordActivity.this
                                    , getString(R.string.connstus_connected));
                        }
                        device.online = CameraData.DEV_CONNECTED;
                    }
                    break;
                case 3:// wrong password
                    if (did.equals(deviceId)) {
                        ToastUtil.show(
                                PlayRecordActivity.this,
                                getString(R.string.connstus_wrong_password));
                    }
                    break;
                case 16:// device login response
                    // The first int of the payload is the login result. 0 marks the device
                    // connected and, for this page's device, sends the start request, which
                    // startPlayback skipped while the device was offline.
                    int resp = ByteUtils.readInt(respData, 0);
                    if (resp == 0) {
                        device.online = CameraData.DEV_CONNECTED;
                        if (did.equals(deviceId)) {
                            ToastUtil.show(PlayRecordActivity.this
                                    , getString(R.string.connstus_connected));
                            startPlayback();
                        }
                    } else {
                        device.online = CameraData.DEV_PWD_WRONG;
                        if (did.equals(deviceId)) {
                            ToastUtil.show(
                                    PlayRecordActivity.this,
                                    getString(R.string.connstus_wrong_password));
                        }
                    }
                    break;
                case 795:// record playback control response
                    // Playback control replies carry a little-endian status int at offset 0 and a
                    // length int at offset 4; the inner switch acts on the status.
                    int status = Packet.byteArrayToInt_Little(respData, 0);
                    int length = Packet.byteArrayToInt_Little(respData, 4);
                    switch (status) {
                        case 0:
                            if (loadingDialog != null
                                    && loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                                loadingDialog = null;
                            }
                            break;
                        case 1:
                            Log.i("aaaa", "AVIOCTRL_RECORD_PLAY_START");
                            if (switching) {// if in the process of switching to play video state, after the completion of ready, start play next video
                                switching = false;
                                // The one-second delay separates the device's stop reply from the
                                // new start request. That request uses the timeDay already set by
                                // switchRecord.
                                messageHandler.postDelayed(new Runnable() {
                                    public void run() {
                                        if (loadingDialog != null) {
                                            loadingDialog.dismiss();
                                            loadingDialog = null;
                                        }
                                        AppUtils.setDrawableTop(PlayRecordActivity.this, playPreText, R.mipmap.play_recode_pre);
                                        AppUtils.setDrawableTop(PlayRecordActivity.this, playNextText, R.mipmap.play_recode_next);
                                        AppUtils.setDrawableTop(PlayRecordActivity.this, playPreLandText, R.mipmap.play_recode_pre_normal_land);
                                        AppUtils.setDrawableTop(PlayRecordActivity.this, playNextLandText, R.mipmap.play_recode_next_normal_land);
                                        startPlayback();
                                    }
                                }, 1000);
                            }
                            break;
                        case 6:
                            if (loadingDialog != null
                                    && loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                                loadingDialog = null;
                            }
                            // Status 6 answers a seek, and progress updates suspended by
                            // onStartTrackingTouch are turned back on here.
                            resumeProgress();
                            break;
                        case 7:// playback finished
                            ended = true;
                            playState = false;
                            Log.i("aaaa", "AVIOCTRL_RECORD_PLAY_END");
                            ToastUtil.show(PlayRecordActivity.this, getString(R.string.play_record_play_finished));
                            // Turns off the channel video, rendering and audio. Playing again
                            // needs the play button, which sees ended and calls startPlayback.
                            ipcamManager.setChannelOption(deviceId
                                    , false, 0);
                            playbackView.startVideo(ipcamManager.findChannel(PlayRecordActivity.this.device.did), false);
                            ipcamManager.setChannelAudio(PlayRecordActivity.this.device.did, false);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    playPauseText.setText(R.string.play);
                                    playing = false;
                                    currentTimeText.setText("00:00");
                                    seekBar.setProgress(0);
                                    playPauseLandText.setBackgroundResource(R.mipmap.play_recode_play_land);
                                    AppUtils.setDrawableTop(PlayRecordActivity.this, playPauseText, R.mipmap.play_recode_play);
                                }
                            });
                            break;
                        case 16:// is ready to start playing
                            Log.i("aaaa", "AVIOCTRL_RECORD_PLAY_START");
                            // The duration in seconds is a short at offset 8, and a value of zero
                            // or less leaves the previous maximum. For 754 seconds the label reads
                            // 12:34, since 754 / 60 = 12 and 754 % 60 = 34.
                            short duration = ByteUtils.readShort(respData, 8);
                            if (duration > 0) {
                                timeLayout.setVisibility(View.VISIBLE);
                                seekBar.setMax(duration);
                                seekBar.setProgress(0);
                                allTimeText.setText((duration / 60 < 10 ? "0" + duration
                                        / 60 : duration / 60)
                                        + ":"
                                        + (duration % 60 < 10 ? "0" + duration
                                        % 60 : duration % 60));
                                currentTimeText.setText("00:00");
                            }
                            playPauseCenterButton.setVisibility(View.GONE);
                            playPauseText.setText(R.string.pause);
                            playing = true;
                            playState = true;
                            playPauseLandText.setBackgroundResource(R.mipmap.play_recode_pause_land);
                            AppUtils.setDrawableTop(PlayRecordActivity.this, playPauseText, R.mipmap.play_recode_pause);
                            ipcamManager.setChannelAudio(PlayRecordActivity.this.device.did, true);//设置音频可播放
                            break;
                    }
                    break;
                case 1290:// record info: resolution and duration, start playback
                    // The record info is five 4-byte ints, so shorter payloads are ignored.
                    // Offsets 4 and 8 hold the width and height, and offset 16 holds the length in
                    // seconds.
                    if (respData != null && respData.length >= 20) {
                        int w = ByteUtils.readInt(respData, 0);
                        videoWidth = ByteUtils.readInt(respData, 4);
                        videoHeight = ByteUtils.readInt(respData, 8);
                        int mode = ByteUtils.readInt(respData, 12);
                        int maxProgress = ByteUtils.readInt(respData, 16);

                        resolutionText.setText(videoWidth + " x " + videoHeight);

                        seekBar.setMax(maxProgress);
                        seekBar.setProgress(0);
                        // For a maximum of 125 seconds the label is 02:05: the minutes 2 and the
                        // seconds 5 each get a leading zero because they are below 10.
                        allTimeText.setText((maxProgress / 60 < 10 ? "0"
                                + (maxProgress / 60) : (maxProgress / 60))
                                + ":"
                                + (maxProgress % 60 < 10 ? "0"
                                + (maxProgress % 60) : (maxProgress % 60)));
                        currentTimeText.setText("00:00");

                        playPauseCenterButton.setVisibility(View.GONE);
                        // Once the record details are known, enables the channel, unmutes the
                        // audio and starts rendering, in that order.
                        ipcamManager.setChannelOption(PlayRecordActivity.this.device.did, true, 0);

                        ipcamManager.setChannelAudio(PlayRecordActivity.this.device.did, true);//设置音频可播放

                        playbackView.startVideo(ipcamManager.findChannel(PlayRecordActivity.this.device.did), true);
                    }
                    break;
                case 1292:
                    // Completes a switch in the same way as status 1 under 795: after a second the
                    // buttons return to normal and the new record is requested.
                    if (switching) {
                        switching = false;
                        messageHandler.postDelayed(new Runnable() {
                            public void run() {
                                if (loadingDialog != null) {
                                    loadingDialog.dismiss();
                                    loadingDialog = null;
                                }
                                AppUtils.setDrawableTop(PlayRecordActivity.this, playPreText, R.mipmap.play_recode_pre);
                                AppUtils.setDrawableTop(PlayRecordActivity.this, playNextText, R.mipmap.play_recode_next);
                                AppUtils.setDrawableTop(PlayRecordActivity.this, playPreLandText, R.mipmap.play_recode_pre_normal_land);
                                AppUtils.setDrawableTop(PlayRecordActivity.this, playNextLandText, R.mipmap.play_recode_next_normal_land);
                                startPlayback();
                            }
                        }, 1000);
                    }
                    break;
                case 1297:
                    // Turns the progress display back on, as a 795 reply with status 6 does.
                    resumeProgress();
                    break;
            }
        }
    };

    /**
     * Advances the playback progress by one second.
     */
    private Handler progressHandler = new Handler() {
        // Handles message 0 from ProgressTicker on the main thread by adding one second to the
        // seek bar and reformatting the elapsed label; for example, 59 becomes 60 and shows 01:00.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    seekBar.setProgress(seekBar.getProgress() + 1);
                    int progress = seekBar.getProgress();
                    currentTimeText
                            .setText((progress / 60 < 10 ? "0" + progress / 60
                                    : progress / 60)
                                    + ":"
                                    + (progress % 60 < 10 ? "0" + progress % 60
                                    : progress % 60));
                    break;
            }
        }
    };

    private boolean pendingFlag = false;
    /**
     * Loop condition of ProgressTicker; handleBack clears it when the page is left.
     */
    private boolean running = true;
    /**
     * Gates the progress display: onPlayTime and ProgressTicker only move the bar while it is
     * true. It is cleared while dragging, switching or stopping, and set again by seek replies,
     * onVideoSize and togglePlayback.
     */
    private boolean progressEnabled = true; // adjust display progress
    private ProgressTicker ticker = new ProgressTicker();// progress timer task

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_record);
        // Keeps the screen on for as long as the page is shown.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);

        int screenWidth = metric.widthPixels; // screen width (pixels)

        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        // stream manager
        ipcamManager = P2pManager.getInstance();
        // Without the manager no command can be sent, so the page closes at once.
        if (ipcamManager == null) {
            ToastUtil.show(this, getString(R.string.init_fail));
            finish();
            return;
        }

        // The caller must supply the did, index and time extras; time holds the STimeDay bytes of
        // the first record to play.
        Bundle extras = getIntent().getExtras();
        // device to play back from
        deviceId = extras.getString("did");
        device = HostListFragment.findHostByDid(this, deviceId);

        deviceName = device.name;

        index = extras.getInt("index");
        timeDay = new AVIOCTRLDEFs.STimeDay(extras.getByteArray("time"));
        // Popup loading animation dialog
        loadingDialog = new LoadingDialog(this, getString(R.string.dialog_loading), false);
        loadingDialog.show();

        initViews();// initialization interface array

        // The view is sized from the screen width: square for a fisheye camera, otherwise 16:9.
        // For example, a width of 1080 gives a height of 1080 * 9 / 16 = 607 after integer
        // division.
        if (device.isfisheye) {
            playbackView.setAutoSize(screenWidth, screenWidth, false);
        } else {
            playbackView.setAutoSize(screenWidth, screenWidth * 9 / 16, true);
        }

        playbackView.setOnTouchListener(this);
    }

    private void initViews() {
        // Registers this activity for the device's replies before any command is sent; onStatus
        // and onDisconnected then feed messageHandler.
        ipcamManager.setDataListener(deviceId, this);
        scaleText = (TextView) findViewById(R.id.tv_scale);
        titleLayout = (RelativeLayout) findViewById(R.id.rl_title);
        menuLayout = (RelativeLayout) findViewById(R.id.rl_menu);
        playPauseText = (TextView) findViewById(R.id.tv_play_pause);
        seekBar = (SeekBar) findViewById(R.id.seekbar_playback);
        resolutionText = (TextView) findViewById(R.id.tv_fbl_val);//分辨率

        recordTimeText = (TextView) findViewById(R.id.tv_recode_time_val);
        recordTimeText.setText(timeDay.getLocalTime());

        allTimeText = (TextView) findViewById(R.id.tv_all_time);//总时间
        currentTimeText = (TextView) findViewById(R.id.tv_current_progress);

        playPauseText.setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(this);
        playbackView = (OpenGLCameraView) findViewById(R.id.glPlayback);
        leftButton = (ImageButton) findViewById(R.id.ibtn_left);
        rightButton = (ImageButton) findViewById(R.id.ibtn_right);

        playPreText = (TextView) findViewById(R.id.tv_play_pre);
        downloadText = (TextView) findViewById(R.id.tv_download);
        playNextText = (TextView) findViewById(R.id.tv_play_next);
        playPauseCenterButton = (ImageButton) findViewById(R.id.ibtn_play_puase_center);
        soundSwitchText = (TextView) findViewById(R.id.tv_sound_switch);
        soundSeekBar = (VerticalSeekBar) findViewById(R.id.vseekbar_control_sound);

        // The volume bar edits the system music stream directly, so it starts from that stream's
        // current volume and range.
        int mMax = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int mVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

        soundSeekBar.setMax(mMax);
        soundSeekBar.setProgress(mVolume);

        soundSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // A volume of 0 switches to the muted icon. FLAG_SHOW_UI also shows the system
                // volume panel on every change.
                if (progress == 0) {
                    AppUtils.setDrawableTop(PlayRecordActivity.this, soundSwitchText, R.mipmap.play_recode_sound_min);
                } else {
                    AppUtils.setDrawableTop(PlayRecordActivity.this, soundSwitchText, R.mipmap.play_recode_sound);
                }
                if (audioManager != null) {
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, AudioManager.FLAG_SHOW_UI);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);

        playPreText.setOnClickListener(this);
        playNextText.setOnClickListener(this);
        downloadText.setOnClickListener(this);
        playPauseCenterButton.setOnClickListener(this);
        soundSwitchText.setOnClickListener(this);

        snapshotButton = (ImageButton) findViewById(R.id.ibtn_help);
        snapshotButton.setOnClickListener(this);

        bottomMenuLayout = (RelativeLayout) findViewById(R.id.rl_b_menu);
        timeLayout = (RelativeLayout) findViewById(R.id.rl_time);

        topLineText = (TextView) findViewById(R.id.tv_top_line);
        playPreLandText = (TextView) findViewById(R.id.tv_play_pre1);
        playNextLandText = (TextView) findViewById(R.id.tv_play_next1);
        playPauseLandText = (TextView) findViewById(R.id.tv_play_pause1);

        playPreLandText.setOnClickListener(this);
        playNextLandText.setOnClickListener(this);
        playPauseLandText.setOnClickListener(this);

        qualityLayout = (RelativeLayout) findViewById(R.id.rl_quality);

        // The channel's frames go to playbackView. The stream mode is set and the view is
        // initialised with the same channel before playback is requested in onResume.
        ipcamManager.findChannel(deviceId).setFrameListener(playbackView);
        ipcamManager.setStreamMode(deviceId, 1);
        playbackView.initView(ipcamManager.findChannel(deviceId));
        playbackView.setOpenGLCamraInterface(this);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Registers for playback callbacks each time the page comes to the front; handleBack
        // removes the registration.
        ipcamManager.setCallback(this);
        if (!firstResume) {
            // This toggle undoes the one sent by onPause, so only a video that was playing is
            // resumed.
            if (playState) togglePlayback(); // resume playback
        } else {
            startPlayback();
            firstResume = false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Skipped while exiting: handleBack has already stopped playback, and a toggle would
        // otherwise follow the stop.
        if (!exiting && playState) togglePlayback(); // pause playback
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBack();
            return true;
        }
        // Other keys are passed to the default handling.
        return super.onKeyDown(keyCode, event);
    }

    private void handleBack() {
        // In portrait, back leaves the page; in landscape it first rotates back to portrait.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            // exiting must be set before finish so that onPause sends no toggle, and clearing
            // running ends the ProgressTicker loop.
            exiting = true;
            running = false;

            stopPlayback();
            // release PlayView
            if (playbackView != null) {
                playbackView.releaseGl();
            }
            ipcamManager.setCallback(null);
            this.finish();
        } else {
            // Forcing portrait and then returning to SENSOR after 2 seconds lets the user rotate
            // again later, instead of leaving the page locked in portrait.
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
     * Full screen adds FLAG_FULLSCREEN and lets the layout extend past the screen limits. Leaving
     * full screen clears both so the status bar and normal layout return.
     */
    private void setFullScreen(boolean fullscreen) {// switch between horizontal and vertical screen
        if (fullscreen) {
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(attrs);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else {
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attrs);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // These values are read before the layout changes and written back at the end, so a
        // rotation keeps the progress, total time, resolution and centre-button state.
        int pauseButtonVisable = playPauseCenterButton.getVisibility();

        int totalTime = seekBar.getMax();
        int currentProgress = seekBar.getProgress();
        String fbl = resolutionText.getText().toString();

        // handleBack, onViewClick and onSingleTapUp read this value to choose their behaviour.
        orientation = getResources().getConfiguration().orientation;
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        int screenWidth = metric.widthPixels; // screen width (pixels)
        int screenHeight = metric.heightPixels;


        // switch to landscape mode
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            leftButton.setImageResource(R.mipmap.real_live_land_back);
            snapshotButton.setImageResource(R.mipmap.play_recode_shoot_land);

            bottomMenuLayout.setVisibility(View.GONE);
            playPauseLandText.setVisibility(View.VISIBLE);
            playPreLandText.setVisibility(View.VISIBLE);
            playNextLandText.setVisibility(View.VISIBLE);

            titleLayout.setBackgroundColor(getResources().getColor(R.color.half_translate_50));
            timeLayout.setBackgroundColor(getResources().getColor(R.color.half_translate_50));

            topLineText.setVisibility(View.GONE);
            qualityLayout.setVisibility(View.GONE);

            recordTimeText.setTextColor(getResources().getColor(R.color.white));

            // In landscape a fisheye image stays square, sized by the screen height, while other
            // cameras fill the whole screen.
            if (device.isfisheye) {
                playbackView.setAutoSize(screenHeight, screenHeight, true);
            } else {
                playbackView.setAutoSize(screenWidth, screenHeight, true);
            }
            setFullScreen(true);// switch to full-screen mode

            orientation = Configuration.ORIENTATION_LANDSCAPE;
            // landscape mode, have fullscreen effect, just display "video progress" column, other state on the menu will be hidden
            menuLayout.setVisibility(View.GONE);
            titleLayout.setVisibility(View.GONE);
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            leftButton.setImageResource(R.mipmap.ibtn_back_title);
            snapshotButton.setImageResource(R.mipmap.btn_help_other);//返回竖屏时，恢复拍摄按钮


            timeLayout.setBackgroundColor(getResources().getColor(R.color.translate));
            titleLayout.setBackgroundColor(getResources().getColor(R.color.translate));

            bottomMenuLayout.setVisibility(View.VISIBLE);
            playPauseLandText.setVisibility(View.GONE);
            playPreLandText.setVisibility(View.GONE);
            playNextLandText.setVisibility(View.GONE);

            topLineText.setVisibility(View.VISIBLE);

            recordTimeText.setTextColor(getResources().getColor(R.color.color_text_7c));

            if (device.isfisheye) {
                playbackView.setAutoSize(screenWidth, screenWidth, true);
            } else {
                playbackView.setAutoSize(screenWidth, screenWidth * 9 / 16, true);
            }

            setFullScreen(false);

            orientation = Configuration.ORIENTATION_PORTRAIT;
            // screen function is restored, in accordance with the initial display control menu
            menuLayout.setVisibility(View.VISIBLE);
            titleLayout.setVisibility(View.VISIBLE);
        }

        // restore the state saved before the rotation
        playPauseCenterButton.setVisibility(pauseButtonVisable);
        resolutionText.setText(fbl);

        seekBar.setMax(totalTime);
        seekBar.setProgress(currentProgress);
        // Uses the same mm:ss format as elsewhere; minutes are not split into hours, so 3600
        // seconds shows 60:00.
        allTimeText.setText((totalTime / 60 < 10 ? "0"
                + (totalTime / 60) : (totalTime / 60))
                + ":"
                + (totalTime % 60 < 10 ? "0"
                + (totalTime % 60) : (totalTime % 60)));
    }

    /**
     * Used when the device disconnects: stops the progress display and turns off the channel's
     * video and audio without sending a stop command.
     */
    private void stopStream() {
        progressEnabled = false;
        ipcamManager.setChannelOption(device.did
                , false, 0);
        ipcamManager.setChannelAudio(device.did, false);
    }

    @Override
    public void onStatus(IpcamMessage msg) {
        // Status updates carry no payload, so resp is null and msg.status becomes the Message
        // what; for example, the handler treats 0 as disconnected and 2 as channel connected.
        if (msg != null) {
            String did = msg.did;
            Bundle bundle = new Bundle();
            bundle.putString("did", did);
            bundle.putByteArray("resp", null);
            Message message = messageHandler.obtainMessage();
            message.what = msg.status;
            message.setData(bundle);
            messageHandler.sendMessage(message);
        }
    }

    @Override
    public void onDisconnected(IpcamMessage msg) {
        if (msg != null) {
            // This callback carries the device's reply. values[0] is the reply type used as the
            // Message what (16, 795, 1290, 1292 or 1297), and data is the payload the handler
            // parses.
            IntByteHolder ibh = msg.response;
            byte[] data = ibh.data;
            int[] ints = ibh.values;
            String did = msg.did;

            Bundle bundle = new Bundle();
            bundle.putString("did", did);
            bundle.putByteArray("resp", data);
            Message message = messageHandler.obtainMessage();
            message.what = ints[0];
            message.setData(bundle);
            messageHandler.sendMessage(message);
        }
    }

    @Override
    public void onDeviceList(ArrayList<DeviceInfo> devices) {

    }

    @Override
    public void onConnected(IpcamMessage msg) {

    }

    @Override
    public void onError(IpcamMessage msg) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the mute state of the device channel when the page is destroyed.
        if (ipcamManager != null) ipcamManager.setChannelMute(deviceId, false);
    }

    /**
     * Timer thread that, while running is true, posts message 0 to progressHandler once a second
     * if progress is enabled and the video is playing. Posting the message keeps the view changes
     * on the main thread.
     */
    private class ProgressTicker extends Thread {
        @Override
        public void run() {
            while (running) {
                // if playback progress is paused, do not update progress
                if (progressEnabled && playing) {
                    progressHandler.sendMessage(progressHandler
                            .obtainMessage(0));
                }
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Seek the playback to the given second
     */
    private void seekPlayback(int type, int currentTime) {
        // Sends request code 6 with the target second, and the device answers under 795 with
        // status 6, which turns progress back on. Nothing is sent while the device is offline or
        // before a start time is known.
        if (!isDeviceOnline(this, device)) return;
        if (timeDay == null) return;
        byte[] seek = AVIOCTRLDEFs.SMsgAVIoctrlPlayRecord.parseContent(device.ch, 6, currentTime, timeDay.toByteArray());
        StreamCommand sc = new StreamCommand(deviceId
                , 0, 794, seek);
        ipcamManager.sendCommand(sc);
    }

    /**
     * Start recording playback request
     */
    private void startPlayback() {
        ended = false;
        if (!isDeviceOnline(this, device)) return;
        // Request code 16 with offset 0 starts the record at timeDay from its beginning, and the
        // channel is then enabled so frames reach the view. ended is cleared first, even when the
        // device is offline.
        byte[] start = AVIOCTRLDEFs.SMsgAVIoctrlPlayRecord.parseContent(device.ch, 16, 0, timeDay.toByteArray());
        StreamCommand sc = new StreamCommand(deviceId
                , 0, 794, start);
        ipcamManager.sendCommand(sc);
        ipcamManager.setChannelOption(device.did
                , true, 0);
    }

    /**
     * Stop recording playback request
     */
    private void stopPlayback() {
        // During a switch the progress flag and ignoreStop are left alone. Otherwise ignoreStop is
        // re-armed so a later video end is treated as the real end.
        if (!switching) progressEnabled = false;
        if (!switching) ignoreStop = true;
        if (!isDeviceOnline(this, device)) return;
        // Request code 1 stops the record, and the channel's video and audio are then turned off.
        byte[] command = AVIOCTRLDEFs.SMsgAVIoctrlPlayRecord.parseContent(device.ch, 1, 0, timeDay.toByteArray());
        StreamCommand sc = new StreamCommand(deviceId
                , 0, 794, command);
        ipcamManager.sendCommand(sc);

        ipcamManager.setChannelOption(device.did
                , false, 0);
        ipcamManager.setChannelAudio(device.did, false);
    }

    /**
     * Stop progress adjustment
     */
    private void suspendProgress() {
        progressEnabled = false;
    }

    /**
     * Resume progress adjustment
     */
    private void resumeProgress() {
        progressEnabled = true;
    }

    /**
     * Sends the play/pause toggle request
     */
    private void togglePlayback() {
        // The flag is flipped before the online check, so it follows each pause and resume even
        // when no command can be sent. Request code 0 toggles the device between paused and
        // playing.
        progressEnabled = !progressEnabled;
        if (!isDeviceOnline(this, device)) return;
        byte[] pause = AVIOCTRLDEFs.SMsgAVIoctrlPlayRecord.parseContent(device.ch, 0, 0, timeDay.toByteArray());
        StreamCommand sc = new StreamCommand(deviceId
                , 0, 794, pause);
        ipcamManager.sendCommand(sc);
    }

    /**
     * Taps on the video view show or hide both bars in landscape; in portrait both bars stay
     * shown. The logic matches onSingleTapUp.
     */
    @Override
    public void onViewClick(View paramView, String paramString) {
        // display or hide the menu panel
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (menuVisible) {
                menuVisible = false;
                // hide the menu box
                Animation animation = AnimationUtils.loadAnimation(this,
                        R.anim.anim_alpha_1_to_0);
                // An alpha animation does not change visibility, so the listener keeps the bars
                // visible while they fade and sets them GONE at the end.
                animation.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                        menuLayout.setVisibility(View.VISIBLE);
                        titleLayout.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        menuLayout.setVisibility(View.GONE);
                        titleLayout.setVisibility(View.GONE);
                    }
                });
                titleLayout.startAnimation(animation);
                menuLayout.startAnimation(animation);

            } else {
                // The bars are made visible before the fade-in starts so the animation has
                // something to draw.
                menuVisible = true;
                // shows menu panel Layout
                titleLayout.setVisibility(View.VISIBLE);
                menuLayout.setVisibility(View.VISIBLE);
                Animation animation = AnimationUtils.loadAnimation(this,
                        R.anim.anim_alpha_0_to_1);
                animation.setAnimationListener(new Animation.AnimationListener() {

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
                titleLayout.startAnimation(animation);
                menuLayout.startAnimation(animation);
            }
        } else {
            menuLayout.setVisibility(View.VISIBLE);
            titleLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    /**
     * Reached through gestureDetector from onTouch. After toggling the menus it returns false.
     */
    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        // display or hide the menu panel
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (menuVisible) {
                menuVisible = false;
                // hide the menu box
                Animation animation = AnimationUtils.loadAnimation(this,
                        R.anim.anim_alpha_1_to_0);
                animation.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                        menuLayout.setVisibility(View.VISIBLE);
                        titleLayout.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        menuLayout.setVisibility(View.GONE);
                        titleLayout.setVisibility(View.GONE);
                    }
                });
                titleLayout.startAnimation(animation);
                menuLayout.startAnimation(animation);
            } else {
                menuVisible = true;
                // shows menu panel Layout
                titleLayout.setVisibility(View.VISIBLE);
                menuLayout.setVisibility(View.VISIBLE);
                Animation animation = AnimationUtils.loadAnimation(this,
                        R.anim.anim_alpha_0_to_1);
                animation.setAnimationListener(new Animation.AnimationListener() {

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
                titleLayout.startAnimation(animation);
                menuLayout.startAnimation(animation);
            }
        } else {
            menuLayout.setVisibility(View.VISIBLE);
            titleLayout.setVisibility(View.VISIBLE);
        }
        return false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returns true to take the whole gesture, because GestureDetector needs the down event
        // before it can report a tap.
        gestureDetector.onTouchEvent(event);
        return true;
    }

    @Override
    public void onVideoEnd() {
        // A true flag means the video really finished, so playback is stopped and the play button
        // shown. A false flag marks the end caused by switchRecord's stop: it is swallowed and the
        // flag reset, so the next end counts.
        if (ignoreStop) {
            ended = true;
            playState = false;
            // stopPlayback also re-arms ignoreStop unless a switch is in progress.
            stopPlayback();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    playPauseText.setText(R.string.play);
                    playing = false;
                    playPauseLandText.setBackgroundResource(R.mipmap.play_recode_play_land);
                    AppUtils.setDrawableTop(PlayRecordActivity.this, playPauseText, R.mipmap.play_recode_play);
                    playPauseCenterButton.setVisibility(View.VISIBLE);
                }
            });
        } else {
            ignoreStop = true;
        }
    }

    @Override
    public void onMessage(String message) {

    }

    @Override
    public void onPlayTime(final long time) {
        // Milliseconds are cut to whole seconds; for example, 65400 gives 65, shown as 01:05, and
        // the scale label shows the record's start time plus 65000 ms. Nothing changes while
        // progress is disabled, such as during a drag.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressEnabled) {
                    int sec = (int) time / 1000;
                    seekBar.setProgress(sec);
                    int progress = seekBar.getProgress();
                    long now = timeDay.getTimeInMillis() + progress * 1000;
                    scaleText.setText(timeDay.getLocalTime2(now));
                    currentTimeText.setText((progress / 60 < 10 ? "0"
                            + progress / 60 : progress / 60)
                            + ":"
                            + (progress % 60 < 10 ? "0" + progress % 60
                            : progress % 60));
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

    @Override
    public void onVideoSize(int width, int height) {
        // The first reported frame size ends the loading state. The resolution label is only
        // updated when the size changes, and the progress display is turned on in every case.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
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
        progressEnabled = true;
    }

    @Override
    public void onSnapshot(Bitmap bitmap) {
        // Snapshots go to the device's image directory, named after the device plus the current
        // time in milliseconds and .png. A device without a name uses noName as the prefix.
        String fileName = "";

        if (bitmap != null) {
            // screenshot in the direction of the local photo storage path
            String file = AppUtils.getImageDir(this, deviceId);
            if (deviceName != null && !"".equals(deviceName)) {
                fileName = deviceName + "_" + new Date().getTime() + ".png";
            } else {
                fileName = "noName" + "_" + new Date().getTime() + ".png";
            }
            // A failed save is reported as a missing storage card. Every outcome dismisses the
            // loading dialog and restores the snapshot icons that onClick switched to their
            // clicked state.
            final boolean isSave = AppUtils.saveBitmap(bitmap, file, fileName);
            if (isSave) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                            loadingDialog = null;
                        }
                        ToastUtil.show(PlayRecordActivity.this, getString(R.string.live_snapshoot_yes));
                        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                            snapshotButton.setImageResource(R.mipmap.play_recode_shoot_land);
                        }
                        AppUtils.setDrawableTop(PlayRecordActivity.this, downloadText, R.mipmap.play_recode_shoot);
                    }
                });
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                            loadingDialog = null;
                        }
                        ToastUtil.show(PlayRecordActivity.this, getString(R.string.insert_sdcare));

                        AppUtils.setDrawableTop(PlayRecordActivity.this, downloadText, R.mipmap.play_recode_shoot);
                        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                            snapshotButton.setImageResource(R.mipmap.play_recode_shoot_land);
                        }
                    }
                });
            }
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }
                    ToastUtil.show(PlayRecordActivity.this, getString(R.string.live_snapshoot_no));

                    if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        snapshotButton.setImageResource(R.mipmap.play_recode_shoot_land);
                    }
                    AppUtils.setDrawableTop(PlayRecordActivity.this, downloadText, R.mipmap.play_recode_shoot);
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibtn_left:// back button
                handleBack();
                break;
            case R.id.ibtn_help:// snapshot in landscape, help in portrait

                // The snapshot result comes back through onSnapshot, which closes this dialog and
                // resets the icon.
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    loadingDialog = new LoadingDialog(this, getString(R.string.dialog_loading), true);
                    loadingDialog.show();
                    snapshotButton.setImageResource(R.mipmap.play_recode_shoot_land_clicked);
                    playbackView.snapShot2();
                } else {

                    showHelp();
                }
                break;
            // There is no break, so the centre button shares the play/pause handling below.
            case R.id.ibtn_play_puase_center://center pause button

            case R.id.tv_play_pause:// play/pause button
            case R.id.tv_play_pause1:
                if (!isDeviceOnline(this, device)) return;
                // After an end, the device must be asked to start again from the beginning.
                // Otherwise the labels flip and a toggle request is sent.
                if (ended) {
                    playPauseText.setText(R.string.pause);
                    playing = true;
                    playState = true;
                    playPauseLandText.setBackgroundResource(R.mipmap.play_recode_pause_land);
                    AppUtils.setDrawableTop(this, playPauseText, R.mipmap.play_recode_pause);

                    playPauseCenterButton.setVisibility(View.GONE);
                    startPlayback();
                } else {
                    if (playing) {
                        playPauseText.setText(R.string.play);
                        playing = false;
                        playState = false;
                        playPauseLandText.setBackgroundResource(R.mipmap.play_recode_play_land);
                        AppUtils.setDrawableTop(this, playPauseText, R.mipmap.play_recode_play);

                        playPauseCenterButton.setVisibility(View.VISIBLE);
                    } else {
                        playPauseText.setText(R.string.pause);
                        playing = true;
                        playState = true;
                        playPauseLandText.setBackgroundResource(R.mipmap.play_recode_pause_land);
                        AppUtils.setDrawableTop(this, playPauseText, R.mipmap.play_recode_pause);
                        playPauseCenterButton.setVisibility(View.GONE);
                    }
                    togglePlayback();
                }
                break;
            // Same snapshot flow as the landscape help button; onSnapshot resets both snapshot
            // icons.
            case R.id.tv_download:// snapshot button
                loadingDialog = new LoadingDialog(this, getString(R.string.dialog_loading), true);
                loadingDialog.show();

                if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    snapshotButton.setImageResource(R.mipmap.play_recode_shoot_land_clicked);
                }
                AppUtils.setDrawableTop(this, downloadText, R.mipmap.play_recode_shoot_clicked);

                playbackView.snapShot2();
                break;
            case R.id.tv_play_pre://previous
            case R.id.tv_play_pre1:
                switchRecord(false);
                break;
            case R.id.tv_play_next://next
            case R.id.tv_play_next1:
                switchRecord(true);
                break;
            case R.id.tv_sound_switch:
                // Shows or hides the vertical volume bar.
                if (soundSeekBar.getVisibility() == View.GONE) {
                    soundSeekBar.setVisibility(View.VISIBLE);
                } else {
                    soundSeekBar.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * Switching (before or after) video playback
     *
     * @param order Switch the sequence (true: next one; no, the previous one).
     */
    private void switchRecord(boolean order) {
        // index moves first and is moved back if it leaves 0 to getVideoCount() - 1. For example,
        // with 5 videos, pressing next at index 4 gives 5, shows a toast and returns to 4.
        if (!isDeviceOnline(this, device)) return;
        if (order) {
            index++;
        } else {
            index--;
        }
        if (index < 0) {
            ToastUtil.show(PlayRecordActivity.this
                    , getString(R.string.is_first_one));
            index++;
            return;
        } else if (index == EventList00Activity.getVideoCount()) {
            ToastUtil.show(PlayRecordActivity.this
                    , getString(R.string.video_play_lase_on));
            index--;
            return;
        }
        // The order matters: ignoreStop and switching are set before stopPlayback, so the stop
        // keeps ignoreStop false and the resulting video end is swallowed. The device's reply to
        // the stop then triggers startPlayback for the new record.
        ignoreStop = false;
        switching = true;
        progressEnabled = false;
        if (ended) {
            playPauseText.setText(R.string.pause);
            playing = true;
            playPauseLandText.setBackgroundResource(R.mipmap.play_recode_pause_land);
            AppUtils.setDrawableTop(this, playPauseText, R.mipmap.play_recode_pause);
            playPauseCenterButton.setVisibility(View.GONE);
        }
        if (order) {
            AppUtils.setDrawableTop(this, playNextLandText, R.mipmap.play_recode_next_land);
            AppUtils.setDrawableTop(this, playNextText, R.mipmap.play_recode_next_clicked);
        } else {
            AppUtils.setDrawableTop(this, playPreLandText, R.mipmap.play_recode_pre_land);
            AppUtils.setDrawableTop(this, playPreText, R.mipmap.play_recode_pre_clicked);
        }

        dayBytes = EventList00Activity.getEventUtcTime(index);
        if (dayBytes == null) {
            ToastUtil.show(PlayRecordActivity.this
                    , getString(R.string.video_play_lase_on));
            return;
        }
        loadingDialog = new LoadingDialog(this
                , getString(R.string.dialog_loading), true);
        loadingDialog.show();
        // timeDay is replaced before stopPlayback, so both the stop request and the later start
        // carry the new record's time.
        timeDay = new AVIOCTRLDEFs.STimeDay(dayBytes);
        recordTimeText.setText(timeDay.getLocalTime());
        stopPlayback();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

        // Dragging the playback bar suspends progress updates so onPlayTime does not move the
        // thumb under the finger.
        if (!isDeviceOnline(this, device)) return;

        if (seekBar.getId() == R.id.seekbar_playback) {
            suspendProgress();
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

        if (!isDeviceOnline(this, device)) return;

        if (seekBar.getId() == R.id.seekbar_playback) {
            // The bar's value is in seconds, so it is sent unchanged as the seek target.
            int progress = seekBar.getProgress();
            seekPlayback(0, progress);
        }
    }

    /**
     * Only DEV_CONNECTED returns true. Each of the three other known states shows a toast
     * explaining why the action was refused, and any other value returns false silently.
     */
    public boolean isDeviceOnline(Context context, HostDevBean device) {
        if (device.online == CameraData.DEV_CONNECTED) {
            return true;
        } else if (device.online == CameraData.DEV_CONNECTING) {
            ToastUtil.show(context, context.getString(R.string.connstus_connecting));
        } else if (device.online == CameraData.DEV_PWD_WRONG) {
            ToastUtil.show(context, context.getString(R.string.connstus_wrong_password));
        } else if (device.online == CameraData.DEV_DISCONNECT) {
            ToastUtil.show(context, context.getString(R.string.connstus_disconnect));
        }
        return false;
    }

    /**
     * Builds five entries, each a map with a desc text and an icon resource, and passes the list
     * to HelpDialog.
     */
    private void showHelp() {
        List<Map<String, Object>> helpList = new ArrayList<>();
        Map<String, Object> map1 = new HashMap<>();
        map1.put("desc", getString(R.string.You_can_play_or_pause_this_video));
        map1.put("icon", R.mipmap.play_recode_play);
        helpList.add(map1);

        Map<String, Object> map2 = new HashMap<>();
        map2.put("desc", getString(R.string.You_can_switch_to_play_the_last_video));
        map2.put("icon", R.mipmap.play_recode_pre);
        helpList.add(map2);

        Map<String, Object> map3 = new HashMap<>();
        map3.put("desc", getString(R.string.You_can_switch_to_play_the_next_video));
        map3.put("icon", R.mipmap.play_recode_next);
        helpList.add(map3);

        Map<String, Object> map4 = new HashMap<>();
        map4.put("desc", getString(R.string.You_can_save_a_image_by_snapshot));
        map4.put("icon", R.mipmap.play_recode_shoot_land_clicked);
        helpList.add(map4);

        Map<String, Object> map5 = new HashMap<>();
        map5.put("desc", getString(R.string.You_can_adjust_the_volume_of_your_phone));
        map5.put("icon", R.mipmap.play_recode_sound);
        helpList.add(map5);

        new HelpDialog().showHelp(this, helpList);
    }
}
