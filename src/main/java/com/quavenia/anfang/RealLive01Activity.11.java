package com.quavenia.anfang;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ixrelor.ipcam.lib.stream.DeviceInfo;
import com.ixrelor.ipcam.lib.stream.IpcamMessage;
import com.ixrelor.ipcam.lib.stream.P2pManager;
import com.ixrelor.ipcam.lib.stream.StatusListener;
import com.ixrelor.ipcam.lib.stream.StreamCommand;
import com.ixrelor.ipcam.lib.intface.RealLiveInfoInterface;
import com.ixrelor.ipcam.lib.view.CameraOpenGLView.TextureCameraView;
import com.ixrelor.ipcam.lib.view.CameraOpenGLView.CameraViewCallback;
import com.quavenia.anfang.adapter.LoadingDialog2;
import com.quavenia.anfang.adapter.HelpDialog;
import com.quavenia.anfang.bean.HostDevBean;
import com.quavenia.anfang.commutil.AppUtils;
import com.quavenia.anfang.net.HttpPostTask;
import com.tutk.IOTC.AVIOCTRLDEFs;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

/**
 * Live-view screen for one camera. Four shared seek bars are reused across modes picked by
 * currentMode, and each bar's meaning and wire field depend on that mode.
 */
public class RealLive01Activity extends AppCompatActivity implements GestureDetector.OnGestureListener,
        View.OnClickListener, View.OnLongClickListener, View.OnTouchListener, StatusListener,
        RealLiveInfoInterface, CameraViewCallback {
    /**
     * Static, so it is shared by every instance. It is reset to 0 when the activity is destroyed.
     */
    public static int liveState;
    private TextView titleText;
    private TextView subtitleText;
    private LinearLayout controlsLayout;
    private TextView camTypeLabel;
    private TextView camStatusLabel;
    private TextView camTimeLabel;
    private TextView camAddrLabel;
    private SeekBar brightnessSeekBar;
    private SeekBar contrastSeekBar;
    private SeekBar ledSeekBar3;
    private SeekBar focusSeekBar;
    private View content;
    private Timer refreshTimer;
    private TextureCameraView cameraView;
    private String deviceId;
    private HostDevBean hostDev;
    private LoadingDialog2 loadingDialog = null;
    private P2pManager ipcamClient = null;
    /**
     * Cleared in onDestroy. It is not read anywhere in this file.
     */
    private boolean actives = false;
    // 1: LED levels, 2: video effect, 3: recording durations, 4: frame and bit rate
    private int currentMode = 0;
    /**
     * Sent as the "sid" header by checkVfCode. It is not assigned anywhere in this file, so it
     * stays null unless set elsewhere.
     */
    private String sessionId = null;

    /**
     * Builds the help list in display order. Each entry pairs a "desc" string with an "icon"
     * mipmap, the two keys HelpDialog is given.
     */
    private void showGuideDialog() {
        List<Map<String, Object>> helps = new ArrayList<>();
        Map<String, Object> help = null;

        help = new HashMap<String, Object>();
        help.put("desc", getString(R.string.You_can_listen_to_the_sound_of_the_device));
        help.put("icon", R.mipmap.real_live_listener);
        helps.add(help);

        help = new HashMap<String, Object>();
        help.put("desc", getString(R.string.Device_side_can_listen_to_your_voice));
        help.put("icon", R.mipmap.real_live_sound);
        helps.add(help);

        help = new HashMap<String, Object>();
        help.put("desc", getString(R.string.You_can_save_preset_and_then_remove_to_preset));
        help.put("icon", R.mipmap.real_live_position);
        helps.add(help);

        help = new HashMap<String, Object>();
        help.put("desc", getString(R.string.You_can_switch_display_quality_such_as_VGA_or_HD));
        help.put("icon", R.mipmap.real_live_quality);
        helps.add(help);

        help = new HashMap<String, Object>();
        help.put("desc", getString(R.string.You_can_save_a_image_by_snapshot));
        help.put("icon", R.mipmap.real_live_photo);
        helps.add(help);

        help = new HashMap<String, Object>();
        help.put("desc", getString(R.string.You_can_save_a_video_to_device_s_photos));
        help.put("icon", R.mipmap.real_live_recode);
        helps.add(help);

        help = new HashMap<String, Object>();
        help.put("desc", getString(R.string.You_can_turn_left_or_right_to_Flip_Video));
        help.put("icon", R.mipmap.real_live_filp_lr);
        helps.add(help);

        help = new HashMap<String, Object>();
        help.put("desc", getString(R.string.You_can_turn_up_or_down_to_Flip_Video));
        help.put("icon", R.mipmap.real_live_filp_tb);
        helps.add(help);

        help = new HashMap<String, Object>();
        help.put("desc", getString(R.string.You_can_control_the_camera_to_turn_left));
        help.put("icon", R.mipmap.real_live_land_ptz_left_clicked);
        helps.add(help);

        help = new HashMap<String, Object>();
        help.put("desc", getString(R.string.You_can_control_the_camera_to_turn_right));
        help.put("icon", R.mipmap.real_live_land_ptz_right_clicked);
        helps.add(help);

        help = new HashMap<String, Object>();
        help.put("desc", getString(R.string.You_can_control_the_camera_to_turn_up));
        help.put("icon", R.mipmap.real_live_land_ptz_top_clicked);
        helps.add(help);

        help = new HashMap<String, Object>();
        help.put("desc", getString(R.string.You_can_control_the_camera_to_turn_down));
        help.put("icon", R.mipmap.real_live_land_ptz_bottom_clicked);
        helps.add(help);

        help = new HashMap<String, Object>();
        help.put("desc", getString(R.string.You_can_control_the_camera_to_turn_between_left_and_right_click_again_to_stop));
        help.put("icon", R.mipmap.real_live_land_ptz_xh_lr_clicked);
        helps.add(help);

        help = new HashMap<String, Object>();
        help.put("desc", getString(R.string.You_can_control_the_camera_to_turn_between_up_and_down_click_again_to_stop));
        help.put("icon", R.mipmap.real_live_land_ptz_xh_tb_clicked);
        helps.add(help);

        (new HelpDialog()).showHelp(RealLive01Activity.this, helps);
    }

    @Override
    protected void onDestroy() {
        // Cancelling the timer stops periodic refreshes from touching views after the activity is
        // gone.
        super.onDestroy();
        liveState = 0;
        if (refreshTimer != null) {
            refreshTimer.cancel();
        }
        actives = false;
    }

    private void requestVfCode() {
        // Each call replaces loadingDialog, so only the latest dialog stays reachable through the
        // field.
        loadingDialog = new LoadingDialog2(this, getString(R.string.dialog_loading), false);
        loadingDialog.show();
        Map<String, String> params = new HashMap<>();
        String token = AppUtils.loadString(this, "token");
        params.put("token", token);
        Map<String, String> urls = new HashMap<>();
        urls.put("url", "https://user.camvendor.example/cloud_devMan/notify/access/vfcode.html");
        // Request code 0 lets messageHandler2 tell this reply apart from the check request, which
        // uses code 1.
        new HttpPostTask(messageHandler2, 0).execute(urls, params);
    }

    private void checkVfCode(String vfCode) {
        loadingDialog = new LoadingDialog2(this, getString(R.string.dialog_loading), false);
        loadingDialog.show();
        Map<String, String> params = new HashMap<>();
        String token = AppUtils.loadString(this, "token");
        params.put("token", token);
        params.put("vfcode", vfCode);
        Map<String, String> urls = new HashMap<>();
        urls.put("url", "https://user.camvendor.example/cloud_devMan/notify/access/check.html");
        Map<String, String> headers = new HashMap<>();
        // Unlike requestVfCode, this passes a third map of headers to HttpPostTask.
        headers.put("sid", sessionId);
        // Request code 1 marks the verification-check reply for messageHandler2.
        new HttpPostTask(messageHandler2, 1).execute(urls, params, headers);
    }

    @Override
    public void onDeviceListReceived(ArrayList<DeviceInfo> list) {}

    @Override
    public void onStatusMessage(IpcamMessage message) {}

    @Override
    public void onCommandMessage(IpcamMessage message) {}

    @Override
    public boolean onDown(MotionEvent event) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent event) {}

    @Override
    public void onRecvAudioData(byte[] audioData) {}

    @Override
    public boolean onScroll(MotionEvent event, MotionEvent event1, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent event) {}

    /**
     * One listener serves all four bars. It tells them apart by view id and switches on
     * currentMode.
     */
    class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Only the label update depends on checkOnline. The commands in onStopTrackingTouch
            // are sent without this check.
            if (checkOnline(RealLive01Activity.this, hostDev)) {

                // Each label shows the same offset or scale that onStopTrackingTouch sends, so the
                // user sees the value the device receives.
                if (seekBar.getId() == brightnessSeekBar.getId()) {
                    switch (currentMode) {
                        case 2:
                            camTypeLabel.setText(getString(R.string.live_hue) + ":" + progress);
                            break;
                        case 1:
                            // LED levels start at 30, so progress 0 shows 30 and progress 70 shows
                            // 100. The same +30 is added when sending.
                            camTypeLabel.setText(getString(R.string.live_ls1) + ":" + (progress + 30));
                            break;
                        case 4:
                            // Frame rate is 1-based, so progress 0 shows 1fps.
                            camTypeLabel.setText(getString(R.string.live_FPS) + ":" + (progress + 1) + "fps");
                            break;
                        case 3:
                            // Durations are 1-based, so progress 0 shows 1 unit of live_m.
                            camTypeLabel.setText(getString(R.string.live_phone) + ":" + (progress + 1) + getString(R.string.live_m));
                            break;
                        default:
                            break;
                    }
                } else if (seekBar.getId() == contrastSeekBar.getId()) {
                    switch (currentMode) {
                        case 2:
                            camStatusLabel.setText(getString(R.string.live_brightness) + ":" + progress);
                            break;
                        case 1:
                            camStatusLabel.setText(getString(R.string.live_ls2) + ":" + (progress + 30));
                            break;
                        case 4:
                            // Bit rate steps by 128 kbps and is 1-based, so progress 3 shows
                            // (3+1)*128 = 512kbps.
                            camStatusLabel.setText(getString(R.string.live_BPS) + ":" + (progress + 1) * 128 + "kbps");
                            break;
                        case 3:
                            camStatusLabel.setText(getString(R.string.live_sdcard) + ":" + (progress + 1) + getString(R.string.live_m));
                            break;
                        default:
                            break;
                    }

                } else if (seekBar.getId() == ledSeekBar3.getId()) {
                    switch (currentMode) {
                        case 2:
                            camTimeLabel.setText(getString(R.string.live_contrast) + ":" + progress);
                            break;
                        case 1:
                            camTimeLabel.setText(getString(R.string.live_rl) + ":" + (progress + 30));
                            break;
                        default:
                            break;
                    }
                } else if (seekBar.getId() == focusSeekBar.getId()) {
                    switch (currentMode) {
                        case 2:
                            camAddrLabel.setText(getString(R.string.live_saturation) + ":" + progress);
                            break;
                        case 1:
                            // The fourth LED value has no +30 offset, here or in the command.
                            camAddrLabel.setText(getString(R.string.live_al) + ":" + progress);
                            break;
                        default:
                            break;
                    }
                }

            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Each command fills one slot of its request with the bar's value and puts -1 in the
            // other slots.
            StreamCommand w;
            if (seekBar.getId() == brightnessSeekBar.getId()) {
                switch (currentMode) {
                    case 2:
                        // In mode 2 the bar names do not match the effect they set. This bar is
                        // hue and fills the first slot. The focus bar fills the second slot, the
                        // contrast bar the third, and ledSeekBar3 the fourth.
                        w = new StreamCommand(
                                deviceId,
                                0,
                                33034,
                                AVIOCTRLDEFs.SMsgAVIoctrlSetVideoEffectReq.parseContent(
                                        seekBar.getProgress(), -1, -1,-1));
                        ipcamClient.sendCommand(w);

                        break;
                    case 1:
                        // The first of four LED slots. The value sent is progress + 30, matching
                        // the label.
                        w = new StreamCommand(
                                deviceId,
                                0,
                                33026,
                                AVIOCTRLDEFs.SMsgAVIoctrlSetHLledReq.parseContent(
                                        seekBar.getProgress() + 30, -1, -1, -1));
                        ipcamClient.sendCommand(w);
                        break;
                    case 4:
                        // The frame rate goes in the first lamp-request slot, and the second slot
                        // is filled by the contrast bar in this mode.
                        w = new StreamCommand(
                                deviceId,
                                0,
                                33036,
                                AVIOCTRLDEFs.SMsgAVIoctrlSetLampReq.parseContent(
                                        seekBar.getProgress() + 1, -1));
                        ipcamClient.sendCommand(w);

                        // The same 1-based frame rate is also applied to the local client's
                        // channel unit, so client and device agree.
                        ipcamClient.setChannelUnit(deviceId, seekBar.getProgress() + 1);
                        break;
                    case 3:
                        // The phone-side recording duration never goes to the device. It is
                        // persisted under deviceId + "recordduration" and mirrored into hostDev so
                        // the current session uses it immediately.
                        AppUtils.saveInt(RealLive01Activity.this,deviceId+"recordduration",seekBar.getProgress()+1);
                        hostDev.phonestroetime = seekBar.getProgress()+1;
                        break;
                    default:
                        break;
                }

            } else if (seekBar.getId() == contrastSeekBar.getId()) {
                switch (currentMode) {
                    case 2:
                        w = new StreamCommand(
                                deviceId,
                                0,
                                33034,
                                AVIOCTRLDEFs.SMsgAVIoctrlSetVideoEffectReq.parseContent(
                                        -1, -1, seekBar.getProgress(),-1));
                        ipcamClient.sendCommand(w);
                        break;
                    case 1:
                        w = new StreamCommand(
                                deviceId,
                                0,
                                33026,
                                AVIOCTRLDEFs.SMsgAVIoctrlSetHLledReq.parseContent(
                                        -1, seekBar.getProgress() + 30, -1, -1));
                        ipcamClient.sendCommand(w);
                        break;
                    case 4:
                        w = new StreamCommand(
                                deviceId,
                                0,
                                33036,
                                AVIOCTRLDEFs.SMsgAVIoctrlSetLampReq.parseContent(
                                        -1, (seekBar.getProgress() + 1) * 128));
                        ipcamClient.sendCommand(w);
                        break;
                    case 3:
                        // The SD-card recording duration, unlike the phone duration, is sent to
                        // the device as a 1-based value.
                        w = new StreamCommand(
                                deviceId,
                                0,
                                33030,
                                AVIOCTRLDEFs.SMsgAVIoctrlSetRecordConfigReq.parseContent(
                                        seekBar.getProgress()+1));
                        ipcamClient.sendCommand(w);

                        break;
                    default:
                        break;
                }
            } else if (seekBar.getId() == ledSeekBar3.getId()) {
                switch (currentMode) {
                    case 2:
                        w = new StreamCommand(
                                deviceId,
                                0,
                                33034,
                                AVIOCTRLDEFs.SMsgAVIoctrlSetVideoEffectReq.parseContent(
                                        -1, -1, -1,seekBar.getProgress()));
                        ipcamClient.sendCommand(w);
                        break;
                    case 1:
                        w = new StreamCommand(
                                deviceId,
                                0,
                                33026,
                                AVIOCTRLDEFs.SMsgAVIoctrlSetHLledReq.parseContent(
                                        -1, -1, seekBar.getProgress() + 30, -1));
                        ipcamClient.sendCommand(w);
                        break;
                    default:
                        break;
                }
            } else if (seekBar.getId() == focusSeekBar.getId()) {
                switch (currentMode) {
                    case 2:
                        w = new StreamCommand(
                                deviceId,
                                0,
                                33034,
                                AVIOCTRLDEFs.SMsgAVIoctrlSetVideoEffectReq.parseContent(
                                        -1, seekBar.getProgress(), -1,-1));
                        ipcamClient.sendCommand(w);
                        break;
                    case 1:
                        w = new StreamCommand(
                                deviceId,
                                0,
                                33026,
                                AVIOCTRLDEFs.SMsgAVIoctrlSetHLledReq.parseContent(
                                        -1, -1, -1, seekBar.getProgress()));
                        ipcamClient.sendCommand(w);
                        break;
                    default:
                        break;
                }

            }

            // the recording duration is only stored locally, so no progress dialog
            if (seekBar.getId() == brightnessSeekBar.getId() && currentMode == 3) {
                return;
            }

            // A new dialog replaces the loadingDialog field each time a bar is released.
            loadingDialog = new LoadingDialog2(RealLive01Activity.this, getText(R.string.dialog_setting).toString(), true);
            loadingDialog.show();

        }
    }


}
