package com.quavenia.anfang;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.fisheye.DisplayModes;
import com.ixrelor.ipcam.lib.stream.P2pManager;
import com.ixrelor.ipcam.lib.stream.StatusListener;
import com.ixrelor.ipcam.lib.stream.StreamCommand;
import com.ixrelor.ipcam.lib.intface.RealLiveInfoInterface;
import com.ixrelor.ipcam.lib.view.CameraOpenGLView.OpenGLCameraView;
import com.ixrelor.ipcam.lib.view.CameraOpenGLView.CameraViewCallback;
import com.quavenia.anfang.adapter.HelpDialog;
import com.quavenia.anfang.adapter.LoadingDialog;
import com.quavenia.anfang.bean.HostDevBean;
import com.quavenia.anfang.util.ToastUtil;
import com.quavenia.anfang.commutil.AppUtils;
import com.tutk.IOTC.AVIOCTRLDEFs;

/**
 * Live view for a fisheye camera. It relays button presses to the device as StreamCommand messages
 * through P2pManager and keeps the on-screen panels in step with each other.
 */
public class FisheyeLiveActivity extends AppCompatActivity implements View.OnClickListener, View.OnLongClickListener,

        StatusListener, RealLiveInfoInterface, CameraViewCallback {

    /**
     * The speed is mutable and static, so its value is shared by every instance. The tv_smog click
     * sets it to 0, and the first "get code" click in that dialog sets it back to 20.
     */
    private static int DEFAULT_SPEED = 20;

    private TextView dpsView, fpsView, bitrateView;

    private TextView listenButton, soundButton, recordButton, positionButton, qualityButton;

    private TextView getCodeText, storeButton, bpsButton;

    private TextView panelTitleText, defaultButton, customButton;

    private TextView firstValueLabel, secondValueLabel, thirdValueLabel, fourthValueLabel;

    private SeekBar firstSeekBar, secondSeekBar, thirdSeekBar, fourthSeekBar;

    private LinearLayout sideLayout, controlPanel, firstRowLayout, secondRowLayout, thirdRowLayout, fourthRowLayout;

    private LinearLayout qualityPanel, positionPanel, helpLayout;

    private ImageView iconOne, iconTwo;

    private EditText verifyCodeInput;

    private RelativeLayout controlsLayout, rootLayout;

    private HelpDialog menuAdapter;

    private OpenGLCameraView cameraView;

    private String deviceId, deviceName;

    private HostDevBean hostDevice;

    private Menu optionsMenu;

    private HorizontalScrollView menuScroll;

    private LoadingDialog loadingDialog = null;

    private P2pManager cameraManager = null;

    private int orientation = Configuration.ORIENTATION_PORTRAIT;

    /**
     * The stream quality level sent with switchQuality. The hd, sd and qvga buttons pass 1, 2 and
     * 5, and the default-reset branch also handles 3 and 4.
     */
    private int videoQuality = 2;

    private boolean isExiting = false;

    private boolean isActive = false;

    /**
     * Records which settings panel is open, so default_tv knows what to reset. A value of 2 means
     * the video effect panel, 3 the record duration panel and 4 the fps/bitrate panel.
     */
    private int currentPreset = 0;

    private boolean bpsActive = false;

    private boolean isStorePanelOpen = false;

    private int panPosition = 0;

    private int displayMode = 0;

    /**
     * Set once a verification code has been requested. btn_verify refuses to check a code until
     * this is true, and the dialog's "get code" button will not ask again while it is set.
     */
    private boolean codeSending = false;

    /**
     * Both steps are needed in each direction. The FLAG_FULLSCREEN bit goes through the window
     * attributes, while FLAG_LAYOUT_NO_LIMITS is added or cleared separately so the layout can
     * extend under the system bars.
     */
    private void setFullScreen(boolean full) {
        if (full) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(lp);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else {
            WindowManager.LayoutParams attr = getWindow().getAttributes();
            // This clears only the fullscreen bit and keeps every other window flag.
            attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attr);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is blocked in portrait while recording, so a clip cannot be cut off by leaving. In
        // landscape, back first returns to portrait instead of closing the view.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                // The record button's tag holds the recording state as "0" or "1". A null or
                // non-numeric tag would throw here.
                int status = Integer.parseInt(recordButton.getTag().toString());
                if (status == 1) {
                    ToastUtil.show(FisheyeLiveActivity.this, getString(
                            R.string.is_recording));
                    return true;
                }
            }
            this.exitLiveView();
        }
        // This is reached even after exitLiveView has called finish(), so the default back
        // handling still runs.
        return super.onKeyDown(keyCode, event);
    }

    private void exitLiveView() {
        // When this is the only live screen and MainActivity has no instances, the whole process
        // is torn down and not just the activity. If cameraView is null, nothing happens on this
        // path.
        if (isActive && MainActivity.instanceCount == 0) {
            if (cameraView != null) {
                Log.i("aaaa", "liveview finish");
                this.stopLive();
                AudioManager audio = (AudioManager) this
                        .getSystemService(Context.AUDIO_SERVICE);
                // Puts the audio mode back to ringtone, undoing any call-style mode used for
                // two-way audio.
                audio.setMode(AudioManager.MODE_RINGTONE);
                // Releases every P2P resource before the process is killed, because killProcess
                // does not return.
                cameraManager.releaseAll();

                android.os.Process.killProcess(android.os.Process.myPid());

            }

        } else {
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                // Guards against a second back press while the first one is still finishing.
                // Without it, stopLive and finish would run twice.
                if (!isExiting) {
                    isExiting = true;
                    this.stopLive();
                    AudioManager audio = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
                    audio.setMode(AudioManager.MODE_RINGTONE);
                    if (controlsLayout.getVisibility() == View.VISIBLE) {
                        // The callback is detached before finish() so that stream events arriving
                        // late do not reach a destroyed activity.
                        cameraManager.setCallback(null);
                        this.finish();
                    } else {
                        if (cameraView != null) {
                            // When the controls are hidden, the current frame is captured and the
                            // GL resources are freed before finishing. With controls visible, the
                            // view is left as is.
                            cameraView.snapShot();
                            cameraView.releaseGl();
                        }
                        cameraManager.setCallback(null);
                        this.finish();
                    }
                }
            } else {
                // Forces portrait first. After 2000 ms it returns to sensor rotation, so the user
                // can rotate again without the screen snapping straight back to landscape.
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

    @Override
    public void onClick(View v) {
        // The click cases are matched by view id. Each ll_/tv_ pair covers the layout and its
        // label, so tapping either does the same thing.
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
            case R.id.iv_circular:
                // The numbers 0 to 3 stored in displayMode match, in order, the HEMISPHERE,
                // CYLINDER, BINARY_SREEN and FOUR_SREEN modes. applyDisplayMode runs before the GL
                // view switches its mode.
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
                // The sound button's tag is "0" or "1". With 0, sound is enabled; with any other
                // value, talking starts.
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
            case R.id.tv_live_land_bps:
                // Only one landscape panel may be open at a time. Opening the bitrate panel closes
                // the sound, listen, store, position and quality panels, and puts their tags and
                // icons back to idle.
                if (bpsActive) {
                    bpsActive = false;
                    AppUtils.setDrawableTop(this, bpsButton, R.mipmap.real_live_land_bps);
                    optionsMenu.findItem(R.id.action_bps).setIcon(R.mipmap.bps);
                    controlPanel.setVisibility(View.GONE);
                } else {
                    bpsActive = true;
                    defaultButton.setVisibility(View.VISIBLE);
                    customButton.setVisibility(View.VISIBLE);

                    AppUtils.setDrawableTop(this, bpsButton, R.mipmap.real_live_land_bps_clicked);

                    int status1 = Integer.parseInt(soundButton.getTag().toString());
                    int status2 = Integer.parseInt(listenButton.getTag().toString());
                    int status5 = Integer.parseInt(positionButton.getTag().toString());

                    int status4 = Integer.parseInt(qualityButton.getTag().toString());
                    // Tags are compared as numbers. For sound and listen, 0 counts as active; for
                    // position and quality, 1 counts as open.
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

                        // Hides the shared panel before it is filled again for the bitrate and fps
                        // settings below.
                        controlPanel.setVisibility(View.GONE);

                    }
                    // In landscape this repeats the close done in the block above. It also runs
                    // when none of the other panels were open.
                    if (status5 == 1 && orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        positionButton.setTag(0);
                        AppUtils.setDrawableTop(this, positionButton, R.mipmap.real_live_position_land);
                        positionPanel.setVisibility(View.GONE);
                    }

                    // Asks the device for its current video configuration. The loading dialog
                    // stays up until the reply fills the seek bars.
                    StreamCommand command = new StreamCommand(hostDevice.did, 0,
                            33032,
                            AVIOCTRLDEFs.SMsgAVIoctrlGetVideoConfReq.parseContent(0));
                    cameraManager.sendCommand(command);
                    loadingDialog = new LoadingDialog(FisheyeLiveActivity.this,
                            getText(R.string.dialog_loading).toString(), false);
                    loadingDialog.show();
                    // The store flag is cleared a second time because this panel now takes over
                    // the shared control panel.
                    isStorePanelOpen = false;
                    firstRowLayout.setVisibility(View.VISIBLE);
                    secondRowLayout.setVisibility(View.VISIBLE);
                    thirdRowLayout.setVisibility(View.GONE);
                    fourthRowLayout.setVisibility(View.GONE);
                    // Value 4 tells default_tv to reset the fps and bitrate values.
                    this.currentPreset = 4;

                    panelTitleText.setText(getString(R.string.live_bps_fps));
                    // The fps bar runs 0 to 24, and the reset code treats progress + 1 as the fps
                    // value (progress 24 means 25 fps, 14 means 15). The bitrate bar has 16 steps,
                    // 0 to 15.
                    firstSeekBar.setMax(24);
                    secondSeekBar.setMax(15);
                    iconOne.setBackgroundColor(getResources().getColor(R.color.white));
                    iconTwo.setBackgroundColor(getResources().getColor(R.color.white));
                }
                break;
            case R.id.tv_live_land_store:
                if (isStorePanelOpen) {
                    isStorePanelOpen = false;
                    AppUtils.setDrawableTop(this, storeButton, R.mipmap.real_live_land_store);
                    optionsMenu.findItem(R.id.action_store).setIcon(R.mipmap.store_set);
                    controlPanel.setVisibility(View.GONE);
                } else {
                    isStorePanelOpen = true;
                    // The record-duration panel has no "default" or "custom" choice, so both
                    // buttons are hidden.
                    defaultButton.setVisibility(View.GONE);
                    customButton.setVisibility(View.GONE);

                    AppUtils.setDrawableTop(this, storeButton, R.mipmap.real_live_land_store_clicked);

                    // The local recording duration is stored per device under the key deviceId +
                    // "recordduration".
                    hostDevice.phonestroetime = AppUtils.loadInt(this, this.deviceId + "recordduration");

                    int status1 = Integer.parseInt(soundButton.getTag().toString());
                    int status2 = Integer.parseInt(listenButton.getTag().toString());
                    int status5 = Integer.parseInt(positionButton.getTag().toString());

                    int status4 = Integer.parseInt(qualityButton.getTag().toString());
                    // This mirrors the bitrate case with the roles reversed. Opening the store
                    // panel closes bitrate, sound, listen, position and quality.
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

                    // Asks the device for its recording configuration. The reply fills the two 0
                    // to 14 seek bars.
                    StreamCommand command = new StreamCommand(hostDevice.did, 0,
                            33028,
                            AVIOCTRLDEFs.SMsgAVIoctrlGetRecordConfigReq.parseContent(0));
                    cameraManager.sendCommand(command);
                    loadingDialog = new LoadingDialog(FisheyeLiveActivity.this,
                            getText(R.string.dialog_loading).toString(), false);
                    loadingDialog.show();
                    firstRowLayout.setVisibility(View.VISIBLE);
                    secondRowLayout.setVisibility(View.VISIBLE);
                    thirdRowLayout.setVisibility(View.GONE);
                    fourthRowLayout.setVisibility(View.GONE);
                    // Value 3 marks the record-duration panel. default_tv has no reset branch for
                    // it and only shows the dialog.
                    this.currentPreset = 3;

                    panelTitleText.setText(getString(R.string.live_record_dur));
                    firstSeekBar.setMax(14);
                    secondSeekBar.setMax(14);
                    iconOne.setBackgroundColor(getResources().getColor(R.color.white));
                    iconTwo.setBackgroundColor(getResources().getColor(R.color.white));
                }
                break;
            case R.id.tv_smog2:
                Bundle b = new Bundle();
                b.putString("_did", hostDevice.did);
                b.putString("hostName", hostDevice.name);
                b.putString("dev_type", hostDevice.dev_type);

                Intent intent = new Intent(FisheyeLiveActivity.this, SensorPlugListActivity.class);
                intent.putExtras(b);
                startActivity(intent);

                // The HelpDialog is replaced but not shown here. The sensor list is opened as its
                // own screen, and the device id, name and type are passed in the extras.
                menuAdapter = new HelpDialog();
                break;
            case R.id.tv_smog:
                // DEFAULT_SPEED is set to 0 until a code request is made from the dialog.
                panPosition = 1;
                DEFAULT_SPEED = 0;
                menuAdapter = new HelpDialog();
                menuAdapter.showVerifyCode(this, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Keeps a reference to the "get code" label inside the dialog, so it can
                        // be updated later.
                        getCodeText = (TextView) menuAdapter.getDialog().findViewById(v.getId());
                        if (!codeSending) {
                            DEFAULT_SPEED = 20;
                            codeSending = true;
                            FisheyeLiveActivity.this.requestVfCode();
                        }
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String code = menuAdapter.getCode();
                        // A verification code must be exactly 6 characters long. Anything else
                        // shows an error and nothing is sent.
                        if (code.length() == 6) {
                            //check verify code
                            FisheyeLiveActivity.this.checkVfCode(code);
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
            case R.id.default_tv:
                defaultButton.setBackgroundResource(R.mipmap.default_btn_clicked);
                defaultButton.setTextColor(getResources().getColor(R.color.white));
                // A tag of 1 marks the default button as selected.
                defaultButton.setTag(1);

                // Reset the open panel to its default values and send them to the device
                if (this.currentPreset == 2) {
                    firstValueLabel.setText(getString(R.string.live_hue) + ":" + 50);
                    secondValueLabel.setText(getString(R.string.live_brightness) + ":" + 50);

                    thirdValueLabel.setText(getString(R.string.live_contrast) + ":" + 50);
                    fourthValueLabel.setText(getString(R.string.live_saturation) + ":" + 50);

                    firstSeekBar.setProgress(50);
                    secondSeekBar.setProgress(50);

                    thirdSeekBar.setProgress(50);
                    fourthSeekBar.setProgress(50);

                    StreamCommand command = new StreamCommand(deviceId, 0,
                            33034,
                            AVIOCTRLDEFs.SMsgAVIoctrlSetVideoEffectReq.parseContent(50, 50, 50, 50));
                    cameraManager.sendCommand(command);
                } else if (this.currentPreset == 4) {
                    if (this.videoQuality == 1 || this.videoQuality == 2) {
                        // A channel status of 2 selects the higher default rate: 25 fps instead of
                        // 15, or 12 at the lowest quality. Any other status falls back to the
                        // lower defaults.
                        int status = cameraManager.getChannelStatus(this.hostDevice.did);
                        if (status == 2) {
                            firstValueLabel.setText(getString(R.string.live_FPS) + ":" + 25 + "fps");
                            secondValueLabel.setText(getString(R.string.live_BPS) + ":" + 1536 + "kbps");
                            firstSeekBar.setProgress(24);
                            // The bitrate bar steps are not linear. From the resets, progress 0 is
                            // 128, 1 is 256, 2 is 384, 7 is 1024 and 11 is 1536 kbps.
                            secondSeekBar.setProgress(11);
                            StreamCommand command = new StreamCommand(deviceId , 0,
                                    33036,
                                    AVIOCTRLDEFs.SMsgAVIoctrlSetLampReq.parseContent(25, 1536));
                            cameraManager.sendCommand(command);

                        }else{
                            firstValueLabel.setText(getString(R.string.live_FPS) + ":" + 15 + "fps");
                            secondValueLabel.setText(getString(R.string.live_BPS) + ":" + 384 + "kbps");
                            firstSeekBar.setProgress(14);
                            secondSeekBar.setProgress(2);
                            StreamCommand command = new StreamCommand(deviceId , 0,
                                    33036,
                                    AVIOCTRLDEFs.SMsgAVIoctrlSetLampReq.parseContent(15, 384));
                            cameraManager.sendCommand(command);

                        }
                    } else if (this.videoQuality == 3) {
                        int status = cameraManager.getChannelStatus(this.hostDevice.did);
                        if (status == 2) {
                            firstValueLabel.setText(getString(R.string.live_FPS) + ":" + 25 + "fps");
                            secondValueLabel.setText(getString(R.string.live_BPS) + ":" + 1024 + "kbps");
                            firstSeekBar.setProgress(24);
                            secondSeekBar.setProgress(7);
                            StreamCommand command = new StreamCommand(deviceId , 0,
                                    33036,
                                    AVIOCTRLDEFs.SMsgAVIoctrlSetLampReq.parseContent(25, 1024));
                            cameraManager.sendCommand(command);

                        }else{
                            firstValueLabel.setText(getString(R.string.live_FPS) + ":" + 15 + "fps");
                            secondValueLabel.setText(getString(R.string.live_BPS) + ":" + 256 + "kbps");
                            firstSeekBar.setProgress(14);
                            secondSeekBar.setProgress(1);
                            StreamCommand command = new StreamCommand(deviceId , 0,
                                    33036,
                                    AVIOCTRLDEFs.SMsgAVIoctrlSetLampReq.parseContent(15, 256));
                            cameraManager.sendCommand(command);

                        }
                    } else if (this.videoQuality == 4 || videoQuality == 5) {
                        int status = cameraManager.getChannelStatus(this.hostDevice.did);
                        if (status == 2) {
                            firstValueLabel.setText(getString(R.string.live_FPS) + ":" + 25 + "fps");
                            secondValueLabel.setText(getString(R.string.live_BPS) + ":" + 256 + "kbps");
                            firstSeekBar.setProgress(24);
                            secondSeekBar.setProgress(1);
                            StreamCommand command = new StreamCommand(deviceId , 0,
                                    33036,
                                    AVIOCTRLDEFs.SMsgAVIoctrlSetLampReq.parseContent(25, 256));
                            cameraManager.sendCommand(command);

                        }else{
                            firstValueLabel.setText(getString(R.string.live_FPS) + ":" + 12 + "fps");
                            secondValueLabel.setText(getString(R.string.live_BPS) + ":" + 128+ "kbps");
                            firstSeekBar.setProgress(11);
                            secondSeekBar.setProgress(0);
                            StreamCommand command = new StreamCommand(deviceId , 0,
                                    33036,
                                    AVIOCTRLDEFs.SMsgAVIoctrlSetLampReq.parseContent(12, 128));
                            cameraManager.sendCommand(command);

                        }

                    }
                }

                // The "setting" dialog is shown even when currentPreset matched no branch and so
                // no command was sent.
                loadingDialog = new LoadingDialog(FisheyeLiveActivity.this,
                        getText(R.string.dialog_setting).toString(), true);
                loadingDialog.show();

                break;
            case R.id.ibtn_help_delete:
                helpLayout.setVisibility(View.GONE);
                break;
            case R.id.btn_get_vfcode:
                requestVfCode();
                break;
            case R.id.btn_verify:
                // A code is checked only after one has been requested in this session.
                if (codeSending) {
                    String code = verifyCodeInput.getText().toString();
                    if (code.length() == 6) {
                        //check verify code
                        checkVfCode(code);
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

}
