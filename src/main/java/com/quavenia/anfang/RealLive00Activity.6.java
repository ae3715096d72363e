package com.quavenia.anfang;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ixrelor.ipcam.lib.stream.P2pManager;
import com.ixrelor.ipcam.lib.stream.StatusListener;
import com.ixrelor.ipcam.lib.stream.StreamCommand;
import com.ixrelor.ipcam.lib.intface.RealLiveInfoInterface;
import com.ixrelor.ipcam.lib.view.CameraOpenGLView.OpenGLCameraView;
import com.ixrelor.ipcam.lib.view.CameraOpenGLView.CameraViewCallback;
import com.quavenia.anfang.adapter.LoadingDialog2;
import com.quavenia.anfang.adapter.HelpDialog;
import com.quavenia.anfang.bean.HostDevBean;
import com.quavenia.anfang.util.ToastUtil;
import com.quavenia.anfang.commutil.AppUtils;
import com.tutk.IOTC.AVIOCTRLDEFs;

public class RealLive00Activity extends AppCompatActivity implements GestureDetector.OnGestureListener, View.OnClickListener, View.OnLongClickListener, View.OnTouchListener, StatusListener, RealLiveInfoInterface, CameraViewCallback {

    private RelativeLayout rootLayout;

    private OpenGLCameraView cameraView;

    private LoadingDialog2 loadingDialog = null;
    private HelpDialog deviceAdapter;

    private HostDevBean hostDevice;
    private P2pManager ipcamClient = null;
    private String deviceUid, deviceName;
    private Menu optionsMenu;

    /**
     * 1 is portrait and 2 is landscape. Back handling and panel closing both branch on this value.
     */
    private int orientation = 1;//1:竖2:横
    private int streamQuality = 2;
    private int currentPosition = 0;


    private boolean exiting = false;//记录正在退出

    private boolean connected = false;
    /**
     * lightMode selects which settings panel the shared seek bars serve. The "restore default"
     * handler branches on it to decide which values to reset and send.
     */
    private int lightMode = 0;//2:效果 3:录像时长 4:码率

    /****************************************
     ********    以下是有关控制UI       *******
     ****************************************/

    private boolean bpsEnabled = false;
    private boolean isMuted = false;
    private LinearLayout topLayout;
    private LinearLayout bpsLayout;
    private TextView bitrateText;
    private TextView storeView; // 存储
    private TextView bpsView; // 码率


    private TextView signalText; // 对讲
    private TextView listenerText; // 监听
    private TextView fpsText2;

    private TextView recordView; // 录像
    private TextView positionText; // 姿态
    private TextView qualityText; //清晰度

    private LinearLayout bpsLayout2;
    private TextView bpsLabel1;
    private TextView bpsLabel2;
    private LinearLayout bottomPanel1;
    private TextView durationLabel;
    private ImageView effectIcon1;
    private LinearLayout bottomPanel2;
    private ImageView effectIcon2;

    private TextView firstValueText;
    private SeekBar brightnessSeekBar;

    private TextView fourthValueText;
    private SeekBar contrastSeekBar2;


    //清晰度
    private LinearLayout qualityMenuLayout;


    private LinearLayout cruisePanel;

    //效果
    private TextView brightnessText;
    private TextView contrastText;
    private SeekBar contrastSeekBar;
    private SeekBar volumeSeekBar;


    //定位
    private LinearLayout positionLayout2;

    private LinearLayout effectLayout2;

    private EditText inputField;


    private RelativeLayout glBgLayout;


    private TextView captionP;
    private boolean codeSent = false;



