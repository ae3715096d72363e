/*
 * Shows a live fisheye camera stream with its controls and sends the user's changes to the device.
 * Lifecycle methods drive the shared P2pManager: onResume registers this activity as the callback,
 * asks for device info and starts video, while onPause, exitLiveView and disconnect reports stop
 * it. Device replies reach onDisconnected, which queues each one on messageHandler with the
 * reply's first int as the message code. That handler updates fields such as hwVersion, videoWidth
 * and the slider values on the UI thread. Each button keeps its on/off state in its view tag;
 * buildFlagMap and applyFlagStates copy these tags across a rotation, and vfHandler runs the
 * verification-code HTTP flow and its countdown.
 */
package com.quavenia.anfang;

import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.ixrelor.ipcam.lib.intface.RealLiveInfoInterface;
import com.ixrelor.ipcam.lib.stream.P2pManager;
import com.ixrelor.ipcam.lib.stream.StatusListener;
import com.ixrelor.ipcam.lib.view.CameraOpenGLView.CameraViewCallback;
import com.ixrelor.ipcam.lib.view.CameraOpenGLView.OpenGLCameraView;
import com.quavenia.anfang.adapter.HelpDialog;
import com.quavenia.anfang.adapter.LoadingDialog2;
import com.quavenia.anfang.bean.HostDevBean;
import java.util.Timer;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import com.ixrelor.ipcam.lib.stream.StreamCommand;
import com.quavenia.anfang.adapter.SingleButtonDialog;
import com.quavenia.anfang.commutil.AppUtils;
import com.quavenia.anfang.fragment.HostListFragment;
import com.quavenia.anfang.util.ByteUtils;
import com.quavenia.anfang.util.ToastUtil;
import com.tutk.IOTC.AVIOCTRLDEFs;
import java.util.Arrays;
import java.util.Date;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quavenia.anfang.bean.GsonResultBean;
import com.quavenia.anfang.db.SiteRecorderDbHelper;
import com.quavenia.anfang.gcm.PushSyncManager;
import java.util.Map;
import java.util.TimerTask;
import android.graphics.drawable.Drawable;
import com.ixrelor.ipcam.lib.stream.IpCamStream;
import java.util.HashMap;
import android.view.ViewGroup;
import com.ixrelor.ipcam.lib.stream.CameraParamsBean;
import android.content.pm.ActivityInfo;
import android.view.KeyEvent;
import com.camera.DisplayModes;
import com.ixrelor.ipcam.lib.stream.IntByteHolder;
import com.ixrelor.ipcam.lib.stream.IpcamMessage;
import com.quavenia.anfang.adapter.PasswordDialog;
import com.quavenia.anfang.bean.CameraData;
import android.graphics.Bitmap;
import android.view.MenuItem;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;
import com.ixrelor.ipcam.lib.stream.DeviceInfo;
import com.quavenia.anfang.net.HttpPostTask;
import java.util.ArrayList;
import java.util.List;

/**
 * The activity implements the click, long-click, stream status, live-info and GL view callbacks
 * itself, so P2pManager and the camera view call straight back into this instance. initViews
 * registers it with setLiveInfoListener and setOpenGLCamraInterface, and onResume registers it
 * with setCallback. Registration goes through those calls, so a new callback has to be added there
 * as well.
 */
public class FisheyeLiveActivity extends AppCompatActivity implements View.OnClickListener ,View.OnLongClickListener,StatusListener,RealLiveInfoInterface, CameraViewCallback{
	/**
	 * The value is assigned rather than counted: onCreate writes 1 and onDestroy writes 0,
	 * whatever it held before.
	 */
	public static int activeCount; // number of pages in the foreground
	private TextView recodeTimeText;
	private TextView batteryText;
	private TextView batteryTextLandscape;
	private TextView statusText;
	private TextView listenButton;
	private TextView soundButton;
	private TextView recordButton;
	private TextView photoButton;
	private TextView positionButton;
	private TextView qualityButton;
	private TextView cruiseButton;
	private TextView displayModeButton;
	private TextView qualityText;
	private TextView scaleText;
	private LinearLayout soundLayout;
	private LinearLayout listenLayout;
	// 控制栏
	private LinearLayout recordLayout;
	private LinearLayout photoLayout;
	private LinearLayout positionLayout;
	private LinearLayout qualityLayout;
	private LinearLayout cruiseLayout;
	private LinearLayout displayModeLayout;
	private LinearLayout bottomBarOne;
	private LinearLayout bottomBarTwo;
	private LinearLayout bottomBarFour;
	private LinearLayout bottomBar;
	// mp4录制widget
	private LinearLayout mp4PanelOne;
	private LinearLayout mp4PanelTwo;
	private LinearLayout qualityPanel;
	private LinearLayout qrPanel;
	private TextView ptzHorizontalView;
	private TextView ptzVerticalView;
	private TextView ptzTopText;
	private TextView ptzBottomText;
	private TextView ptzLeftText;
	private TextView ptzRightText;
	private TextView brightnessText;
	private TextView contrastText;
	private TextView hueText;
	private TextView listTitleText;
	private TextView jumpReason;
	private TextView infoLabel;
	private ImageButton backButton;
	private ImageButton helpDeleteButton;
	/**
	 * Starts at 3 and is set to 0 each time the refresh timer sends the hardware-state request
	 * 33040.
	 */
	private int hwStateStatus = 3;
	private TextView bpsValueText;
	private TextView fpsValueText;
	private TextView storeButton;
	private TextView bpsButton;
	private TextView displayModeText;
	private TextView infomationText;
	private TextView infomationTextLandscape;
	private LinearLayout bpsLayout;
	private LinearLayout displayModeMenuLayout;
	private ImageView iconOne;
	private ImageView iconTwo;
	private ImageView iconThree;
	private ImageView iconFour;
	private ImageView iconSeven;
	private ImageView iconEight;
	private ImageView batteryIcon;
	private ImageView batteryIconLandscape;
	private TextView hdText;
	private TextView qualitySdText;
	private TextView qvgaText;
	private TextView envModeText0;
	private TextView envModeText1;
	private TextView envModeText2;
	private TextView envOption4;
	private SeekBar brightnessSeekBar;
	private SeekBar contrastSeekBar;
	private SeekBar hueSeekBar;
	private SeekBar saturationSeekBar;
	private LinearLayout positionPanel;
	private ImageView circularIcon;
	private ImageView iconTen;
	private ImageView iconEleven;
	private ImageView fourIcon;
	private int lastX;
	private int lastY;
	private int lastZ;
	private Button getVfcodeButton;
	private Button verifyButton;
	private EditText verifyCodeInput;
	/**
	 * Filled from the start reply (message code 2), from the ints at byte offsets 4 and 8, with
	 * videoHeight taken from offset 8. toggleRecord refuses to start a recording while either
	 * value is still 0. The split-file restart after message 122222 reuses the last values stored
	 * here.
	 */
	private int videoWidth;
	private int videoHeight;
	private LinearLayout lightLayout1;
	private LinearLayout lightLayout2;
	private LinearLayout lightLayout3;
	private LinearLayout lightLayout4;
	private RelativeLayout rootLayout;
	private TextView hwVersionNumber;
	private TextView connectStatusText;
	private View rootView;
	private Toolbar toolbar;
	/**
	 * Polls the device's hardware state every 5 seconds after a 2-second delay, and onDestroy
	 * cancels it. Its task runs on the Timer thread and moves to the UI thread before it reads any
	 * field.
	 */
	private Timer refreshTimer;
	/**
	 * The dialog opened from the smog buttons. vfHandler writes a received code into it with
	 * setCodeText, and message case 33085 dismisses it after a successful open-smog reply.
	 */
	private HelpDialog menuAdapter;
	// 视频
	private OpenGLCameraView cameraView;
	private String deviceId;
	private String deviceName;
	/**
	 * Found in HostListFragment's list by deviceId in onCreate. initViews and most click paths
	 * read its fields such as dev_type, did and online directly, so the lookup has to find the
	 * device for the page to work.
	 */
	private HostDevBean hostDevice;
	/**
	 * Set in onCreateOptionsMenu. For shared devices no menu is inflated and this field stays
	 * null.
	 */
	private Menu optionsMenu;
	private RelativeLayout controlsLayout;
	private HorizontalScrollView menuScroll;
	private TextView headerText;
	private TextView bottomTimeText;
	private TextView getCodeText;
	/**
	 * Null until a loading dialog is created; check it before showing or dismissing.
	 */
	// 加载画面
	private LoadingDialog2 loadingDialog = null;
	/**
	 * The process-wide P2pManager instance. onCreate closes the page when getInstance returns
	 * null, before any other setup runs.
	 */
	private P2pManager cameraManager = null;
	/**
	 * Portrait and landscape use different drawables and text colours for the same buttons, so UI
	 * updates below check this field first.
	 */
	// 1 = portrait, 2 = landscape
	private int orientation = 1;
	/**
	 * The value 1 here is treated as the state that lights hdText red. Any other value,
	 * including this default of 2, lights qualitySdText instead.
	 */
	/**
	 * 视频质量
	 */
	private int videoQuality = 2;
	/**
	 * Landscape overlay state that onViewClick toggles. A tap with this false sets it true and
	 * fades the title and menu in; the next tap sets it false and fades them out.
	 */
	private boolean controlsVisible = false;
	private boolean isListening = false;
	private int zoomLevel = 0;
	/**
	 * Window width in pixels, read in onCreate and again on each configuration change. Together
	 * with screenHeight it sizes the camera view in onConfigurationChanged and applyDisplayMode.
	 */
	private int screenWidth = 0;
	/**
	 * True while a bitrate/frame-rate panel is open: the landscape settings panel
	 * (tv_live_land_bps) or the portrait bpsLayout (action_bps). Opening the lights or store panel
	 * clears it, and so does applyFlagStates after a rotation.
	 */
	private boolean bpsActive = false;
	/**
	 * True while the record-duration panel is shown. Opening the bitrate or lights panel clears
	 * it, and applyFlagStates reopens that panel after a rotation.
	 */
	private boolean isStorePanelOpen = false;
	/**
	 * The device's hardware version, parsed from reply 817. The battery views and the periodic
	 * hardware-state request both wait until it reaches 60, which the timer writes as 0x3C.
	 */
	private int hwVersion = 0;
	/**
	 * Set once exitLiveView starts leaving in portrait. onPause checks it so it does not stop the
	 * stream a second time, and onSnapshot checks it to save the list thumbnail instead of a
	 * normal photo.
	 */
	private boolean isExiting = false;
	/**
	 * Passed as the second argument to SpeakStartRequest.build when startSpeak sends the
	 * talk-start request.
	 */
	private int speakVolume = 82;
	/**
	 * Set from byte 4 of reply 883: 1 sets this flag, 2 sets hasMicrophone and 3 sets both. Other
	 * values leave both flags unchanged.
	 */
	private boolean hasSpeaker = false;
	private boolean hasMicrophone = false;
	private int reconnectTimes = 3;
	private int currentFps = 0;
	/**
	 * Argument of the open-smog request that sendOpenSmogRequest sends after a code is verified.
	 * The tv_smog click sets it to 1 before the dialog opens.
	 */
	private int panPosition = 0;
	/**
	 * Channel status read once in onCreate, and logged by startLiveStream.
	 */
	private int channelIndex = -1;
	/**
	 * startLiveStream passes this to startStream as its colorMode argument.
	 */
	private byte colorMode = 2;
	/**
	 * Video type carried in VideoStartReq. startStream uses it, and switchQuality uses it when
	 * listening is off.
	 */
	private int sioVideoType = ToastUtil.SioType.SIO_TYPE_VIDEO.getValue();
	/**
	 * Working values for the recording clock; recordTickTask recomputes them every second.
	 */
	private int hours = 0;
	private int minutes = 0;
	private int seconds = 0;
	/**
	 * True when the page was opened from a push (the pushflag extra). It decides which extras
	 * onCreate reads the device from, whether onCreate rebuilds a disconnected channel, and
	 * whether exit and pause keep the process streaming.
	 */
	private boolean isActive = false;

