package com.quavenia.anfang;
import android.os.Handler;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.ixrelor.ipcam.lib.stream.StatusListener;
import com.ixrelor.ipcam.lib.intface.RealLiveInfoInterface;
import com.ixrelor.ipcam.lib.view.CameraOpenGLView.CameraViewCallback;
import com.quavenia.anfang.adapter.LoadingDialog2;
import com.quavenia.anfang.bean.HostDevBean;
import com.quavenia.anfang.util.CommandUtil;
import com.quavenia.anfang.commutil.AppUtils;
import com.tutk.IOTC.AVIOCTRLDEFs;

public class FisheyeLiveActivity extends AppCompatActivity implements View.OnClickListener, View.OnLongClickListener, StatusListener,
        RealLiveInfoInterface, CameraViewCallback {
    private TextView listenButton;
    private TextView soundButton;
    private TextView positionButton;
    private TextView qualityButton;
    private LinearLayout listenLayout;
    private LinearLayout soundLayout;
    private LinearLayout positionLayout;
    private LinearLayout qualityLayout;
    private LinearLayout controlPanel;
    private LinearLayout qualityPanel;
    private TextView ptzLeftText;
    private TextView ptzRightText;
    private TextView ptzTopText;
    private TextView ptzBottomText;
    private TextView ptzHorizontalView;
    private TextView ptzVerticalView;
    private TextView storeButton;
    private TextView bpsButton;
    private ImageView iconOne;
    private ImageView iconTwo;
    private ImageView iconThree;
    private ImageView iconFour;
    private TextView infoLabel1;
    private TextView bpsHintView;
    private TextView contrastLabel;
    private SeekBar brightnessBar;
    private SeekBar contrastBar;
    private SeekBar contrastSeekBar;
    private SeekBar saturationSeekBar;
    private LinearLayout positionPanel;
    private Toolbar toolbar;
    private String deviceId;
    private String deviceName;
    private HostDevBean hostDevice;
    private Menu optionsMenu;
    private LoadingDialog2 loadingDialog = null;
    private TextView qualityText;
    private com.ixrelor.ipcam.lib.stream.P2pManager cameraManager = null;
    /**
     * 1 selects the portrait resources and the options-menu icons; any other value uses the _land
     * drawables and buttons.
     */
    private int orientation = 1;
    /**
     * Restored to the value saved under "<deviceId>_quality"; 2 is the default before anything is
     * saved.
     */
    private int videoQuality = 2;
    private int currentPreset = 0;
    private boolean bpsActive = false;
    private boolean isStorePanelOpen = false;
    private int speakVolume = 82;
    private int sioVideoType = CommandUtil.SioType.SIO_TYPE_VIDEO.getValue();

    /**
     * Sends one PTZ command and shows a busy dialog for 800 ms. The direction is both the command
     * value and the key that picks which button is highlighted.
     */
    private void onClickListener(int direction) {
        if (checkDeviceLogin(this, hostDevice)) {
            loadingDialog = new LoadingDialog2(this, getText(R.string.dialog_loading).toString(), true);
            loadingDialog.show();
            // The highlight is chosen by the literal values 3, 6, 1 and 2, while the reset in the
            // delayed task compares against the IoctrlType constants, so a button goes back to
            // normal only if the two agree.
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
            } else if (direction == CommandUtil.IoctrlType.IOCTRL_PTZ_LEFT_RIGHT.getValue()) {
                AppUtils.setDrawableTop(this, ptzHorizontalView, R.mipmap.real_live_land_ptz_xh_lr_clicked);
                ptzHorizontalView.setTextColor(getResources().getColor(R.color.color_red_theme_us));
            } else if (direction == CommandUtil.IoctrlType.IOCTRL_PTZ_UP_DOWN.getValue()) {
                AppUtils.setDrawableTop(this, ptzVerticalView, R.mipmap.real_live_land_ptz_xh_tb_clicked);
                ptzVerticalView.setTextColor(getResources().getColor(R.color.color_red_theme_us));
            }
            cameraManager.sendPtzCommand(deviceId, direction);
            // After 800 ms the dialog is dismissed and the highlighted button is set back to its
            // normal icon and white text. A set-point command only shows the success toast, since
            // no button was highlighted for it.
            messageHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The field may by now hold a newer dialog from a later tap; whichever dialog
                    // is current is dismissed, and the null check keeps a second run from
                    // dismissing twice.
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }
                    if (direction == CommandUtil.IoctrlType.IOCTRL_PTZ_SET_POINT.getValue()) {
                        CommandUtil.showToast(FisheyeLiveActivity.this, FisheyeLiveActivity.this.getText(R.string.host_setting_success).toString());
                    } else if (direction == CommandUtil.IoctrlType.IOCTRL_PTZ_LEFT.getValue()) {
                        AppUtils.setDrawableTop(FisheyeLiveActivity.this, ptzLeftText, R.mipmap.real_live_land_ptz_left);
                        ptzLeftText.setTextColor(getResources().getColor(R.color.white));
                    } else if (direction == CommandUtil.IoctrlType.IOCTRL_PTZ_RIGHT.getValue()) {
                        AppUtils.setDrawableTop(FisheyeLiveActivity.this, ptzRightText, R.mipmap.real_live_land_ptz_right);
                        ptzRightText.setTextColor(getResources().getColor(R.color.white));
                    } else if (direction == CommandUtil.IoctrlType.IOCTRL_PTZ_UP.getValue()) {
                        AppUtils.setDrawableTop(FisheyeLiveActivity.this, ptzTopText, R.mipmap.real_live_land_ptz_to);
                        ptzTopText.setTextColor(getResources().getColor(R.color.white));
                    } else if (direction == CommandUtil.IoctrlType.IOCTRL_PTZ_DOWN.getValue()) {
                        AppUtils.setDrawableTop(FisheyeLiveActivity.this, ptzBottomText, R.mipmap.real_live_land_ptz_bottom);
                        ptzBottomText.setTextColor(getResources().getColor(R.color.white));
                    } else if (direction == CommandUtil.IoctrlType.IOCTRL_PTZ_LEFT_RIGHT.getValue()) {
                        AppUtils.setDrawableTop(FisheyeLiveActivity.this, ptzHorizontalView, R.mipmap.real_live_land_ptz_xh_lr);
                        ptzHorizontalView.setTextColor(getResources().getColor(R.color.white));
                    } else if (direction == CommandUtil.IoctrlType.IOCTRL_PTZ_UP_DOWN.getValue()) {
                        AppUtils.setDrawableTop(FisheyeLiveActivity.this, ptzVerticalView, R.mipmap.real_live_land_ptz_xh_tb);
                        ptzVerticalView.setTextColor(getResources().getColor(R.color.white));
                    }
                }
            }, 800);
        }
    }

    private void switchQuality(final int quality) {
        if (checkDeviceLogin(this, hostDevice)) {
            loadingDialog = new LoadingDialog2(this, getText(R.string.dialog_loading).toString(), true);
            loadingDialog.show();
            // Quality 1 shows the HD label; any other value, including the default 2, shows the
            // QVGA label.
            if (quality == 1) {
                qualityText.setText(getString(R.string.live_quality_hd));
            } else {
                qualityText.setText(getString(R.string.live_quality_qvga));
            }
            videoQuality = quality;
            Integer.parseInt(listenButton.getTag().toString());
            byte[] payload = CommandUtil.StreamStopRequest.build(0);
            // Only a type-1 channel gets an explicit stop (command 3) before the restart; a type-0
            // channel keeps streaming and is only told the new quality after the delay.
            if (cameraManager.getChannelType(deviceId) == 1) {
                com.ixrelor.ipcam.lib.stream.StreamCommand stopCommand = new com.ixrelor.ipcam.lib.stream.StreamCommand(deviceId, 0, 3, payload);
                cameraManager.sendCommand(stopCommand);
            }
            // PTZ control is switched off for the length of the switch and switched back on at the
            // end of the delayed task, so both calls must stay paired.
            cameraManager.controlPtz(hostDevice.did, false, (byte)0, (byte)0);
            // The 300 ms delay puts the stop and the restart at least that far apart; the panel is
            // closed and the quality saved only in this task, so nothing changes in the UI until
            // it runs.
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
                    // Stored per device under "<deviceId>_quality"; for example device "ABC" at
                    // quality 1 saves 1 under "ABC_quality".
                    AppUtils.saveInt(FisheyeLiveActivity.this, deviceId + "_quality", videoQuality);
                    // Channel type 0 takes the quality through the AVIOCTRL stream-control request
                    // (1002, 800) with the value narrowed to a byte; every other channel type
                    // restarts the stream with a start request that carries the new quality.
                    if (cameraManager.getChannelType(deviceId) == 0) {
                        byte[] streamReq = AVIOCTRLDEFs.SMsgAVIoctrlSetStreamCtrlReq.parseContent(hostDevice.ch, (byte)videoQuality);
                        com.ixrelor.ipcam.lib.stream.StreamCommand videoCommand = new com.ixrelor.ipcam.lib.stream.StreamCommand(deviceId, 1002, 800, streamReq);
                        cameraManager.sendCommand(videoCommand);
                    } else {
                        // On a type-1 channel the restart request picks its stream type from the
                        // listen tag: tag 0 (listening on) asks for type 2, any other tag asks for
                        // sioVideoType, so the audio state the user chose survives the quality
                        // change.
                        if (Integer.parseInt(listenButton.getTag().toString()) == 0) {
                            byte[] payload = CommandUtil.StreamStartRequest.build(quality, 2, 0);
                            com.ixrelor.ipcam.lib.stream.StreamCommand sioCommand = new com.ixrelor.ipcam.lib.stream.StreamCommand(deviceId, 0, 1, payload);
                            cameraManager.sendCommand(sioCommand);
                        } else {
                            byte[] payload = CommandUtil.StreamStartRequest.build(quality, sioVideoType, 0);
                            com.ixrelor.ipcam.lib.stream.StreamCommand sioCommand = new com.ixrelor.ipcam.lib.stream.StreamCommand(deviceId, 0, 1, payload);
                            cameraManager.sendCommand(sioCommand);
                        }
                    }
                    cameraManager.controlPtz(hostDevice.did, true, (byte) 0, (byte) 0);
                }
            }, 300);
        }
    }

    /**
     * Device type "03" uses this button for audio listening. Every other type uses it to open the
     * light panel instead.
     */
    private void toggleListen() {
        if (hostDevice.dev_type.equals("03")) {
            if (checkDeviceLogin(this, hostDevice)) {
                // The listen tag works inverted: 0 means the active (clicked) state, 1 the idle
                // state. Reading 0 here therefore turns listening off.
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
                    // Login is checked again here after the icon has already changed, so the icon
                    // can change even when no command is sent.
                    if (checkDeviceLogin(this, hostDevice)) {
                        // Only type-1 channels take the explicit listen commands (5 to stop, 4 to
                        // play). The local channel audio is switched on every channel type.
                        if (cameraManager.getChannelType(deviceId) == 1) {
                            byte[] payload = CommandUtil.ListenRequest.build(0);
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
                            byte[] payload = CommandUtil.ListenRequest.build(0);
                            com.ixrelor.ipcam.lib.stream.StreamCommand playCommand = new com.ixrelor.ipcam.lib.stream.StreamCommand(deviceId, 0, 4, payload);
                            cameraManager.sendCommand(playCommand);
                        }
                        cameraManager.setChannelAudio(deviceId, true);
                    }
                }
            }
        } else {
            // Set before the login check, so it changes even when the device is not logged in.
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
                    // The three light sliders run 0 to 70 and the fourth runs 0 to 100; the labels
                    // that belong to the picture-setting use of this panel are hidden.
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
                    // Any other open mode or panel is closed first: talk is ended by the sound
                    // tag, the bps and store menu states are reset, and the position and quality
                    // panels are closed in landscape.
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
                        // The position and quality panels are closed here only when orientation is
                        // 2; in any other orientation their tags are left as they are.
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
                        // When something else had to be closed, the panel is hidden and shown
                        // again 300 ms later so it appears only after the other panels are gone.
                        // Otherwise it is shown at once.
                        controlPanel.setVisibility(View.GONE);
                        // A new Handler is created here instead of messageHandler, so removing
                        // callbacks from messageHandler will not cancel this task.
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
     * Despite its name this ends talk mode: tag 1 is the idle state, and on type-1 channels
     * talk-stop command 7 is sent before the local preview is switched off.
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
                byte[] payload = CommandUtil.TalkStopRequest.build(0);
                com.ixrelor.ipcam.lib.stream.StreamCommand playCommand = new com.ixrelor.ipcam.lib.stream.StreamCommand(deviceId, 0, 7, payload);
                cameraManager.sendCommand(playCommand);
            }
            cameraManager.setChannelPreview(deviceId, false);
        }
    }

    /**
     * Tag 0 marks talk mode as active, the inverse of enableSound.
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
            // Starts talk on channel 0 with speakVolume (82 by default) and 320 as the third
            // request field, then turns on the local preview; it is sent on every channel type,
            // unlike the stop command.
            byte[] talkStartReq = CommandUtil.TalkStartRequest.build(0, speakVolume, 320);
            com.ixrelor.ipcam.lib.stream.StreamCommand talkStartCmd = new com.ixrelor.ipcam.lib.stream.StreamCommand(deviceId, 0, 6, talkStartReq);
            cameraManager.sendCommand(talkStartCmd);
            cameraManager.setChannelPreview(deviceId, true);
        }
    }

}