    /**
     * Flag 1024 is FLAG_FULLSCREEN and 512 is FLAG_LAYOUT_NO_LIMITS. The value -1025 is ~1024, so
     * the else branch clears only the fullscreen bit and leaves every other window flag as it was.
     */
    private void setFullScreen(boolean fullScreen) {
        WindowManager.LayoutParams attributes;
        if (fullScreen) {
            attributes = this.getWindow().getAttributes();
            attributes.flags |= 1024;
            this.getWindow().setAttributes(attributes);
            this.getWindow().addFlags(512);
        } else {
            attributes = this.getWindow().getAttributes();
            attributes.flags &= -1025;
            this.getWindow().setAttributes(attributes);
            this.getWindow().clearFlags(512);
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {

            case KeyEvent.KEYCODE_BACK:
                // The record button's tag holds 1 while recording. In portrait, back is swallowed
                // so a running recording is not cut off. The tag must always hold an integer
                // string, or parseInt throws.
                if (this.orientation == 1 && (Integer.parseInt(this.recordView.getTag().toString()) == 1)) {
                    ToastUtil.show(RealLive00Activity.this, getString(R.string.is_recording));
                    return true;
                } else {
                    this.exitLive();
                    break;
                }


        }
        // Back falls through to the default handling after exitLive. Any other key also goes
        // straight to the default handling.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Leaves the live view in one of three ways, depending on state. When connected with
     * activeFlag 0, it ends the whole process. In portrait, it finishes the activity. In
     * landscape, it only rotates back to portrait.
     */
    private void exitLive() {
        // This path ends only if cameraView is set. If cameraView is null it returns without
        // finishing anything.
        if (this.connected && MainActivity.activeFlag == 0) {
            if (cameraView != null) {
                Log.i("aaaa", "liveview finish");

                stopLive();

                AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                am.setMode(AudioManager.MODE_RINGTONE);
                cameraView.releaseGl();
                // The 500 ms delay gives the GL release time to run before the P2P client is
                // released and the process is killed. Nothing after killProcess runs.
                messageHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        ipcamClient.releaseAll();
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }
                }, 500L);
            }
            return;
        }

