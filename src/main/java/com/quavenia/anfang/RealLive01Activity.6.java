package com.quavenia.anfang;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Process;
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

import com.ixrelor.ipcam.lib.intface.RealLiveInfoInterface;
import com.ixrelor.ipcam.lib.stream.P2pManager;
import com.ixrelor.ipcam.lib.stream.StatusListener;
import com.ixrelor.ipcam.lib.stream.StreamCommand;
import com.ixrelor.ipcam.lib.view.CameraOpenGLView.CameraViewCallback;
import com.ixrelor.ipcam.lib.view.CameraOpenGLView.TextureCameraView;
import com.quavenia.anfang.adapter.HelpDialog;
import com.quavenia.anfang.adapter.LoadingDialog2;
import com.quavenia.anfang.bean.HostDevBean;
import com.quavenia.anfang.commutil.AppUtils;
import com.quavenia.anfang.util.ToastUtil;
import com.tutk.IOTC.AVIOCTRLDEFs;

/**
 * Live-view screen for one camera: shows the stream, handles the portrait and landscape control
 * bars, and sends device commands through ipcamClient; it receives the view's gesture, touch and
 * click events itself.
 */
public class RealLive01Activity extends AppCompatActivity implements GestureDetector.OnGestureListener, View.OnClickListener, View.OnLongClickListener, View.OnTouchListener, StatusListener, RealLiveInfoInterface, CameraViewCallback {

    private RelativeLayout controlOverlay;
    private RelativeLayout controlPanel;

    private ImageView effectImageAd;
    private ImageView effectImageAe;
    private TextureCameraView cameraView;

    private Menu optionsMenu;

    private TextView bpsText;

    private TextView liveTimeText;
    private TextView bpsLabelA;
    private TextView bpsLabelB;

    private TextView titleText;

    private TextView landStoreIconText;

    private TextView soundButton;
    private TextView listenerLabel;
    private TextView recodeText;
    private TextView positionLabel;
    private TextView qualityLabel;
    private TextView getCodeButton;

    private TextView camNameLabel;
    private TextView camTypeLabel;
    private TextView camStatusLabel;
    private TextView camTimeLabel;
    private TextView camAddrLabel;

    private SeekBar brightnessSeekBar;
    private SeekBar contrastSeekBar;
    private SeekBar ledSeekBar3;
    private SeekBar focusSeekBar;

    private LinearLayout extraPanel;
    private LinearLayout positionPanel;
    private LinearLayout qualityPanel;
    private LinearLayout camInfoPanel;
    private LinearLayout effectPanelY;
    private LinearLayout effectPanelZ;

    private LinearLayout bpsPanelA;
    private LinearLayout bpsPanel;
    private LinearLayout alLayout;

    private EditText etVerifyCode;

    /**
     * Tracks the current screen orientation; back handling and several panel-closing steps branch
     * on it.
     */
    private int orientation = Configuration.ORIENTATION_PORTRAIT;
    /**
     * Stream quality code; 2 is what the SD button sends, 1 is HD and 5 is QVGA. The "default"
     * reset picks its frame and bit rates from this value.
     */
    private int streamQuality = 2;
    private int lastPosition = 0;

    private P2pManager ipcamClient = null;
    private HostDevBean hostDevice;
    private boolean exiting = false;
    private boolean active = false;
    private String deviceId;
    private String deviceName;

    /**
     * Which settings panel the shared seek bars serve: 2 is video effects, 3 is record duration
     * and 4 is bit rate and frame rate. The "default" button reads it to decide what to reset.
     */
    private int currentMode = 0;
    /**
     * True while the bit-rate panel is open; opening the record-duration panel clears it so only
     * one panel is active at a time.
     */
    private boolean bpsIconPending = false;
    /**
     * Despite its name, this flag marks the record-duration ("store") panel as open, not a
     * fullscreen window state.
     */
    private boolean isFullscreen = false;
    /**
     * Must be true before a verification code typed into etVerifyCode is checked; until then the
     * verify button only shows an error.
     */
    private boolean codeSent = false;

    private LoadingDialog2 loadingDialog = null;
    private HelpDialog deviceAdapter;