    /**
     * controlPanel is the single slider panel reused for lights, record duration and frame
     * rate/bitrate. audioLayout holds its second slider row, not audio controls.
     */
    private LinearLayout speakerLayout,controlPanel,audioLayout;
    /**
     * bpsHintView is the panel's reset-to-default button, whose tag 1 means pressed. infoLabel1 is
     * the panel title and fourthValueLabel the label of the fourth slider.
     */
    private TextView bpsHintView,infoLabel1,fourthValueLabel;
    /**
     * These are the panel's first and second sliders. What they edit, their maximums and their
     * label offsets change with currentPreset.
     */
    private SeekBar brightnessBar,contrastBar;
    /**
     * Created on the main thread, so every branch runs on the UI thread. onDisconnected posts
     * device replies here with the reply code as msg.what and the bytes and did in the bundle. The
     * local codes 123456 (from onVideoSize) and 122222 (from recordTickTask) carry no bundle,
     * which is why they are handled and returned before the bundle is read.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == 123456) {//hide the controls
                // Posted once a frame size is known: the rl_gl_bg layout is hidden and any loading
                // dialog is closed. exitLiveView later reads this visibility to tell whether a
                // frame was ever shown.
                if (controlsLayout.getVisibility() == View.VISIBLE) {
                    controlsLayout.setVisibility(View.GONE);
                }

                if (loadingDialog != null){
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
                return;
            }
            if(msg.what == 122222){//restart the recording into a new file
                // recordTickTask reposted itself just before sending this message. The handler
                // shares the main looper, so that repost is still queued and is removed here,
                // which stops the clock. It starts again only when onInitMp4Res reports that the
                // new file opened.
                messageHandler.removeCallbacks(recordTickTask);
                // After 300 ms a new file named deviceName_<millis>.mp4 is opened in the device's
                // video folder, using the frame size from the last start reply.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        String Dir  = AppUtils.createVideoDir(FisheyeLiveActivity.this,deviceId);
                        String recodePath = Dir+deviceName+"_"+new Date().getTime()+".mp4";
                        cameraManager.startPlayback(deviceId,true,recodePath, videoWidth, videoHeight);
                        Log.i("aaaa", "startRecode stop:"+deviceId+"path:"+recodePath);
                    }
                }, 300);
                return;
            }

            // Every other code comes from onDisconnected. A reply whose did is not in
            // HostListFragment's list is dropped before the switch.
            Bundle bundle = msg.getData();
            byte[] data = bundle.getByteArray("resp");
            String did = bundle.getString("did");
            final HostDevBean hostDevice1 = HostListFragment.findHostByDid(FisheyeLiveActivity.this,did);
            if (hostDevice1 == null) return;
            switch (msg.what) {
                case 2://start response
                    // The reply needs at least 16 bytes. The ints at offsets 4 and 8 become
                    // videoWidth and videoHeight, and an optional byte 16 equal to 1 leads to the
                    // dialog below instead of playback.
                    if (data != null && data.length >= 16) {
                        ByteUtils.readInt(data,0);
                        videoWidth = ByteUtils.readInt(data,4);
                        videoHeight = ByteUtils.readInt(data,8);
                        ByteUtils.readInt(data,12);
                        Log.i("aaaa","VideoWidth:"+videoWidth+"--VideoHeight:"+videoHeight);
                        Log.i("aaaa","VideoWidth:"+videoWidth+"--VideoHeight:"+videoHeight+"--iswatch:"+(data.length > 16 ? data[16] : 0));
                        if(data.length > 16 && data[16]==1){//此频道已被其他账号登录，或此频道允许登录账号已达上限
                            if (loadingDialog != null){
                                loadingDialog.dismiss();
                                loadingDialog = null;
                            }
                            // The dialog's only button leaves the page through exitLiveView, and
                            // the return skips setPlaying.
                            final SingleButtonDialog dialog = SingleButtonDialog.getInstance();
                            dialog.show(FisheyeLiveActivity.this,getText(R.string.dialog_hint).toString(),getText(R.string.live_watch_failed).toString(),
                                    getText(R.string.recode_setting_off).toString(), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            exitLiveView();
                                            dialog.dismiss();
                                        }
                                    });
                            return;
                        }
                        // Playback is marked active only when the reply is long enough and the
                        // session was not refused.
                        cameraManager.setPlaying(hostDevice.did,true,(byte)0,(byte)0);
                    }
                    break;

                case 6://speaker start
                    // A nonzero result means talk-back did not start. The talk button goes back to
                    // its off look with tag 1, preview is switched off again and a failure dialog
                    // is shown, which undoes what startSpeak set.
                    int result = ByteUtils.readInt(data,0);
                    Log.i("aaaa","IOCTRL_TYPE_SPEAKER_START:"+result);
                    if (result!=0){
                        soundButton.setTag(1);
                        if(orientation == Configuration.ORIENTATION_PORTRAIT){
                            soundLayout.setBackgroundResource(R.color.translate);
                            AppUtils.setDrawableTop(FisheyeLiveActivity.this,soundButton,R.mipmap.real_live_sound2);
                            soundButton.setTextColor(getResources().getColor(R.color.color_text_7c));
                        }else{
                            AppUtils.setDrawableTop(FisheyeLiveActivity.this,soundButton,R.mipmap.real_live_sound_land2);
                        }
                        cameraManager.setChannelPreview(deviceId,false);
                        final SingleButtonDialog dialog = SingleButtonDialog.getInstance();
                        dialog.show(FisheyeLiveActivity.this,getText(R.string.dialog_hint).toString(),getText(R.string.live_speak_failed).toString(),
                                getText(R.string.recode_setting_off).toString(), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                    }
                                });

                        return;
                    }
                    break;

                case 16://connection status
                    // A result of 0 marks the host connected. For this page's device it also
                    // starts the live stream and shows the connected toast. Any other value marks
                    // the password wrong, and checkDeviceLogin answers that state with a password
                    // dialog on the next command.
                    int result2 = ByteUtils.readInt(data,0);
                    if (result2==0){
                        hostDevice1.online = CameraData.DEV_CONNECTED;
                        if(did.equals(deviceId)){
                            hostDevice.online = CameraData.DEV_CONNECTED;
                            startLiveStream();
                            if (loadingDialog != null){
                                loadingDialog.dismiss();
                                loadingDialog = null;
                            }
                            ToastUtil.show(FisheyeLiveActivity.this,getString(R.string.connstus_connected));
                        }
                    }else{
                        hostDevice1.online = CameraData.DEV_PWD_WRONG;
                        if(did.equals(deviceId)){
                            hostDevice.online = CameraData.DEV_PWD_WRONG;
                            if (loadingDialog != null){
                                loadingDialog.dismiss();
                                loadingDialog = null;
                            }
                            ToastUtil.show(FisheyeLiveActivity.this,getString(R.string.connstus_wrong_password));
                        }
                    }
                    break;

                // Closes the loading dialog. If listening is on (listen tag 0), it asks for audio
                // again: command 0x04 on type 1 channels, otherwise 0x300 with an AV-stream
                // payload.
                case 801:
                    if (loadingDialog != null){
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }

                    ByteUtils.readInt(data,0);
                    if (Integer.parseInt(listenButton.getTag().toString()) == 0) {
                        if (cameraManager.getChannelType(deviceId) == 1) {
                            byte[] payload = ToastUtil.PayloadBuilder.build(0);
                            StreamCommand command = new StreamCommand(deviceId, 0, 0x04, payload);
                            cameraManager.sendCommand(command);
                        } else {
                            StreamCommand command =new StreamCommand(deviceId, 0x3eb, 0x300, AVIOCTRLDEFs.SMsgAVIoctrlAVStream.parseContent(0));
                            cameraManager.sendCommand(command);
                        }
                    }
                    break;

                case 803://stream quality
                    // Byte 4 is stored as the current quality and byte 5 decides the outcome. When
                    // byte 5 is 0, qualities 1 and 2 are labelled HD and any other value QVGA. A
                    // nonzero byte 5 shows the max-number toast and clears the title.
                    videoQuality = data[4];
                    int bitRate = data[5];
                    if(bitRate == 0){
                        if(videoQuality == 2 ||videoQuality ==1 ){
                            qualityText.setText(getString(R.string.live_quality_hd));
                        } else{
                            qualityText.setText(getString(R.string.live_quality_qvga));
                        }
                    } else {
                        if(loadingDialog != null){
                            loadingDialog.dismiss();
                            loadingDialog = null;
                        }
                        ToastUtil.show(FisheyeLiveActivity.this,getText(R.string.live_max_num_exceed).toString());
                        qualityText.setText("");

                    }


                    break;

                case 817://device version
                    // The reply is cut into fixed blocks at offsets 0, 16, 32, 36, 40, 44 and 48,
                    // so it must be at least 56 bytes. Only the first four bytes of the block at
                    // 48 are used: they are read as text and parsed as a decimal int. For example,
                    // bytes spelling "0061" give hwVersion 61, which passes the threshold of 60.
                    byte[] block0 = new byte[16];
                    byte[] block16 = new byte[16];
                    byte[] field32 = new byte[4];
                    byte[] field36 = new byte[4];
                    byte[] field40 = new byte[4];
                    byte[] field44 = new byte[4];
                    byte[] versionBlock = new byte[8];
                    System.arraycopy(data, 0, block0, 0, 16);
                    System.arraycopy(data, 16, block16, 0, 16);
                    System.arraycopy(data, 32, field32, 0, 4);
                    System.arraycopy(data, 36, field36, 0, 4);
                    System.arraycopy(data, 40, field40, 0, 4);
                    System.arraycopy(data, 44, field44, 0, 4);
                    System.arraycopy(data, 48, versionBlock, 0, 8);
                    String hw_version = ToastUtil.bytesToString(Arrays.copyOfRange(versionBlock, 0, 4));
                    hwVersion = Integer.parseInt(hw_version);
                    Log.i("aaaa", "-------hw_version:----------"+hwVersion);

                    break;

                case 865:
                    if (loadingDialog != null){
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }
                    // Byte 4 of this reply to the environment command is the result: 0 shows the
                    // success toast and anything else the failure toast.
                    if (data[4]==0){
                        ToastUtil.show(FisheyeLiveActivity.this,getText(R.string.host_setting_success).toString());
                    } else {
                        ToastUtil.show(FisheyeLiveActivity.this,getText(R.string.host_setting_fail).toString());
                    }
                    break;

                case 883://speech state
                    // Each value only sets flags to true; nothing here clears them.
                    if(data[4] == 1){
                        hasSpeaker = true;
                    }else if(data[4] == 2){
                        hasMicrophone = true;
                    }else if(data[4] == 3){
                        hasSpeaker = true;
                        hasMicrophone = true;
                    }
                    break;

                case 867://environment mode
                    if (loadingDialog != null){
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }
                    // Byte 4 is the current mode. Values 0, 1 and 2 light the first three options,
                    // which matches selectEnvironmentOption sending option minus one. Other values
                    // leave the colours as they were, and the fourth option is not recoloured
                    // here. The position panel becomes visible only at this point, after the
                    // reply, not when the button is tapped.
                    hostDevice1.envmode = data[4];
                    switch (hostDevice1.envmode) {
                        case 0:
                            envModeText0.setTextColor(getResources().getColor(R.color.red));
                            envModeText1.setTextColor(getResources().getColor(R.color.white));
                            envModeText2.setTextColor(getResources().getColor(R.color.white));
                            break;
                        case 1:
                            envModeText0.setTextColor(getResources().getColor(R.color.white));
                            envModeText1.setTextColor(getResources().getColor(R.color.red));
                            envModeText2.setTextColor(getResources().getColor(R.color.white));
                            break;
                        case 2:
                            envModeText0.setTextColor(getResources().getColor(R.color.white));
                            envModeText1.setTextColor(getResources().getColor(R.color.white));
                            envModeText2.setTextColor(getResources().getColor(R.color.red));
                            break;
                    }
                    positionPanel.setVisibility(View.VISIBLE);

                    break;

                case 1089:
                    if (loadingDialog != null){
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }
                    int result3 = ByteUtils.readInt(data,0);
                    if (result3==0){
                        ToastUtil.show(FisheyeLiveActivity.this,getText(R.string.host_setting_success).toString());
                    } else {
                        ToastUtil.show(FisheyeLiveActivity.this,getText(R.string.host_setting_fail).toString());
                    }
                    break;

                case 33041://battery
                    // The ints at offsets 0 and 4 are the charge percentage and the charging flag,
                    // and both are stored on the host. When charging is 1 the charging icon is
                    // used. Otherwise the level picks the icon: 80 gives sensor_battery4, 60 gives
                    // sensor_battery3, 30 gives sensor_battery2 and 10 gives sensor_battery1.
                    int power  = ByteUtils.readInt(data,0);
                    int charge  = ByteUtils.readInt(data,4);
                    hostDevice1.power = power;
                    hostDevice1.led_temp = charge;

                    // The percentage text is updated on every reply. At 0 the icons and visibility
                    // are left untouched.
                    batteryText.setText(power+"%");
                    batteryTextLandscape.setText(power+"%");
                    Log.i("aaaa","host.power:"+hostDevice1.power);
                    if(power>0){
                        if(charge == 1){
                            batteryIcon.setBackgroundResource(R.mipmap.sensor_battery5);
                            batteryIconLandscape.setBackgroundResource(R.mipmap.sensor_battery5);
                        }else {
                            if(power>=75){
                                batteryIcon.setBackgroundResource(R.mipmap.sensor_battery4);
                                batteryIconLandscape.setBackgroundResource(R.mipmap.sensor_battery4);
                            }else if(power>=50){
                                batteryIcon.setBackgroundResource(R.mipmap.sensor_battery3);
                                batteryIconLandscape.setBackgroundResource(R.mipmap.sensor_battery3);
                            }else if(power>=25){
                                batteryIcon.setBackgroundResource(R.mipmap.sensor_battery2);
                                batteryIconLandscape.setBackgroundResource(R.mipmap.sensor_battery2);
                            }else{
                                batteryIcon.setBackgroundResource(R.mipmap.sensor_battery1);
                                batteryIconLandscape.setBackgroundResource(R.mipmap.sensor_battery1);
                            }
                        }
                        // The four battery views are made visible only on hardware version 60 or
                        // above with a level above 0, and nothing here hides them again.
                        if(hwVersion>=60){
                            batteryText.setVisibility(View.VISIBLE);
                            batteryTextLandscape.setVisibility(View.VISIBLE);
                            batteryIcon.setVisibility(View.VISIBLE);
                            batteryIconLandscape.setVisibility(View.VISIBLE);
                        }
                    }
                    break;

                case 33025://led info
                    if (loadingDialog != null){
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }
                    // The reply holds five ints: the mode at offset 0, then four values at 4, 8,
                    // 12 and 16. The first three sliders have a maximum of 70 (set in
                    // toggleListen) and are placed at value minus 30, so a value of 80 puts a
                    // slider at 50. SeekBarListener adds the 30 back when the user drags. The
                    // fourth slider takes its value as is, from 0 to 100.
                    hostDevice1.ledmode = ByteUtils.readInt(data,0);
                    hostDevice1.light1 = ByteUtils.readInt(data,4);
                    hostDevice1.light2 = ByteUtils.readInt(data,8);
                    hostDevice1.light3 = ByteUtils.readInt(data,12);
                    hostDevice1.light4 = ByteUtils.readInt(data,16);
                    brightnessBar.setProgress(hostDevice1.light1-30);
                    contrastBar.setProgress(hostDevice1.light2-30);
                    contrastSeekBar.setProgress(hostDevice1.light3-30);
                    saturationSeekBar.setProgress(hostDevice1.light4);
                    // Only the spacing around the colon differs between the CN country setting and
                    // the others; the values shown are the same.
                    if( getResources().getConfiguration().locale.getCountry().equals("CN")){
                        hueText.setText(getString(R.string.live_ls1)+" :"+hostDevice1.light1);
                        brightnessText.setText(getString(R.string.live_ls2)+" :"+hostDevice1.light2);
                        contrastText.setText(getString(R.string.live_rl)+":"+hostDevice1.light3);
                        fourthValueLabel.setText(getString(R.string.live_al)+"  :"+hostDevice1.light4);
                    }else{
                        hueText.setText(getString(R.string.live_ls1)+":"+hostDevice1.light1);
                        brightnessText.setText(getString(R.string.live_ls2)+":"+hostDevice1.light2);
                        contrastText.setText(getString(R.string.live_rl)+" :"+hostDevice1.light3);
                        fourthValueLabel.setText(getString(R.string.live_al)+" :"+hostDevice1.light4);
                    }

                    // The mode picks which slider rows stay visible: 1 or 2 hides them all, 3
                    // shows the third, 4 the first, 5 the second and third, and 6 the first and
                    // second. Any other mode leaves the rows as they were, while the title still
                    // shows the lights label from toggleListen.
                    if (hostDevice1.ledmode == 1 || hostDevice1.ledmode == 2) {
                        infoLabel1.setText(getString(R.string.live_lights)+":"+getString(R.string.host_setting_close));
                        lightLayout1.setVisibility(View.GONE);
                        audioLayout.setVisibility(View.GONE);
                        lightLayout3.setVisibility(View.GONE);
                        lightLayout4.setVisibility(View.GONE);
                    } else if (hostDevice1.ledmode == 3){
                        infoLabel1.setText(getString(R.string.live_lights)+":"+getString(R.string.live_rl));
                        lightLayout1.setVisibility(View.GONE);
                        audioLayout.setVisibility(View.GONE);
                        lightLayout3.setVisibility(View.VISIBLE);
                        lightLayout4.setVisibility(View.GONE);
                    } else if (hostDevice1.ledmode == 4){
                        infoLabel1.setText(getString(R.string.live_lights)+":"+getString(R.string.live_ls1));
                        lightLayout1.setVisibility(View.VISIBLE);
                        audioLayout.setVisibility(View.GONE);
                        lightLayout3.setVisibility(View.GONE);
                        lightLayout4.setVisibility(View.GONE);
                    } else if (hostDevice1.ledmode == 5){
                        infoLabel1.setText(getString(R.string.live_lights)+":"+getString(R.string.live_ls2)+"+"+getString(R.string.live_rl));
                        lightLayout1.setVisibility(View.GONE);
                        audioLayout.setVisibility(View.VISIBLE);
                        lightLayout3.setVisibility(View.VISIBLE);
                        lightLayout4.setVisibility(View.GONE);
                    } else if (hostDevice1.ledmode == 6){
                        infoLabel1.setText(getString(R.string.live_lights)+":"+getString(R.string.live_ls1)+"+"+getString(R.string.live_ls2));
                        lightLayout1.setVisibility(View.VISIBLE);
                        audioLayout.setVisibility(View.VISIBLE);
                        lightLayout3.setVisibility(View.GONE);
                        lightLayout4.setVisibility(View.GONE);
                    }
                    break;

                case 33027:
                    if (loadingDialog != null){
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }
                    int result5 = ByteUtils.readInt(data,0);
                    if (result5==0){
                        ToastUtil.show(FisheyeLiveActivity.this,getText(R.string.host_setting_success).toString());
                    } else {
                        ToastUtil.show(FisheyeLiveActivity.this,getText(R.string.host_setting_fail).toString());
                    }
                    break;

                case 33029://storage times
                    if (loadingDialog != null){
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }
                    // The int at offset 0 is stored as the host's devstoretime. The phone value
                    // shown beside it was loaded from preferences when the store panel opened.
                    // Both are minutes from 1 to 15, with each slider placed at value minus one,
                    // so 5 minutes puts a slider at 4.
                    hostDevice1.devstoretime = ByteUtils.readInt(data,0);
                    brightnessBar.setProgress(hostDevice.phonestroetime-1);
                    contrastBar.setProgress(hostDevice.devstoretime-1);
                    if( getResources().getConfiguration().locale.getCountry().equals("CN")){
                        hueText.setText(getString(R.string.live_phone)+" :"+hostDevice.phonestroetime+getString(R.string.live_m));
                        brightnessText.setText(getString(R.string.live_sdcard)+":"+hostDevice.devstoretime+getString(R.string.live_m));
                    } else {
                        hueText.setText(getString(R.string.live_phone)+"  :"+hostDevice.phonestroetime+getString(R.string.live_m));
                        brightnessText.setText(getString(R.string.live_sdcard)+":"+hostDevice.devstoretime+getString(R.string.live_m));
                    }

                    Log.i("aaaa", "devstoretime:"+hostDevice.devstoretime+"--phonestroetime:"+hostDevice.phonestroetime);
                    // The record-duration panel becomes visible only here, after the reply. The
                    // store buttons only ask for the configuration.
                    controlPanel.setVisibility(View.VISIBLE);
                    break;

                case 33031:
                    if (loadingDialog != null){
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }
                    int result8 = ByteUtils.readInt(data,0);
                    if (result8==0){
                        ToastUtil.show(FisheyeLiveActivity.this,getText(R.string.host_setting_success).toString());
                    } else {
                        ToastUtil.show(FisheyeLiveActivity.this,getText(R.string.host_setting_fail).toString());
                    }
                    break;

                case 33033://color info
                    if (loadingDialog != null){
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }
                    // The four ints at offsets 0, 4, 8 and 12 are stored on the host and put on
                    // the four sliders as they are, without the minus-30 offset of the lights
                    // reply.
                    hostDevice1.h = ByteUtils.readInt(data,0);
                    hostDevice1.s = ByteUtils.readInt(data,4);
                    hostDevice1.b = ByteUtils.readInt(data,8);
                    hostDevice1.c = ByteUtils.readInt(data,12);
                    brightnessBar.setProgress(hostDevice1.h);
                    contrastBar.setProgress(hostDevice1.b);
                    contrastSeekBar.setProgress(hostDevice1.c);
                    saturationSeekBar.setProgress(hostDevice1.s);

                    hueText.setText(getString(R.string.live_hue)+":"+hostDevice1.h);
                    brightnessText.setText(getString(R.string.live_brightness)+":"+hostDevice1.b);
                    contrastText.setText(getString(R.string.live_contrast)+":"+hostDevice1.c);
                    fourthValueLabel.setText(getString(R.string.live_saturation)+":"+hostDevice1.s);
                    break;

                case 33035:
                    if (loadingDialog != null){
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }
                    // The reset button shows as pressed (tag 1) after a default_tv click. This
                    // reply puts it back to its normal look for the current orientation before
                    // reporting the result.
                    if(Integer.parseInt(bpsHintView.getTag().toString()) == 1){
                        bpsHintView.setBackgroundResource(R.mipmap.default_btn);
                        if(orientation == Configuration.ORIENTATION_PORTRAIT){
                            bpsHintView.setTextColor(getResources().getColor(R.color.color_text_7c));
                        }else{
                            bpsHintView.setTextColor(getResources().getColor(R.color.white));
                        }
                        bpsHintView.setTag(0);
                    }
                    int result6 = ByteUtils.readInt(data,0);
                    if (result6==0){
                        ToastUtil.show(FisheyeLiveActivity.this,getText(R.string.host_setting_success).toString());
                    } else {
                        ToastUtil.show(FisheyeLiveActivity.this,getText(R.string.host_setting_fail).toString());
                    }
                    break;

                case 33037:
                    if (loadingDialog != null){
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }
                    if(Integer.parseInt(bpsHintView.getTag().toString()) == 1){
                        bpsHintView.setBackgroundResource(R.mipmap.default_btn);
                        if(orientation == Configuration.ORIENTATION_PORTRAIT){
                            bpsHintView.setTextColor(getResources().getColor(R.color.color_text_7c));
                        }else{
                            bpsHintView.setTextColor(getResources().getColor(R.color.white));
                        }
                        bpsHintView.setTag(0);
                    }
                    int result7 = ByteUtils.readInt(data,0);
                    if (result7==0){
                        ToastUtil.show(FisheyeLiveActivity.this,getText(R.string.host_setting_success).toString());
                    } else {
                        ToastUtil.show(FisheyeLiveActivity.this,getText(R.string.host_setting_fail).toString());
                    }
                    break;

                case 33085:
                    if (loadingDialog != null){
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }
                    int result9 = ByteUtils.readInt(data,0);
                    if (result9==0){
                        ToastUtil.show(FisheyeLiveActivity.this,getText(R.string.host_setting_success).toString());
                        // A successful reply sets the static vfCountdown to 0 and closes the code
                        // dialog; being static, the new value stays for later instances of this
                        // activity in the same process.
                        vfCountdown = 0;
                        if (menuAdapter != null) {
                            menuAdapter.dismiss();
                        }
                    } else {
                        ToastUtil.show(FisheyeLiveActivity.this,getText(R.string.host_setting_fail).toString());
                    }
                    break;

                default:
                    break;
            }
        }
    };

    // 获取验证码的倒计时秒数
    /**
     * Static and non-final, so its value is shared by every instance. The tv_smog click sets it
     * to 0, and the first "get code" click in that dialog sets it back to 20.
     */
    private static int vfCountdown = 20;
    private TextView titleView;
    private LinearLayout bottomLayout;
    private TextView vfCodeText;

    /**
     * Seconds recorded into the current file. recordTickTask advances it, and the stop paths in
     * toggleRecord, stopLive and onStatus set it back to 0, as does the split into a new file.
     */
    private int recordSeconds = 0;

    /**
     * A reused buffer for the hh:mm:ss clock, cleared at the start of every tick.
     */
    private StringBuffer recordBuffer = new StringBuffer();

    /**
     * Runs once a second on messageHandler while recording; onInitMp4Res starts it. Once the file
     * reaches phonestroetime minutes, it closes the file, resets the clock and sends message
     * 122222 to open the next file. With phonestroetime 5, that happens on the tick where
     * recordSeconds reaches 300.
     */
    private Runnable recordTickTask = new Runnable() {
        @Override
        public void run() {
            recordBuffer.setLength(0);
            if (recordSeconds >= hostDevice.phonestroetime * 60) {
                String path = AppUtils.createVideoDir(FisheyeLiveActivity.this, deviceId) + deviceName + "_" + new Date().getTime() + ".mp4";
                cameraManager.startPlayback(deviceId, false, path, 0, 0);
                recordSeconds = 0;
                ToastUtil.show(FisheyeLiveActivity.this, getString(R.string.save_success));
                recodeTimeText.setText("00:00:00");
                bottomTimeText.setText("00:00:00");
                Message msg = new Message();
                msg.what = 122222;
                messageHandler.sendMessage(msg);
                messageHandler.postDelayed(this, 1000);
            } else {
                // The record dots blink: odd seconds hide both and even seconds show them, so they
                // are visible at 00:00:00.
                if (recordSeconds % 2 == 1) {
                    iconSeven.setVisibility(View.GONE);
                    iconEight.setVisibility(View.GONE);
                } else {
                    iconSeven.setVisibility(View.VISIBLE);
                    iconEight.setVisibility(View.VISIBLE);
                }
                // lastZ holds the seconds within the minute and lastY the minutes; hours is taken
                // from the total minutes before lastY is reduced to 0 to 59. For 3725 seconds this
                // gives lastZ = 5, lastY = 2 and hours = 1, shown as "01:02:05".
                lastZ = recordSeconds % 60;
                lastY = recordSeconds / 60;
                hours = lastY / 60;
                lastY = lastY % 60;
                // Each part is padded to two digits with a leading zero, so 9 becomes "09". Hours
                // of 100 or more simply print wider.
                if (hours < 10) {
                    recordBuffer.append("0" + hours);
                } else {
                    recordBuffer.append(hours);
                }
                recordBuffer.append(":");
                if (lastY < 10) {
                    recordBuffer.append("0" + lastY);
                } else {
                    recordBuffer.append(lastY);
                }
                recordBuffer.append(":");
                if (lastZ < 10) {
                    recordBuffer.append("0" + lastZ);
                } else {
                    recordBuffer.append(lastZ);
                }

                recodeTimeText.setText(recordBuffer);
                bottomTimeText.setText(recordBuffer);
                recordSeconds++;
                messageHandler.postDelayed(this, 1000);
            }
        }
    };

    /**
     * Session id returned together with a requested code. checkVerifyCode sends it back in its own
     * map.
     */
    private String vfSessionId = null;
    private boolean isCountingDown = false;
    private boolean vfCodeSent = false;