        if (this.orientation == 1) {
            // The exiting flag keeps a repeated back or left-button press from stopping the stream
            // and finishing the activity twice.
            if (this.exiting) {
                return;
            }


            this.exiting = true;

            stopLive();

            AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            // The audio mode is set back from the talk mode before the activity closes. The same
            // call appears in the process-kill branch.
            am.setMode(AudioManager.MODE_RINGTONE);

            // When the GL background is shown, no frame is rendered, so no snapshot is taken. Only
            // the visible-video path calls snapShot2 before releasing GL.
            if (this.glBgLayout.getVisibility() == View.VISIBLE) {
                if (cameraView != null) {
                    cameraView.releaseGl();
                    cameraView = null;
                }
                this.finish();
            } else {
                if (cameraView != null) {
                    cameraView.snapShot2();
                    cameraView.releaseGl();
                }
                this.finish();
            }
        } else {
            // Landscape back only forces portrait. Requested orientation 1 is portrait and 4 is
            // sensor. After 2 s the lock is lifted so the device can rotate freely again.
            this.setRequestedOrientation(1);//强制转换成竖屏

            messageHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    setRequestedOrientation(4);// 解除强制竖屏代码
                }
            }, 2000);
        }
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_verify:
                // codeSent must be true, meaning a code was requested first, or submission is
                // refused with an error toast.
                if (codeSent) {
                    String code = inputField.getText().toString();
                    // A code must be exactly 6 characters before it is sent. An empty field fails
                    // the same check.
                    if (code.length() != 6) {
                        ToastUtil.show(RealLive00Activity.this, getString(R.string.vf_code_invalid));
                        return;
                    }
                    submitVerifyCode(code);
                } else {
                    ToastUtil.show(RealLive00Activity.this, getString(R.string.get_verification_code_error));
                }
                break;
            case R.id.ibtn_left:
                if (this.orientation == 1 && (Integer.parseInt(this.recordView.getTag().toString()) == 1)) {
                    ToastUtil.show(RealLive00Activity.this, getString(R.string.is_recording));
                    break;
                } else {
                    this.exitLive();
                    break;
                }
            case R.id.btn_get_vfcode:
                requestVerifyCode();
                break;
            case R.id.tv_live_land_bps:
                if (this.bpsEnabled) {
                    bpsEnabled = false;
                    AppUtils.setDrawableTop(RealLive00Activity.this, bpsView, R.mipmap.real_live_land_bps);
                    this.optionsMenu.findItem(R.id.action_bps).setIcon(R.mipmap.bps);
                    this.bpsLayout.setVisibility(View.GONE);
                } else {
                    bpsEnabled = true;

                    bpsLabel1.setVisibility(View.VISIBLE);
                    bpsLabel2.setVisibility(View.VISIBLE);
                    AppUtils.setDrawableTop(RealLive00Activity.this, bpsView, R.mipmap.real_live_land_bps_clicked);
                    // The view tags hold on/off state as integer strings. For talk and listen, 0
                    // means active; for position and quality, 1 means shown. Opening one panel
                    // closes every other active panel, so only one panel is open at a time.
                    int isAudioEnabled = Integer.parseInt(this.signalText.getTag().toString());
                    int isListenerEnabled = Integer.parseInt(this.listenerText.getTag().toString());
                    int isPositionVisible = Integer.parseInt(this.positionText.getTag().toString());
                    int isQualityVisible = Integer.parseInt(this.qualityText.getTag().toString());

                    //如果有一个开了，则关闭所有其他的功能
                    if ((isAudioEnabled == 0) || (isListenerEnabled == 0) || this.isMuted || (isPositionVisible == 1) || (isQualityVisible == 1)) {

                        if (isAudioEnabled == 0) {
                            signalText.setTag(1);
                            AppUtils.setDrawableTop(RealLive00Activity.this, signalText, R.mipmap.real_live_sound_land);
                        }
                        if (isListenerEnabled == 0) {
                            listenerText.setTag(1);
                            AppUtils.setDrawableTop(RealLive00Activity.this, listenerText, R.mipmap.real_live_listener_land);
                        }
                        if (this.isMuted) {
                            this.isMuted = false;
                            AppUtils.setDrawableTop(RealLive00Activity.this, storeView, R.mipmap.real_live_land_store);
                        }

                        // The position and quality panels are closed here only in landscape. In
                        // portrait their tags are left as they are.
                        if ((isPositionVisible == 1) && (this.orientation == 2)) {
                            positionText.setTag(0);
                            AppUtils.setDrawableTop(RealLive00Activity.this, positionText, R.mipmap.real_live_position_land);
                            positionLayout2.setVisibility(View.GONE);

                        }


                        if ((isQualityVisible == 1) && (this.orientation == 2)) {
                            qualityMenuLayout.setVisibility(View.GONE);
                            AppUtils.setDrawableTop(RealLive00Activity.this, qualityText, R.mipmap.real_live_quality_land);
                            qualityText.setTag(0);
                        }


                        this.bpsLayout.setVisibility(View.GONE);

                    }

                    // This repeats the position close done inside the block above. It has no
                    // further effect once that block has run.
                    if ((isPositionVisible == 1) && (this.orientation == 2)) {
                        positionText.setTag(0);
                        AppUtils.setDrawableTop(RealLive00Activity.this, positionText, R.mipmap.real_live_position_land);
                        positionLayout2.setVisibility(View.GONE);

                    }

                    // Asks the device for its current video configuration. The loading dialog
                    // opened next is presumably closed when the reply arrives, so the seek bars
                    // are filled from the device values and not from local defaults.
                    StreamCommand command = new StreamCommand(hostDevice.did, 0, 33032,
                            AVIOCTRLDEFs.SMsgAVIoctrlGetVideoConfReq.parseContent(0));
                    ipcamClient.sendCommand(command);

                    loadingDialog = new LoadingDialog2(RealLive00Activity.this, getText(R.string.dialog_loading).toString(), false);
                    loadingDialog.show();


                    // isMuted doubles as the open flag of the record-duration panel. Clearing it
                    // here keeps the bitrate panel and the duration panel mutually exclusive.
                    isMuted = false;
                    cruisePanel.setVisibility(View.VISIBLE);
                    effectLayout2.setVisibility(View.VISIBLE);
                    bottomPanel1.setVisibility(View.GONE);
                    bottomPanel2.setVisibility(View.GONE);
                    lightMode = 4; //码率
                    durationLabel.setText(getString(R.string.live_bps_fps));
                    // Max 24 and 15 define the bitrate panel's ranges. Every progress value
                    // written under lightMode 4 on reset must stay within these bounds.
                    brightnessSeekBar.setMax(24);
                    contrastSeekBar.setMax(15);
                    effectIcon1.setBackgroundColor(getResources().getColor(R.color.white));
                    effectIcon2.setBackgroundColor(getResources().getColor(R.color.white));
                }

                break;

            case R.id.tv_live_land_store:
                if (this.isMuted) {// 存储
                    this.isMuted = false;
                    AppUtils.setDrawableTop(RealLive00Activity.this, storeView, R.mipmap.real_live_land_store);
                    this.optionsMenu.findItem(R.id.action_store).setIcon(R.mipmap.store_set);
                    this.bpsLayout.setVisibility(View.GONE);
                } else {
                    // isMuted set to true means the record-duration panel is open. The two bitrate
                    // labels are hidden because they belong only to the bitrate panel.
                    this.isMuted = true;


                    bpsLabel1.setVisibility(View.GONE);
                    bpsLabel2.setVisibility(View.GONE);

                    AppUtils.setDrawableTop(RealLive00Activity.this, storeView, R.mipmap.real_live_land_store_clicked);
                    // The stored record duration is read from prefs under a per-device key,
                    // deviceUid plus "recordduration". It is loaded before the device reply
                    // arrives.
                    hostDevice.phonestroetime = AppUtils.loadInt(RealLive00Activity.this, this.deviceUid + "recordduration");

                    int isAudioEnabled = Integer.parseInt(this.signalText.getTag().toString());
                    int isListenerEnabled = Integer.parseInt(this.listenerText.getTag().toString());
                    int isPositionVisible = Integer.parseInt(this.positionText.getTag().toString());
                    int isQualityVisible = Integer.parseInt(this.qualityText.getTag().toString());

                    //如果有一个开了，则关闭所有其他的功能
                    if ((isAudioEnabled == 0) || (isListenerEnabled == 0) || this.bpsEnabled || (isPositionVisible == 1) || (isQualityVisible == 1)) {
                        if (isAudioEnabled == 0) {
                            signalText.setTag(1);
                            AppUtils.setDrawableTop(RealLive00Activity.this, signalText, R.mipmap.real_live_sound_land);
                        }
                        if (isListenerEnabled == 0) {
                            listenerText.setTag(1);
                            AppUtils.setDrawableTop(RealLive00Activity.this, listenerText, R.mipmap.real_live_listener_land);
                        }
                        if (this.bpsEnabled) {
                            bpsEnabled = false;
                            AppUtils.setDrawableTop(RealLive00Activity.this, bpsView, R.mipmap.real_live_land_bps);
                        }

                        if ((isPositionVisible == 1) && (this.orientation == 2)) {
                            positionText.setTag(0);
                            AppUtils.setDrawableTop(RealLive00Activity.this, positionText, R.mipmap.real_live_position_land);
                            positionLayout2.setVisibility(View.GONE);

                        }


                        if ((isQualityVisible == 1) && (this.orientation == 2)) {
                            qualityMenuLayout.setVisibility(View.GONE);
                            AppUtils.setDrawableTop(RealLive00Activity.this, qualityText, R.mipmap.real_live_quality_land);
                            qualityText.setTag(0);
                        }


                        this.bpsLayout.setVisibility(View.GONE);

                    }

                    // Asks the device for its record configuration before the duration panel is
                    // shown. The dialog waits on the reply, as in the bitrate branch.
                    StreamCommand command = new StreamCommand(hostDevice.did, 0, 33028,
                            AVIOCTRLDEFs.SMsgAVIoctrlGetRecordConfigReq.parseContent(0));
                    ipcamClient.sendCommand(command);


                    loadingDialog = new LoadingDialog2(RealLive00Activity.this, getText(R.string.dialog_loading).toString(), false);
                    loadingDialog.show();


                    cruisePanel.setVisibility(View.VISIBLE);
                    effectLayout2.setVisibility(View.VISIBLE);
                    bottomPanel1.setVisibility(View.GONE);
                    bottomPanel2.setVisibility(View.GONE);
                    lightMode = 3; //录像时长
                    durationLabel.setText(getString(R.string.live_record_dur));
                    // The duration panel reuses the same seek bars with a max of 14. The bars keep
                    // whatever max the last opened panel set, so each branch sets both bars before
                    // use.
                    brightnessSeekBar.setMax(14);
                    contrastSeekBar.setMax(14);
                    effectIcon1.setBackgroundColor(getResources().getColor(R.color.white));
                    effectIcon2.setBackgroundColor(getResources().getColor(R.color.white));
                }

                break;


            case R.id.ibtn_help_delete:
                bpsLayout2.setVisibility(View.GONE);
                break;

            case R.id.ll_quality:
            case R.id.tv_quality:
                this.toggleQuality();
                break;

            case R.id.ll_position:
            case R.id.tv_position:
                this.togglePosition();
                break;
            case R.id.ll_listener:
            case R.id.tv_listener:
                this.toggleListen();
                break;
            case R.id.ll_speak:
            case R.id.tv_speak:
                // Tag 0 means talk is active. Pressing talk again while it is active runs
                // turnSoundOn; otherwise the controls are shown.
                if (Integer.parseInt(this.signalText.getTag().toString()) == 0) {
                    this.turnSoundOn();
                } else {
                    showControls();
                }
                break;
            case R.id.ll_snapshot:
            case R.id.tv_snapshot:
                this.togglePhoto();
                break;
            case R.id.ll_recode:
            case R.id.tv_recode:
                toggleRecord();
                break;
            case R.id.ll_filp_tb:
            case R.id.tv_filp_tb:
                toggleFlip();
                break;

            case R.id.ll_filp_lr:
            case R.id.tv_filp_lr:
                toggleFlip2();
                break;

            //清晰度
            case R.id.tv_hd:
                setQuality(1);
                break;
            case R.id.tv_sd:
                setQuality(2);
                break;
            case R.id.tv_qvga:
                setQuality(5);
                break;

            //云台
            case R.id.tv_live_land_ptz_top00:
                this.ptzControl(1);
                break;
            case R.id.tv_live_land_ptz_left00:
                this.ptzControl(3);
                break;
            case R.id.tv_live_land_ptz_bottom00:
                this.ptzControl(2);
                break;
            case R.id.tv_live_land_ptz_right00:
                this.ptzControl(6);
                break;


            //定位
            case R.id.tv_p1:
                this.setEnvironmentOption(1);
                break;
            case R.id.tv_p2:
                this.setEnvironmentOption(2);
                break;
            case R.id.tv_p3:
                this.setEnvironmentOption(3);
                break;
            case R.id.tv_p4:
                this.setEnvironmentOption(4);
                break;

            //恢复默认
            case R.id.default_tv:
                // Tag 1 marks the default button as pressed. It is set before the mode branch, so
                // it applies even when lightMode matches neither branch, and the dialog below is
                // shown in that case too.
                bpsLabel1.setBackgroundResource(R.mipmap.default_btn_clicked);
                bpsLabel1.setTextColor(getResources().getColor(R.color.white));
                bpsLabel1.setTag(1);

                // Effect reset writes 50 to all four values. The labels, the seek bars and the
                // command sent to the device must all agree on 50.
                if (this.lightMode == 2) { //效果设置

                    firstValueText.setText(getString(R.string.live_hue) + ":" + 50);
                    brightnessText.setText(getString(R.string.live_brightness) + ":" + 50);
                    contrastText.setText(getString(R.string.live_contrast) + ":" + 50);
                    fourthValueText.setText(getString(R.string.live_saturation) + ":" + 50);

                    brightnessSeekBar.setProgress(50);
                    contrastSeekBar.setProgress(50);
                    contrastSeekBar2.setProgress(50);
                    volumeSeekBar.setProgress(50);

                    StreamCommand command = new StreamCommand(deviceUid, 0, 33034,
                            AVIOCTRLDEFs.SMsgAVIoctrlSetVideoEffectReq.parseContent(50, 50, 50, 50));
                    ipcamClient.sendCommand(command);
                } else if (this.lightMode == 4) { //码率设置


                    // Reset values for the bitrate panel depend on both quality and channel
                    // status. Status 2 gets 25 fps; any other status gets the lower frame rate and
                    // bitrate. For example, quality 3 on status 2 sends 25 fps at 1024 kbps and
                    // sets the seek bars to 24 and 7.
                    switch (this.streamQuality) {
                        case 1:
                        case 2:
                            // Quality 1 and 2 share one set of defaults. The second seek bar's max
                            // is 15 here, so progress 11 must stay within it when the bitrate
                            // steps change.
                            if (ipcamClient.getChannelStatus(hostDevice.did) == 2) {

                                firstValueText.setText(getString(R.string.live_FPS) + ":" + 25 + "fps");
                                brightnessText.setText(getString(R.string.live_BPS) + ":" + 1536 + "kbps");
                                brightnessSeekBar.setProgress(24);
                                contrastSeekBar.setProgress(11);
                                StreamCommand command = new StreamCommand(deviceUid, 0, 33036,
                                        AVIOCTRLDEFs.SMsgAVIoctrlSetLampReq.parseContent(25, 1536));
                                ipcamClient.sendCommand(command);
                            } else {

                                firstValueText.setText(getString(R.string.live_FPS) + ":" + 15 + "fps");
                                brightnessText.setText(getString(R.string.live_BPS) + ":" + 384 + "kbps");
                                brightnessSeekBar.setProgress(14);
                                contrastSeekBar.setProgress(2);
                                StreamCommand command = new StreamCommand(deviceUid, 0, 33036,
                                        AVIOCTRLDEFs.SMsgAVIoctrlSetLampReq.parseContent(15, 384));
                                ipcamClient.sendCommand(command);
                            }


                            break;
                        case 3:
                            if (ipcamClient.getChannelStatus(hostDevice.did) == 2) {

                                firstValueText.setText(getString(R.string.live_FPS) + ":" + 25 + "fps");
                                brightnessText.setText(getString(R.string.live_BPS) + ":" + 1024 + "kbps");
                                brightnessSeekBar.setProgress(24);
                                contrastSeekBar.setProgress(7);
                                StreamCommand command = new StreamCommand(deviceUid, 0, 33036,
                                        AVIOCTRLDEFs.SMsgAVIoctrlSetLampReq.parseContent(25, 1024));
                                ipcamClient.sendCommand(command);
                            } else {

                                firstValueText.setText(getString(R.string.live_FPS) + ":" + 15 + "fps");
                                brightnessText.setText(getString(R.string.live_BPS) + ":" + 256 + "kbps");
                                brightnessSeekBar.setProgress(14);
                                contrastSeekBar.setProgress(1);
                                StreamCommand command = new StreamCommand(deviceUid, 0, 33036,
                                        AVIOCTRLDEFs.SMsgAVIoctrlSetLampReq.parseContent(15, 256));
                                ipcamClient.sendCommand(command);
                            }

                            break;
                        // Quality 4 and 5 share the lowest defaults. Quality 5 is the value set by
                        // the QVGA button.
                        case 4:
                        case 5:
                            if (ipcamClient.getChannelStatus(hostDevice.did) == 2) {

                                firstValueText.setText(getString(R.string.live_FPS) + ":" + 25 + "fps");
                                brightnessText.setText(getString(R.string.live_BPS) + ":" + 256 + "kbps");
                                brightnessSeekBar.setProgress(24);
                                contrastSeekBar.setProgress(1);
                                StreamCommand command = new StreamCommand(deviceUid, 0, 33036,
                                        AVIOCTRLDEFs.SMsgAVIoctrlSetLampReq.parseContent(25, 256));
                                ipcamClient.sendCommand(command);
                            } else {

                                firstValueText.setText(getString(R.string.live_FPS) + ":" + 12 + "fps");
                                brightnessText.setText(getString(R.string.live_BPS) + ":" + 128 + "kbps");
                                brightnessSeekBar.setProgress(11);
                                contrastSeekBar.setProgress(0);
                                StreamCommand command = new StreamCommand(deviceUid, 0, 33036,
                                        AVIOCTRLDEFs.SMsgAVIoctrlSetLampReq.parseContent(12, 128));
                                ipcamClient.sendCommand(command);
                            }

                            break;
                    }


                }

                // The dialog is created with true here and false in the panel branches, so this
                // settings dialog is configured differently from the loading dialogs.
                loadingDialog = new LoadingDialog2(RealLive00Activity.this, getText(R.string.dialog_setting).toString(), true);
                loadingDialog.show();


                break;

            case R.id.tv_smog:

                // currentPosition is set to 1 while the verify-code dialog is open.
                currentPosition = 1;

                deviceAdapter = new HelpDialog();
                deviceAdapter.showVerifyCode(this,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The pressed view is found again inside the dialog's own view
                                // tree and kept in captionP, so the code request can update that
                                // view later.
                                captionP = (TextView) deviceAdapter.getDialog().findViewById(v.getId());
                                requestVerifyCode();
                            }
                        },
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The same 6-character rule applies as for the inline verify
                                // button. Here, though, codeSent is not checked.
                                String code = deviceAdapter.getCode();
                                if (code.length() != 6) {
                                    ToastUtil.show(RealLive00Activity.this, getString(R.string.vf_code_invalid));
                                    return;
                                }
                                submitVerifyCode(code);
                            }
                        });
                break;

            //多传感器
            case R.id.tv_smog2:
                // The sensor list screen reads the device id, name and type under these exact
                // keys. Renaming a key here breaks that screen.
                Bundle bundle = new Bundle();
                bundle.putString("_did", hostDevice.did);
                bundle.putString("hostName", hostDevice.name);
                bundle.putString("dev_type", hostDevice.dev_type);
                Intent intent = new Intent(RealLive00Activity.this, SensorPlugListActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
                break;


        }

    }
}
