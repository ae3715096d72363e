/*
 * Shows the live video of one doorbell host, picked by the "_did" intent extra, with controls to
 * answer, hang up, mute, take a snapshot, record to MP4 and switch stream quality. onCreate gets
 * the shared P2pManager and the host, and connects the host's stream channel to the OpenGL view.
 * onResume asks for a quality, starts playback and opens audio. onPause hangs up without
 * finishing. Library callbacks reach the UI through runOnUiThread or the Handler. Four static
 * flags hold call state across rotations, and a single loadingDialog field is reused by every
 * action and closed by whichever callback ends that action.
 */
package com.quavenia.anfang;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.ixrelor.ipcam.lib.stream.StatusListener;
import com.ixrelor.ipcam.lib.stream.P2pManager;
import com.ixrelor.ipcam.lib.stream.DeviceInfo;
import com.ixrelor.ipcam.lib.stream.IpcamMessage;
import com.ixrelor.ipcam.lib.stream.IntByteHolder;
import com.ixrelor.ipcam.lib.stream.IpCamStream;
import com.ixrelor.ipcam.lib.stream.StreamCommand;
import com.ixrelor.ipcam.lib.intface.RealLiveInfoInterface;
import com.ixrelor.ipcam.lib.view.CameraOpenGLView.OpenGLCameraView;
import com.ixrelor.ipcam.lib.view.CameraOpenGLView.CameraViewCallback;
import com.quavenia.anfang.adapter.LoadingDialog;
import com.quavenia.anfang.adapter.PasswordDialog;
import com.quavenia.anfang.adapter.HelpDialog;
import com.quavenia.anfang.adapter.MessageDialog;
import com.quavenia.anfang.bean.CameraData;
import com.quavenia.anfang.bean.HostDevBean;
import com.quavenia.anfang.commutil.AppUtils;
import com.quavenia.anfang.config.AppConfig;
import com.quavenia.anfang.util.ByteUtils;
import com.quavenia.anfang.util.ToastUtil;
import com.quavenia.anfang.util.ToastUtil.PasswordEncoder;
import com.quavenia.anfang.fragment.HostListFragment;
import com.tutk.IOTC.AVIOCTRLDEFs;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DoorbellActivity extends AppCompatActivity implements View.OnClickListener,StatusListener,RealLiveInfoInterface,CameraViewCallback {

    /**
     * These flags are static, so every instance shares them and their values outlive the activity.
     * onConfigurationChanged, hangUp and the click handlers read them to pick icons and
     * visibility. highQuality is loaded from AppConfig in onCreate and saved back in onPause.
     */
    public static boolean highQuality = false;
	public static boolean voiceMuted = false;
	public static boolean recording = false;
	public static boolean answered = false;

    /**
     * Shared manager from P2pManager.getInstance(). Every stream, audio, record, password and
     * command call goes through it, keyed by device id.
     */
    private P2pManager camManager;

    /**
     * Host record looked up from deviceId. onStatus keeps its online field current, and
     * checkOnline reads that field before any recording.
     */
    private HostDevBean hostDevice;
    /**
     * Last value passed to setStreamQuality: 1 when highQuality is set, 3 otherwise. The handler's
     * 801 case reads it to choose between the HD and SD labels.
     */
    private int streamType = 1;

    private OpenGLCameraView cameraView;
    private RelativeLayout titleLayout, landscapeLayout1, landscapeLayout2;
    private Toolbar toolbar;
    private TextView titleView, scaleView, bitrateView, fpsView, onlinesView, speedView;
    private TextView handUpView, answerView, noVoiceView, photoView, recordView, qualityView;
    private TextView doorbellStateView, noVoiceBottomView, photoBottomView;
    private TextView recordBottomView, qualityBottomView, lineView;
    private TextView photoLanView, recordLanView, voiceLanView, handUpLanView, qualityLanView;
    private LinearLayout handUpAnswerLayout, doorInfoLayout;
    private RelativeLayout recordLayout;
    private TextView recordTimeView;
    private ImageView recordPointView;
    private View titleBar;

    /**
     * Frame size reported by onVideoSize. Both stay 0 until the first frame arrives, and
     * handleRecording refuses to start while either is 0.
     */
    private int videoWidth;
    private int videoHeight;

    /**
     * Starts as portrait and is updated only in onConfigurationChanged. handleBack, hangUp,
     * onUpdateFpsAndOnlines, onViewClick and the hang-up click branch check it.
     */
    private int orientation = Configuration.ORIENTATION_PORTRAIT;

    private String deviceId;
    /**
     * Guard for status 0 on this device. A run of disconnect reports opens the reconnect dialog
     * and hangs up only once. Status 2 clears it.
     */
    private boolean connecting = false;

    /**
     * Carries two kinds of message: 123456, posted by onVideoSize, and command replies forwarded
     * by onDisconnected, whose bundle holds "did" and "resp". The same handler also runs the
     * delayed runnables and the two one-second timers, so removeCallbacks on it stops them.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 123456 is sent by onVideoSize. The first decoded frame size ends the loading
            // state opened in onResume. The title background becomes the translucent color.
            if (msg.what == 123456) {
                titleLayout.setBackgroundColor(getResources().getColor(R.color.translate));
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
                return;
            }
            // Replies for a did that matches no known host are dropped before the switch.
            Bundle bundle = msg.getData();
            byte[] resp = bundle.getByteArray("resp");
            String did = bundle.getString("did");
            final HostDevBean host = HostListFragment.findHostByDid(DoorbellActivity.this, did);
            if (host == null) {
                return;
            }
            switch (msg.what) {
                // Reply to a quality change. The first int of the payload is a result code. 0
                // updates all three quality labels: HD when streamType is 1, SD for any other
                // value. Any other code shows a failure toast. Either way the loading dialog
                // opened by the quality click is closed.
                case 801:
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }
                    int val = ByteUtils.readInt(resp, 0);
                    if (val == 0) {
                        if (streamType == 1) {
                            bitrateView.setText(getString(R.string.live_quality_hd));
                            qualityBottomView.setText(getString(R.string.live_quality_hd));
                            qualityLanView.setText(getString(R.string.live_quality_hd));
                        } else {
                            bitrateView.setText(getString(R.string.live_quality_sd));
                            qualityBottomView.setText(getString(R.string.live_quality_sd));
                            qualityLanView.setText(getString(R.string.live_quality_sd));
                        }
                    } else {
                        ToastUtil.show(DoorbellActivity.this, getString(R.string.host_setting_fail));
                    }
                    break;
            }
        }

    };

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		// Finishes at once if no manager instance exists. If the "_did" extra matches no host, it
		// opens SplashScreenActivity and finishes. The intent must carry the device id under
		// "_did".
		super.onCreate(savedInstanceState);
		// 判断是否已经初始化camManager
		camManager = P2pManager.getInstance();
		if (camManager == null) {
			ToastUtil.show(this, getString(R.string.init_fail));
			finish();
			return;
		}
        Bundle bundle = getIntent().getExtras();
        this.deviceId = bundle.getString("_did");
        Log.i("aaaa", "from push mesg---> did " + deviceId);

        hostDevice = HostListFragment.findHostByDid(this, deviceId);
        if (hostDevice == null) {
            startActivity(new Intent(this, SplashScreenActivity.class));
            finish();
            return;
        }

        // The layout must be set before initViews, which looks up every view and writes
        // hostDevice.name into the title.
        setContentView(R.layout.activity_door_bel);

		initViews();
		// 添加Listener
		camManager.setLiveInfoListener(deviceId, this);
		// The view is wired only when a channel already exists for this device: frames go to
		// cameraView, stream mode 1 is set, and the view is sized to the screen width with a 16:9
		// height. For example, a width of 1080 gives 1080*9/16 = 607 after integer division.
		IpCamStream stream = camManager.findChannel(deviceId);
		if (stream != null) {
			stream.setFrameListener(cameraView);
			camManager.setStreamMode(deviceId, 1);
			cameraView.initView(stream);
			cameraView.setOpenGLCamraInterface(this);

			DisplayMetrics displayMetrics = new DisplayMetrics();
			WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			windowManager.getDefaultDisplay().getMetrics(displayMetrics);
			int width = displayMetrics.widthPixels;
			int height = width * 9 / 16;
			cameraView.setAutoSize(width, height, true);
		}

        // Restores the saved quality choice; onResume turns it into stream type 1 or 3.
        highQuality = AppConfig.isHighQuality();
	}

    /**
     * In portrait, back closes the screen. In landscape it first forces portrait, then after 2000
     * ms gives orientation back to the sensor. The first back press therefore only leaves
     * fullscreen, and the user can still rotate again later.
     */
    private void handleBack() {
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            finish();
        } else {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    DoorbellActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                }
            }, 2000);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here so that handleBack, not the default finish, decides what
        // happens.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers for manager callbacks while the screen is visible; onPause clears the
        // registration.
        camManager.setCallback(this);

        // This dialog stays up until the first frame size reaches the handler as message 123456.
        loadingDialog = new LoadingDialog(this, getText(R.string.dialog_loading).toString(), false);
        loadingDialog.show();

        // The quality request is sent before playback starts: 1 for high quality, 3 otherwise.
        setStreamQuality(highQuality ? 1 : 3);
        startStream();
        // Audio is opened 200 ms after startStream, which itself only starts video.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                camManager.setChannelAudio(deviceId, true);
            }
        }, 200);

        // Resuming counts as an answered call: the answer button is hidden and answered is set, so
        // rotation restores the answered layout.
        answered = true;
        answerView.setVisibility(View.GONE);
        handUpAnswerLayout.setBottom(200);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // hangUp(false) stops video and audio and clears mute without closing the screen. The
        // callback is removed afterwards.
        hangUp(false);
        camManager.setCallback(null);
        // prepare is called before setHighQuality so the current choice is stored for the next
        // onCreate.
        AppConfig.prepare();
        AppConfig.setHighQuality(highQuality);
    }

    /**
     * Stops playback on the host, stops the view rendering the channel, and closes channel audio.
     * Recording is not touched here.
     */
    private void stopStream() {
        camManager.setPlaying(hostDevice.did, false, (byte) 0, (byte) 0);
        cameraView.startVideo(camManager.findChannel(hostDevice.did), false);
        camManager.setChannelAudio(deviceId, false);
    }

    /**
     * Starts playback and rendering only. Callers that need sound (onResume, the quality switch,
     * status 2 in onStatus) call setChannelAudio themselves.
     */
    private void startStream() {
        camManager.setPlaying(hostDevice.did, true, (byte) 0, (byte) 0);
        cameraView.startVideo(camManager.findChannel(hostDevice.did), true);
    }

    /**
     * Needs hostDevice already set, because the title shows its name. The toolbar arrow calls
     * finish directly, unlike the back key, which in landscape only returns to portrait.
     */
    private void initViews() {
        scaleView = (TextView) findViewById(R.id.tv_scale);
        titleBar = findViewById(R.id.in_title);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText(hostDevice.name);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.mipmap.ibtn_back_title);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        cameraView = (OpenGLCameraView) findViewById(R.id.glCameraView);
        handUpView = (TextView) findViewById(R.id.tv_hand_up);
        answerView = (TextView) findViewById(R.id.tv_answer);
        noVoiceView = (TextView) findViewById(R.id.tv_no_voice);
        photoView = (TextView) findViewById(R.id.tv_photo);
        recordView = (TextView) findViewById(R.id.tv_record);
        qualityView = (TextView) findViewById(R.id.tv_quality);

        handUpView.setOnClickListener(this);
        answerView.setOnClickListener(this);
        noVoiceView.setOnClickListener(this);
        photoView.setOnClickListener(this);
        recordView.setOnClickListener(this);
        qualityView.setOnClickListener(this);

        titleLayout = (RelativeLayout) findViewById(R.id.rl_title);
        landscapeLayout1 = (RelativeLayout) findViewById(R.id.rl_lan_1);
        landscapeLayout2 = (RelativeLayout) findViewById(R.id.rl_lan_2);
        handUpAnswerLayout = (LinearLayout) findViewById(R.id.ll_hand_up_answer);
        doorInfoLayout = (LinearLayout) findViewById(R.id.ll_door_info);
        photoLanView = (TextView) findViewById(R.id.tv_photo_lan);
        recordLanView = (TextView) findViewById(R.id.tv_record_lan);
        voiceLanView = (TextView) findViewById(R.id.tv_voice_lan);
        handUpLanView = (TextView) findViewById(R.id.tv_hand_up_lan);
        qualityLanView = (TextView) findViewById(R.id.tv_quality_lan);

        photoLanView.setOnClickListener(this);
        recordLanView.setOnClickListener(this);
        voiceLanView.setOnClickListener(this);
        handUpLanView.setOnClickListener(this);
        qualityLanView.setOnClickListener(this);

        // The quality label starts with fixed text until an 801 reply sets the localized HD or SD
        // string.
        bitrateView = (TextView) findViewById(R.id.tv_fbl_val);
        fpsView = (TextView) findViewById(R.id.tv_fps);
        onlinesView = (TextView) findViewById(R.id.tv_onlines);
        speedView = (TextView) findViewById(R.id.tv_speed);
        bitrateView.setText("标清");

        doorbellStateView = (TextView) findViewById(R.id.tv_doorbell_state);
        // These use the same ids as the portrait controls found above, so they refer to the same
        // view objects under a second name.
        noVoiceBottomView = (TextView) findViewById(R.id.tv_no_voice);
        photoBottomView = (TextView) findViewById(R.id.tv_photo);
        recordBottomView = (TextView) findViewById(R.id.tv_record);
        qualityBottomView = (TextView) findViewById(R.id.tv_quality);
        lineView = (TextView) findViewById(R.id.tv_line);

        recordLayout = (RelativeLayout) findViewById(R.id.rl_recode);
        recordTimeView = (TextView) findViewById(R.id.tv_recode_time);
        recordPointView = (ImageView) findViewById(R.id.iv_recode_point);
    }

    @Override
    public void onClick(View view) {
        // Portrait and landscape ids share a case wherever the action is the same. Record and mute
        // have separate cases so each can update its own icon.
        switch (view.getId()) {
            case R.id.tv_answer:
                // Answering hides the answer button, makes the title bar translucent, shows the
                // bottom controls and restarts the stream.
                answered = true;
                answerView.setVisibility(View.GONE);
                titleLayout.setBackgroundColor(getResources().getColor(R.color.translate));
                handUpAnswerLayout.setBottom(200);
                showAnsweredControls();
                break;
            case R.id.tv_hand_up:
            case R.id.tv_hand_up_lan:
                // The doorbell background is restored only in portrait. hangUp(true) then closes
                // the screen.
                answered = false;
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    titleLayout.setBackgroundResource(R.mipmap.door_bell_bg);
                }
                hangUp(true);
                break;
            case R.id.tv_no_voice:
                toggleVoice();
                break;
            case R.id.tv_photo:
            case R.id.tv_photo_lan:
                // onSnapshot closes this dialog once the bitmap has been saved or has failed.
                loadingDialog = new LoadingDialog(this, getText(R.string.live_snapshooting).toString(), true);
                loadingDialog.show();
                cameraView.snapShot();
                break;
            case R.id.tv_quality:
            case R.id.tv_quality_lan:
                // Flips the quality, stops the stream, and after 500 ms asks for the new stream
                // type, restarts video and reopens audio. The dialog stays up until the 801 reply
                // arrives.
                loadingDialog = new LoadingDialog(this, getText(R.string.dialog_setting).toString(), true);
                loadingDialog.show();
                highQuality = !highQuality;
                stopStream();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setStreamQuality(highQuality ? 1 : 3);
                        startStream();
                        camManager.setChannelAudio(deviceId, true);
                    }
                }, 500);
                break;
            case R.id.tv_record:
                toggleRecord();
                break;
            case R.id.tv_record_lan:
                // Landscape version of toggleRecord with the landscape icons. After the flip,
                // recording true maps to 0 (start) and false maps to 1 (stop).
                if (!checkOnline(this, this.hostDevice)) {
                    break;
                }
                recording = !recording;
                if (recording) {
                    AppUtils.setDrawableTop(this, recordLanView, R.mipmap.door_bell_lan_record_press);
                } else {
                    AppUtils.setDrawableTop(this, recordLanView, R.mipmap.door_bell_lan_record_select);
                }
                handleRecording(!recording ? 1 : 0);
                break;
            case R.id.tv_voice_lan:
                // While muted, doorbellStateView shows a count from 00:00:00 driven by voiceTimer.
                // Unmuting stops the timer, resets it and clears the text. The new flag is then
                // passed to setChannelPreview.
                voiceMuted = !voiceMuted;
                if (voiceMuted) {
                    AppUtils.setDrawableTop(this, voiceLanView, R.mipmap.door_bell_lan_scilen_select);
                    doorbellStateView.setText("00:00:00");
                    handler.post(voiceTimer);
                } else {
                    AppUtils.setDrawableTop(this, voiceLanView, R.mipmap.door_bell_lan_scilen_press);
                    handler.removeCallbacks(voiceTimer);
                    voiceTimeText.setLength(0);
                    voiceElapsedSeconds = 0;
                    doorbellStateView.setText("");
                }
                camManager.setChannelPreview(deviceId, voiceMuted);
                break;
        }
    }

	/**
	 * Portrait record toggle. The flag is flipped first and then mapped to 0 (start) or 1 (stop)
	 * for handleRecording. Nothing changes unless the host is online.
	 */
	private void toggleRecord() {
		if (!checkOnline(this, this.hostDevice)) {
			return;
		}
		recording = !recording;
		if (recording) {
			AppUtils.setDrawableTop(this, recordView, R.mipmap.door_bell_record_select);
		} else {
			AppUtils.setDrawableTop(this, recordView, R.mipmap.door_bell_record_no_select);
		}
		handleRecording(!recording ? 1 : 0);
	}
	
	/**
	 * Portrait version of the landscape mute case, using the portrait icon. Only the icon of the
	 * current orientation changes; onConfigurationChanged syncs the other one.
	 */
	private void toggleVoice() {
		voiceMuted = !voiceMuted;
		if (voiceMuted) {
            AppUtils.setDrawableTop(this, noVoiceView, R.mipmap.door_bell_scilen_no_select);
			doorbellStateView.setText("00:00:00");
			handler.post(voiceTimer);
		} else {
            AppUtils.setDrawableTop(this, noVoiceView, R.mipmap.door_bell_scilen_select);
			handler.removeCallbacks(voiceTimer);
			voiceTimeText.setLength(0);
			voiceElapsedSeconds = 0;
			doorbellStateView.setText("");
		}
		camManager.setChannelPreview(deviceId, voiceMuted);
	}

    /**
     * Shows the four portrait controls and restarts video. Audio is not reopened here.
     */
    public void showAnsweredControls() {
		noVoiceBottomView.setVisibility(View.VISIBLE);
		photoBottomView.setVisibility(View.VISIBLE);
		recordBottomView.setVisibility(View.VISIBLE);
		qualityBottomView.setVisibility(View.VISIBLE);
        startStream();
	}
	
	/**
	 * Always stops the stream. If muted, it also clears the mute: preview off, the icon for the
	 * current orientation reset, and the mute timer stopped and zeroed. Recording is left as it
	 * is. The screen closes only when isFinish is true.
	 */
	public void hangUp(boolean isFinish){
        stopStream();
		if (voiceMuted) {
			voiceMuted = !voiceMuted;
			camManager.setChannelPreview(deviceId, false);
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                AppUtils.setDrawableTop(this, noVoiceView, R.mipmap.door_bell_scilen_select);
            } else {
                AppUtils.setDrawableTop(this, voiceLanView, R.mipmap.door_bell_lan_scilen_press);
            }
			handler.removeCallbacks(voiceTimer);
			voiceTimeText.setLength(0);
			voiceElapsedSeconds = 0;
			doorbellStateView.setText("");
		}
		if(isFinish){
			finish();
		}
	}

    /**
     * Stores the type for the 801 reply handler, then sends a command built from the host channel
     * and the type as a byte. Only 1 and 3 are passed in this screen.
     */
    public void setStreamQuality(int streamType) {
        this.streamType = streamType;
        byte[] ctrlData = AVIOCTRLDEFs.SMsgAVIoctrlSetStreamCtrlReq.parseContent(hostDevice.ch, (byte)streamType);
        StreamCommand command = new StreamCommand(deviceId, 1002, 800, ctrlData);
        camManager.sendCommand(command);
    }

	// value 0 starts recording, any other value stops it
	private void handleRecording(int value) {
        if (checkOnline(this, this.hostDevice)) {
    		String recordDir = AppUtils.createVideoDir(this, this.deviceId);
    		String recordPath = recordDir + hostDevice.name + "_" + new Date().getTime() + ".mp4";
    		if (value == 0) {
    			if (recordPath != null) {
    				loadingDialog = new LoadingDialog(this, getText(R.string.dialog_loading).toString(), true);
    				loadingDialog.show();
    				// Recording needs the frame size from onVideoSize. Before the first
    				// frame the size is 0 and recording is refused.
    				if (videoWidth > 0 && videoHeight > 0) {
    					// Starting needs the known frame size. onInitMp4Res later closes the
    					// dialog and either starts the timer or reports failure.
    					camManager.startPlayback(deviceId, true, recordPath, videoWidth, videoHeight);
    				} else {
    					// Rolls back the flag and both record icons, so the UI shows recording as
    					// off.
    					loadingDialog.dismiss();
    					loadingDialog = null;
    					recording = false;
    					AppUtils.setDrawableTop(this, recordView, R.mipmap.door_bell_record_no_select);
    					AppUtils.setDrawableTop(this, recordLanView, R.mipmap.door_bell_lan_record_select);
    					ToastUtil.show(this, "视频的宽高有误");
    				}
    			}
    		} else {
    			// Stopping hides the record indicator, stops writing, resets the timer and shows
    			// the save toast without waiting for a result.
    			recordLayout.setVisibility(View.GONE);
    			recordTimeView.setVisibility(View.GONE);
    			recordPointView.setVisibility(View.GONE);
    			camManager.startPlayback(deviceId, false, recordPath, 0, 0);
    			handler.removeCallbacks(recordTimer);
    			recordTimeText.setLength(0);
    			recordElapsedSeconds = 0;
    			ToastUtil.show(this, getString(R.string.save_success));
    		}
        }
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Stores the new orientation before anything reads it, then rebuilds the layout from the
		// static flags, because each toggle updates only the icon of the orientation it was tapped
		// in.
		orientation = newConfig.orientation;
		DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        // Portrait shows the title and the bottom controls (the controls only once answered) and
        // sizes the video to width by width*9/16.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			if (answered) {
				noVoiceBottomView.setVisibility(View.VISIBLE);
				photoBottomView.setVisibility(View.VISIBLE);
				recordBottomView.setVisibility(View.VISIBLE);
				qualityBottomView.setVisibility(View.VISIBLE);
				doorbellStateView.setVisibility(View.VISIBLE);
			}
			lineView.setVisibility(View.VISIBLE);
			titleBar.setVisibility(View.VISIBLE);
			toolbar.setVisibility(View.VISIBLE);
			titleView.setVisibility(View.VISIBLE);

			if (voiceMuted) {
            AppUtils.setDrawableTop(this, noVoiceView, R.mipmap.door_bell_scilen_no_select);
			} else {
            AppUtils.setDrawableTop(this, noVoiceView, R.mipmap.door_bell_scilen_select);
			}

			if (recording) {
				recordLayout.setVisibility(View.VISIBLE);
				recordTimeView.setVisibility(View.VISIBLE);
				recordPointView.setVisibility(View.VISIBLE);
            AppUtils.setDrawableTop(this, recordView, R.mipmap.door_bell_record_select);
			} else {
            AppUtils.setDrawableTop(this, recordView, R.mipmap.door_bell_record_no_select);
			}
			if (answered) {
				titleLayout.setBackgroundColor(getResources().getColor(R.color.translate));
			} else {
				titleLayout.setVisibility(View.VISIBLE);
			}
			landscapeLayout1.setVisibility(View.GONE);
			landscapeLayout2.setVisibility(View.GONE);
            AppUtils.setFullScreen(this, false);
			titleLayout.setVisibility(View.VISIBLE);
			handUpAnswerLayout.setVisibility(View.VISIBLE);
			doorInfoLayout.setVisibility(View.VISIBLE);
            cameraView.setAutoSize(width, width * 9 / 16, true);
		} else {
			doorbellStateView.setVisibility(View.GONE);
			noVoiceBottomView.setVisibility(View.INVISIBLE);
			photoBottomView.setVisibility(View.GONE);
			recordBottomView.setVisibility(View.GONE);
			qualityBottomView.setVisibility(View.GONE);
			lineView.setVisibility(View.GONE);
			titleBar.setVisibility(View.GONE);
			toolbar.setVisibility(View.GONE);
			titleView.setVisibility(View.GONE);
            AppUtils.setFullScreen(this, true);
			handUpAnswerLayout.setVisibility(View.GONE);
			doorInfoLayout.setVisibility(View.GONE);

			landscapeLayout1.setVisibility(View.VISIBLE);
			landscapeLayout2.setVisibility(View.VISIBLE);
			cameraView.setAutoSize(height * 16 / 9, height, true);
			if (voiceMuted) {
                AppUtils.setDrawableTop(this, voiceLanView, R.mipmap.door_bell_lan_scilen_select);
			} else {
                AppUtils.setDrawableTop(this, voiceLanView, R.mipmap.door_bell_lan_scilen_press);
			}
			if (answered) {
                titleLayout.setVisibility(View.VISIBLE);
                titleLayout.setBackgroundColor(getResources().getColor(R.color.translate));
			} else {
				titleLayout.setVisibility(View.VISIBLE);
			}
			if (recording) {
                recordLayout.setVisibility(View.VISIBLE);
                recordTimeView.setVisibility(View.VISIBLE);
                recordPointView.setVisibility(View.VISIBLE);
                AppUtils.setDrawableTop(this, recordLanView, R.mipmap.door_bell_lan_record_press);
			} else {
                AppUtils.setDrawableTop(this, recordLanView, R.mipmap.door_bell_lan_record_select);
			}
		}
		
		super.onConfigurationChanged(newConfig);
	}

    @Override
    public void onConnected(IpcamMessage po) {
    }

	@Override
	public void onUpdateFpsAndOnlines(final int fps, final int onlines, final int speed) {
        // Counters are shown only in portrait, where their views are visible. The update is posted
        // to the UI thread.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    fpsView.setText(fps + "fps");
                    onlinesView.setText("" + onlines);
                    speedView.setText(speed + "kb/s");
                }
            });
        }
	}

	@Override
	public void onInitMp4Res(final int res) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (loadingDialog != null) {
					loadingDialog.dismiss();
					loadingDialog = null;
				}
				if (res == 0) {
					recordLayout.setVisibility(View.VISIBLE);
					recordTimeView.setVisibility(View.VISIBLE);
					recordPointView.setVisibility(View.VISIBLE);
					handler.post(recordTimer);
				} else {
					ToastUtil.show(DoorbellActivity.this, getText(R.string.live_init_mp4_fail).toString());
				}
			}
		});
	}
	
	/**
	 * 直播区域点击事件，横屏时显示或隐藏左右两侧控制区域，竖屏时隐藏
	 */
	@Override
	public void onViewClick(View view, String gesture) {
		// Each side panel toggles on its own visibility, so one tap slides both in or both out,
		// each in its own direction.
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			if (landscapeLayout1.getVisibility() == View.VISIBLE) {
				slideOut(landscapeLayout1, R.anim.anim_right_to_left_out);
			} else {
				slideIn(landscapeLayout1, R.anim.anim_left_to_right_in_doorbell);
			}
			if (landscapeLayout2.getVisibility() == View.VISIBLE) {
				slideOut(landscapeLayout2, R.anim.anim_left_to_right_out);
			} else {
				slideIn(landscapeLayout2, R.anim.anim_right_to_left_in_doorbell);
			}
		} else {
			landscapeLayout1.setVisibility(View.GONE);
			landscapeLayout2.setVisibility(View.GONE);
		}
	}

	/**
	 * The view is made visible when the animation starts, so it is drawn while it slides in.
	 */
	private void slideIn(View view, int animId) {
		Animation slideInAnim = AnimationUtils.loadAnimation(this, animId);
		slideInAnim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation arg0) {
				view.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onAnimationRepeat(Animation arg0) {
			}
			
			@Override
			public void onAnimationEnd(Animation arg0) {
			}
		});
		view.startAnimation(slideInAnim);
	}
	
	/**
	 * The view stays visible during the slide and becomes GONE only at the end, so onViewClick
	 * still sees VISIBLE while it is leaving.
	 */
	private void slideOut(View view, int animId) {
		Animation slideOutAnim = AnimationUtils.loadAnimation(this, animId);
		slideOutAnim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation arg0) {
				view.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onAnimationRepeat(Animation arg0) {
			}
			
			@Override
			public void onAnimationEnd(Animation arg0) {
				view.setVisibility(View.GONE);
			}
		});
		view.startAnimation(slideOutAnim);
	}

	/**
	 * 接收到视频分辨率
	 */
	@Override
	public void onVideoSize(int width, int height) {
		// Stores the size for handleRecording and hands the UI work to the handler through message
		// 123456.
		videoWidth = width;
		videoHeight = height;
		handler.sendEmptyMessage(123456);
	}
	
	@Override
	public void onSnapshot(final Bitmap bitmap) {
		// A null bitmap shows the failure toast at once. Otherwise the file is written on a new
		// thread and named after the title text plus epoch milliseconds plus ".png". Each outcome
		// closes the loading dialog on the UI thread.
		if (bitmap != null) {
			//开启线程保存文件
			new Thread(new Runnable() {
				public void run() {
					String dir = AppUtils.getImageDir(DoorbellActivity.this, DoorbellActivity.this.deviceId);
					String file = titleView.getText().toString() + "_" + new Date().getTime() + ".png";
					boolean success = AppUtils.saveBitmap(bitmap, dir, file);
					if (success) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (loadingDialog != null) {
									loadingDialog.dismiss();
									loadingDialog = null;
								}
								ToastUtil.show(DoorbellActivity.this, getText(R.string.live_snapshoot_yes).toString());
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
								ToastUtil.show(DoorbellActivity.this, getText(R.string.insert_sdcare).toString());
							}
						});
					}
				}
			}).start();
		} else {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (loadingDialog != null) {
						loadingDialog.dismiss();
						loadingDialog = null;
					}
					ToastUtil.show(DoorbellActivity.this, getText(R.string.live_snapshoot_no).toString());
				}
			});
		}
	}

    /**
     * Returns true only for DEV_CONNECTED. Every other state returns false, even when a reconnect
     * is started, so the caller must try the action again. Connecting shows a toast. A wrong
     * password opens a prompt. A disconnected host opens a dialog offering to reconnect. Any other
     * state returns false silently.
     */
    public boolean checkOnline(Context context, final HostDevBean host) {
        if (host.online == CameraData.DEV_CONNECTED) {
            return true;
        }
        if (host.online == CameraData.DEV_CONNECTING) {
            ToastUtil.show(context, context.getString(R.string.connstus_connecting));
            return false;
        }
        if (host.online == CameraData.DEV_PWD_WRONG) {
            final PasswordDialog dialog = new PasswordDialog();
            dialog.show(
                    context,
                    this.getString(R.string.host_input_correct_pwd),
                    this.getString(R.string.cancel),
                    this.getString(R.string.ok),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // On OK, the host is marked connecting and gets the typed password.
                            // Type "A1" sends it encoded as command 16; type "00" restarts the
                            // channel with it. Other types only store it.
                            dialog.dismiss();
                            host.online = CameraData.DEV_CONNECTING;
                            host.pw = dialog.getInput();
                            if ("A1".equals(host.dev_type)) {
                                StreamCommand cmd = new StreamCommand(host.did, 0, 16, PasswordEncoder.encode(host.pw.getBytes()));
                                camManager.sendCommand(cmd);
                            } else if ("00".equals(host.dev_type)) {
                                camManager.stopChannel(host.did);
                                camManager.setChannelPassword(host.did, host.pw);
                            }

                        }
                    });
            return false;
        }
        if (host.online == CameraData.DEV_DISCONNECT) {
            final MessageDialog dialog2 = new MessageDialog();
            dialog2.show(context,
                    context.getText(R.string.dialog_hint).toString(),
                    context.getString(R.string.check_host_state_tip),
                    context.getText(R.string.cancel).toString(),
                    context.getText(R.string.ok).toString(),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog2.dismiss();
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Reconnecting stops the channel, gets or creates it again and sets
                            // the stored password.
                            dialog2.dismiss();
                            camManager.stopChannel(host.did);
                            camManager.getOrCreateChannel(host.did);
                            camManager.setChannelPassword(host.did, host.pw);
                        }
                    });
            return false;
        }
        return false;
    }

    @Override
	protected void onDestroy() {
		super.onDestroy();
		// GL resources are released only if the view was found; an early return in onCreate leaves
		// it null.
		if (cameraView != null) {
			cameraView.releaseGl();
		}
		// Recording is stopped directly, whatever the host status, so the MP4 file is finalized
		// and the record timer ends.
		if (recording) {
			recording = false;
			camManager.startPlayback(deviceId, false, "", 0, 0);
			handler.removeCallbacks(recordTimer);
		}
		// finish is called on an activity already being destroyed.
		this.finish();
	}

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_help, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_help) {
            showHelp();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds six help rows, each a map with "desc" text and an "icon" resource. The list order is
     * the order shown in the dialog.
     */
    private void showHelp() {
        List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("desc", getString(R.string.You_can_open_or_close_your_microphone));
        map.put("icon", R.mipmap.door_bell_scilen_no_select_help);
        data.add(map);
        map = new HashMap<String, Object>();
        map.put("desc", getString(R.string.You_can_switch_display_quality_such_as_VGA_or_HD));
        map.put("icon", R.mipmap.door_bell_quality_no_select_help);
        data.add(map);
        map = new HashMap<String, Object>();
        map.put("desc", getString(R.string.You_can_save_a_image_by_snapshot));
        map.put("icon", R.mipmap.door_bell_photo_no_select_help);
        data.add(map);
        map = new HashMap<String, Object>();
        map.put("desc", getString(R.string.You_can_save_a_video_to_device_s_photos));
        map.put("icon", R.mipmap.door_bell_record_no_select_help);
        data.add(map);
        map = new HashMap<String, Object>();
        map.put("desc", getString(R.string.You_can_accept_calling_of_remote_doorbell));
        map.put("icon", R.mipmap.door_bell_answer_help);
        data.add(map);
        map = new HashMap<String, Object>();
        map.put("desc", getString(R.string.You_can_handup_calling_of_remote_doorbell));
        map.put("icon", R.mipmap.door_bell_hand_up_help);
        data.add(map);

        final HelpDialog dialog = new HelpDialog();
        dialog.showHelp(this, data);
    }

    /**
     * One shared dialog reference. Each action overwrites it, and the code that ends an action
     * dismisses it and sets it to null, so later dismiss checks see no dialog.
     */
    private LoadingDialog loadingDialog = null;

    /**
     * State for the mute timer: elapsed seconds and the reused text buffer. hangUp and both unmute
     * paths reset all of it.
     */
    private int voiceElapsedSeconds = 0;
    private int voiceHours, voiceMinutes, voiceSeconds;
    private StringBuffer voiceTimeText = new StringBuffer();
    /**
     * Formats the elapsed seconds as HH:MM:SS, then counts up and reposts itself every 1000 ms
     * until removed. The first tick shows 00:00:00. For example, 3725 seconds gives 3725/3600 = 1,
     * 3725/60%60 = 2 and 3725%60 = 5, so 01:02:05. From 100 hours on, the hour field has three
     * digits.
     */
    private Runnable voiceTimer = new Runnable() {
        public void run() {
            voiceTimeText.setLength(0);
            voiceSeconds = voiceElapsedSeconds % 60;
            voiceMinutes = voiceElapsedSeconds / 60 % 60;
            voiceHours = voiceElapsedSeconds / 3600;
            if (voiceHours < 10) {
                voiceTimeText.append("0" + voiceHours);
            } else {
                voiceTimeText.append(voiceHours);
            }
            voiceTimeText.append(":");
            if (voiceMinutes < 10) {
                voiceTimeText.append("0" + voiceMinutes);
            } else {
                voiceTimeText.append(voiceMinutes);
            }
            voiceTimeText.append(":");
            if (voiceSeconds < 10) {
                voiceTimeText.append("0" + voiceSeconds);
            } else {
                voiceTimeText.append(voiceSeconds);
            }
            doorbellStateView.setText(voiceTimeText);
            voiceElapsedSeconds++;
            handler.postDelayed(this, 1000);
        }
    };

    /**
     * State for the recording timer, reset when recording stops.
     */
    private int recordElapsedSeconds = 0;
    private int recordHours, recordMinutes, recordSeconds;
    private StringBuffer recordTimeText = new StringBuffer();

    /**
     * Toggled on every tick. false shows the dot, so it is visible on the first tick and blinks
     * once a second after that.
     */
    private boolean pointBlink = false;
    /**
     * Same HH:MM:SS count as voiceTimer, written to recordTimeView, plus the blinking dot.
     * onInitMp4Res starts it; stopping a recording or destroying the screen removes it.
     */
    private Runnable recordTimer = new Runnable() {
        public void run() {
            recordTimeText.setLength(0);
            recordSeconds = recordElapsedSeconds % 60;
            recordMinutes = recordElapsedSeconds / 60 % 60;
            recordHours = recordElapsedSeconds / 3600;
            if (recordHours < 10) {
                recordTimeText.append("0" + recordHours);
            } else {
                recordTimeText.append(recordHours);
            }
            recordTimeText.append(":");
            if (recordMinutes < 10) {
                recordTimeText.append("0" + recordMinutes);
            } else {
                recordTimeText.append(recordMinutes);
            }
            recordTimeText.append(":");
            if (recordSeconds < 10) {
                recordTimeText.append("0" + recordSeconds);
            } else {
                recordTimeText.append(recordSeconds);
            }
            recordTimeView.setText(recordTimeText);

            if (pointBlink) {
                recordPointView.setVisibility(View.GONE);
            } else {
                recordPointView.setVisibility(View.VISIBLE);
            }
            pointBlink = !pointBlink;
            recordElapsedSeconds++;
            handler.postDelayed(this, 1000);
        }
    };

    /**
     * These library callbacks do nothing on this screen.
     */
    @Override
    public void onRecvAudioData(byte[] audioData) {}

    @Override
    public void onDeviceList(ArrayList<DeviceInfo> info) {}

    @Override
    public void onTimeUpdate(final long info) {}

    @Override
    public void onDecodeFailed(String info) {}

    @Override
    public void onError(IpcamMessage info) {}

    @Override
    public void onStatus(final IpcamMessage msg) {
        // The work runs on the UI thread. Status 0 means disconnected, 1 connecting, 2 connected
        // and 3 wrong password. Each updates the matching host record, and updates hostDevice too
        // when the did matches.
        if (msg != null) {
            final String did = msg.did;
            Bundle bundle = new Bundle();
            bundle.putString("did", did);
            byte[] resp = null;
            bundle.putByteArray("resp", resp);
            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    final HostDevBean bean = HostListFragment.findHostByDid(DoorbellActivity.this, did);
                    if (bean == null) {
                        return;
                    }
                    switch (msg.status) {
                        case 0:
                            bean.online = CameraData.DEV_DISCONNECT;
                            if (did.equals(hostDevice.did)) {
                                hostDevice.online = CameraData.DEV_DISCONNECT;
                            }
                            // For this device, only the first disconnect opens the connecting
                            // dialog, stops any recording directly and hangs up without closing
                            // the screen.
                            if (did.equals(deviceId)) {
                                if (connecting == false) {
                                    connecting = true;
                                    loadingDialog = new LoadingDialog(DoorbellActivity.this, getText(R.string.dev_is_connectiong).toString(), false, 30);
                                    loadingDialog.show();

                                    if (recording) {
                                        recording = !recording;
                                        camManager.startPlayback(deviceId, false, "", 0, 0);
                                        handler.removeCallbacks(recordTimer);
                                        recordTimeText.setLength(0);
                                        recordElapsedSeconds = 0;
                                    }
                                    hangUp(false);
                                }
                            }
                            break;
                        case 1:
                            bean.online = CameraData.DEV_CONNECTING;
                            if (did.equals(hostDevice.did)) {
                                hostDevice.online = CameraData.DEV_CONNECTING;
                            }
                            break;
                        case 2:
                            if (did.equals(hostDevice.did)) {
                                hostDevice.online = CameraData.DEV_CONNECTED;
                            }
                            // A "00" host counts as connected at once. An "A1" host stays
                            // connecting while its password is sent encoded as command 16.
                            if ("00".equals(bean.dev_type)) {
                                bean.online = CameraData.DEV_CONNECTED;
                            } else if ("A1".equals(bean.dev_type)) {
                                bean.online = CameraData.DEV_CONNECTING;
                                StreamCommand cmd = new StreamCommand(
                                        did,
                                        0,
                                        16,
                                        PasswordEncoder.encode(bean.pw.getBytes()));
                                camManager.sendCommand(cmd);
                            }
                            // For this device, reconnecting clears the guard, restarts video and
                            // audio and shows the online toast.
                            if (did.equals(deviceId)) {
                                connecting = false;
                                startStream();
                                camManager.setChannelAudio(deviceId, true);
                                ToastUtil.show(DoorbellActivity.this, getString(R.string.device_online));
                            }
                            break;
                        case 3:
                            bean.online = CameraData.DEV_PWD_WRONG;
                            // The password prompt opens only for this device and only for host
                            // type "00". The OK handler mirrors the one in checkOnline.
                            if (did.equals(deviceId)) {
                                if ("00".equals(bean.dev_type)) {
                                    final PasswordDialog dialog = new PasswordDialog();
                                    dialog.show(
                                            DoorbellActivity.this,
                                            DoorbellActivity.this.getString(R.string.host_input_correct_pwd),
                                            DoorbellActivity.this.getString(R.string.cancel),
                                            DoorbellActivity.this.getString(R.string.ok),
                                            new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    dialog.dismiss();
                                                }
                                            }, new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    dialog.dismiss();
                                                    bean.online = CameraData.DEV_CONNECTING;
                                                    bean.pw = dialog.getInput();
                                                    if ("A1".equals(bean.dev_type)) {
                                                        StreamCommand cmd = new StreamCommand(bean.did, 0, 16, PasswordEncoder.encode(bean.pw.getBytes()));
                                                        camManager.sendCommand(cmd);
                                                    } else if ("00".equals(bean.dev_type)) {
                                                        camManager.stopChannel(bean.did);
                                                        camManager.setChannelPassword(bean.did, bean.pw);
                                                    }

                                                }
                                            });
                                }
                            }
                            break;
                        default:
                            break;
                    }
                }
            });
        }
    }

    @Override
    public void onDisconnected(final IpcamMessage msg) {
        if (msg != null) {
            final IntByteHolder holder = msg.response;
            byte[] resp = holder.data;
            final int[] values = holder.values;
            String did = msg.did;
            Bundle bundle = new Bundle();
            bundle.putString("did", did);
            bundle.putByteArray("resp", resp);
            Message message = handler.obtainMessage();
            message.what = values[0];
            message.setData(bundle);
            handler.sendMessage(message);
        }
    }
}