    // 处理获取验证码(0)、校验验证码(1)的结果以及倒计时(2)
    private Handler vfHandler = new Handler() {
        // HttpPostTask results arrive here, with what 0 from requestVerifyCode and what 1 from
        // checkVerifyCode. For these two, obj is parsed with Gson into a GsonResultBean. Code 2 is
        // this handler's own one-second countdown tick.
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            int what = message.what;
            if (what != 0) {
                if (what != 1) {
                    if (what == 2) {
                        // Each tick lowers the count by one and relabels the get-code text.
                        // Starting from 20, it shows 19s after one second. After the twentieth
                        // tick the count is 0: codeSending is released and the label returns to
                        // its get-code text.
                        vfCountdown--;
                        if (getCodeText != null) {
                            getCodeText.setText(vfCountdown + "s");
                        }
                        if (vfCountdown > 0) {
                            Message countdownMsg = vfHandler.obtainMessage(2);
                            vfHandler.sendMessageDelayed(countdownMsg, 1000L);
                        } else {
                            codeSending = false;
                            if (getCodeText != null) {
                                getCodeText.setText(R.string.get_vf_code);
                            }
                        }
                    }
                } else {
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }
                    Object obj = message.obj;
                    if (obj != null) {
                        Log.i("aaaa", "object_check_vfcode == " + obj.toString());
                        // Status "0" ends the code flow and sends the open-smog request. Statuses
                        // "-2", "-5" and "-3" show the used-code toast, the wrong-code toast or
                        // the expired-token dialog. Other statuses show nothing, and codeSending
                        // is left as it was.
                        GsonResultBean bean = new Gson()
                                .fromJson(obj.toString(), new TypeToken<GsonResultBean<String>>() {}.getType());
                        if (bean != null) {
                            if ("0".equals(bean.getStatus())) {
                                codeSending = false;
                                sendOpenSmogRequest();
                            } else if ("-2".equals(bean.getStatus())) {
                                ToastUtil.show(FisheyeLiveActivity.this, getString(R.string.verification_code_used));
                            } else if ("-5".equals(bean.getStatus())) {
                                ToastUtil.show(FisheyeLiveActivity.this, getString(R.string.verification_code_error));
                            } else if ("-3".equals(bean.getStatus())) {
                                showTokenInvalidDialog();
                            }
                        } else {
                            ToastUtil.show(FisheyeLiveActivity.this,
                                    getString(R.string.system_error_please_connect_system_managers));
                        }
                    } else {
                        ToastUtil.show(FisheyeLiveActivity.this,
                                getString(R.string.system_error_please_connect_system_managers));
                    }
                }
            } else {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
                Object obj = message.obj;
                if (obj != null) {
                    Log.i("TT123456", "object_vfcode received");
                    GsonResultBean bean = new Gson()
                            .fromJson(obj.toString(), new TypeToken<GsonResultBean<Map<String, String>>>() {}.getType());
                    if (bean != null) {
                        String status = bean.getStatus();
                        // On status "0" the data map carries sessionId and code. The code is
                        // written into the open dialog, and the countdown's first tick is queued
                        // one second later. On any other result codeSending is released so the
                        // user can ask again at once.
                        if ("0".equals(status)) {
                            ToastUtil.show(FisheyeLiveActivity.this, getString(R.string.vf_send_ok));
                            vfSessionId = (String) ((Map) bean.getData()).get("sessionId");
                            if (menuAdapter != null) {
                                menuAdapter.setCodeText((String) ((Map) bean.getData()).get("code"));
                            }
                            Log.i("aaaa", "sessionId received");
                            Message countdownMsg = vfHandler.obtainMessage(2);
                            vfHandler.sendMessageDelayed(countdownMsg, 1000L);
                        } else {
                            codeSending = false;
                            if ("-2".equals(status)) {
                                ToastUtil.show(FisheyeLiveActivity.this, getString(R.string.phone_number_wrong));
                            } else if ("-3".equals(status)) {
                                showTokenInvalidDialog();
                            } else if ("-4".equals(status)) {
                                ToastUtil.show(FisheyeLiveActivity.this, getString(R.string.email_or_phone_invalid));
                            }
                        }
                    } else {
                        codeSending = false;
                        ToastUtil.show(FisheyeLiveActivity.this,
                                getString(R.string.system_error_please_connect_system_managers));
                    }
                } else {
                    codeSending = false;
                    ToastUtil.show(FisheyeLiveActivity.this,
                            getString(R.string.system_error_please_connect_system_managers));
                }
            }
        }

        // token 失效时提示并跳回登录页
        private void showTokenInvalidDialog() {
            // The button clears the saved token, releases the shared client, zeroes the push
            // counter and empties the host list before opening LoginActivity and finishing this
            // page.
            final SingleButtonDialog dialog = SingleButtonDialog.getInstance();
            dialog.show(FisheyeLiveActivity.this, getText(R.string.dialog_hint).toString(),
                    getString(R.string.the_token_overdue_invalid),
                    getString(R.string.recode_setting_off),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                            AppUtils.saveString(FisheyeLiveActivity.this, "token", "");
                            HostListFragment.releaseClient();
                            PushSyncManager.pendingCount = 0;
                            HostListFragment.hostDevices.clear();
                            Intent intent = new Intent(FisheyeLiveActivity.this, LoginActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    });
        }
    };

    /**
     * Reads which device to show, prepares the channel when a push launch finds it disconnected,
     * sets the audio mode and the polling timer, then binds the views. initViews reads hostDevice,
     * so the lookup before it must succeed.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_real_fisheye);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        activeCount = 1;
        isExiting = false;
        cameraManager = P2pManager.getInstance();
        Log.i("aaaa", "m_IpCamManager == null----" + (cameraManager == null));
        // Without a P2pManager the page closes, as onResume uses it and the setup below is
        // skipped.
        if (cameraManager == null) {
            ToastUtil.show(this, getString(R.string.init_fail));
            finish();
            return;
        }
        // The pushflag extra can be a boolean or the string "true", and either one marks a push
        // launch. getBooleanExtra returns its default of false when the extra holds a string, so
        // the string form is read separately.
        isActive = getIntent().getBooleanExtra("pushflag", false);

        String pushFlag = getIntent().getStringExtra("pushflag");
        if (pushFlag != null) {
            if ("true".equals(pushFlag)) {
                if (!isActive) {
                    isActive = true;
                }
            }
        }

        // Push launches carry did and devName, and the host list is reloaded from the local
        // database when it is empty. Ordinary launches carry _did and hostName in the extras
        // bundle, and tv_smog2 uses the same keys when it opens the sensor list.
        if (isActive == true) {
            deviceName = getIntent().getStringExtra("devName");
            deviceId = getIntent().getStringExtra("did");
            if (HostListFragment.hostDevices.size() == 0) {
                HostListFragment.hostDevices = SiteRecorderDbHelper.getInstance(getApplicationContext()).getDevices(0);
            }

            Log.i("aaaa", "did:" + deviceId + "--ispush:" + isActive + "mHostDatas.size:" + HostListFragment.hostDevices.size());
        } else {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                deviceId = bundle.getString("_did");
                deviceName = bundle.getString("hostName");
            }
        }

        // A push launch can find the device disconnected, so here its channel is rebuilt through
        // P2pManager: stop, create, flag and password. This happens after P2pManager is given the
        // application context and a buffer sized from the available memory.
        hostDevice = HostListFragment.findHostByDid(this, deviceId);
        if (hostDevice != null && hostDevice.online == CameraData.DEV_DISCONNECT) {
            if (isActive == true) {
                P2pManager.getInstance().setContext(
                        getApplicationContext());
                P2pManager.getInstance().setBufferForDelay(
                        getApplicationContext(), AppUtils.getAvailableMemory(this));

                cameraManager.stopChannelStream(hostDevice.did);
                cameraManager.getOrCreateChannel(hostDevice.did);
                cameraManager.setChannelFlag(hostDevice.did, 126);
                cameraManager.setChannelPassword(hostDevice.did, hostDevice.pw);
            }
        }
        channelIndex = cameraManager.getChannelStatus(deviceId);

        // Communication mode stays set for the page's lifetime. exitLiveView switches back to
        // ringtone mode when leaving.
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);

        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;

        // The poll runs on the Timer thread but moves to the UI thread before touching hostDevice.
        // It sends request 33040 only while checkDeviceLogin reports the device connected and
        // hwVersion is at least 0x3C (60). Reply 817, which onResume asks for, sets that version.
        refreshTimer = new Timer();
        TimerTask refreshTimerTask = new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (checkDeviceLogin(FisheyeLiveActivity.this, hostDevice) && hwVersion >= 0x3C) {
                            StreamCommand stcmd = new StreamCommand(hostDevice.did,
                                    0, 33040,
                                    AVIOCTRLDEFs.SMsgAVIoctrlGetHWStateReq.parseContent(0));
                            cameraManager.sendCommand(stcmd);
                            hwStateStatus = 0;
                        }
                    }
                });
            }
        };
        refreshTimer.schedule(refreshTimerTask, 2000, 5000);

        initViews(orientation);

        // The camera view starts as a square with the screen width on each side.
        cameraView.setAutoSize(screenWidth, screenWidth, false);
    }

    private View divider;
    private TextView bitrateView;
    private TextView onlineCountView;
    /**
     * smogButton opens the verification-code dialog and smog2Button the sensor list. initViews
     * hides both for shared devices, and landscape hides smogButton too.
     */
    private TextView smogButton;
    private TextView smog2Button;

    /**
     * Shows the device clock that onTimeUpdate writes into tv_osd_time.
     */
    private TextView denoiseView;
    private LinearLayout snapshotLayout;
    /**
     * The panel's second default button, shown only when a bitrate panel opens and hidden for the
     * lights and store panels.
     */
    private TextView contrastLabel;

    /**
     * Binds every view and registers this activity as the click listener for buttons and their
     * container layouts. It then attaches the channel for deviceId to the GL view. It must run
     * after deviceId and hostDevice are set, because it reads dev_type and isShareDevice and
     * passes deviceId to the channel calls.
     */
    private void initViews(int flag) {

        // The toolbar is set as the action bar again here, with an empty title and a navigation
        // arrow that leaves through exitLiveView.
        divider = this.findViewById(R.id.in_title);
        toolbar = (Toolbar) this.findViewById(R.id.toolbar);
        headerText = (TextView) this.findViewById(R.id.tv_title);
        headerText.setText(deviceName);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.mipmap.ibtn_back_title);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exitLiveView();
            }
        });

        cameraView = (OpenGLCameraView) this.findViewById(R.id.glCameraView);

        scaleText = (TextView) this.findViewById(R.id.tv_scale);
        listenButton = (TextView) this.findViewById(R.id.tv_listener);
        soundButton = (TextView) this.findViewById(R.id.tv_speak);
        recordButton = (TextView) this.findViewById(R.id.tv_recode);
        photoButton = (TextView) this.findViewById(R.id.tv_snapshot);
        positionButton = (TextView) this.findViewById(R.id.tv_position);
        qualityButton = (TextView) this.findViewById(R.id.tv_quality);
        cruiseButton = (TextView) this.findViewById(R.id.tv_cruise);
        displayModeButton = (TextView) this.findViewById(R.id.tv_display);
        smogButton = (TextView) this.findViewById(R.id.tv_smog);
        smog2Button = (TextView) this.findViewById(R.id.tv_smog2);

        denoiseView = (TextView) this.findViewById(R.id.tv_osd_time);
        // Languages other than Chinese get the English drawables for the two smog buttons.
        if (!getResources().getConfiguration().locale.getLanguage().endsWith("zh")) {
            Drawable drawable1 = getResources().getDrawable(R.drawable.btn_live_smog1en);
            smogButton.setCompoundDrawablesWithIntrinsicBounds(null, drawable1, null, null);
            Drawable drawable2 = getResources().getDrawable(R.drawable.btn_live_smog2en);
            smog2Button.setCompoundDrawablesWithIntrinsicBounds(null, drawable2, null, null);
        }
        helpDeleteButton = (ImageButton) this.findViewById(R.id.ibtn_help_delete);
        controlPanel = (LinearLayout) this.findViewById(R.id.ll_slider_set);
        lightLayout1 = (LinearLayout) this.findViewById(R.id.slider1_ll);
        audioLayout = (LinearLayout) this.findViewById(R.id.slider2_ll);
        lightLayout3 = (LinearLayout) this.findViewById(R.id.slider3_ll);
        lightLayout4 = (LinearLayout) this.findViewById(R.id.slider4_ll);
        infoLabel1 = (TextView) this.findViewById(R.id.slider_title_tv);
        bpsHintView = (TextView) this.findViewById(R.id.default_tv);
        contrastLabel = (TextView) this.findViewById(R.id.default_tv2);
        hueText = (TextView) this.findViewById(R.id.slider1_tv);
        brightnessText = (TextView) this.findViewById(R.id.slider2_tv);
        contrastText = (TextView) this.findViewById(R.id.slider3_tv);
        fourthValueLabel = (TextView) this.findViewById(R.id.slider4_tv);
        iconOne = (ImageView) this.findViewById(R.id.slider1_iv);
        iconTwo = (ImageView) this.findViewById(R.id.slider2_iv);
        iconThree = (ImageView) this.findViewById(R.id.slider3_iv);
        iconFour = (ImageView) this.findViewById(R.id.slider4_iv);
        batteryIcon = (ImageView) this.findViewById(R.id.iv_power);
        batteryIconLandscape = (ImageView) this.findViewById(R.id.iv_power2);
        iconSeven = (ImageView) this.findViewById(R.id.iv_recode_point);
        iconEight = (ImageView) this.findViewById(R.id.iv_recode_point2);
        brightnessBar = (SeekBar) this.findViewById(R.id.slider1);
        contrastBar = (SeekBar) this.findViewById(R.id.slider2);
        contrastSeekBar = (SeekBar) this.findViewById(R.id.slider3);
        saturationSeekBar = (SeekBar) this.findViewById(R.id.slider4);
        brightnessBar.setOnSeekBarChangeListener(new SeekBarListener());
        contrastBar.setOnSeekBarChangeListener(new SeekBarListener());
        contrastSeekBar.setOnSeekBarChangeListener(new SeekBarListener());
        saturationSeekBar.setOnSeekBarChangeListener(new SeekBarListener());
        displayModeMenuLayout = (LinearLayout) this.findViewById(R.id.ll_fish_mode);
        circularIcon = (ImageView) this.findViewById(R.id.iv_circular);
        iconTen = (ImageView) this.findViewById(R.id.iv_one);
        iconEleven = (ImageView) this.findViewById(R.id.iv_two);
        fourIcon = (ImageView) this.findViewById(R.id.iv_four);
        positionPanel = (LinearLayout) this.findViewById(R.id.ll_position_span);
        qualityPanel = (LinearLayout) this.findViewById(R.id.ll_change_quality);
        mp4PanelOne = (LinearLayout) this.findViewById(R.id.ll_recode_time);
        mp4PanelTwo = (LinearLayout) this.findViewById(R.id.ll_recode_time2);
        recodeTimeText = (TextView) this.findViewById(R.id.tv_recode_time);
        bottomTimeText = (TextView) this.findViewById(R.id.tv_recode_time2);
        batteryText = (TextView) this.findViewById(R.id.tv_power);
        batteryTextLandscape = (TextView) this.findViewById(R.id.tv_power2);
        hdText = (TextView) this.findViewById(R.id.tv_hd);
        qualitySdText = (TextView) this.findViewById(R.id.tv_sd);
        qvgaText = (TextView) this.findViewById(R.id.tv_qvga);
        envModeText0 = (TextView) this.findViewById(R.id.tv_p1);
        envModeText1 = (TextView) this.findViewById(R.id.tv_p2);
        envModeText2 = (TextView) this.findViewById(R.id.tv_p3);
        envOption4 = (TextView) this.findViewById(R.id.tv_p4);
        menuScroll = (HorizontalScrollView) this.findViewById(R.id.ll_menu);
        backButton = (ImageButton) this.findViewById(R.id.ibtn_left);
        qualityText = (TextView) this.findViewById(R.id.tv_title1);
        bpsLayout = (LinearLayout) this.findViewById(R.id.ll_smoke_view);

        verifyButton = (Button) this.findViewById(R.id.btn_verify);
        verifyButton.setOnClickListener(this);
        getVfcodeButton = (Button) this.findViewById(R.id.btn_get_vfcode);
        getVfcodeButton.setOnClickListener(this);
        verifyCodeInput = (EditText) this.findViewById(R.id.et_vfcode_in);
        qualityText.setText(deviceName);
        // The default button starts unpressed; cases 33035 and 33037 compare this tag with 1
        // before redrawing it.
        bpsHintView.setTag(0);
        bpsHintView.setOnClickListener(this);
        listenButton.setOnClickListener(this);
        soundButton.setOnClickListener(this);
        recordButton.setOnClickListener(this);
        photoButton.setOnClickListener(this);
        positionButton.setOnClickListener(this);
        qualityButton.setOnClickListener(this);
        cruiseButton.setOnClickListener(this);
        displayModeButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        helpDeleteButton.setOnClickListener(this);
        smogButton.setOnClickListener(this);
        smog2Button.setOnClickListener(this);
        iconTen.setOnClickListener(this);
        iconEleven.setOnClickListener(this);
        fourIcon.setOnClickListener(this);
        circularIcon.setOnClickListener(this);
        // For dev_type "03" the listen button toggles device audio and starts in its off look. For
        // other types it opens the lights panel; see toggleListen.
        if (hostDevice.dev_type.equals("03")) {
            AppUtils.setDrawableTop(FisheyeLiveActivity.this, listenButton, R.mipmap.real_live_listener2);
            listenButton.setTextColor(FisheyeLiveActivity.this.getResources().getColor(R.color.color_text_7c));
        }
        listenLayout = (LinearLayout) this.findViewById(R.id.ll_listener);
        soundLayout = (LinearLayout) this.findViewById(R.id.ll_speak);
        recordLayout = (LinearLayout) this.findViewById(R.id.ll_recode);
        snapshotLayout = (LinearLayout) this.findViewById(R.id.ll_snapshot);
        positionLayout = (LinearLayout) this.findViewById(R.id.ll_position);
        qualityLayout = (LinearLayout) this.findViewById(R.id.ll_quality);
        cruiseLayout = (LinearLayout) this.findViewById(R.id.ll_cruise);
        displayModeLayout = (LinearLayout) this.findViewById(R.id.ll_display);

        // Cruise starts with its pressed look and tag 1, so the first click turns it off through
        // toggleCruise.
        cruiseLayout.setBackgroundResource(R.color.color_real_live_speak);
        AppUtils.setDrawableTop(FisheyeLiveActivity.this, cruiseButton, R.mipmap.camera_cruise_clicked);
        cruiseButton.setTextColor(FisheyeLiveActivity.this.getResources().getColor(R.color.white));
        cruiseButton.setTag(1);

        listenLayout.setOnClickListener(this);
        soundLayout.setOnClickListener(this);
        recordLayout.setOnClickListener(this);
        snapshotLayout.setOnClickListener(this);
        positionLayout.setOnClickListener(this);
        qualityLayout.setOnClickListener(this);
        cruiseLayout.setOnClickListener(this);
        displayModeLayout.setOnClickListener(this);

        bpsValueText = (TextView) this.findViewById(R.id.tv_fbl_val);
        fpsValueText = (TextView) this.findViewById(R.id.tv_fps);
        onlineCountView = (TextView) this.findViewById(R.id.tv_onlines);
        bitrateView = (TextView) this.findViewById(R.id.tv_speed);
        rootLayout = (RelativeLayout) this.findViewById(R.id.rl_title);

        ptzLeftText = (TextView) this.findViewById(R.id.tv_live_land_ptz_left00);
        ptzRightText = (TextView) this.findViewById(R.id.tv_live_land_ptz_right00);
        ptzTopText = (TextView) this.findViewById(R.id.tv_live_land_ptz_top00);
        ptzBottomText = (TextView) this.findViewById(R.id.tv_live_land_ptz_bottom00);
        ptzLeftText.setOnClickListener(this);
        ptzRightText.setOnClickListener(this);
        storeButton = (TextView) this.findViewById(R.id.tv_live_land_store);
        bpsButton = (TextView) this.findViewById(R.id.tv_live_land_bps);
        storeButton.setOnClickListener(this);
        bpsButton.setOnClickListener(this);
        ptzTopText.setOnClickListener(this);
        ptzBottomText.setOnClickListener(this);
        hdText.setOnClickListener(this);
        qualitySdText.setOnClickListener(this);
        qvgaText.setOnClickListener(this);
        envModeText0.setOnClickListener(this);
        envModeText1.setOnClickListener(this);
        envModeText2.setOnClickListener(this);
        envOption4.setOnClickListener(this);
        bottomBarOne = (LinearLayout) this.findViewById(R.id.ll_land_top_menu);
        bottomBarTwo = (LinearLayout) this.findViewById(R.id.ll_menu_1);
        bottomBar = (LinearLayout) this.findViewById(R.id.ll_power_record);
        bottomBarFour = (LinearLayout) this.findViewById(R.id.ll_cam_info);
        controlsLayout = (RelativeLayout) this.findViewById(R.id.rl_gl_bg);

        // This page receives the channel's live info, frames go from the channel to cameraView,
        // and stream mode 2 is set before the view is initialised on that channel.
        cameraManager.setLiveInfoListener(deviceId, this);
        IpCamStream ipCamStream = cameraManager.findChannel(deviceId);

        ipCamStream.setFrameListener(cameraView);
        cameraManager.setStreamMode(deviceId, 2);
        cameraView.initView(ipCamStream);
        cameraView.setOpenGLCamraInterface(this);
        // The fisheye parameters are fixed values here rather than read from the device.
        cameraView.setFisheyeParams(960, 960, 480, 480, 480, new float[]{1.0f, 0.0f, 0f, 0f, 0f});

        Log.i("aaaa", "isShareDevice:" + hostDevice.isShareDevice);
        // Shared devices lose both smog buttons, and onCreateOptionsMenu also gives them no menu.
        if (hostDevice.isShareDevice) {
            smogButton.setVisibility(View.GONE);
            smog2Button.setVisibility(View.GONE);
        }

    }

    /**
     * Copies the eight button tags into a map so that onConfigurationChanged can replay them with
     * applyFlagStates after the layout changes. Each of these tags must parse as an int. The
     * encodings differ: recording, position, quality, snapshot, cruise and display use 1 for on,
     * while listen and talk use 0 for on.
     */
    private Map<String, Integer> buildFlagMap() {
        Map<String, Integer> generatedFlagsMap = new HashMap<>();
        generatedFlagsMap.put("flg_recode", Integer.parseInt(recordButton.getTag().toString()));
        generatedFlagsMap.put("flg_listener", Integer.parseInt(listenButton.getTag().toString()));
        generatedFlagsMap.put("flg_speak", Integer.parseInt(soundButton.getTag().toString()));
        generatedFlagsMap.put("flg_position", Integer.parseInt(positionButton.getTag().toString()));
        generatedFlagsMap.put("flg_quality", Integer.parseInt(qualityButton.getTag().toString()));
        generatedFlagsMap.put("flg_snapshot", Integer.parseInt(photoButton.getTag().toString()));
        generatedFlagsMap.put("flg_cruise", Integer.parseInt(cruiseButton.getTag().toString()));
        generatedFlagsMap.put("flg_display", Integer.parseInt(displayModeButton.getTag().toString()));
        return generatedFlagsMap;
    }

    private TextView landscapeTitleText;
    private TextView firstInfoText;
    private LinearLayout recordStateLayout;
    private TextView promptText;
    private CameraParamsBean cameraParamsBean = null;
    // Display mode, default to single screen
    // 图像模式
    /**
     * 显示模式，0 = 单圆，1 = 视角，2 = 双画面，3 = 四画面
     */
    private int displayMode = 0;
    /**
     * Window height, set only in onConfigurationChanged. In landscape, applyDisplayMode sizes the
     * view from it: a square of this height, or full screen in four-picture mode.
     */
    private int screenHeight = 0;

    /**
     * Redraws each button in the look for the current orientation from the saved flags. It changes
     * only drawables, colours and panel visibility, sends nothing to the device, and does nothing
     * for a null or empty map. An open bitrate panel is closed rather than restored, while an open
     * store panel is shown again.
     */
    private void applyFlagStates(Map<String, Integer> map) {
        if (map != null && map.size() > 0) {
//                    Record
            if ((map.get("flg_recode") == 1)) {
                //                        Recording
                mp4PanelTwo.setVisibility(View.VISIBLE);
                if (orientation == 1) {
                    recordLayout.setBackgroundResource(R.color.color_real_live_recode);
                    AppUtils.setDrawableTop(FisheyeLiveActivity.this, recordButton, R.mipmap.real_live_recode_clicked);
                    recordButton.setTextColor(getResources().getColor(R.color.white));
                } else {
                    recordLayout.setBackgroundResource(R.color.translate);
                    recordButton.setTextColor(getResources().getColor(R.color.red));
                    AppUtils.setDrawableTop(FisheyeLiveActivity.this, recordButton, R.mipmap.real_live_recode_land_clicked);
                }
                menuScroll.setVisibility(View.VISIBLE);
            } else {
                if (orientation == 1) {
                    recordLayout.setBackgroundResource(R.color.translate);
                    AppUtils.setDrawableTop(FisheyeLiveActivity.this, recordButton, R.mipmap.real_live_recode);
                    recordButton.setTextColor(getResources().getColor(R.color.color_text_7c));
                }
                //                        Landscape mode
                else {
                    recordLayout.setBackgroundResource(R.color.translate);
                    AppUtils.setDrawableTop(FisheyeLiveActivity.this, recordButton, R.mipmap.real_live_recode_land);
                }
            }
//                    Monitor
            if (map.get("flg_listener") == 0) {
                if (orientation == 1) {
                    listenLayout.setBackgroundResource(R.color.color_real_live_listen);
                    AppUtils.setDrawableTop(FisheyeLiveActivity.this, listenButton, R.mipmap.real_live_listener_clicked2);
                    listenButton.setTextColor(getResources().getColor(R.color.white));
                } else {
                    rootLayout.setVisibility(View.VISIBLE);
                    menuScroll.setVisibility(View.VISIBLE);
                    listenButton.setTextColor(getResources().getColor(R.color.red));
                    listenLayout.setBackgroundResource(R.color.translate);
                    AppUtils.setDrawableTop(FisheyeLiveActivity.this, listenButton, R.mipmap.real_live_listener_land_clicked2);
                }
            } else {
                if (orientation == 1) {
                    listenLayout.setBackgroundResource(R.color.translate);
                    AppUtils.setDrawableTop(FisheyeLiveActivity.this, listenButton, R.mipmap.real_live_listener2);
                    listenButton.setTextColor(getResources().getColor(R.color.color_text_7c));
                }
                //                        Landscape mode
                else {
                    listenLayout.setBackgroundResource(R.color.translate);
                    AppUtils.setDrawableTop(FisheyeLiveActivity.this, listenButton, R.mipmap.real_live_listener_land2);
                }
            }

//                    Talk
            if (map.get("flg_speak") == 0) {
                if (orientation == 1) {
                    soundLayout.setBackgroundResource(R.color.color_real_live_speak);
                    AppUtils.setDrawableTop(FisheyeLiveActivity.this, soundButton, R.mipmap.real_live_sound_clicked2);
                    soundButton.setTextColor(getResources().getColor(R.color.white));
                } else {
                    rootLayout.setVisibility(View.VISIBLE);
                    menuScroll.setVisibility(View.VISIBLE);
                    soundLayout.setBackgroundResource(R.color.translate);
                    soundButton.setTextColor(getResources().getColor(R.color.red));
                    AppUtils.setDrawableTop(FisheyeLiveActivity.this, soundButton, R.mipmap.real_live_sound_land_clicked2);
                }
            } else {
                if (orientation == 1) {
                    soundLayout.setBackgroundResource(R.color.translate);
                    AppUtils.setDrawableTop(FisheyeLiveActivity.this, soundButton, R.mipmap.real_live_sound2);
                    soundButton.setTextColor(getResources().getColor(R.color.color_text_7c));
                } else {
                    soundLayout.setBackgroundResource(R.color.translate);
                    AppUtils.setDrawableTop(FisheyeLiveActivity.this, soundButton, R.mipmap.real_live_sound_land2);
                }
            }
//                    Position
            if ((map.get("flg_position") == 1)) {
                if (orientation == 1) {
                    positionLayout.setBackgroundResource(R.color.color_real_live_position);
                    AppUtils.setDrawableTop(FisheyeLiveActivity.this, positionButton, R.mipmap.real_live_position_clicked);
                    positionButton.setTextColor(getResources().getColor(R.color.white));
                } else {
                    positionButton.setTextColor(getResources().getColor(R.color.red));
                    positionLayout.setBackgroundResource(R.color.translate);
                    AppUtils.setDrawableTop(FisheyeLiveActivity.this, positionButton, R.mipmap.real_live_position_land_clicked);
                }
                menuScroll.setVisibility(View.VISIBLE);
                positionPanel.setVisibility(View.VISIBLE);
            } else {
                if (orientation == 1) {
                    positionLayout.setBackgroundResource(R.color.translate);
                    AppUtils.setDrawableTop(FisheyeLiveActivity.this, positionButton, R.mipmap.real_live_position);
                    positionButton.setTextColor(getResources().getColor(R.color.color_text_7c));
                } else {
                    positionLayout.setBackgroundResource(R.color.translate);
                    AppUtils.setDrawableTop(FisheyeLiveActivity.this, positionButton, R.mipmap.real_live_position_land);
                }
            }
            // In both orientations an open quality panel resets the position tag to 0 and hides
            // the position panel before the quality panel is shown.
            if ((map.get("flg_quality") == 1)) {
                if (orientation == 1) {
                    //                    Possible the position panel appears...
                    //                        Must first hide the position panel to prevent duplication
                    positionPanel.setVisibility(View.GONE);
                    positionLayout.setBackgroundResource(R.color.translate);
                    positionButton.setTextColor(getResources().getColor(R.color.color_text_7c));
                    AppUtils.setDrawableTop(FisheyeLiveActivity.this, positionButton, R.mipmap.real_live_position);
                    positionButton.setTag(0);
                    qualityLayout.setBackgroundResource(R.color.color_real_live_quality);
                    AppUtils.setDrawableTop(FisheyeLiveActivity.this, qualityButton, R.mipmap.real_live_quality_clicked);
                    qualityButton.setTextColor(getResources().getColor(R.color.white));
                } else {
                    positionPanel.setVisibility(View.GONE);
                    AppUtils.setDrawableTop(FisheyeLiveActivity.this, positionButton, R.mipmap.real_live_position_land);
                    positionButton.setTag(0);
                    qualityButton.setTextColor(getResources().getColor(R.color.red));
                    qualityLayout.setBackgroundResource(R.color.translate);
                    AppUtils.setDrawableTop(FisheyeLiveActivity.this, qualityButton, R.mipmap.real_live_quality_land_clicked);
                }
                menuScroll.setVisibility(View.VISIBLE);
                qualityPanel.setVisibility(View.VISIBLE);
            } else {
                if (orientation == 1) {
                    qualityLayout.setBackgroundResource(R.color.translate);
                    AppUtils.setDrawableTop(FisheyeLiveActivity.this, qualityButton, R.mipmap.real_live_quality);
                    qualityButton.setTextColor(getResources().getColor(R.color.color_text_7c));
                } else {
                    qualityLayout.setBackgroundResource(R.color.translate);
                    AppUtils.setDrawableTop(FisheyeLiveActivity.this, qualityButton, R.mipmap.real_live_quality_land);
                }
            }
            if (map.get("flg_snapshot") == 1) {
//                Snapshot
                if (orientation == 1) {
                    snapshotLayout.setBackgroundResource(R.color.color_real_live_shoot);
                    AppUtils.setDrawableTop(FisheyeLiveActivity.this, photoButton, R.mipmap.real_live_photo_clicked);
                    photoButton.setTextColor(getResources().getColor(R.color.white));
                } else {
                    snapshotLayout.setBackgroundResource(R.color.translate);
                    AppUtils.setDrawableTop(FisheyeLiveActivity.this, photoButton, R.mipmap.real_live_photo_land_clicked);
                    photoButton.setTextColor(getResources().getColor(R.color.red));
                }
            } else {
                if (orientation == 1) {
                    snapshotLayout.setBackgroundResource(R.color.translate);
                    AppUtils.setDrawableTop(FisheyeLiveActivity.this, photoButton, R.mipmap.real_live_photo);
                    photoButton.setTextColor(getResources().getColor(R.color.color_text_7c));
                } else {
                    snapshotLayout.setBackgroundResource(R.color.translate);
                    AppUtils.setDrawableTop(FisheyeLiveActivity.this, photoButton, R.mipmap.real_live_photo_land);
                }
            }
//                    Cruise
            if (map.get("flg_cruise") == 1) {
                if (orientation == 1) {
                    cruiseLayout.setBackgroundResource(R.color.color_real_live_speak);
                    AppUtils.setDrawableTop(FisheyeLiveActivity.this, cruiseButton, R.mipmap.camera_cruise_clicked);
                    cruiseButton.setTextColor(getResources().getColor(R.color.white));
                } else {
                    cruiseLayout.setBackgroundResource(R.color.translate);
                    AppUtils.setDrawableTop(FisheyeLiveActivity.this, cruiseButton, R.mipmap.camera_cruise_land_clicked);
                    cruiseButton.setTextColor(getResources().getColor(R.color.red));
                }
                menuScroll.setVisibility(View.VISIBLE);
            } else {
                if (orientation == 1) {
                    cruiseLayout.setBackgroundResource(R.color.translate);
                    AppUtils.setDrawableTop(FisheyeLiveActivity.this, cruiseButton, R.mipmap.camera_cruise);
                    cruiseButton.setTextColor(getResources().getColor(R.color.color_text_7c));
                } else {
                    cruiseLayout.setBackgroundResource(R.color.translate);
                    AppUtils.setDrawableTop(FisheyeLiveActivity.this, cruiseButton, R.mipmap.camera_cruise_land);
                }
            }
//                    Display mode
            if ((map.get("flg_display") == 1)) {
                if (orientation == 1) {
                    displayModeLayout.setBackgroundResource(R.color.color_real_live_position);
                    switch (displayMode) {
                        case 0:
                            AppUtils.setDrawableTop(FisheyeLiveActivity.this, displayModeButton, R.mipmap.btn_circular_normal);
                            break;
                        case 1:
                            AppUtils.setDrawableTop(FisheyeLiveActivity.this, displayModeButton, R.mipmap.btn_visual_angle_normal);
                            break;
                        case 2:
                            AppUtils.setDrawableTop(FisheyeLiveActivity.this, displayModeButton, R.mipmap.btn_the_two_pictures_normal);
                            break;
                        case 3:
                            AppUtils.setDrawableTop(FisheyeLiveActivity.this, displayModeButton, R.mipmap.btn_four_images_normal);
                            break;
                    }
                    displayModeButton.setTextColor(getResources().getColor(R.color.white));
                }
//                        Landscape mode
                else {
                    displayModeLayout.setBackgroundResource(R.color.translate);
                    switch (displayMode) {
                        case 0:
                            AppUtils.setDrawableTop(FisheyeLiveActivity.this, displayModeButton, R.mipmap.camera_display1_land_clicked);
                            break;
                        case 1:
                            AppUtils.setDrawableTop(FisheyeLiveActivity.this, displayModeButton, R.mipmap.btn_visual_angle_select_land);
                            break;
                        case 2:
                            AppUtils.setDrawableTop(FisheyeLiveActivity.this, displayModeButton, R.mipmap.btn_the_two_pictures_select_land);
                            break;
                        case 3:
                            AppUtils.setDrawableTop(FisheyeLiveActivity.this, displayModeButton, R.mipmap.btn_four_images_select_land);
                            break;
                    }
                    displayModeButton.setTextColor(getResources().getColor(R.color.red));
                }
            } else {
                if (orientation == 1) {
                    displayModeLayout.setBackgroundResource(R.color.translate);
                    switch (displayMode) {
                        case 0:
                            AppUtils.setDrawableTop(FisheyeLiveActivity.this, displayModeButton, R.mipmap.btn_circular_select);
                            break;
                        case 1:
                            AppUtils.setDrawableTop(FisheyeLiveActivity.this, displayModeButton, R.mipmap.btn_visual_angle_select);
                            break;
                        case 2:
                            AppUtils.setDrawableTop(FisheyeLiveActivity.this, displayModeButton, R.mipmap.btn_the_two_pictures_select);
                            break;
                        case 3:
                            AppUtils.setDrawableTop(FisheyeLiveActivity.this, displayModeButton, R.mipmap.btn_four_images_select);
                            break;
                    }
                    displayModeButton.setTextColor(getResources().getColor(R.color.color_text_7c));
                }
//                        Landscape mode
                else {
                    displayModeLayout.setBackgroundResource(R.color.translate);
                    switch (displayMode) {
                        case 0:
                            AppUtils.setDrawableTop(FisheyeLiveActivity.this, displayModeButton, R.mipmap.camera_display1_land);
                            break;
                        case 1:
                            AppUtils.setDrawableTop(FisheyeLiveActivity.this, displayModeButton, R.mipmap.btn_visual_angle_normal_land);
                            break;
                        case 2:
                            AppUtils.setDrawableTop(FisheyeLiveActivity.this, displayModeButton, R.mipmap.btn_the_two_pictures_normal_land);
                            break;
                        case 3:
                            AppUtils.setDrawableTop(FisheyeLiveActivity.this, displayModeButton, R.mipmap.btn_four_images_normal_land);
                            break;
                    }
                }
            }
//                Store panel open?
            if (isStorePanelOpen) {
                if (orientation == 1) {
                    optionsMenu.findItem(R.id.action_store).setIcon(R.mipmap.store_set_clicked);
                    controlPanel.setVisibility(View.VISIBLE);
                }
//                        Landscape mode
                else {
                    AppUtils.setDrawableTop(FisheyeLiveActivity.this, storeButton, R.mipmap.real_live_land_store_clicked);
                    controlPanel.setVisibility(View.VISIBLE);
                    rootLayout.setVisibility(View.VISIBLE);
                    menuScroll.setVisibility(View.VISIBLE);
                    storeButton.setTextColor(getResources().getColor(R.color.red));
                }
            }
//                Bitrate panel open? Close it
            if (bpsActive) {
                bpsActive = false;
                optionsMenu.findItem(R.id.action_bps).setIcon(R.mipmap.live_smoke);
                bpsLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Handles rotation in place. It saves the button flags and the title, swaps the layout between
     * portrait and landscape, resizes the view for four-picture mode, then replays the flags and
     * hides the system UI again. The flags are read before any visibility changes, so they reflect
     * what the user had open.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        String currentTitle = qualityText.getText().toString();
        Map<String, Integer> map = buildFlagMap();

        int currentOrientation = getResources().getConfiguration().orientation;
        // setisbigscreen gets true for any orientation other than portrait.
        cameraView.setisbigscreen(currentOrientation != Configuration.ORIENTATION_PORTRAIT);
        DisplayMetrics metric = new DisplayMetrics();
        ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metric);
        screenWidth = metric.widthPixels;  // 屏幕宽度(像素)
        screenHeight = metric.heightPixels;  // 屏幕高度(像素)
        // Landscape hides the toolbar and the status row, goes full screen, and lays the menu and
        // settings panel over the video. The title row and menu start hidden here and appear when
        // onViewClick handles a tap.
        if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
//                Hiding Title bar
            divider.setVisibility(View.GONE);
            toolbar.setVisibility(View.GONE);
            headerText.setVisibility(View.GONE);
            backButton.setVisibility(View.VISIBLE);
            bottomBar.setVisibility(View.GONE);
            smogButton.setVisibility(View.GONE);
            bpsValueText.setVisibility(View.GONE);
            bottomBarOne.setVisibility(View.VISIBLE);
            bottomBarFour.setVisibility(View.GONE);
            qualityText.setVisibility(View.VISIBLE);
            backButton.setImageResource(R.mipmap.real_live_land_back);
            rootLayout.setBackgroundColor(getResources().getColor(R.color.half_translate));
//                Hide StatusBar
            setFullScreen(true);
            orientation = Configuration.ORIENTATION_LANDSCAPE;
            menuScroll.setVisibility(View.GONE);
            rootLayout.setVisibility(View.GONE);
            storeButton.setVisibility(View.VISIBLE);
            bpsButton.setVisibility(View.GONE);
            // Four-picture mode fills the whole screen
            if (displayMode == 3) {
                cameraView.setAutoSize(screenWidth, screenHeight, true);
            }
            menuScroll.setBackgroundColor(getResources().getColor(R.color.half_translate));
            bottomBarTwo.setBackgroundColor(getResources().getColor(R.color.translate));
            // Clearing BELOW with 0 and adding ALIGN_PARENT_BOTTOM pins the menu to the bottom
            // edge over the video. The portrait branch undoes both rules.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) menuScroll.getLayoutParams();
            params.addRule(RelativeLayout.BELOW, 0);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            menuScroll.setLayoutParams(params);

//                Settings panel
            controlPanel.setVisibility(View.GONE);
            controlPanel.setBackgroundColor(getResources().getColor(R.color.half_black_70));
            infoLabel1.setTextColor(getResources().getColor(R.color.white));
            bpsHintView.setTextColor(getResources().getColor(R.color.white));
            hueText.setTextColor(getResources().getColor(R.color.white));
            brightnessText.setTextColor(getResources().getColor(R.color.white));
            contrastText.setTextColor(getResources().getColor(R.color.white));
            fourthValueLabel.setTextColor(getResources().getColor(R.color.white));
            // The settings panel sits on the right between the title row and the menu, half the
            // screen wide minus 20 px. A 1920 px wide screen gives 940 px.
            RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) controlPanel.getLayoutParams();
            params1.addRule(RelativeLayout.BELOW, R.id.rl_title);
            params1.addRule(RelativeLayout.ABOVE, R.id.ll_menu);
            params1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params1.addRule(RelativeLayout.CENTER_VERTICAL);
            params1.width = screenWidth / 2 - 20;
            controlPanel.setLayoutParams(params1);
        }