    /**
     * Adds or removes both FLAG_FULLSCREEN and FLAG_LAYOUT_NO_LIMITS so the two always change
     * together; clearing only one would leave the layout in a mixed state.
     */
    private void setFullScreen(boolean fullScreen) {
        if (fullScreen) {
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
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                // The record button's tag holds 1 while recording. Back is swallowed in portrait
                // so a recording is not cut off; the tag must always hold an integer string or
                // parseInt throws.
                if (Integer.parseInt(recodeText.getTag().toString()) == 1) {
                    ToastUtil.show(this, getString(R.string.is_recording));
                    return true;
                }
            }
            // The event still goes on to super.onKeyDown after handleBack, so the default back
            // behaviour runs as well unless a recording blocked it above.
            handleBack();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Leaves the screen in one of three ways: end the whole process, finish the activity from
     * portrait, or first rotate from landscape back to portrait.
     */
    private void handleBack() {
        // When the activity was opened on its own, with MainActivity.activeFlag at 0, there is no
        // screen to return to, so the process itself is ended.
        if (active && MainActivity.activeFlag == 0) {
            // Opened on its own: stop the stream, release the client and end the process
            if (cameraView != null) {
                Log.i("aaaa", "liveview finish");
                stopLiveStream();
                AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                // The audio mode is reset to ringtone on both exit paths, so the mode set for live
                // audio does not outlast the screen.
                audioManager.setMode(AudioManager.MODE_RINGTONE);
                cameraView.release();
                // The delay of 500 ms lets the stop and view release above take effect before the
                // client is released and the process is killed; killing at once would cut them
                // off.
                messageHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ipcamClient.releaseAll();
                        Process.killProcess(Process.myPid());
                    }
                }, 500);
            }
        } else {
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                // This guard makes the portrait exit run only once, even if back is pressed again
                // while the stream is stopping.
                if (exiting) return;
                exiting = true;
                stopLiveStream();
                AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                audioManager.setMode(AudioManager.MODE_RINGTONE);
                // The activity finishes only when controlPanel is not visible; while it is
                // visible, the stream is stopped but the screen stays open.
                if (controlPanel.getVisibility() != View.VISIBLE) {
                    if (cameraView != null) {
                        cameraView.release();
                    }
                    finish();
                }
            } else {
                // Back in landscape first returns to portrait, then lets the sensor decide again
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                // Portrait is forced first so the rotation happens at once; after 2000 ms the
                // sensor is allowed to decide again, so the screen can later turn by itself.
                messageHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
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
        switch (v.getId()) {
            case R.id.btn_get_vfcode:
                requestVfCode();
                break;

            case R.id.btn_verify:
                if (codeSent) {
                    String input = etVerifyCode.getText().toString();
                    // Codes must be exactly 6 characters long; any other length is rejected
                    // locally and never sent to checkVfCode.
                    if (input.length() != 6) {
                        ToastUtil.show(this, getString(R.string.vf_code_invalid));
                    } else {
                        checkVfCode(input);
                    }
                } else {
                    ToastUtil.show(this, getString(R.string.get_verification_code_error));
                }
                break;

            case R.id.tv_sd:
                switchQuality(2);
                break;

            case R.id.tv_hd:
                switchQuality(1);
                break;

            case R.id.tv_qvga:
                switchQuality(5);
                break;

            case R.id.tv_smog:
                // lastPosition records which smog entry, 1 or 2, opened the dialog. Both entries
                // otherwise behave the same.
                lastPosition = 1;
                deviceAdapter = new HelpDialog();
                deviceAdapter.show(this, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The dialog's own code button is stored in getCodeButton, so
                        // requestVfCode acts on the button inside the dialog rather than the one
                        // on the page.
                        getCodeButton = (TextView) deviceAdapter.getContentView().findViewById(view.getId());
                        requestVfCode();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String input = deviceAdapter.getCode();
                        if (input.length() != 6) {
                            ToastUtil.show(RealLive01Activity.this, getString(R.string.vf_code_invalid));
                        } else {
                            checkVfCode(input);
                        }
                    }
                });
                break;

            case R.id.tv_smog2:
                lastPosition = 2;
                deviceAdapter = new HelpDialog();
                deviceAdapter.show(this, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        getCodeButton = (TextView) deviceAdapter.getContentView().findViewById(view.getId());
                        requestVfCode();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String input = deviceAdapter.getCode();
                        if (input.length() != 6) {
                            ToastUtil.show(RealLive01Activity.this, getString(R.string.vf_code_invalid));
                        } else {
                            checkVfCode(input);
                        }
                    }
                });
                break;

            case R.id.ibtn_help_delete:
                bpsPanel.setVisibility(View.GONE);
                break;

            case R.id.ibtn_left:
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    // This is the same rule as the back key: while recording in portrait, the
                    // on-screen back button only shows a warning.
                    if (Integer.parseInt(recodeText.getTag().toString()) == 1) {
                        ToastUtil.show(this, getString(R.string.is_recording));
                    } else {
                        handleBack();
                    }
                } else {
                    handleBack();
                }
                break;

            case R.id.default_tv:
                StreamCommand streamCommand1;
                // The default button is marked as pressed with its tag set to 1. A loading dialog
                // is always shown afterwards, even when currentMode matches no case and no command
                // is sent.
                bpsLabelA.setBackgroundResource(R.mipmap.default_btn_clicked);
                bpsLabelA.setTextColor(getResources().getColor(R.color.white));
                bpsLabelA.setTag(1);
                switch (currentMode) {
                    // Video effects reset: hue, brightness, contrast and saturation all return to
                    // 50 and are sent together in one command, 33034.
                    case 2:
                        camTypeLabel.setText(getString(R.string.live_hue) + ":50");
                        camStatusLabel.setText(getString(R.string.live_brightness) + ":50");
                        camTimeLabel.setText(getString(R.string.live_contrast) + ":50");
                        camAddrLabel.setText(getString(R.string.live_saturation) + ":50");
                        brightnessSeekBar.setProgress(50);
                        contrastSeekBar.setProgress(50);
                        ledSeekBar3.setProgress(50);
                        focusSeekBar.setProgress(50);
                        streamCommand1 = new StreamCommand(deviceId, 0, 33034, AVIOCTRLDEFs.SMsgAVIoctrlSetVideoEffectReq.parseContent(50, 50, 50, 50));
                        ipcamClient.sendCommand(streamCommand1);
                        break;
                    case 4:
                        // Restore the default frame rate and bit rate for the current stream quality
                        switch (streamQuality) {
                            case 3:
                                if (ipcamClient.getChannelStatus(hostDevice.did) == 2) {
                                    camTypeLabel.setText(getString(R.string.live_FPS) + ":25fps");
                                    camStatusLabel.setText(getString(R.string.live_BPS) + ":1024kbps");
                                    // Seek positions follow the values they stand for: fps is
                                    // progress + 1, so 24 means 25 fps, and in this set kbps is
                                    // (progress + 1) * 128, so 7 means 1024 kbps.
                                    brightnessSeekBar.setProgress(24);
                                    contrastSeekBar.setProgress(7);
                                    streamCommand1 = new StreamCommand(deviceId, 0, 33036, AVIOCTRLDEFs.SMsgAVIoctrlSetLampReq.parseContent(25, 1024));
                                    ipcamClient.sendCommand(streamCommand1);
                                } else {
                                    camTypeLabel.setText(getString(R.string.live_FPS) + ":15fps");
                                    camStatusLabel.setText(getString(R.string.live_BPS) + ":256kbps");
                                    brightnessSeekBar.setProgress(14);
                                    contrastSeekBar.setProgress(1);
                                    streamCommand1 = new StreamCommand(deviceId, 0, 33036, AVIOCTRLDEFs.SMsgAVIoctrlSetLampReq.parseContent(15, 256));
                                    ipcamClient.sendCommand(streamCommand1);
                                }
                                break;
                            case 1:
                            case 2:
                                if (ipcamClient.getChannelStatus(hostDevice.did) == 2) {
                                    camTypeLabel.setText(getString(R.string.live_FPS) + ":25fps");
                                    camStatusLabel.setText(getString(R.string.live_BPS) + ":1536kbps");
                                    brightnessSeekBar.setProgress(24);
                                    // For example, 11 gives (11 + 1) * 128 = 1536 kbps and 2 gives
                                    // 384 kbps; the maximums set in the bit-rate panel, 24 and 15,
                                    // cap these at 25 fps and 2048 kbps.
                                    contrastSeekBar.setProgress(11);
                                    streamCommand1 = new StreamCommand(deviceId, 0, 33036, AVIOCTRLDEFs.SMsgAVIoctrlSetLampReq.parseContent(25, 1536));
                                    ipcamClient.sendCommand(streamCommand1);
                                } else {
                                    camTypeLabel.setText(getString(R.string.live_FPS) + ":15fps");
                                    camStatusLabel.setText(getString(R.string.live_BPS) + ":384kbps");
                                    brightnessSeekBar.setProgress(14);
                                    contrastSeekBar.setProgress(2);
                                    streamCommand1 = new StreamCommand(deviceId, 0, 33036, AVIOCTRLDEFs.SMsgAVIoctrlSetLampReq.parseContent(15, 384));
                                    ipcamClient.sendCommand(streamCommand1);
                                }
                                break;
                            case 4:
                            case 5:
                                if (ipcamClient.getChannelStatus(hostDevice.did) == 2) {
                                    camTypeLabel.setText(getString(R.string.live_FPS) + ":25fps");
                                    camStatusLabel.setText(getString(R.string.live_BPS) + ":256kbps");
                                    brightnessSeekBar.setProgress(24);
                                    contrastSeekBar.setProgress(1);
                                    streamCommand1 = new StreamCommand(deviceId, 0, 33036, AVIOCTRLDEFs.SMsgAVIoctrlSetLampReq.parseContent(25, 256));
                                    ipcamClient.sendCommand(streamCommand1);
                                } else {
                                    camTypeLabel.setText(getString(R.string.live_FPS) + ":12fps");
                                    camStatusLabel.setText(getString(R.string.live_BPS) + ":128kbps");
                                    brightnessSeekBar.setProgress(11);
                                    // Progress 0 means 128 kbps, the lowest bit rate, and 11 means
                                    // 12 fps.
                                    contrastSeekBar.setProgress(0);
                                    streamCommand1 = new StreamCommand(deviceId, 0, 33036, AVIOCTRLDEFs.SMsgAVIoctrlSetLampReq.parseContent(12, 128));
                                    ipcamClient.sendCommand(streamCommand1);
                                }
                                break;
                        }
                        break;
                }
                loadingDialog = new LoadingDialog2(this, getText(R.string.dialog_setting).toString(), true);
                loadingDialog.show();
                break;

            case R.id.tv_live_land_bps:
                StreamCommand streamCommand;
                // This toggles the bit-rate panel. Closing it only restores the icons; opening it
                // first closes any other active panel or mode, so only one is shown.
                if (bpsIconPending) {
                    bpsIconPending = false;
                    AppUtils.setDrawableTop(this, bpsText, R.mipmap.real_live_land_bps);
                    optionsMenu.findItem(R.id.action_bps).setIcon(R.mipmap.bps);
                    camInfoPanel.setVisibility(View.GONE);
                } else {
                    bpsIconPending = true;
                    bpsLabelA.setVisibility(View.VISIBLE);
                    bpsLabelB.setVisibility(View.VISIBLE);
                    AppUtils.setDrawableTop(this, bpsText, R.mipmap.real_live_land_bps_clicked);
                    // Audio tags use 0 as active, while the position and quality tags use 1 as
                    // open. Each active feature is turned off before the new panel is shown.
                    if (Integer.parseInt(soundButton.getTag().toString()) == 0 || Integer.parseInt(listenerLabel.getTag().toString()) == 0 || isFullscreen || Integer.parseInt(positionLabel.getTag().toString()) == 1 || Integer.parseInt(qualityLabel.getTag().toString()) == 1) {
                        if (Integer.parseInt(soundButton.getTag().toString()) == 0) {
                            soundButton.setTag(1);
                            AppUtils.setDrawableTop(this, soundButton, R.mipmap.real_live_sound_land);
                        }
                        if (Integer.parseInt(listenerLabel.getTag().toString()) == 0) {
                            listenerLabel.setTag(1);
                            AppUtils.setDrawableTop(this, listenerLabel, R.mipmap.real_live_listener_land);
                        }
                        if (isFullscreen) {
                            isFullscreen = false;
                            AppUtils.setDrawableTop(this, landStoreIconText, R.mipmap.real_live_land_store);
                        }
                        if (Integer.parseInt(positionLabel.getTag().toString()) == 1 && orientation == Configuration.ORIENTATION_LANDSCAPE) {
                            positionLabel.setTag(0);
                            AppUtils.setDrawableTop(this, positionLabel, R.mipmap.real_live_position_land);
                            positionPanel.setVisibility(View.GONE);
                        }
                        if (Integer.parseInt(qualityLabel.getTag().toString()) == 1 && orientation == Configuration.ORIENTATION_LANDSCAPE) {
                            qualityPanel.setVisibility(View.GONE);
                            AppUtils.setDrawableTop(this, qualityLabel, R.mipmap.real_live_quality_land);
                            qualityLabel.setTag(0);
                        }
                        camInfoPanel.setVisibility(View.GONE);
                    }
                    // This repeats the landscape position-panel close done inside the block above,
                    // so the position panel is closed even when the outer condition was false.
                    if (Integer.parseInt(positionLabel.getTag().toString()) == 1 && orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        positionLabel.setTag(0);
                        AppUtils.setDrawableTop(this, positionLabel, R.mipmap.real_live_position_land);
                        positionPanel.setVisibility(View.GONE);
                    }
                    // The panel's values arrive later, as the reply to this video-config request,
                    // command 33032; the loading dialog shown below stays up until that reply
                    // handles it.
                    streamCommand = new StreamCommand(hostDevice.did, 0, 33032, AVIOCTRLDEFs.SMsgAVIoctrlGetVideoConfReq.parseContent(0));
                    ipcamClient.sendCommand(streamCommand);
                    loadingDialog = new LoadingDialog2(this, getText(R.string.dialog_loading).toString(), false);
                    loadingDialog.show();
                    isFullscreen = false;
                    effectPanelY.setVisibility(View.VISIBLE);
                    effectPanelZ.setVisibility(View.VISIBLE);
                    bpsPanelA.setVisibility(View.GONE);
                    alLayout.setVisibility(View.GONE);
                    currentMode = 4;
                    camNameLabel.setText(getString(R.string.live_bps_fps));
                    // The seek bar maximums must match the offset scheme used by the default
                    // reset: 24 allows 1 to 25 fps and 15 allows 16 bit-rate steps.
                    brightnessSeekBar.setMax(24);
                    contrastSeekBar.setMax(15);
                    effectImageAd.setBackgroundColor(getResources().getColor(R.color.white));
                    effectImageAe.setBackgroundColor(getResources().getColor(R.color.white));
                }
                break;

            case R.id.tv_live_land_store:
                if (isFullscreen) {
                    isFullscreen = false;
                    AppUtils.setDrawableTop(this, landStoreIconText, R.mipmap.real_live_land_store);
                    optionsMenu.findItem(R.id.action_store).setIcon(R.mipmap.store_set);
                    camInfoPanel.setVisibility(View.GONE);
                } else {
                    isFullscreen = true;
                    bpsLabelA.setVisibility(View.GONE);
                    bpsLabelB.setVisibility(View.GONE);
                    AppUtils.setDrawableTop(this, landStoreIconText, R.mipmap.real_live_land_store_clicked);
                    // The saved phone record duration is loaded before the device's record
                    // configuration is requested, command 33028.
                    hostDevice.phonestroetime = AppUtils.loadInt(this, deviceId + "recordduration");
                    if (Integer.parseInt(soundButton.getTag().toString()) == 0 || Integer.parseInt(listenerLabel.getTag().toString()) == 0 || bpsIconPending || Integer.parseInt(positionLabel.getTag().toString()) == 1 || Integer.parseInt(qualityLabel.getTag().toString()) == 1) {
                        if (Integer.parseInt(soundButton.getTag().toString()) == 0) {
                            soundButton.setTag(1);
                            AppUtils.setDrawableTop(this, soundButton, R.mipmap.real_live_sound_land);
                        }
                        if (Integer.parseInt(listenerLabel.getTag().toString()) == 0) {
                            listenerLabel.setTag(1);
                            AppUtils.setDrawableTop(this, listenerLabel, R.mipmap.real_live_listener_land);
                        }
                        if (bpsIconPending) {
                            bpsIconPending = false;
                            AppUtils.setDrawableTop(this, bpsText, R.mipmap.real_live_land_bps);
                        }
                        if (Integer.parseInt(positionLabel.getTag().toString()) == 1 && orientation == Configuration.ORIENTATION_LANDSCAPE) {
                            positionLabel.setTag(0);
                            AppUtils.setDrawableTop(this, positionLabel, R.mipmap.real_live_position_land);
                            positionPanel.setVisibility(View.GONE);
                        }
                        if (Integer.parseInt(qualityLabel.getTag().toString()) == 1 && orientation == Configuration.ORIENTATION_LANDSCAPE) {
                            qualityPanel.setVisibility(View.GONE);
                            AppUtils.setDrawableTop(this, qualityLabel, R.mipmap.real_live_quality_land);
                            qualityLabel.setTag(0);
                        }
                        camInfoPanel.setVisibility(View.GONE);
                    }
                    streamCommand = new StreamCommand(hostDevice.did, 0, 33028, AVIOCTRLDEFs.SMsgAVIoctrlGetRecordConfigReq.parseContent(0));
                    ipcamClient.sendCommand(streamCommand);
                    loadingDialog = new LoadingDialog2(this, getText(R.string.dialog_loading).toString(), false);
                    loadingDialog.show();
                    effectPanelY.setVisibility(View.VISIBLE);
                    effectPanelZ.setVisibility(View.VISIBLE);
                    bpsPanelA.setVisibility(View.GONE);
                    alLayout.setVisibility(View.GONE);
                    currentMode = 3;
                    camNameLabel.setText(getString(R.string.live_record_dur));
                    // Record-duration panel: both seek bars run from 0 to 14.
                    brightnessSeekBar.setMax(14);
                    contrastSeekBar.setMax(14);
                    effectImageAd.setBackgroundColor(getResources().getColor(R.color.white));
                    effectImageAe.setBackgroundColor(getResources().getColor(R.color.white));
                }
                break;

            case R.id.tv_live_land_ptz_top00:
                sendPtzCommand(1);
                break;

            case R.id.tv_live_land_ptz_bottom00:
                sendPtzCommand(2);
                break;

            case R.id.tv_live_land_ptz_left00:
                sendPtzCommand(3);
                break;

            case R.id.tv_live_land_ptz_right00:
                // Right sends code 6, not 4, so the codes are not in sequence; keep them as they
                // are.
                sendPtzCommand(6);
                break;

            case R.id.tv_p1:
                selectPreset(1);
                break;

            case R.id.tv_p2:
                selectPreset(2);
                break;

            case R.id.tv_p3:
                selectPreset(3);
                break;

            case R.id.tv_p4:
                selectPreset(4);
                break;

            case R.id.ll_speak:
            case R.id.tv_speak:
                // The speak control's tag holds 0 while sound is active. Pressing it then turns
                // sound on through enableSound, and otherwise it opens the video-effect panel.
                if (Integer.parseInt(soundButton.getTag().toString()) == 0) {
                    enableSound();
                } else {
                    showVideoEffectPanel();
                }
                break;

            case R.id.ll_listener:
            case R.id.tv_listener:
                toggleListen();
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
                takeSnapshot();
                break;

            case R.id.ll_recode:
            case R.id.tv_recode:
                toggleRecording();
                break;

            case R.id.ll_filp_tb:
            case R.id.tv_filp_tb:
                toggleFlipTb();
                break;

            case R.id.ll_filp_lr:
            case R.id.tv_filp_lr:
                toggleFlip();
                break;
        }
    }
}