//            Portrait mode
        else if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) {

            divider.setVisibility(View.VISIBLE);
            toolbar.setVisibility(View.VISIBLE);
            headerText.setVisibility(View.VISIBLE);
            backButton.setVisibility(View.GONE);
            bottomBarFour.setVisibility(View.VISIBLE);
            bottomBarOne.setVisibility(View.GONE);
            qualityText.setVisibility(View.GONE);
            backButton.setImageResource(R.drawable.btn_live_back);
            rootLayout.setBackgroundColor(getResources().getColor(R.color.translate));
//                Display the bottom bar to show status
            bottomBar.setVisibility(View.VISIBLE);
//                Cancel full-screen mode
            setFullScreen(false);
            orientation = Configuration.ORIENTATION_PORTRAIT;
//                上下面板
            menuScroll.setVisibility(View.VISIBLE);
            rootLayout.setVisibility(View.VISIBLE);
            // On rotation only four-picture mode is resized here; in portrait it becomes a square
            // of the screen width.
            if (displayMode == 3) {
                cameraView.setAutoSize(screenWidth, screenWidth, true);
            }
            storeButton.setVisibility(View.GONE);
            bpsButton.setVisibility(View.GONE);
            menuScroll.setBackgroundColor(getResources().getColor(R.color.white));
            bottomBarTwo.setBackgroundResource(R.mipmap.real_live_statue_bg);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) menuScroll.getLayoutParams();
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
            params.addRule(RelativeLayout.BELOW, R.id.glCameraViewBG);
            menuScroll.setLayoutParams(params);
//                Setup control panel
            RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) controlPanel.getLayoutParams();
            controlPanel.setBackgroundColor(getResources().getColor(R.color.white));
            bpsHintView.setTextColor(getResources().getColor(R.color.color_text_7c));
            infoLabel1.setTextColor(getResources().getColor(R.color.color_text_7c));
            hueText.setTextColor(getResources().getColor(R.color.color_text_7c));
            brightnessText.setTextColor(getResources().getColor(R.color.color_text_7c));
            contrastText.setTextColor(getResources().getColor(R.color.color_text_7c));
            fourthValueLabel.setTextColor(getResources().getColor(R.color.color_text_7c));

            params1.addRule(RelativeLayout.BELOW, R.id.ll_cam_info);
            params1.removeRule(RelativeLayout.ABOVE);
            params1.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params1.width = ViewGroup.LayoutParams.MATCH_PARENT;
            controlPanel.setLayoutParams(params1);

//                Hide the info texts while the control panel is shown
            if (controlPanel.getVisibility() == View.VISIBLE) {
                smogButton.setVisibility(View.GONE);
                bpsValueText.setVisibility(View.GONE);
            } else {
                smogButton.setVisibility(View.VISIBLE);
                bpsValueText.setVisibility(View.VISIBLE);
            }
        }
        // Puts back the title text saved at the start, after the layout changes.
        qualityText.setText(currentTitle);
        //            Refresh status
        applyFlagStates(map);
        hideSystemUi();
    }

    private TextView dpsView, fpsView;

    private TextView panelTitleText, defaultButton, customButton;

    private TextView firstValueLabel, secondValueLabel, thirdValueLabel;

    private SeekBar firstSeekBar, secondSeekBar, thirdSeekBar, fourthSeekBar;

    private LinearLayout sideLayout, firstRowLayout, secondRowLayout, thirdRowLayout, fourthRowLayout;

    private LinearLayout helpLayout;

    /**
     * Selects what the shared slider panel edits: 1 lights, 2 picture effect, 3 record duration, 4
     * frame rate and bitrate, 20 position. SeekBarListener and the default button branch on it, so
     * a new panel needs its own value here.
     */
    private int currentPreset = 0;

    /**
     * True from a get-code request until the countdown ends or the request fails. It blocks repeat
     * requests from the dialog button, and btn_verify requires it.
     */
    private boolean codeSending = false;

    /**
     * Sets or clears the fullscreen and no-limits window flags together, so both change in the
     * same step.
     */
    private void setFullScreen(boolean full) {
        if (full) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(lp);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else {
            WindowManager.LayoutParams attr = getWindow().getAttributes();
            attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attr);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }

    /**
     * In portrait, back is refused while recording (record tag 1). Otherwise back goes to
     * exitLiveView, which in landscape only rotates to portrait. Both paths consume the key.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                int status = Integer.parseInt(recordButton.getTag().toString());
                if (status == 1) {
                    ToastUtil.show(FisheyeLiveActivity.this, getString(
                            R.string.is_recording));
                    return true;
                }
            }
            this.exitLiveView();
            return true;
        }
        // Keys other than back go to the default handling.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Handles three cases. A push launch with MainActivity.activeFlag 0 stops everything, restores
     * ringtone mode, releases all channels and kills the process. In portrait the page stops the
     * stream and finishes, once only because of isExiting. In landscape it forces portrait and,
     * two seconds later, hands orientation back to the sensor.
     */
    private void exitLiveView() {
        if (isActive && MainActivity.activeFlag == 0) {
            if (cameraView != null) {
                Log.i("aaaa", "liveview finish");
                this.stopLive();
                AudioManager audio = (AudioManager) this
                        .getSystemService(Context.AUDIO_SERVICE);
                audio.setMode(AudioManager.MODE_RINGTONE);
                cameraManager.releaseAll();

                android.os.Process.killProcess(android.os.Process.myPid());

            }

        } else {
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                if (!isExiting) {
                    isExiting = true;
                    this.stopLive();
                    AudioManager audio = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
                    audio.setMode(AudioManager.MODE_RINGTONE);
                    // A visible controlsLayout means onVideoSize never hid it, so the page
                    // finishes without a snapshot. Otherwise a snapshot is requested before the GL
                    // view is released, and onSnapshot sees isExiting and stores the image as the
                    // device's list thumbnail.
                    if (controlsLayout.getVisibility() == View.VISIBLE) {
                        cameraManager.setCallback(null);
                        this.finish();
                    } else {
                        if (cameraView != null) {
                            cameraView.snapShot();
                            cameraView.releaseGl();
                        }
                        cameraManager.setCallback(null);
                        this.finish();
                    }
                }
            } else {
                // Forcing portrait triggers onConfigurationChanged. The delayed switch to SENSOR
                // lets the device rotate freely again afterwards.
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                messageHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        FisheyeLiveActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);

                    }
                }, 2000);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * One dispatcher for all registered views. Each container layout shares a case with its text
     * button, so tapping either one toggles the feature.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibtn_left:

                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    int status = Integer.parseInt(recordButton.getTag().toString());
                    if (status == 1) {
                        ToastUtil.show(FisheyeLiveActivity.this, getString(
                                R.string.is_recording));
                        return;
                    }
                }
                this.exitLiveView();
                break;
            case R.id.ll_display:
            case R.id.tv_display:
                toggleDisplayMode();
                break;
            // Each of the four mode icons sets displayMode, redraws the icons through
            // applyDisplayMode and gives the matching mode to the GL view. The menu stays open
            // afterwards.
            case R.id.iv_circular:
                displayMode = 0;
                applyDisplayMode(displayMode);
                cameraView.setDisplayMode(DisplayModes.DisplayMode.HEMISPHERE);
                break;
            case R.id.iv_one:
                displayMode = 1;
                applyDisplayMode(displayMode);
                cameraView.setDisplayMode(DisplayModes.DisplayMode.CYLINDER);
                break;
            case R.id.iv_two:
                displayMode = 2;
                applyDisplayMode(displayMode);
                cameraView.setDisplayMode(DisplayModes.DisplayMode.BINARY_SREEN);
                break;
            case R.id.iv_four:
                displayMode = 3;
                applyDisplayMode(displayMode);
                cameraView.setDisplayMode(DisplayModes.DisplayMode.FOUR_SREEN);
                break;
            case R.id.ll_listener:
            case R.id.tv_listener:
                toggleListen();
                break;
            case R.id.ll_speak:
            case R.id.tv_speak:
                // Talk counts as on when the tag is 0. A click while on calls enableSound, which
                // turns talk off, and a click while off calls startSpeak.
                int status6 = Integer.parseInt(soundButton.getTag().toString());
                if (status6 == 0) {
                    enableSound();
                } else {
                    startSpeak();
                }
                break;
            case R.id.ll_position:
            case R.id.tv_position:
                togglePosition();
                break;
            case R.id.ll_quality:
            case R.id.tv_quality:
                toggleQuality();
                break;
            case R.id.ll_snapshot:
            case R.id.tv_snapshot:
                toggleSnapshot();
                break;
            case R.id.ll_recode:
            case R.id.tv_recode:
                toggleRecord();
                break;
            // Quality codes passed to switchQuality: 1 from the HD option, 2 from SD and 5 from
            // QVGA.
            case R.id.tv_hd:
                switchQuality(1);
                break;
            case R.id.tv_sd:
                switchQuality(2);
                break;
            case R.id.tv_qvga:
                switchQuality(5);
                break;
            case R.id.ll_cruise:
            case R.id.tv_cruise:
                toggleCruise();
                break;
            // Directions passed to startPtzMove: 1 from the top arrow, 2 from the bottom, 3 from
            // the left and 6 from the right.
            case R.id.tv_live_land_ptz_top00:
                this.startPtzMove(1);
                break;
            case R.id.tv_live_land_ptz_left00:
                this.startPtzMove(3);
                break;
            case R.id.tv_live_land_ptz_right00:
                this.startPtzMove(6);
                break;
            case R.id.tv_live_land_ptz_bottom00:
                this.startPtzMove(2);
                break;
            // The landscape bitrate button. Opening it closes talk, listen, store, position and
            // quality, then asks for the video configuration (33032) and sets up the panel. The
            // first slider's maximum of 24 covers 1 to 25 fps, and the second's maximum of 15
            // covers 128 to 2048 kbps in steps of 128.
            case R.id.tv_live_land_bps:
                if (bpsActive) {
                    bpsActive = false;
                    AppUtils.setDrawableTop(this, bpsButton, R.mipmap.real_live_land_bps);
                    optionsMenu.findItem(R.id.action_bps).setIcon(R.mipmap.bps);
                    controlPanel.setVisibility(View.GONE);
                } else {
                    bpsActive = true;
                    bpsHintView.setVisibility(View.VISIBLE);
                    contrastLabel.setVisibility(View.VISIBLE);

                    AppUtils.setDrawableTop(this, bpsButton, R.mipmap.real_live_land_bps_clicked);

                    int status1 = Integer.parseInt(soundButton.getTag().toString());
                    int status2 = Integer.parseInt(listenButton.getTag().toString());
                    int status5 = Integer.parseInt(positionButton.getTag().toString());

                    int status4 = Integer.parseInt(qualityButton.getTag().toString());
                    if (status1 == 0 || status2 == 0 || isStorePanelOpen == true || status5 == 1 || status4 == 1) {
                        if (status1 == 0) {
                            soundButton.setTag(1);
                            AppUtils.setDrawableTop(this, soundButton, R.mipmap.real_live_sound_land);
                        }
                        if (status2 == 0) {
                            listenButton.setTag(1);
                            AppUtils.setDrawableTop(this, listenButton, R.mipmap.real_live_listener_land);
                        }
                        if (isStorePanelOpen) {
                            isStorePanelOpen = false;
                            AppUtils.setDrawableTop(this, storeButton, R.mipmap.real_live_land_store);
                        }
                        if (status5 == 1 && orientation == Configuration.ORIENTATION_LANDSCAPE) {
                            positionButton.setTag(0);
                            AppUtils.setDrawableTop(this, positionButton, R.mipmap.real_live_position_land);
                            positionPanel.setVisibility(View.GONE);
                        }
                        if (status4 == 1 && orientation == Configuration.ORIENTATION_LANDSCAPE) {
                            qualityPanel.setVisibility(View.GONE);
                            AppUtils.setDrawableTop(this, qualityButton, R.mipmap.real_live_quality_land);
                            qualityButton.setTag(0);
                        }

                        controlPanel.setVisibility(View.GONE);

                    }
                    // The position panel is closed here as well, even when no other panel was
                    // open.
                    if (status5 == 1 && orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        positionButton.setTag(0);
                        AppUtils.setDrawableTop(this, positionButton, R.mipmap.real_live_position_land);
                        positionPanel.setVisibility(View.GONE);
                    }

                    StreamCommand command = new StreamCommand(hostDevice.did, 0,
                            33032,
                            AVIOCTRLDEFs.SMsgAVIoctrlGetVideoConfReq.parseContent(0));
                    cameraManager.sendCommand(command);
                    loadingDialog = new LoadingDialog2(FisheyeLiveActivity.this,
                            getText(R.string.dialog_loading).toString(), false);
                    loadingDialog.show();
                    isStorePanelOpen = false;
                    lightLayout1.setVisibility(View.VISIBLE);
                    audioLayout.setVisibility(View.VISIBLE);
                    lightLayout3.setVisibility(View.GONE);
                    lightLayout4.setVisibility(View.GONE);
                    this.currentPreset = 4;

                    infoLabel1.setText(getString(R.string.live_bps_fps));
                    brightnessBar.setMax(24);
                    contrastBar.setMax(15);
                    iconOne.setBackgroundColor(getResources().getColor(R.color.white));
                    iconTwo.setBackgroundColor(getResources().getColor(R.color.white));
                }
                break;
            // The landscape store button. Opening it loads the phone duration from preferences
            // under deviceId + "recordduration", closes the other panels and asks for the device's
            // record configuration (33028). Both sliders get a maximum of 14, which covers 1 to 15
            // minutes.
            case R.id.tv_live_land_store:
                if (isStorePanelOpen) {
                    isStorePanelOpen = false;
                    AppUtils.setDrawableTop(this, storeButton, R.mipmap.real_live_land_store);
                    if (optionsMenu != null) {
                        optionsMenu.findItem(R.id.action_store).setIcon(R.mipmap.store_set);
                    }
                    controlPanel.setVisibility(View.GONE);
                } else {
                    isStorePanelOpen = true;
                    bpsHintView.setVisibility(View.GONE);
                    contrastLabel.setVisibility(View.GONE);

                    AppUtils.setDrawableTop(this, storeButton, R.mipmap.real_live_land_store_clicked);

                    hostDevice.phonestroetime = AppUtils.loadInt(this, this.deviceId + "recordduration");

                    int status1 = Integer.parseInt(soundButton.getTag().toString());
                    int status2 = Integer.parseInt(listenButton.getTag().toString());
                    int status5 = Integer.parseInt(positionButton.getTag().toString());

                    int status4 = Integer.parseInt(qualityButton.getTag().toString());
                    if (status1 == 0 || status2 == 0 || bpsActive == true || status5 == 1 || status4 == 1) {
                        if (status1 == 0) {
                            soundButton.setTag(1);
                            AppUtils.setDrawableTop(this, soundButton, R.mipmap.real_live_sound_land);
                        }
                        if (status2 == 0) {
                            listenButton.setTag(1);
                            AppUtils.setDrawableTop(this, listenButton, R.mipmap.real_live_listener_land);
                        }
                        if (bpsActive) {
                            bpsActive = false;
                            AppUtils.setDrawableTop(this, bpsButton, R.mipmap.real_live_land_bps);
                        }
                        if (status5 == 1 && orientation == Configuration.ORIENTATION_LANDSCAPE) {
                            positionButton.setTag(0);
                            AppUtils.setDrawableTop(this, positionButton, R.mipmap.real_live_position_land);
                            positionPanel.setVisibility(View.GONE);
                        }
                        if (status4 == 1 && orientation == Configuration.ORIENTATION_LANDSCAPE) {
                            qualityPanel.setVisibility(View.GONE);
                            AppUtils.setDrawableTop(this, qualityButton, R.mipmap.real_live_quality_land);
                            qualityButton.setTag(0);
                        }

                        controlPanel.setVisibility(View.GONE);

                    }

                    StreamCommand command = new StreamCommand(hostDevice.did, 0,
                            33028,
                            AVIOCTRLDEFs.SMsgAVIoctrlGetRecordConfigReq.parseContent(0));
                    cameraManager.sendCommand(command);
                    loadingDialog = new LoadingDialog2(FisheyeLiveActivity.this,
                            getText(R.string.dialog_loading).toString(), false);
                    loadingDialog.show();
                    lightLayout1.setVisibility(View.VISIBLE);
                    audioLayout.setVisibility(View.VISIBLE);
                    lightLayout3.setVisibility(View.GONE);
                    lightLayout4.setVisibility(View.GONE);
                    this.currentPreset = 3;

                    infoLabel1.setText(getString(R.string.live_record_dur));
                    brightnessBar.setMax(14);
                    contrastBar.setMax(14);
                    iconOne.setBackgroundColor(getResources().getColor(R.color.white));
                    iconTwo.setBackgroundColor(getResources().getColor(R.color.white));
                }
                break;
            // Opens the sensor list for this device with _did, hostName and dev_type, the same
            // extras this page reads on an ordinary launch.
            case R.id.tv_smog2:
                Bundle b = new Bundle();
                b.putString("_did", hostDevice.did);
                b.putString("hostName", hostDevice.name);
                b.putString("dev_type", hostDevice.dev_type);

                Intent intent = new Intent(FisheyeLiveActivity.this, SensorPlugListActivity.class);
                intent.putExtras(b);
                startActivity(intent);

                menuAdapter = new HelpDialog();
                break;
            case R.id.tv_smog:
                // vfCountdown is set to 0 until a code request is made from the dialog.
                panPosition = 1;
                vfCountdown = 0;
                menuAdapter = new HelpDialog();
                menuAdapter.showVerifyCode(this, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getCodeText = (TextView) menuAdapter.getDialog().findViewById(v.getId());
                        if (!codeSending) {
                            vfCountdown = 20;
                            codeSending = true;
                            FisheyeLiveActivity.this.requestVerifyCode();
                        }
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String code = menuAdapter.getCode();
                        // Only codes of exactly six characters are sent for checking; shorter or
                        // longer input shows the invalid-code toast.
                        if (code.length() == 6) {
                            //check verify code
                            FisheyeLiveActivity.this.checkVerifyCode(code);
                        } else {
                            ToastUtil.show(FisheyeLiveActivity.this, getString(
                                    R.string.vf_code_invalid));
                        }
                    }
                });
                break;
            case R.id.tv_p1:
                this.selectEnvironmentOption(1);
                break;
            case R.id.tv_p2:
                this.selectEnvironmentOption(2);
                break;
            case R.id.tv_p3:
                this.selectEnvironmentOption(3);
                break;
            case R.id.tv_p4:
                this.selectEnvironmentOption(4);
                break;
            // Resets the open panel to default values: the button shows as pressed (tag 1) until
            // reply 33035 or 33037 redraws it. Only presets 2 and 4 send anything.
            case R.id.default_tv:
                bpsHintView.setBackgroundResource(R.mipmap.default_btn_clicked);
                bpsHintView.setTextColor(getResources().getColor(R.color.white));
                bpsHintView.setTag(1);

                // Reset the open panel to its default values and send them to the device
                if (this.currentPreset == 2) {
                    hueText.setText(getString(R.string.live_hue) + ":" + 50);
                    brightnessText.setText(getString(R.string.live_brightness) + ":" + 50);

                    contrastText.setText(getString(R.string.live_contrast) + ":" + 50);
                    fourthValueLabel.setText(getString(R.string.live_saturation) + ":" + 50);

                    brightnessBar.setProgress(50);
                    contrastBar.setProgress(50);

                    contrastSeekBar.setProgress(50);
                    saturationSeekBar.setProgress(50);

                    StreamCommand command = new StreamCommand(deviceId, 0,
                            33034,
                            AVIOCTRLDEFs.SMsgAVIoctrlSetVideoEffectReq.parseContent(50, 50, 50, 50));
                    cameraManager.sendCommand(command);
                } else if (this.currentPreset == 4) {
                    // The default frame rate and bitrate depend on the quality and the channel
                    // status. Each slider position matches its label through the same +1 and ×128
                    // rules SeekBarListener uses. For example, 1536 kbps is progress 11 because
                    // (11 + 1) × 128 = 1536, and 25 fps is progress 24.
                    if (this.videoQuality == 1 || this.videoQuality == 2) {
                        // Channel status 2 gets 25 fps; any other status gets the lower pair, here
                        // 15 fps with 384 kbps at progress 2.
                        int status = cameraManager.getChannelStatus(this.hostDevice.did);
                        if (status == 2) {
                            hueText.setText(getString(R.string.live_FPS) + ":" + 25 + "fps");
                            brightnessText.setText(getString(R.string.live_BPS) + ":" + 1536 + "kbps");
                            brightnessBar.setProgress(24);
                            contrastBar.setProgress(11);
                            StreamCommand command = new StreamCommand(deviceId , 0,
                                    33036,
                                    AVIOCTRLDEFs.SMsgAVIoctrlSetLampReq.parseContent(25, 1536));
                            cameraManager.sendCommand(command);

                        }else{
                            hueText.setText(getString(R.string.live_FPS) + ":" + 15 + "fps");
                            brightnessText.setText(getString(R.string.live_BPS) + ":" + 384 + "kbps");
                            brightnessBar.setProgress(14);
                            contrastBar.setProgress(2);
                            StreamCommand command = new StreamCommand(deviceId , 0,
                                    33036,
                                    AVIOCTRLDEFs.SMsgAVIoctrlSetLampReq.parseContent(15, 384));
                            cameraManager.sendCommand(command);

                        }
                    } else if (this.videoQuality == 3) {
                        int status = cameraManager.getChannelStatus(this.hostDevice.did);
                        if (status == 2) {
                            hueText.setText(getString(R.string.live_FPS) + ":" + 25 + "fps");
                            brightnessText.setText(getString(R.string.live_BPS) + ":" + 1024 + "kbps");
                            brightnessBar.setProgress(24);
                            contrastBar.setProgress(7);
                            StreamCommand command = new StreamCommand(deviceId , 0,
                                    33036,
                                    AVIOCTRLDEFs.SMsgAVIoctrlSetLampReq.parseContent(25, 1024));
                            cameraManager.sendCommand(command);

                        }else{
                            hueText.setText(getString(R.string.live_FPS) + ":" + 15 + "fps");
                            brightnessText.setText(getString(R.string.live_BPS) + ":" + 256 + "kbps");
                            brightnessBar.setProgress(14);
                            contrastBar.setProgress(1);
                            StreamCommand command = new StreamCommand(deviceId , 0,
                                    33036,
                                    AVIOCTRLDEFs.SMsgAVIoctrlSetLampReq.parseContent(15, 256));
                            cameraManager.sendCommand(command);

                        }
                    } else if (this.videoQuality == 4 || videoQuality == 5) {
                        int status = cameraManager.getChannelStatus(this.hostDevice.did);
                        if (status == 2) {
                            hueText.setText(getString(R.string.live_FPS) + ":" + 25 + "fps");
                            brightnessText.setText(getString(R.string.live_BPS) + ":" + 256 + "kbps");
                            brightnessBar.setProgress(24);
                            contrastBar.setProgress(1);
                            StreamCommand command = new StreamCommand(deviceId , 0,
                                    33036,
                                    AVIOCTRLDEFs.SMsgAVIoctrlSetLampReq.parseContent(25, 256));
                            cameraManager.sendCommand(command);

                        }else{
                            hueText.setText(getString(R.string.live_FPS) + ":" + 12 + "fps");
                            brightnessText.setText(getString(R.string.live_BPS) + ":" + 128+ "kbps");
                            brightnessBar.setProgress(11);
                            contrastBar.setProgress(0);
                            StreamCommand command = new StreamCommand(deviceId , 0,
                                    33036,
                                    AVIOCTRLDEFs.SMsgAVIoctrlSetLampReq.parseContent(12, 128));
                            cameraManager.sendCommand(command);

                        }

                    }
                }

                loadingDialog = new LoadingDialog2(FisheyeLiveActivity.this,
                        getText(R.string.dialog_setting).toString(), true);
                loadingDialog.show();

                break;
            case R.id.ibtn_help_delete:
                bpsLayout.setVisibility(View.GONE);
                break;
            // The inline get-code button always resets the countdown to 20 and sends a new
            // request. The dialog's button skips this while codeSending is true.
            case R.id.btn_get_vfcode:
                vfCountdown = 20;
                codeSending = true;
                requestVerifyCode();
                break;
            // Verifying needs a code request first (codeSending true) and a code of six
            // characters.
            case R.id.btn_verify:
                if (codeSending) {
                    String code = verifyCodeInput.getText().toString();
                    if (code.length() == 6) {
                        //check verify code
                        checkVerifyCode(code);
                    } else {
                        ToastUtil.show(FisheyeLiveActivity.this, getString(
                                R.string.vf_code_invalid));
                    }
                } else {
                    ToastUtil.show(FisheyeLiveActivity.this, getString(
                            R.string.get_verification_code_error));
                }
                break;
        }

    }

    /**
     * Does nothing unless the device is connected. It highlights the arrow for the direction,
     * sends the PTZ command and, 800 ms later, closes the loading dialog. It restores the arrow by
     * comparing direction with the ToastUtil.PtzCommand values.
     */
    private void startPtzMove(int direction) {
        if (checkDeviceLogin(this, hostDevice)) {
            loadingDialog = new LoadingDialog2(this, getText(R.string.dialog_loading).toString(), true);
            loadingDialog.show();
            if (direction == 3) {
                AppUtils.setDrawableTop(this, ptzLeftText, R.mipmap.real_live_land_ptz_left_clicked);
                ptzLeftText.setTextColor(getResources().getColor(R.color.color_red_theme_us));
            } else if (direction == 6) {
                AppUtils.setDrawableTop(this, ptzRightText, R.mipmap.real_live_land_ptz_right_clicked);
                ptzRightText.setTextColor(getResources().getColor(R.color.color_red_theme_us));
            } else if (direction == 1) {
                AppUtils.setDrawableTop(this, ptzTopText, R.mipmap.real_live_land_ptz_top_clicked);
                ptzTopText.setTextColor(getResources().getColor(R.color.color_red_theme_us));
            } else if (direction == 2) {
                AppUtils.setDrawableTop(this, ptzBottomText, R.mipmap.real_live_land_ptz_bottom_clicked);
                ptzBottomText.setTextColor(getResources().getColor(R.color.color_red_theme_us));
            } else if (direction == ToastUtil.PtzCommand.IOCTRL_PTZ_LEFT_RIGHT.getValue()) {
                AppUtils.setDrawableTop(this, ptzHorizontalView, R.mipmap.real_live_land_ptz_xh_lr_clicked);
                ptzHorizontalView.setTextColor(getResources().getColor(R.color.color_red_theme_us));
            } else if (direction == ToastUtil.PtzCommand.IOCTRL_PTZ_UP_DOWN.getValue()) {
                AppUtils.setDrawableTop(this, ptzVerticalView, R.mipmap.real_live_land_ptz_xh_tb_clicked);
                ptzVerticalView.setTextColor(getResources().getColor(R.color.color_red_theme_us));
            }
            cameraManager.sendPtzCommand(deviceId, direction);
            messageHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }
                    if (direction == ToastUtil.PtzCommand.IOCTRL_PTZ_SET_POINT.getValue()) {
                        ToastUtil.show(FisheyeLiveActivity.this, FisheyeLiveActivity.this.getText(R.string.host_setting_success).toString());
                    } else if (direction == ToastUtil.PtzCommand.IOCTRL_PTZ_LEFT.getValue()) {
                        AppUtils.setDrawableTop(FisheyeLiveActivity.this, ptzLeftText, R.mipmap.real_live_land_ptz_left);
                        ptzLeftText.setTextColor(getResources().getColor(R.color.white));
                    } else if (direction == ToastUtil.PtzCommand.IOCTRL_PTZ_RIGHT.getValue()) {
                        AppUtils.setDrawableTop(FisheyeLiveActivity.this, ptzRightText, R.mipmap.real_live_land_ptz_right);
                        ptzRightText.setTextColor(getResources().getColor(R.color.white));
                    } else if (direction == ToastUtil.PtzCommand.IOCTRL_PTZ_UP.getValue()) {
                        AppUtils.setDrawableTop(FisheyeLiveActivity.this, ptzTopText, R.mipmap.real_live_land_ptz_to);
                        ptzTopText.setTextColor(getResources().getColor(R.color.white));
                    } else if (direction == ToastUtil.PtzCommand.IOCTRL_PTZ_DOWN.getValue()) {
                        AppUtils.setDrawableTop(FisheyeLiveActivity.this, ptzBottomText, R.mipmap.real_live_land_ptz_bottom);
                        ptzBottomText.setTextColor(getResources().getColor(R.color.white));
                    } else if (direction == ToastUtil.PtzCommand.IOCTRL_PTZ_LEFT_RIGHT.getValue()) {
                        AppUtils.setDrawableTop(FisheyeLiveActivity.this, ptzHorizontalView, R.mipmap.real_live_land_ptz_xh_lr);
                        ptzHorizontalView.setTextColor(getResources().getColor(R.color.white));
                    } else if (direction == ToastUtil.PtzCommand.IOCTRL_PTZ_UP_DOWN.getValue()) {
                        AppUtils.setDrawableTop(FisheyeLiveActivity.this, ptzVerticalView, R.mipmap.real_live_land_ptz_xh_tb);
                        ptzVerticalView.setTextColor(getResources().getColor(R.color.white));
                    }
                }
            }, 800);
        }
    }

    /**
     * Changes quality by stopping playback, waiting 300 ms and restarting with the new value.
     * Quality 1 is labelled HD and any other value QVGA. The choice is saved under deviceId +
     * "_quality". Type 0 channels then get a stream-control request (800) with hostDevice.ch and
     * the quality. Other channels get a new video-start request whose video type is 2 while
     * listening is on.
     */
    private void switchQuality(final int quality) {
        if (checkDeviceLogin(this, hostDevice)) {
            loadingDialog = new LoadingDialog2(this, getText(R.string.dialog_loading).toString(), true);
            loadingDialog.show();
            if (quality == 1) {
                qualityText.setText(getString(R.string.live_quality_hd));
            } else {
                qualityText.setText(getString(R.string.live_quality_qvga));
            }
            videoQuality = quality;
            Integer.parseInt(listenButton.getTag().toString());
            byte[] payload = ToastUtil.PayloadBuilder.build(0);
            // Type 1 channels also get an explicit stop (command 3) before playback is paused.
            if (cameraManager.getChannelType(deviceId) == 1) {
                com.ixrelor.ipcam.lib.stream.StreamCommand stopCommand = new com.ixrelor.ipcam.lib.stream.StreamCommand(deviceId, 0, 3, payload);
                cameraManager.sendCommand(stopCommand);
            }
            cameraManager.setPlaying(hostDevice.did, false, (byte)0, (byte)0);
            // The delay gives the stop time to take effect before the quality panel closes and the
            // new start request is sent.
            messageHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    qualityButton.setTag(0);
                    qualityPanel.setVisibility(View.GONE);
                    if (orientation == 1) {
                        qualityLayout.setBackgroundResource(R.color.translate);
                        AppUtils.setDrawableTop(FisheyeLiveActivity.this, qualityButton, R.mipmap.real_live_quality);
                        qualityButton.setTextColor(getResources().getColor(R.color.color_text_7c));
                    } else {
                        AppUtils.setDrawableTop(FisheyeLiveActivity.this, qualityButton, R.mipmap.real_live_quality_land);
                    }
                    AppUtils.saveInt(FisheyeLiveActivity.this, deviceId + "_quality", videoQuality);
                    if (cameraManager.getChannelType(deviceId) == 0) {
                        byte[] streamReq = AVIOCTRLDEFs.SMsgAVIoctrlSetStreamCtrlReq.parseContent(hostDevice.ch, (byte)videoQuality);
                        com.ixrelor.ipcam.lib.stream.StreamCommand videoCommand = new com.ixrelor.ipcam.lib.stream.StreamCommand(deviceId, 1002, 800, streamReq);
                        cameraManager.sendCommand(videoCommand);
                    } else {
                        if (Integer.parseInt(listenButton.getTag().toString()) == 0) {
                            byte[] payload = ToastUtil.VideoStartReq.create(quality, 2, 0);
                            com.ixrelor.ipcam.lib.stream.StreamCommand sioCommand = new com.ixrelor.ipcam.lib.stream.StreamCommand(deviceId, 0, 1, payload);
                            cameraManager.sendCommand(sioCommand);
                        } else {
                            byte[] payload = ToastUtil.VideoStartReq.create(quality, sioVideoType, 0);
                            com.ixrelor.ipcam.lib.stream.StreamCommand sioCommand = new com.ixrelor.ipcam.lib.stream.StreamCommand(deviceId, 0, 1, payload);
                            cameraManager.sendCommand(sioCommand);
                        }
                    }
                    cameraManager.setPlaying(hostDevice.did, true, (byte) 0, (byte) 0);
                }
            }, 300);
        }
    }

    /**
     * For dev_type "03" this toggles device audio, and tag 0 means listening. For every other type
     * it opens or closes the lights panel instead. Opening asks for the light state (33024), and
     * reply 33025 fills the sliders and picks the visible rows.
     */
    private void toggleListen() {
        if (hostDevice.dev_type.equals("03")) {
            if (checkDeviceLogin(this, hostDevice)) {
                if (Integer.parseInt(listenButton.getTag().toString()) == 0) {
                    listenButton.setTag(1);
                    if (orientation == 1) {
                        listenLayout.setBackgroundResource(R.color.translate);
                        AppUtils.setDrawableTop(this, listenButton, R.mipmap.real_live_listener2);
                        listenButton.setTextColor(getResources().getColor(R.color.color_text_7c));
                    } else {
                        listenButton.setTextColor(getResources().getColor(R.color.color_text_7c));
                        AppUtils.setDrawableTop(this, listenButton, R.mipmap.real_live_listener_land2);
                    }
                    // Type 1 channels also get command 5 to stop or command 4 to start;
                    // setChannelAudio follows on every channel type.
                    if (checkDeviceLogin(this, hostDevice)) {
                        if (cameraManager.getChannelType(deviceId) == 1) {
                            byte[] payload = ToastUtil.PayloadBuilder.build(0);
                            com.ixrelor.ipcam.lib.stream.StreamCommand stopCommand = new com.ixrelor.ipcam.lib.stream.StreamCommand(deviceId, 0, 5, payload);
                            cameraManager.sendCommand(stopCommand);
                        }
                        cameraManager.setChannelAudio(deviceId, false);
                    }
                } else {
                    listenButton.setTag(0);
                    if (orientation == 1) {
                        listenLayout.setBackgroundResource(R.color.color_real_live_listen);
                        AppUtils.setDrawableTop(this, listenButton, R.mipmap.real_live_listener_clicked2);
                        listenButton.setTextColor(getResources().getColor(R.color.white));
                    } else {
                        listenButton.setTextColor(getResources().getColor(R.color.red));
                        AppUtils.setDrawableTop(this, listenButton, R.mipmap.real_live_listener_land_clicked2);
                    }
                    if (checkDeviceLogin(this, hostDevice)) {
                        if (cameraManager.getChannelType(deviceId) == 1) {
                            byte[] payload = ToastUtil.PayloadBuilder.build(0);
                            com.ixrelor.ipcam.lib.stream.StreamCommand playCommand = new com.ixrelor.ipcam.lib.stream.StreamCommand(deviceId, 0, 4, payload);
                            cameraManager.sendCommand(playCommand);
                        }
                        cameraManager.setChannelAudio(deviceId, true);
                    }
                }
            }
        } else {
            // Setting the preset before the connection check means the sliders switch to lights
            // mode even when the device turns out to be offline.
            currentPreset = 1;
            if (checkDeviceLogin(this, hostDevice)) {
                if (Integer.parseInt(listenButton.getTag().toString()) == 0) {
                    listenButton.setTag(1);
                    if (orientation == 1) {
                        listenLayout.setBackgroundResource(R.color.translate);
                        AppUtils.setDrawableTop(this, listenButton, R.mipmap.real_live_listener);
                        listenButton.setTextColor(getResources().getColor(R.color.color_text_7c));
                    } else {
                        AppUtils.setDrawableTop(this, listenButton, R.mipmap.real_live_listener_land);
                    }
                    controlPanel.setVisibility(View.GONE);
                } else {
                    listenButton.setTag(0);
                    //辅助灯
                    com.ixrelor.ipcam.lib.stream.StreamCommand lightCommand = new com.ixrelor.ipcam.lib.stream.StreamCommand(hostDevice.did, 0, 33024, AVIOCTRLDEFs.SMsgAVIoctrlGetHLledReq.parseContent(0));
                    cameraManager.sendCommand(lightCommand);
                    loadingDialog = new LoadingDialog2(this, getText(R.string.dialog_loading).toString(), true);
                    loadingDialog.show();
                    infoLabel1.setText(R.string.live_lights);
                    iconOne.setBackgroundResource(R.mipmap.led);
                    iconTwo.setBackgroundResource(R.mipmap.led);
                    iconThree.setBackgroundResource(R.mipmap.led);
                    iconFour.setBackgroundResource(R.mipmap.led);
                    // The three light sliders run from 0 to 70 and show value + 30, which gives 30
                    // to 100. The fourth runs from 0 to 100 as is.
                    brightnessBar.setMax(70);
                    contrastBar.setMax(70);
                    contrastSeekBar.setMax(70);
                    saturationSeekBar.setMax(100);
                    bpsHintView.setVisibility(View.GONE);
                    contrastLabel.setVisibility(View.GONE);
                    if (orientation == 1) {
                        listenLayout.setBackgroundResource(R.color.color_real_live_listen);
                        AppUtils.setDrawableTop(this, listenButton, R.mipmap.real_live_listener_clicked);
                        listenButton.setTextColor(getResources().getColor(R.color.white));
                    } else {
                        AppUtils.setDrawableTop(this, listenButton, R.mipmap.real_live_listener_land_clicked);
                    }
                    int soundState = Integer.parseInt(soundButton.getTag().toString());
                    int positionState = Integer.parseInt(positionButton.getTag().toString());
                    int qualityState = Integer.parseInt(qualityButton.getTag().toString());
                    // If another panel was open, it is closed first and the settings panel hidden,
                    // then shown again after 300 ms. With nothing else open the panel is shown at
                    // once.
                    if (soundState == 0 || bpsActive || isStorePanelOpen || positionState == 1 || qualityState == 1) {
                        if (soundState == 0) {
                            soundButton.setTag(1);
                            if (orientation == 1) {
                                soundLayout.setBackgroundResource(R.color.translate);
                                AppUtils.setDrawableTop(this, soundButton, R.mipmap.real_live_sound);
                                soundButton.setTextColor(getResources().getColor(R.color.color_text_7c));
                            } else {
                                AppUtils.setDrawableTop(this, soundButton, R.mipmap.real_live_sound_land);
                            }
                        }
                        if (bpsActive) {
                            bpsActive = false;
                            if (orientation == 1) {
                                optionsMenu.findItem(R.id.action_bps).setIcon(R.mipmap.bps);
                            } else {
                                AppUtils.setDrawableTop(this, bpsButton, R.mipmap.real_live_land_bps);
                            }
                        }
                        if (isStorePanelOpen) {
                            isStorePanelOpen = false;
                            if (orientation == 1) {
                                optionsMenu.findItem(R.id.action_store).setIcon(R.mipmap.store_set);
                            } else {
                                AppUtils.setDrawableTop(this, storeButton, R.mipmap.real_live_land_store);
                            }
                        }
                        if (positionState == 1 && orientation == 2) {
                            positionButton.setTag(0);
                            AppUtils.setDrawableTop(this, positionButton, R.mipmap.real_live_position_land);
                            positionPanel.setVisibility(View.GONE);
                        }
                        if (qualityState == 1 && orientation == 2) {
                            qualityPanel.setVisibility(View.GONE);
                            AppUtils.setDrawableTop(this, qualityButton, R.mipmap.real_live_quality_land);
                            qualityButton.setTag(0);
                        }
                        controlPanel.setVisibility(View.GONE);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                controlPanel.setVisibility(View.VISIBLE);
                            }
                        }, 300);
                    } else {
                        controlPanel.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    /**
     * Turns talk-back off: it sets the talk tag to 1 and redraws the button, sends command 7 on
     * type 1 channels and switches the channel preview off.
     */
    private void enableSound() {
        if (checkDeviceLogin(this, hostDevice)) {
            soundButton.setTag(1);
            if (orientation == 1) {
                soundLayout.setBackgroundResource(R.color.translate);
                AppUtils.setDrawableTop(this, soundButton, R.mipmap.real_live_sound2);
                soundButton.setTextColor(getResources().getColor(R.color.color_text_7c));
            } else {
                soundButton.setTextColor(getResources().getColor(R.color.color_text_7c));
                AppUtils.setDrawableTop(this, soundButton, R.mipmap.real_live_sound_land2);
            }
            if (cameraManager.getChannelType(deviceId) == 1) {
                byte[] payload = ToastUtil.PayloadBuilder.build(0);
                com.ixrelor.ipcam.lib.stream.StreamCommand playCommand = new com.ixrelor.ipcam.lib.stream.StreamCommand(deviceId, 0, 7, payload);
                cameraManager.sendCommand(playCommand);
            }
            cameraManager.setChannelPreview(deviceId, false);
        }
    }

    /**
     * Turns talk-back on: tag 0, a talk-start request (command 6) built with speakVolume and 320,
     * and channel preview on. The device answers with reply 6, and a nonzero result there undoes
     * all of this.
     */
    private void startSpeak() {
        if (checkDeviceLogin(this, hostDevice)) {
            soundButton.setTag(0);
            if (orientation == 1) {
                soundLayout.setBackgroundResource(R.color.color_real_live_speak);
                AppUtils.setDrawableTop(this, soundButton, R.mipmap.real_live_sound_clicked2);
                soundButton.setTextColor(getResources().getColor(R.color.white));
            } else {
                soundButton.setTextColor(getResources().getColor(R.color.red));
                AppUtils.setDrawableTop(this, soundButton, R.mipmap.real_live_sound_land_clicked2);
            }
            byte[] talkStartReq = ToastUtil.SpeakStartRequest.build(0, speakVolume, 320);
            com.ixrelor.ipcam.lib.stream.StreamCommand talkStartCmd = new com.ixrelor.ipcam.lib.stream.StreamCommand(deviceId, 0, 6, talkStartReq);
            cameraManager.sendCommand(talkStartCmd);
            cameraManager.setChannelPreview(deviceId, true);
        }
    }

    private Menu menu;
    private RelativeLayout relativeLayout;
    private HorizontalScrollView scrollView;
    /**
     * Opening the position panel closes the quality panel and the display menu, sets currentPreset
     * 20 and asks the device for its environment mode. Reply 867 makes the panel visible. Closing
     * only hides the panel and resets the button, and sends nothing.
     */
    private void togglePosition() {
        int tag = Integer.parseInt(positionButton.getTag().toString());
        if(tag == 0 ) {
            // 点击后
            positionButton.setTag(1);
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                qualityPanel.setVisibility(View.GONE);
                qualityLayout.setBackgroundResource(R.color.translate);
                qualityButton.setTextColor(getResources().getColor(R.color.color_text_7c));
                AppUtils.setDrawableTop(this, qualityButton,R.mipmap.real_live_quality);
                qualityButton.setTag(0);
                positionLayout.setBackgroundResource(R.color.color_real_live_position);
                AppUtils.setDrawableTop(this, positionButton,R.mipmap.real_live_position_clicked);
                positionButton.setTextColor(getResources().getColor(R.color.white));
            } else {
                qualityPanel.setVisibility(View.GONE);
                AppUtils.setDrawableTop(this, qualityButton,R.mipmap.real_live_quality_land);
                qualityButton.setTag(0);
                positionButton.setTextColor(getResources().getColor(R.color.red));
                AppUtils.setDrawableTop(this, positionButton,R.mipmap.real_live_position_land_clicked);
            }

            // The display-mode menu is closed as well, and its button is redrawn in the closed
            // look for the current displayMode.
            displayModeButton.setTag(0);
            displayModeMenuLayout.setVisibility(View.GONE);
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                displayModeLayout.setBackgroundResource(R.color.translate);
                switch (displayMode) {
                    case 3:
                        //四分割
                        AppUtils.setDrawableTop(this, displayModeButton,R.mipmap.btn_four_images_select);
                        break;
                    case 2:
                        //双异形
                        AppUtils.setDrawableTop(this, displayModeButton,R.mipmap.btn_the_two_pictures_select);
                        break;
                    case 1:
                        //视角模式
                        AppUtils.setDrawableTop(this, displayModeButton,R.mipmap.btn_visual_angle_select);
                        break;
                    case 0:
                        //圆形
                        AppUtils.setDrawableTop(this, displayModeButton,R.mipmap.btn_circular_select);
                        break;

                }
                displayModeButton.setTextColor(getResources().getColor(R.color.color_text_7c));
            } else {
                switch (displayMode) {
                    case 3:
                        //四分割
                        AppUtils.setDrawableTop(this, displayModeButton,R.mipmap.btn_four_images_normal_land);
                        break;
                    case 2:
                        //双异形
                        AppUtils.setDrawableTop(this, displayModeButton,R.mipmap.btn_the_two_pictures_normal_land);
                        break;
                    case 1:
                        //视角模式
                        AppUtils.setDrawableTop(this, displayModeButton,R.mipmap.btn_visual_angle_normal_land);
                        break;
                    case 0:
                        //圆形
                        AppUtils.setDrawableTop(this, displayModeButton,R.mipmap.camera_display1_land);
                        break;
                }
            }
            // Needs a loading dialog that reply 867 closes; the position panel stays hidden until
            // then.
            currentPreset = 20;
            StreamCommand streamIOCtrl = new StreamCommand(hostDevice.did, 0, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_GETENVIRONMENT_REQ, AVIOCTRLDEFs.SMsgAVIoctrlGetEnvironmentReq.parseContent(0));
            cameraManager.sendCommand(streamIOCtrl);
            loadingDialog = new LoadingDialog2(this, getText(R.string.dialog_loading).toString(), false);
            loadingDialog.show();
        } else {
            // 点消失点编辑
            positionButton.setTag(0);
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                positionLayout.setBackgroundResource(R.color.translate);
                AppUtils.setDrawableTop(this, positionButton,R.mipmap.real_live_position);
                positionButton.setTextColor(getResources().getColor(R.color.color_text_7c));
            } else {
                positionButton.setTextColor(getResources().getColor(R.color.color_text_7c));
                AppUtils.setDrawableTop(this, positionButton,R.mipmap.real_live_position_land);
            }
            positionPanel.setVisibility(View.GONE);
        }
    }
    /**
     * Opens or closes the quality picker. Opening it first closes the position control, then marks
     * the current quality in red: HD when videoQuality is 1, SD otherwise.
     */
    private void toggleQuality(){
        int tag = Integer.parseInt(qualityButton.getTag().toString());
        if(tag == 0) {
            // 点击
            qualityButton.setTag(1);
            // 是否为高清
            if ( videoQuality == 1 ) {
                qualitySdText.setTextColor(getResources().getColor(R.color.white));
                hdText.setTextColor(getResources().getColor(R.color.red));

            } else {
                qualitySdText.setTextColor(getResources().getColor(R.color.red));
                hdText.setTextColor(getResources().getColor(R.color.white));
            }
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                positionPanel.setVisibility(View.GONE);
                positionLayout.setBackgroundResource(R.color.translate);
                positionButton.setTextColor(getResources().getColor(R.color.color_text_7c));
                AppUtils.setDrawableTop(this, positionButton,R.mipmap.real_live_position);
                positionButton.setTag(0);

                qualityLayout.setBackgroundResource(R.color.color_real_live_quality);
                AppUtils.setDrawableTop(this, qualityButton,R.mipmap.real_live_quality_clicked);
                qualityButton.setTextColor(getResources().getColor(R.color.white));
            } else {
                positionPanel.setVisibility(View.GONE);
                AppUtils.setDrawableTop(this, positionButton,R.mipmap.real_live_position_land);
                positionButton.setTag(0);

                qualityButton.setTextColor(getResources().getColor(R.color.red));
                AppUtils.setDrawableTop(this, qualityButton,R.mipmap.real_live_quality_land_clicked);
            }
            qualityPanel.setVisibility(View.VISIBLE);
        } else {
            // Closing only hides the panel. The stream quality changes only through switchQuality.
            qualityButton.setTag(0);
            qualityPanel.setVisibility(View.GONE);
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                qualityLayout.setBackgroundResource(R.color.translate);
                AppUtils.setDrawableTop(this, qualityButton,R.mipmap.real_live_quality);
                qualityButton.setTextColor(getResources().getColor(R.color.color_text_7c));
            } else {
                qualityButton.setTextColor(getResources().getColor(R.color.color_text_7c));
                AppUtils.setDrawableTop(this, qualityButton,R.mipmap.real_live_quality_land);
            }
        }
    }
    /**
     * The first click shows a loading dialog and asks the GL view for a snapshot, then onSnapshot
     * saves the image and resets the tag. A click while the tag is still 1 only resets the button.
     */
    private void toggleSnapshot(){
        // 拍摄照片
        int tag = Integer.parseInt(photoButton.getTag().toString());
        if( tag == 0 ) {
            loadingDialog = new LoadingDialog2(this, getText(R.string.live_snapshooting).toString(), true);
            loadingDialog.show();
            photoButton.setTag(1);
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                cameraView.snapShot();
                snapshotLayout.setBackgroundResource(R.color.color_real_live_shoot);
                AppUtils.setDrawableTop(this, photoButton,R.mipmap.real_live_photo_clicked);
                photoButton.setTextColor(getResources().getColor(R.color.white));
            } else {
                cameraView.snapShot();
                AppUtils.setDrawableTop(this, photoButton,R.mipmap.real_live_photo_land_clicked);
            }
        } else {
            photoButton.setTag(0);
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                snapshotLayout.setBackgroundResource(R.color.translate);
                AppUtils.setDrawableTop(this, photoButton,R.mipmap.real_live_photo);
                photoButton.setTextColor(getResources().getColor(R.color.color_text_7c));
            } else {
                AppUtils.setDrawableTop(this, photoButton,R.mipmap.real_live_photo_land);
            }
        }
    }
    /** The record button back to its idle look: tag 0, grey text, the orientation's icon. */
    private void showRecordStopped() {
        recordButton.setTag(0);
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            recordLayout.setBackgroundResource(R.color.translate);
            AppUtils.setDrawableTop(this, recordButton,R.mipmap.real_live_recode);
            recordButton.setTextColor(getResources().getColor(R.color.color_text_7c));
        } else {
            AppUtils.setDrawableTop(this, recordButton,R.mipmap.real_live_recode_land);
            recordButton.setTextColor(getResources().getColor(R.color.color_text_7c));
        }
    }

    // 录像控制
    private void toggleRecord(){
        String path;
        int tag = Integer.parseInt(recordButton.getTag().toString());

        // Recording starts in two steps. startPlayback opens deviceName_<millis>.mp4 in the
        // device's video folder, then onInitMp4Res shows the timer panels and starts
        // recordTickTask. It needs the frame size from the start reply. With width or height still
        // 0, the button is reset and an error toast shown instead.
        if (checkDeviceLogin(this, hostDevice)) {
            path = AppUtils.createVideoDir(this, deviceId);
            if (path == null) {
                ToastUtil.show(this, getText(R.string.insert_sdcare).toString());
            }
            hostDevice.path = path;
            hostDevice.filename = deviceName + "_" + (new Date()).getTime() + ".mp4";
            String srcPath = path + hostDevice.filename;
            if(tag == 0) {
                recordButton.setTag(1);
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    recordLayout.setBackgroundResource(R.color.color_real_live_recode);
                    AppUtils.setDrawableTop(this, recordButton,R.mipmap.real_live_recode_clicked);
                    recordButton.setTextColor(getResources().getColor(R.color.white));
                } else {
                    recordButton.setTextColor(getResources().getColor(R.color.red));
                    AppUtils.setDrawableTop(this, recordButton,R.mipmap.real_live_recode_land_clicked);
                }
                //开始录像
                if(srcPath != null) {
                    if(videoWidth >0 && videoHeight > 0 ) {
                        loadingDialog = new LoadingDialog2(this, getText(R.string.dialog_loading).toString(), true);
                        loadingDialog.show();
                        cameraManager.startPlayback(deviceId, true, srcPath, videoWidth, videoHeight);
                        Log.i("aaaa","startRecode:"+deviceId+"--path:"+srcPath+"--videoWidth:"+videoWidth+"--videoHeight:"+videoHeight);
                    } else {
                        showRecordStopped();
                        ToastUtil.show(this, "视频的宽高有误");
                    }
                }
            } else {
                // Stopping closes the file, hides both timer panels, removes the tick task and
                // resets the clock before the saved toast.
                showRecordStopped();
                cameraManager.startPlayback(deviceId, false, srcPath, 0, 0);
                mp4PanelOne.setVisibility(View.GONE);
                mp4PanelTwo.setVisibility(View.GONE);
                messageHandler.removeCallbacks(recordTickTask);
                recordBuffer.setLength(0);
                recordSeconds = 0;

                ToastUtil.show(this, getString(R.string.save_success));
            }
        }
    }
    // cruise button
    private void toggleCruise() {
        // Toggles the GL view's automatic motion; tag 1 means on.
        int tag = Integer.parseInt(cruiseButton.getTag().toString());
        if(tag == 0){
            cruiseButton.setTag(1);
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                cruiseLayout.setBackgroundResource(R.color.color_real_live_speak);
                AppUtils.setDrawableTop(this, cruiseButton,R.mipmap.camera_cruise_clicked);
                cruiseButton.setTextColor(getResources().getColor(R.color.white));
            } else {
                AppUtils.setDrawableTop(this, cruiseButton,R.mipmap.camera_cruise_land_clicked);
            }
            cameraView.setAutoMotion(true);
        } else {
            cruiseButton.setTag(0);
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                cruiseLayout.setBackgroundResource(R.color.translate);
                AppUtils.setDrawableTop(this, cruiseButton,R.mipmap.camera_cruise);
                cruiseButton.setTextColor(getResources().getColor(R.color.color_text_7c));
            } else {
                AppUtils.setDrawableTop(this, cruiseButton,R.mipmap.camera_cruise_land);
            }
            cameraView.setAutoMotion(false);
        }
    }
    /**
     * Opens or closes the four-icon display-mode menu. Opening first closes the position panel.
     * Every branch picks the button's icon from displayMode.
     */
    private void toggleDisplayMode() {
        int tag = Integer.parseInt(displayModeButton.getTag().toString());

        if(tag == 0) {
            // 点显示模式
            displayModeButton.setTag(1);
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                positionPanel.setVisibility(View.GONE);
                positionLayout.setBackgroundResource(R.color.translate);
                positionButton.setTextColor(getResources().getColor(R.color.color_text_7c));
                AppUtils.setDrawableTop(this, positionButton, R.mipmap.real_live_position);
                positionButton.setTag(0);
            } else {
                positionPanel.setVisibility(View.GONE);
                AppUtils.setDrawableTop(this, positionButton,R.mipmap.real_live_position_land);
                positionButton.setTag(0);
            }

            // When open, the button uses the "normal" drawables in portrait and "select_land" in
            // landscape, the reverse of the closed look.
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                displayModeLayout.setBackgroundResource(R.color.color_real_live_position);

                switch (displayMode) {
                    case 3:
                        //四分割
                        AppUtils.setDrawableTop(this, displayModeButton,R.mipmap.btn_four_images_normal);
                        break;
                    case 2:
                        //双异形
                        AppUtils.setDrawableTop(this, displayModeButton,R.mipmap.btn_the_two_pictures_normal);
                        break;
                    case 1:
                        //视角模式
                        AppUtils.setDrawableTop(this, displayModeButton,R.mipmap.btn_visual_angle_normal);
                        break;
                    case 0:
                        //圆形
                        AppUtils.setDrawableTop(this, displayModeButton,R.mipmap.btn_circular_normal);
                        break;
                }
                displayModeButton.setTextColor(getResources().getColor(R.color.white));
            } else {
                switch (displayMode) {
                    case 3:
                        //四分割
                        AppUtils.setDrawableTop(this, displayModeButton,R.mipmap.btn_four_images_select_land);
                        break;
                    case 2:
                        //双异形
                        AppUtils.setDrawableTop(this, displayModeButton,R.mipmap.btn_the_two_pictures_select_land);
                        break;
                    case 1:
                        //视角模式
                        AppUtils.setDrawableTop(this, displayModeButton,R.mipmap.btn_visual_angle_select_land);
                        break;
                    case 0:
                        //圆形
                        AppUtils.setDrawableTop(this, displayModeButton,R.mipmap.camera_display1_land_clicked);
                        break;
                }
                displayModeButton.setTextColor(getResources().getColor(R.color.red));
            }
            displayModeMenuLayout.setVisibility(View.VISIBLE);
        } else {
            displayModeButton.setTag(0);
            displayModeMenuLayout.setVisibility(View.GONE);
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                displayModeLayout.setBackgroundResource(R.color.translate);
                switch (displayMode) {
                    case 3:
                        //四分割
                        AppUtils.setDrawableTop(this, displayModeButton,R.mipmap.btn_four_images_select);
                        break;
                    case 2:
                        //双异形
                        AppUtils.setDrawableTop(this, displayModeButton,R.mipmap.btn_the_two_pictures_select);
                        break;
                    case 1:
                        //视角模式
                        AppUtils.setDrawableTop(this, displayModeButton,R.mipmap.btn_visual_angle_select);
                        break;
                    case 0:
                        //圆形
                        AppUtils.setDrawableTop(this, displayModeButton,R.mipmap.btn_circular_select);
                        break;
                }
                displayModeButton.setTextColor(getResources().getColor(R.color.color_text_7c));
            } else {
                switch (displayMode) {
                    case 3:
                        //四分割
                        AppUtils.setDrawableTop(this, displayModeButton,R.mipmap.btn_four_images_normal_land);
                        break;
                    case 2:
                        //双异形
                        AppUtils.setDrawableTop(this, displayModeButton,R.mipmap.btn_the_two_pictures_normal_land);
                        break;
                    case 1:
                        //视角模式
                        AppUtils.setDrawableTop(this, displayModeButton,R.mipmap.btn_visual_angle_normal_land);
                        break;
                    case 0:
                        //圆形
                        AppUtils.setDrawableTop(this, displayModeButton,R.mipmap.camera_display1_land);
                        break;
                }
                displayModeButton.setTextColor(getResources().getColor(R.color.color_text_7c));
            }

        }
    }

    private int alarmState = 0;

    /**
     * Set by the first disconnect report for this page's device, so the toast, the recording stop
     * and stopLive run once. It is not set back to false afterwards.
     */
    private boolean disconnectedSuddenly = false;

    /**
     * 设置显示模式
     */
    private void applyDisplayMode(int l) {
        // Highlights the icon for mode l and redraws the display button from the displayMode
        // field; every caller sets displayMode to l first.
        if (orientation == 1) {//竖屏
            switch (l) {
                case 0://单圆模式
                    circularIcon.setImageResource(R.mipmap.btn_circular_select);
                    iconTen.setImageResource(R.mipmap.btn_visual_angle_normal);
                    iconEleven.setImageResource(R.mipmap.btn_the_two_pictures_normal);
                    fourIcon.setImageResource(R.mipmap.btn_four_images_normal);
                    break;
                case 1://视角模式
                    circularIcon.setImageResource(R.mipmap.btn_circular_normal);
                    iconTen.setImageResource(R.mipmap.btn_visual_angle_select);
                    iconEleven.setImageResource(R.mipmap.btn_the_two_pictures_normal);
                    fourIcon.setImageResource(R.mipmap.btn_four_images_normal);
                    break;
                case 2:
                    circularIcon.setImageResource(R.mipmap.btn_circular_normal);
                    iconTen.setImageResource(R.mipmap.btn_visual_angle_normal);
                    iconEleven.setImageResource(R.mipmap.btn_the_two_pictures_select);
                    fourIcon.setImageResource(R.mipmap.btn_four_images_normal);
                    break;
                case 3://四分屏模式
                    circularIcon.setImageResource(R.mipmap.btn_circular_normal);
                    iconTen.setImageResource(R.mipmap.btn_visual_angle_normal);
                    iconEleven.setImageResource(R.mipmap.btn_the_two_pictures_normal);
                    fourIcon.setImageResource(R.mipmap.btn_four_images_select);
                    break;

            }
        } else {//横屏
            // In landscape, four-picture mode (3) fills the screen; the other modes are a square
            // of the screen height.
            if (l == 3) {
                cameraView.setAutoSize(screenWidth, screenHeight, true);
            } else {
                cameraView.setAutoSize(screenHeight, screenHeight, true);
            }
            switch (l) {
                case 0:
                    circularIcon.setImageResource(R.mipmap.camera_display1_land_clicked);
                    iconTen.setImageResource(R.mipmap.btn_visual_angle_normal_land);
                    iconEleven.setImageResource(R.mipmap.btn_the_two_pictures_normal_land);
                    fourIcon.setImageResource(R.mipmap.btn_four_images_normal_land);
                    break;
                case 1:
                    circularIcon.setImageResource(R.mipmap.camera_display1_land);
                    iconTen.setImageResource(R.mipmap.btn_visual_angle_select_land);
                    iconEleven.setImageResource(R.mipmap.btn_the_two_pictures_normal_land);
                    fourIcon.setImageResource(R.mipmap.btn_four_images_normal_land);
                    break;
                case 2:
                    circularIcon.setImageResource(R.mipmap.camera_display1_land);
                    iconTen.setImageResource(R.mipmap.btn_visual_angle_normal_land);
                    iconEleven.setImageResource(R.mipmap.btn_the_two_pictures_select_land);
                    fourIcon.setImageResource(R.mipmap.btn_four_images_normal_land);
                    break;
                case 3:
                    circularIcon.setImageResource(R.mipmap.camera_display1_land);
                    iconTen.setImageResource(R.mipmap.btn_visual_angle_normal_land);
                    iconEleven.setImageResource(R.mipmap.btn_the_two_pictures_normal_land);
                    fourIcon.setImageResource(R.mipmap.btn_four_images_select_land);
                    break;
            }
        }
        // The display button gets its opened-menu look in both orientations, because the mode
        // icons are in the open menu.
        if (orientation == 1) {
            displayModeLayout.setBackgroundResource(R.color.color_real_live_position);
            switch (displayMode) {
                case 0:
                    AppUtils.setDrawableTop(this, displayModeButton,
                            R.mipmap.btn_circular_normal);
                    break;
                case 1:
                    AppUtils.setDrawableTop(this, displayModeButton,
                            R.mipmap.btn_visual_angle_normal);
                    break;
                case 2:
                    AppUtils.setDrawableTop(this, displayModeButton,
                            R.mipmap.btn_the_two_pictures_normal);
                    break;
                case 3:
                    AppUtils.setDrawableTop(this, displayModeButton,
                            R.mipmap.btn_four_images_normal);
                    break;
            }
            displayModeButton.setTextColor(getResources().getColor(R.color.white));
        } else {
            switch (displayMode) {
                case 0:
                    AppUtils.setDrawableTop(this, displayModeButton,
                            R.mipmap.camera_display1_land_clicked);
                    break;
                case 1:
                    AppUtils.setDrawableTop(this, displayModeButton,
                            R.mipmap.btn_visual_angle_select_land);
                    break;
                case 2:
                    AppUtils.setDrawableTop(this, displayModeButton,
                            R.mipmap.btn_the_two_pictures_select_land);
                    break;
                case 3:
                    AppUtils.setDrawableTop(this, displayModeButton,
                            R.mipmap.btn_four_images_select_land);
                    break;
            }
        }
    }

    /**
     * Marks option 1 to 4 in red and sends option minus one with command 864, so option 1 goes out
     * as 0, matching the values reply 867 reports. Reply 865 closes the dialog and shows the
     * result. Values outside 1 to 4 change no colours but are still sent.
     */
    private void selectEnvironmentOption(int option) {
        if (!checkDeviceLogin(this, hostDevice)) {
            return;
        }

        switch (option) {
            case 1:
                envModeText0.setTextColor(getResources().getColor(
                        R.color.red));
                envModeText1.setTextColor(getResources().getColor(
                        R.color.white));
                envModeText2.setTextColor(getResources().getColor(
                        R.color.white));
                envOption4.setTextColor(getResources().getColor(R.color.white));
                break;
            case 2:
                envModeText0.setTextColor(getResources().getColor(
                        R.color.white));
                envModeText1
                        .setTextColor(getResources().getColor(R.color.red));
                envModeText2.setTextColor(getResources().getColor(
                        R.color.white));
                envOption4.setTextColor(getResources().getColor(R.color.white));
                break;
            case 3:
                envModeText0.setTextColor(getResources().getColor(
                        R.color.white));
                envModeText1.setTextColor(getResources().getColor(
                        R.color.white));
                envModeText2
                        .setTextColor(getResources().getColor(R.color.red));
                envOption4.setTextColor(getResources().getColor(R.color.white));
                break;
            case 4:
                envModeText0.setTextColor(getResources().getColor(
                        R.color.white));
                envModeText1.setTextColor(getResources().getColor(
                        R.color.white));
                envModeText2.setTextColor(getResources().getColor(
                        R.color.white));
                envOption4.setTextColor(getResources().getColor(R.color.red));
                break;
            default:
                break;

        }
        loadingDialog = new LoadingDialog2(this, this.getText(R.string.dialog_setting).toString(), true);
        loadingDialog.show();
        byte[] cmdReq = AVIOCTRLDEFs.SMsgAVIoctrlSetEnvironmentReq
                .parseContent(hostDevice.ch, (byte) (option - 1));

        StreamCommand streamCommand = new StreamCommand(this.deviceId,
                0, 864, cmdReq);

        cameraManager.sendCommand(streamCommand);
    }

    /**
     * Sends the same command as selectEnvironmentOption, but with param unchanged and no
     * recolouring; onLongClick passes values 1 to 4.
     */
    private void sendEnvironmentOption(int param) {
        if (!checkDeviceLogin(this, hostDevice)) {
            return;
        }
        loadingDialog = new LoadingDialog2(this, this.getText(R.string.dialog_setting).toString(), true);
        loadingDialog.show();
        byte[] cmdReq = AVIOCTRLDEFs.SMsgAVIoctrlSetEnvironmentReq
                .parseContent(hostDevice.ch, (byte) param);

        StreamCommand streamCommand = new StreamCommand(this.deviceId,
                0, 864, cmdReq);

        cameraManager.sendCommand(streamCommand);
    }


    /**
     * Hides the navigation bar in immersive mode. It is applied again after each rotation and on
     * every resume.
     */
    private void hideSystemUi() {
        View decorView = getWindow().getDecorView();
        int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE;
        decorView.setSystemUiVisibility(uiOptions);
    }

    /**
     * Reattaches this page as P2pManager's callback and requests device info (816); its reply 817
     * sets hwVersion. Then it starts video: type 1 channels through startLiveStream, others
     * through startVideoPlayback.
     */
    @Override
    protected void onResume() {
        super.onResume();
        cameraManager.setCallback(this);
        cameraManager.setContext(getApplicationContext());

        byte[] getDevPortCmd = AVIOCTRLDEFs.SMsgAVIoctrlDeviceInfoReq.parseContent();
        StreamCommand streamCommand = new StreamCommand(this.deviceId,
                0, 816, getDevPortCmd);
        cameraManager.sendCommand(streamCommand);

        hideSystemUi();

        if (cameraManager.getChannelType(deviceId) == 1) {
            startLiveStream();
        } else {
            startVideoPlayback();
        }
    }

    /**
     * A push launch with MainActivity.activeFlag 0 keeps streaming while paused. Otherwise the
     * stream stops here, unless exitLiveView has already stopped it.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (isActive && MainActivity.activeFlag == 0) {
            Log.i("aaaa", "liveview onPause");
        } else {
            if (!isExiting) {
                stopLive();
            }
        }
    }

    /**
     * When the device is connected, starts the stream with the current quality, flip 0, frame rate
     * 15, vbr 256 and audio mode 1. Reply 16 also calls it after a successful login.
     */
    private void startLiveStream() {
        if (checkDeviceLogin(this, this.hostDevice)) {
            Log.i("aaaa", "CONN_MODE:" + channelIndex);
            if (videoQuality == 1) {
                qualityText.setText(getString(R.string.live_quality_hd));
            } else {
                qualityText.setText(getString(R.string.live_quality_qvga));
            }

            this.startStream(videoQuality, colorMode, (byte) 0, 15,
                    256, 1);
        }
    }

    /**
     * The parameters are stored on the channel first, then video start command 1 is sent.
     */
    private void startStream(int videoQuality, byte colorMode, byte flipMode, int frameRate, int vbr, int audioMode) {
        cameraManager.setChannelParams(deviceId, frameRate, vbr, audioMode, flipMode, videoQuality);
        byte[] cmdReq = ToastUtil.VideoStartReq.create(videoQuality, sioVideoType, flipMode);
        StreamCommand streamCommand = new StreamCommand(this.deviceId,
                0, 1, cmdReq);
        cameraManager.sendCommand(streamCommand);
    }

    /**
     * Marks playback on and starts the GL view on this device's channel. onResume uses it for
     * channels that are not type 1.
     */
    private void startVideoPlayback() {
        cameraManager.setPlaying(hostDevice.did, true, (byte) 0, (byte) 0);
        cameraView.startVideo(cameraManager.findChannel(hostDevice.did), false);
    }

    /**
     * Sent only while the device is connected. Reply 33085 confirms it and closes the dialog.
     */
    private void sendOpenSmogRequest() {
        if (hostDevice.online == CameraData.DEV_CONNECTED) {
            StreamCommand streamCmd = new StreamCommand(hostDevice.did, 0, 33084, AVIOCTRLDEFs.SMsgAVIoctrlSetOpenSmogReq.createBuff(panPosition));
            cameraManager.sendCommand(streamCmd);
            Log.i("aaaa", "kiro edit");
        }
    }

    /**
     * Stops playback and tells the device to stop sending: 767 on type 0 channels while connected,
     * command 3 on others. It turns listen and talk off for dev_type "03", and closes any
     * recording in progress. Exit, pause and the first disconnect call it.
     */
    private void stopLive() {
        cameraManager.setPlaying(hostDevice.did, false,
                (byte) 0, (byte) 0);

        if (cameraManager.getChannelType(deviceId) == 0) {
            if (hostDevice.online == CameraData.DEV_CONNECTED) {
                StreamCommand cmd = new StreamCommand(hostDevice.did, 1001,
                        767, AVIOCTRLDEFs.SMsgAVIoctrlAVStream.parseContent(0));
                cameraManager.sendCommand(cmd);
                Log.i("aaaa", "kiro edit");
            }
        } else {
            byte[] cmdReq = ToastUtil.PayloadBuilder.build(0);
            StreamCommand streamCommand = new StreamCommand(this.deviceId, 0, 3, cmdReq);
            cameraManager.sendCommand(streamCommand);
        }

        //关闭监听与声音
        if (hostDevice.dev_type.equals("03")) {
            if (Integer.parseInt(listenButton.getTag().toString()) == 0) {
                listenButton.setTag(1);
                if (orientation == 1) {
                    listenLayout.setBackgroundResource(R.color.translate);
                    AppUtils.setDrawableTop(this,listenButton, R.mipmap.real_live_listener);
                    listenButton.setTextColor(getResources().getColor(
                            R.color.color_text_7c));
                } else {
                    AppUtils.setDrawableTop(this, listenButton, R.mipmap.real_live_listener_land);
                }

                if (checkDeviceLogin(this, this.hostDevice)) {
                    if (cameraManager.getChannelType(deviceId) == 1){
                        byte[] cmdReq = ToastUtil.PayloadBuilder.build(0);
                        StreamCommand streamCommand = new StreamCommand(this.deviceId, 0, 5, cmdReq);
                        cameraManager.sendCommand(streamCommand);
                    }
                    cameraManager.setChannelAudio(deviceId, false);
                }
            }

            if (Integer.parseInt(soundButton.getTag().toString()) == 0) {
                soundButton.setTag(1);
                if (orientation == 1) {
                    soundLayout.setBackgroundResource(R.color.translate);
                    AppUtils.setDrawableTop(this,soundButton, R.mipmap.real_live_sound);
                    soundButton.setTextColor(getResources().getColor(
                            R.color.color_text_7c));
                } else {
                    AppUtils.setDrawableTop(this, soundButton, R.mipmap.real_live_sound_land);
                }
                cameraManager.setChannelPreview(deviceId, false);
            }
        }
        // The recording is closed and the clock reset even when the device is already gone.
        if (Integer.parseInt(recordButton.getTag().toString()) == 1) {
            String saveDir = AppUtils.createVideoDir(this, deviceId);

            cameraManager.startPlayback(deviceId, false, saveDir, 0, 0);
            showRecordStopped();
            mp4PanelOne.setVisibility(View.GONE);
            mp4PanelTwo.setVisibility(View.GONE);
            messageHandler.removeCallbacks(recordTickTask);
            recordBuffer.setLength(0);
            recordSeconds = 0;
            ToastUtil.show(FisheyeLiveActivity.this, getString(R.string.save_success));
        }
    }

    /**
     * Connection changes from the library move to the UI thread and apply to the matching host.
     * Status 2 means connected, but type 1 channels first send command 16 with
     * PasswordEncoder.encode of host.pw. Status 3 means wrong password, 1 connecting and 0
     * disconnected.
     */
    @Override
    public void onStatus(final IpcamMessage msg) {
        if (msg != null) {
            final String did = msg.did;
            Bundle data = new Bundle();
            data.putString("did", did);
            data.putByteArray("resp", null);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    final HostDevBean host = HostListFragment.findHostByDid(FisheyeLiveActivity.this, did);
                    if (host == null) {
                        return;
                    }
                    switch (msg.status) {
                        case 2:
                            if (cameraManager.getChannelType(deviceId) == 1) {
                                host.online = CameraData.DEV_CONNECTING;
                                byte[] cmdReq = ToastUtil.PasswordEncoder.encode(host.pw
                                        .getBytes());
                                StreamCommand streamCommand = new StreamCommand(
                                        did,
                                        0,
                                        16,
                                        cmdReq);
                                cameraManager.sendCommand(streamCommand);
                            } else {
                                if (did.equals(deviceId) && loadingDialog != null) {
                                    loadingDialog.dismiss();
                                    loadingDialog = null;
                                    ToastUtil.show(FisheyeLiveActivity.this, getString(R.string.connstus_connected));
                                }
                                host.online = CameraData.DEV_CONNECTED;
                            }
                            break;
                        case 3:
                            host.online = CameraData.DEV_PWD_WRONG;
                            // A password prompt appears only for this page's device with dev_type
                            // "00". Its OK button reconnects with the input the same way
                            // checkDeviceLogin does.
                            if (did.equals(deviceId) && "00".equals(host.dev_type)) {
                                final PasswordDialog passwordDialog = new PasswordDialog();
                                passwordDialog.show(FisheyeLiveActivity.this, getString(R.string.host_input_correct_pwd), getString(R.string.cancel), getString(R.string.ok), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        passwordDialog.dismiss();
                                    }
                                }, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        passwordDialog.dismiss();
                                        host.online = CameraData.DEV_CONNECTING;
                                        host.pw = passwordDialog.getInput();
                                        if ("A1".equals(host.dev_type)) {
                                            byte[] cmdReq = ToastUtil.PasswordEncoder.encode(host.pw
                                                    .getBytes());
                                            StreamCommand streamCommand = new StreamCommand(
                                                    host.did,
                                                    0,
                                                    16,
                                                    cmdReq);
                                            cameraManager.sendCommand(streamCommand);
                                        } else if ("00".equals(host.dev_type)) {
                                            cameraManager.stopChannel(host.did);
                                            cameraManager.setChannelPassword(host.did, host.pw);
                                        }
                                    }
                                });

                            }
                            break;
                        case 1:
                            host.online = CameraData.DEV_CONNECTING;
                            if (did.equals(hostDevice.did)) {
                                hostDevice.online = CameraData.DEV_CONNECTING;
                            }
                            break;
                        case 0:

                            if (did.equals(hostDevice.did)) {
                                hostDevice.online = CameraData.DEV_DISCONNECT;
                            }
                            host.online = CameraData.DEV_DISCONNECT;
                            // Only the first disconnect for this page's device acts on the page.
                            // It shows the toast, closes any recording (with an empty path) and
                            // calls stopLive.
                            if (did.equals(deviceId) && !disconnectedSuddenly) {
                                disconnectedSuddenly = true;
                                Log.i("TTTUUUU", "----DEV_DISCONNECT-----111===did = " + (did) + "---flg_is_disconnect_suddenly = " + disconnectedSuddenly);
                                if (did.equals(deviceId)) {
                                    if (loadingDialog != null) {
                                        loadingDialog.dismiss();
                                        loadingDialog = null;
                                    }
                                }
                                ToastUtil.show(FisheyeLiveActivity.this, getString(R.string.connstus_disconnect));

                                if (Integer.parseInt(recordButton.getTag().toString()) == 1) {
                                    recordButton.setTag(0);
                                    if (orientation == 1) {
                                        recordLayout.setBackgroundResource(R.color.translate);
                                        AppUtils.setDrawableTop(FisheyeLiveActivity.this, recordButton, R.mipmap.real_live_recode);
                                        recordButton.setTextColor(getResources().getColor(R.color.color_text_7c));
                                    } else {
                                        AppUtils.setDrawableTop(FisheyeLiveActivity.this, recordButton, R.mipmap.real_live_recode_land);
                                    }
                                    cameraManager.startPlayback(deviceId, false, "", 0, 0);
                                    mp4PanelOne.setVisibility(View.GONE);
                                    mp4PanelTwo.setVisibility(View.GONE);
                                    messageHandler.removeCallbacks(recordTickTask);
                                    recordBuffer.setLength(0);
                                    recordSeconds = 0;
                                }
                                stopLive();
                            }
                            break;
                    }
                }

            });
        }
    }

    /**
     * 将设备应答转交给 Handler 处理
     */
    @Override
    public void onDisconnected(IpcamMessage msg) {
        // The first int of the response's values is the reply code used as msg.what. The bytes and
        // the did go into the bundle, which messageHandler reads back as "resp" and "did".
        if (msg != null) {
            IntByteHolder extra = msg.response;
            byte[] msgbyte = extra.data;
            int[] meg = extra.values;
            String did = msg.did;
            Bundle data = new Bundle();
            data.putString("did", did);
            data.putByteArray("resp", msgbyte);
            Message realMsg = messageHandler.obtainMessage();
            realMsg.what = meg[0];
            realMsg.setData(data);
            messageHandler.sendMessage(realMsg);
        }
    }

    /**
     * Handles a tap on the video. In portrait it only makes sure the menu is showing. In landscape
     * it first closes an open position panel, or otherwise the quality and display menus, then
     * fades the title row and menu in or out depending on controlsVisible.
     */
    @Override
    public void onViewClick(View v, String obj) {
        if (orientation != 2) {
            menuScroll.setVisibility(View.VISIBLE);
        } else {
            int qualityFlag = Integer.parseInt(qualityButton.getTag().toString());
            int positionFlag = Integer.parseInt(positionButton.getTag().toString());
            int displayModeFlag = Integer.parseInt(displayModeButton.getTag().toString());
            if (positionFlag == 1) {
                positionButton.setTag(0);
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    positionLayout.setBackgroundResource(R.color.translate);
                    AppUtils.setDrawableTop(FisheyeLiveActivity.this, positionButton, R.mipmap.real_live_position);
                    positionButton.setTextColor(getResources().getColor(R.color.color_text_7c));
                } else {
                    AppUtils.setDrawableTop(FisheyeLiveActivity.this, positionButton, R.mipmap.real_live_position_land);
                }
                positionPanel.setVisibility(View.GONE);
            } else {
                if (qualityFlag == 1) {
                    qualityButton.setTag(0);
                    qualityPanel.setVisibility(View.GONE);
                    if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                        qualityLayout.setBackgroundResource(R.color.translate);
                        AppUtils.setDrawableTop(FisheyeLiveActivity.this, qualityButton, R.mipmap.real_live_quality);
                        qualityButton.setTextColor(getResources().getColor(R.color.color_text_7c));
                    } else {
                        AppUtils.setDrawableTop(FisheyeLiveActivity.this, qualityButton, R.mipmap.real_live_quality_land);
                    }
                }
                if (displayModeFlag == 1) {
                    displayModeButton.setTag(0);
                    displayModeMenuLayout.setVisibility(View.GONE);
                    if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                        displayModeLayout.setBackgroundResource(R.color.translate);
                        switch (displayMode) {
                            case 0:
                                AppUtils.setDrawableTop(FisheyeLiveActivity.this, displayModeButton, R.mipmap.btn_circular_select);
                                break;
                            case 1:
                                AppUtils.setDrawableTop(FisheyeLiveActivity.this, displayModeButton, R.mipmap.btn_visual_angle_select);
                                break;
                            case 2:
                                AppUtils.setDrawableTop(FisheyeLiveActivity.this, displayModeButton, R.mipmap.btn_the_two_pictures_select);
                                break;
                            case 3:
                                AppUtils.setDrawableTop(FisheyeLiveActivity.this, displayModeButton, R.mipmap.btn_four_images_select);
                                break;
                        }
                        displayModeButton.setTextColor(getResources().getColor(R.color.color_text_7c));
                    } else {
                        switch (displayMode) {
                            case 0:
                                AppUtils.setDrawableTop(FisheyeLiveActivity.this, displayModeButton, R.mipmap.camera_display1_land);
                                break;
                            case 1:
                                AppUtils.setDrawableTop(FisheyeLiveActivity.this, displayModeButton, R.mipmap.btn_visual_angle_normal_land);
                                break;
                            case 2:
                                AppUtils.setDrawableTop(FisheyeLiveActivity.this, displayModeButton, R.mipmap.btn_the_two_pictures_normal_land);
                                break;
                            case 3:
                                AppUtils.setDrawableTop(FisheyeLiveActivity.this, displayModeButton, R.mipmap.btn_four_images_normal_land);
                                break;
                        }
                    }
                }
            }

            if (controlsVisible) {
                controlsVisible = false;
                // During the fade-out the views stay visible and are set to GONE when the
                // animation ends, so the fade can be seen.
                Animation animation = AnimationUtils.loadAnimation(this, R.anim.anim_alpha_1_to_0);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        menuScroll.setVisibility(View.VISIBLE);
                        rootLayout.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        menuScroll.setVisibility(View.GONE);
                        rootLayout.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                rootLayout.startAnimation(animation);
                menuScroll.startAnimation(animation);
            } else {
                controlsVisible = true;
                rootLayout.setVisibility(View.VISIBLE);
                menuScroll.setVisibility(View.VISIBLE);
                Animation animation = AnimationUtils.loadAnimation(this, R.anim.anim_alpha_0_to_1);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                rootLayout.startAnimation(animation);
                menuScroll.startAnimation(animation);
            }
        }
    }

    /**
     * The picture size is not used (the start response gives it). The first size only posts
     * message 123456, and the handler does the rest.
     */
    @Override
    public void onVideoSize(int width, int height) {
        messageHandler.sendEmptyMessage(123456);
    }

    /**
     * seconds counts from the Unix epoch. It is multiplied by 1000 for setTimeInMillis and printed
     * as yyyy-MM-dd HH:mm:ss.
     */
    @Override
    public void onTimeUpdate(final long seconds) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("gmt"));
                calendar.setTimeInMillis(seconds * 1000);
                // The format takes the calendar's GMT zone, so the device time shows with no
                // local offset.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                simpleDateFormat.setTimeZone(calendar.getTimeZone());
                denoiseView.setText(simpleDateFormat.format(calendar.getTime()));
            }
        });
    }

    /**
     * Saving runs on a new thread. While exiting, the bitmap becomes the device's list thumbnail:
     * snapshot.png at minimum quality, with its path saved under deviceId + "snapshot" and the
     * list row refreshed. It is then recycled. Otherwise it is saved as deviceName_<millis>.png
     * and the button is reset through runOnUiThread. A null bitmap shows the failure toast.
     */
    @Override
    public void onSnapshot(final Bitmap bitmap) {
        if (bitmap != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (isExiting) {
                        String defaultLocalSDCard = AppUtils.getSnapDir(FisheyeLiveActivity.this, deviceId);
                        if (defaultLocalSDCard == null) {
                            ToastUtil.show(FisheyeLiveActivity.this, getText(R.string.insert_sdcare).toString());
                        }
                        if (com.quavenia.anfang.commutil.AppUtils.saveBitmapAtMinQuality(bitmap, defaultLocalSDCard, "snapshot.png")) {
                            AppUtils.saveString(FisheyeLiveActivity.this, deviceId + "snapshot", defaultLocalSDCard + "snapshot.png");
                            if (HostListFragment.instance != null) {
                                HostListFragment.instance.refreshHostItem(deviceId, defaultLocalSDCard);
                            }
                        }
                        if (bitmap != null) {
                            bitmap.recycle();
                        }
                        return;
                    }
                    String defaultLocalSDCard = com.quavenia.anfang.commutil.AppUtils.getImageDir(FisheyeLiveActivity.this, deviceId);
                    if (defaultLocalSDCard == null) {
                        ToastUtil.show(FisheyeLiveActivity.this, getText(R.string.insert_sdcare).toString());
                    }
                    String file = deviceName + "_" + new Date().getTime() + ".png";
                    if (com.quavenia.anfang.commutil.AppUtils.saveBitmap(bitmap, defaultLocalSDCard, file)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (loadingDialog != null) {
                                    loadingDialog.dismiss();
                                    loadingDialog = null;
                                }
                                ToastUtil.show(FisheyeLiveActivity.this, getText(R.string.live_snapshoot_yes).toString());
                                photoButton.setTag(0);
                                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                                    snapshotLayout.setBackgroundResource(R.color.translate);
                                    AppUtils.setDrawableTop(FisheyeLiveActivity.this, photoButton, R.mipmap.real_live_photo);
                                    photoButton.setTextColor(getResources().getColor(R.color.color_text_7c));
                                } else {
                                    AppUtils.setDrawableTop(FisheyeLiveActivity.this, photoButton, R.mipmap.real_live_photo_land);
                                }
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
                                ToastUtil.show(FisheyeLiveActivity.this, getText(R.string.insert_sdcare).toString());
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
                    ToastUtil.show(FisheyeLiveActivity.this, getText(R.string.live_snapshoot_no).toString());
                }
            });
        }
    }

    @Override
    public void onDecodeFailed(String msg) {
        Log.i("aaaa", "decode failed!!!!!!!!!");

    }

    /**
     * Long clicks on the environment options send 1 to 4 directly through sendEnvironmentOption.
     * Returning true consumes the event for any view.
     */
    @Override
    public boolean onLongClick(View v) {
        switch (v.getId()) {
            case R.id.tv_p1:
                sendEnvironmentOption(0x01);
                break;
            case R.id.tv_p2:
                sendEnvironmentOption(0x02);
                break;
            case R.id.tv_p3:
                sendEnvironmentOption(0x03);
                break;
            case R.id.tv_p4:
                sendEnvironmentOption(0x04);
                break;
        }

        return true;
    }

    /**
     * Updates the portrait status row with the fps and online counts. The kbps text changes only
     * when the value is above 0, and landscape updates are dropped.
     */
    @Override
    public void onUpdateFpsAndOnlines(final int updateFps, final int updateOnlines, final int updateKbps) {
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    fpsValueText.setText(updateFps + "fps");
                    currentFps = updateFps;
                    onlineCountView.setText("" + updateOnlines);
                    if (updateKbps > 0) {
                        bitrateView.setText(updateKbps + "kbps");
                    }
                }
            });
        }
    }

    /**
     * Result of opening the MP4 file. 0 shows both timer panels and starts recordTickTask; any
     * other value shows the init-failure toast.
     */
    @Override
    public void onInitMp4Res(final int mp4Res) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
                if (mp4Res == 0) {
                    mp4PanelOne.setVisibility(View.VISIBLE);
                    mp4PanelTwo.setVisibility(View.VISIBLE);
                    messageHandler.post(recordTickTask);
                } else {
                    ToastUtil.show(FisheyeLiveActivity.this, getText(R.string.live_init_mp4_fail).toString());
                }
            }
        });
    }

    /**
     * The check used before device commands; it returns true only when the device is connected.
     * The connecting and disconnected states both show the connecting toast. A wrong password
     * opens a dialog whose OK stores the input in device.pw, then sends command 16 for A1 devices
     * or restarts the channel for 00 devices.
     */
    public boolean checkDeviceLogin(Context context, final HostDevBean device) {
        if (device.online == CameraData.DEV_CONNECTED) {
            return true;
        } else if (device.online == CameraData.DEV_CONNECTING) {
            ToastUtil.show(context, context.getString(R.string.connstus_connecting));
        } else if (device.online == CameraData.DEV_PWD_WRONG) {
            final PasswordDialog passwordDialog = new PasswordDialog();
            passwordDialog.show(context,
                    getString(R.string.host_input_correct_pwd)
                    , getString(R.string.cancel),
                    getString(R.string.ok), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            passwordDialog.dismiss();
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            passwordDialog.dismiss();
                            device.online = CameraData.DEV_CONNECTING;
                            device.pw = passwordDialog.getInput();// 用户输入的密码
                            if ("A1".equals(device.dev_type)) {
                                StreamCommand command110 = new StreamCommand(device.did, 0, 16,
                                        ToastUtil.PasswordEncoder.encode(device.pw.getBytes()));
                                cameraManager.sendCommand(command110);
                            } else if ("00".equals(device.dev_type)) {
                                cameraManager.stopChannel(device.did);
                                cameraManager.setChannelPassword(device.did, device.pw);
                            }
                        }
                    });
        } else if (device.online == CameraData.DEV_DISCONNECT) {
            ToastUtil.show(context, context.getString(R.string.connstus_connecting));
        }
        return false;
    }

    /**
     * Returning false for shared devices leaves them without a menu.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (hostDevice != null && hostDevice.isShareDevice) {
            return false;
        }
        this.getMenuInflater().inflate(R.menu.menu_real_live, menu);
        this.optionsMenu = menu;
        return true;
    }

    /**
     * The portrait toolbar actions. action_bps toggles bpsLayout, a different view from the panel
     * the landscape bitrate button opens. action_store opens the record-duration panel like the
     * landscape store button, and also hides the smog button and the fps text.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.action_bps:
                if (bpsActive) {
                    bpsActive = false;
                    item.setIcon(R.mipmap.live_smoke);
                    AppUtils.setDrawableTop(FisheyeLiveActivity.this, bpsButton, R.mipmap.real_live_land_bps);
                    bpsLayout.setVisibility(View.GONE);
                } else {
                    bpsActive = true;
                    contrastLabel.setVisibility(View.VISIBLE);
                    bpsHintView.setVisibility(View.VISIBLE);
                    item.setIcon(R.mipmap.live_smoke_clicked);
                    int soundFlag = Integer.parseInt(soundButton.getTag().toString());
                    int listenFlag = Integer.parseInt(listenButton.getTag().toString());
                    if (soundFlag == 0 || listenFlag == 0 || isStorePanelOpen) {
                        if (soundFlag == 0) {
                            soundButton.setTag(1);
                            soundLayout.setBackgroundResource(R.color.translate);
                            AppUtils.setDrawableTop(FisheyeLiveActivity.this, soundButton, R.mipmap.real_live_sound);
                            soundButton.setTextColor(getResources().getColor(R.color.color_text_7c));
                        }
                        if (listenFlag == 0) {
                            listenButton.setTag(1);
                            listenLayout.setBackgroundResource(R.color.translate);
                            AppUtils.setDrawableTop(FisheyeLiveActivity.this, listenButton, R.mipmap.real_live_listener);
                            listenButton.setTextColor(getResources().getColor(R.color.color_text_7c));
                        }
                        if (isStorePanelOpen) {
                            isStorePanelOpen = false;
                            optionsMenu.findItem(R.id.action_store).setIcon(R.mipmap.store_set);
                        }
                        controlPanel.setVisibility(View.GONE);
                        bpsLayout.setVisibility(View.VISIBLE);
                    } else {
                        bpsLayout.setVisibility(View.VISIBLE);
                    }
                }
                return true;
            case R.id.action_help:
                showHelpDialog();
                return true;
            case R.id.action_store:
                //录像时间设置
                if (isStorePanelOpen) {
                    isStorePanelOpen = false;
                    item.setIcon(R.mipmap.store_set);
                    AppUtils.setDrawableTop(FisheyeLiveActivity.this, storeButton, R.mipmap.real_live_land_store);
                    smogButton.setVisibility(View.VISIBLE);
                    fpsValueText.setVisibility(View.VISIBLE);
                    controlPanel.setVisibility(View.GONE);
                } else {
                    bpsHintView.setVisibility(View.GONE);
                    contrastLabel.setVisibility(View.GONE);
                    smogButton.setVisibility(View.GONE);
                    fpsValueText.setVisibility(View.GONE);
                    isStorePanelOpen = true;
                    item.setIcon(R.mipmap.store_set_clicked);
                    hostDevice.phonestroetime = AppUtils.loadInt(this, deviceId + "recordduration"); // 存储录像时长
                    int soundFlag = Integer.parseInt(soundButton.getTag().toString());
                    int listenFlag = Integer.parseInt(listenButton.getTag().toString());
                    if (soundFlag == 0 || listenFlag == 0 || bpsActive) {
                        if (soundFlag == 0) {
                            soundButton.setTag(1);
                            soundLayout.setBackgroundResource(R.color.translate);
                            AppUtils.setDrawableTop(FisheyeLiveActivity.this, soundButton, R.mipmap.real_live_sound);
                            soundButton.setTextColor(getResources().getColor(R.color.color_text_7c));
                        }
                        if (listenFlag == 0) {
                            listenButton.setTag(1);
                            listenLayout.setBackgroundResource(R.color.translate);
                            AppUtils.setDrawableTop(FisheyeLiveActivity.this, listenButton, R.mipmap.real_live_listener);
                            listenButton.setTextColor(getResources().getColor(R.color.color_text_7c));
                        }
                        if (bpsActive) {
                            bpsActive = false;
                            optionsMenu.findItem(R.id.action_bps).setIcon(R.mipmap.bps);
                            bpsLayout.setVisibility(View.GONE);
                        }
                        controlPanel.setVisibility(View.GONE);
                    }
                    // Reply 33029 fills the two sliders and makes the panel visible.
                    StreamCommand command30 = new StreamCommand(hostDevice.did, 0, 33028, AVIOCTRLDEFs.SMsgAVIoctrlGetRecordConfigReq.parseContent(0));
                    cameraManager.sendCommand(command30);
                    loadingDialog = new LoadingDialog2(this, getText(R.string.dialog_loading).toString(), false);
                    loadingDialog.show();

                    lightLayout1.setVisibility(View.VISIBLE);
                    audioLayout.setVisibility(View.VISIBLE);
                    lightLayout3.setVisibility(View.GONE);
                    lightLayout4.setVisibility(View.GONE);
                    currentPreset = 3;
                    infoLabel1.setText(getString(R.string.live_record_dur));
                    brightnessBar.setMax(14);
                    contrastBar.setMax(14);
                    iconOne.setBackgroundColor(getResources().getColor(R.color.white));
                    iconTwo.setBackgroundColor(getResources().getColor(R.color.white));
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

  public static int active0;

	private TextView nameText;
	private TextView stateText;
	private LinearLayout controlLayout;
	private TextView hue;
	private TextView brightnessSeekBarText;
	private TextView saturationText;
	private SeekBar brightness;
	private SeekBar contrast;
	private SeekBar contrast2;
	private SeekBar saation;

  Timer timer;

	private String deviceid;
	private HostDevBean hostdev;

	private LoadingDialog2 loadingDialog2 = null;

	private P2pManager iotcManager = null;

	private boolean active = false;

	//设置面板类型: 1 灯光, 2 画面效果, 3 录像时长, 4 帧率/码率
	private int tagVale = 0;

	private String sid = null;

	/**
		显示各功能按钮的说明
	 */
	private void showHelpDialog() {
		// Fourteen entries, each a map with "desc" and "icon" keys, given in order to
		// HelpDialog.showHelp.
		List<Map<String, Object>> list = new ArrayList<>();
		Map<String, Object> map = new HashMap<>();
		map.put("desc", getString(R.string.You_can_listen_to_the_sound_of_the_device));
		map.put("icon", R.mipmap.real_live_listener);
		list.add(map);
		Map<String, Object> map1 = new HashMap<>();
		map1.put("desc", getString(R.string.Device_side_can_listen_to_your_voice));
		map1.put("icon", R.mipmap.real_live_sound);
		list.add(map1);
		Map<String, Object> map2 = new HashMap<>();
		map2.put("desc", getString(R.string.You_can_save_preset_and_then_remove_to_preset));
		map2.put("icon", R.mipmap.real_live_position);
		list.add(map2);
		Map<String, Object> map3 = new HashMap<>();
		map3.put("desc", getString(R.string.You_can_switch_display_quality_such_as_VGA_or_HD));
		map3.put("icon", R.mipmap.real_live_quality);
		list.add(map3);
		Map<String, Object> map4 = new HashMap<>();
		map4.put("desc", getString(R.string.You_can_save_a_image_by_snapshot));
		map4.put("icon", R.mipmap.real_live_photo);
		list.add(map4);
		Map<String, Object> map5 = new HashMap<>();
		map5.put("desc", getString(R.string.You_can_save_a_video_to_device_s_photos));
		map5.put("icon", R.mipmap.real_live_recode);
		list.add(map5);
		Map<String, Object> map6 = new HashMap<>();
		map6.put("desc", getString(R.string.You_can_turn_left_or_right_to_Flip_Video));
		map6.put("icon", R.mipmap.real_live_filp_lr);
		list.add(map6);
		Map<String, Object> map7 = new HashMap<>();
		map7.put("desc", getString(R.string.You_can_turn_up_or_down_to_Flip_Video));
		map7.put("icon", R.mipmap.real_live_filp_tb);
		list.add(map7);
		Map<String, Object> map8 = new HashMap<>();
		map8.put("desc", getString(R.string.You_can_control_the_camera_to_turn_left));
		map8.put("icon", R.mipmap.real_live_land_ptz_left_clicked);
		list.add(map8);
		Map<String, Object> map9 = new HashMap<>();
		map9.put("desc", getString(R.string.You_can_control_the_camera_to_turn_right));
		map9.put("icon", R.mipmap.real_live_land_ptz_right_clicked);
		list.add(map9);
		Map<String, Object> map10 = new HashMap<>();
		map10.put("desc", getString(R.string.You_can_control_the_camera_to_turn_up));
		map10.put("icon", R.mipmap.real_live_land_ptz_top_clicked);
		list.add(map10);
		Map<String, Object> map11 = new HashMap<>();
		map11.put("desc", getString(R.string.You_can_control_the_camera_to_turn_down));
		map11.put("icon", R.mipmap.real_live_land_ptz_bottom_clicked);
		list.add(map11);
		Map<String, Object> map12 = new HashMap<>();
		map12.put("desc",
				getString(R.string.You_can_control_the_camera_to_turn_between_left_and_right_click_again_to_stop));
		map12.put("icon", R.mipmap.real_live_land_ptz_xh_lr_clicked);
		list.add(map12);
		Map<String, Object> map13 = new HashMap<>();
		map13.put("desc",
				getString(R.string.You_can_control_the_camera_to_turn_between_up_and_down_click_again_to_stop));
		map13.put("icon", R.mipmap.real_live_land_ptz_xh_tb_clicked);
		list.add(map13);
		new HelpDialog().showHelp(this, list);
	}

	/**
	 * Resets activeCount, cancels the polling timer and releases the GL view; onPause and
	 * exitLiveView stop the stream.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		activeCount=0;
		if(refreshTimer!=null){
			refreshTimer.cancel();
		}
		active = false;
		if(cameraView!=null){
			cameraView.releaseGl();
		}
	}

	/**
		向服务器请求验证码
	 */
	private void requestVerifyCode() {
		// Posts the saved token. The result comes back to vfHandler with what 0 and starts the
		// countdown on success.
		loadingDialog = new LoadingDialog2(this, getString(R.string.dialog_loading), false);
		loadingDialog.show();
		Map params = new HashMap<>();
		params.put("token", AppUtils.loadString(this, "token"));
		Map urlMap = new HashMap<>();
		urlMap.put("url", "https://user.vendor.example/devman/notify/access/vfcode.html");
		new HttpPostTask(vfHandler, 0).execute(new Map[]{urlMap, params});
	}

	/**
		向服务器校验验证码
	 */
	private void checkVerifyCode(String code) {
		// Posts the token, the six-character code and the session id from the get-code reply. The
		// result comes back to vfHandler with what 1.
		loadingDialog = new LoadingDialog2(this, getString(R.string.dialog_loading), false);
		loadingDialog.show();
		Map params = new HashMap<>();
		params.put("token", AppUtils.loadString(this, "token"));
		params.put("vfcode", code);
		Map urlMap = new HashMap<>();
		urlMap.put("url", "https://user.vendor.example/devman/notify/access/check.html");
		Map sidMap = new HashMap<>();
		// The session id that came with the code is sent as a separate map.
		sidMap.put("sid", vfSessionId);
		new HttpPostTask(vfHandler, 1).execute(new Map[]{urlMap, params, sidMap});
	}

	@Override
	public void onDeviceList(ArrayList<DeviceInfo> list) {}

	@Override
	public void onConnected(IpcamMessage msg) {}

	@Override
	public void onError(IpcamMessage msg) {}

	@Override
	public void onRecvAudioData(byte[] data) {}

 	/**
 	 * One listener shared by the four panel sliders. It tells them apart by view id and acts on
 	 * currentPreset. Labels follow the drag, and the device is told only when the finger lifts.
 	 */
 	class SeekBarListener implements SeekBar.OnSeekBarChangeListener {

		@Override
		public void onProgressChanged(SeekBar arg0, int arg1, boolean arg2) {
			// Labels update only while this host device is online (2). The command
			// sent on release is not guarded by this check.
			if(hostDevice.online == CameraData.DEV_CONNECTED) {

				// Labels use the same offsets as the commands sent on release: lights +30,
				// durations and frame rate +1, and bitrate (progress + 1) × 128. For example,
				// progress 2 on the bitrate slider reads 384 kbps.
				if (arg0.getId() == brightnessBar.getId()) {
					switch (currentPreset) {
						case 1:
							hueText.setText(getString(R.string.live_ls1) + ":" + (arg1+30));
							break;
						case 2:
							hueText.setText(getString(R.string.live_hue) + ":" + arg1);
							break;
						case 3:
							hueText.setText(getString(R.string.live_phone) + ":" + (arg1+1) + getString(R.string.live_m));
							break;
						case 4:
							hueText.setText(getString(R.string.live_FPS) + ":" + (arg1+1) + "fps");
							break;
					}
				} else if (arg0.getId() == contrastBar.getId()) {
					switch (currentPreset) {
						case 1:
							brightnessText.setText(getString(R.string.live_ls2) + ":" + (arg1+30));
							break;
						case 2:
							brightnessText.setText(getString(R.string.live_brightness) + ":" + arg1);
							break;
						case 3:
							brightnessText.setText(getString(R.string.live_sdcard) + ":" + (arg1+1) + getString(R.string.live_m));
							break;
						case 4:
							brightnessText.setText(getString(R.string.live_BPS) + ":" + (128*(arg1+1)) + "kbps");
							break;
					}
				} else if (arg0.getId() == contrastSeekBar.getId()) {
					switch (currentPreset) {
						case 1:
							contrastText.setText(getString(R.string.live_rl) + ":" + (arg1+30));
							break;
						case 2:
							contrastText.setText(getString(R.string.live_contrast) + ":" + arg1);
							break;
					}
				} else if (arg0.getId() == saturationSeekBar.getId()) {
					switch (currentPreset) {
						case 1:
							fourthValueLabel.setText(getString(R.string.live_al) + ":" + arg1);
							break;
						case 2:
							fourthValueLabel.setText(getString(R.string.live_saturation) + ":" + arg1);
							break;
					}
				}

			}
		}

		@Override
		public void onStopTrackingTouch(SeekBar arg0) {
			// Each command sets one field and passes -1 for the others. The field order differs
			// per slider: the second slider fills the third video-effect field and the fourth
			// slider the second.
			if (arg0.getId() == brightnessBar.getId()) {
				switch (currentPreset) {
					case 1:
						StreamCommand ledCmd = new StreamCommand(deviceId,0,33026,AVIOCTRLDEFs.SMsgAVIoctrlSetHLledReq.parseContent(arg0.getProgress()+30,-1,-1,-1));
						cameraManager.sendCommand(ledCmd);
						break;
					case 2:
						StreamCommand hueCmd = new StreamCommand(deviceId,0,33034,AVIOCTRLDEFs.SMsgAVIoctrlSetVideoEffectReq.parseContent(arg0.getProgress(),-1,-1,-1));
						cameraManager.sendCommand(hueCmd);
						break;
					case 3:
						// The phone duration is not sent to the device. It is saved in preferences
						// under deviceId + "recordduration" and on hostDevice, where
						// recordTickTask reads it.
						AppUtils.saveInt(FisheyeLiveActivity.this, deviceId + "recordduration", arg0.getProgress()+1);
						hostDevice.phonestroetime=(arg0.getProgress()+1);
						break;
					case 4:
						StreamCommand fpsCmd = new StreamCommand(deviceId,0,33036,AVIOCTRLDEFs.SMsgAVIoctrlSetLampReq.parseContent(arg0.getProgress()+1,-1));
						cameraManager.sendCommand(fpsCmd);
						// The new frame rate also goes to the local channel through
						// setChannelUnit.
						cameraManager.setChannelUnit(deviceId, arg0.getProgress()+1);
						break;
				}
			} else if (arg0.getId() == contrastBar.getId()) {
				switch (currentPreset) {
					case 1:
						StreamCommand ledCmd = new StreamCommand(deviceId,0,33026,AVIOCTRLDEFs.SMsgAVIoctrlSetHLledReq.parseContent(-1,arg0.getProgress()+30,-1,-1));
						cameraManager.sendCommand(ledCmd);
						break;
					case 2:
						StreamCommand brightnessCmd = new StreamCommand(deviceId,0,33034,AVIOCTRLDEFs.SMsgAVIoctrlSetVideoEffectReq.parseContent(-1,-1,arg0.getProgress(),-1));
						cameraManager.sendCommand(brightnessCmd);
						break;
					case 3:
						StreamCommand recordCmd = new StreamCommand(deviceId,0,33030,AVIOCTRLDEFs.SMsgAVIoctrlSetRecordConfigReq.parseContent(arg0.getProgress()+1));
						cameraManager.sendCommand(recordCmd);
						break;
					case 4://BPS
						StreamCommand bpsCmd = new StreamCommand(deviceId,0,33036,AVIOCTRLDEFs.SMsgAVIoctrlSetLampReq.parseContent(-1,(arg0.getProgress()+1)*128));
						cameraManager.sendCommand(bpsCmd);
						break;
				}
			} else if (arg0.getId() == contrastSeekBar.getId()) {
				switch (currentPreset) {
					case 1:
						StreamCommand ledCmd = new StreamCommand(deviceId,0,33026,AVIOCTRLDEFs.SMsgAVIoctrlSetHLledReq.parseContent(-1,-1,arg0.getProgress()+30,-1));
						cameraManager.sendCommand(ledCmd);
						break;
					case 2:
						StreamCommand contrastCmd = new StreamCommand(deviceId,0,33034,AVIOCTRLDEFs.SMsgAVIoctrlSetVideoEffectReq.parseContent(-1,-1,-1,arg0.getProgress()));
						cameraManager.sendCommand(contrastCmd);
						break;
				}
			} else if (arg0.getId() == saturationSeekBar.getId()) {
				switch (currentPreset) {
					case 1:
						StreamCommand ledCmd = new StreamCommand(deviceId,0,33026,AVIOCTRLDEFs.SMsgAVIoctrlSetHLledReq.parseContent(-1,-1,-1,arg0.getProgress()));
						cameraManager.sendCommand(ledCmd);
						break;
					case 2:
						StreamCommand saationCmd = new StreamCommand(deviceId,0,33034,AVIOCTRLDEFs.SMsgAVIoctrlSetVideoEffectReq.parseContent(-1,arg0.getProgress(),-1,-1));
						cameraManager.sendCommand(saationCmd);
						break;
				}
			}
			//手机录像时长只保存在本地,不需要等待设备回应
			if (arg0.getId() == brightnessBar.getId()&&currentPreset==3) {
				return;
			}
			// Every other release opens a setting dialog, which the device reply for that command
			// is expected to close.
			loadingDialog = new LoadingDialog2(FisheyeLiveActivity.this, getText(R.string.dialog_setting)
					.toString(),true);
			loadingDialog.show();
		}

		@Override
		public void onStartTrackingTouch(SeekBar arg0) {}
	}
}
