package com.quavenia.anfang;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.View;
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
import com.quavenia.anfang.adapter.HelpDialog;
import com.quavenia.anfang.adapter.LoadingDialog2;
import com.quavenia.anfang.adapter.SingleButtonDialog;
import com.quavenia.anfang.bean.HostDevBean;
import com.quavenia.anfang.commutil.AppUtils;
import com.quavenia.anfang.fragment.HostListFragment;
import com.quavenia.anfang.util.ByteUtils;
import com.quavenia.anfang.util.ToastUtil;
import com.tutk.IOTC.AVIOCTRLDEFs;
import java.util.Date;

/**
 * Live view screen for one camera. All device replies reach the UI thread through messageHandler,
 * which updates views and dismisses the loading dialog.
 */
public class RealLive01Activity extends AppCompatActivity implements GestureDetector.OnGestureListener, View.OnClickListener, View.OnLongClickListener, View.OnTouchListener, StatusListener, RealLiveInfoInterface, CameraViewCallback {


    /**
     * Static, so the value is shared by every instance of this screen and survives the activity. A
     * successful 33085 reply sets it to 0.
     */
    private static int countdownSeconds = 60;

    /**
     * 1 means portrait and 2 means landscape. Several reply handlers pick portrait or landscape
     * icons and colours from this value.
     */
    private int orientation = 1; //1-竖屏，2-横屏

    private RelativeLayout controlPanel;
    private View overlayView;
    private LinearLayout bottomBar3;
    private LinearLayout toolbarLayout;
    private LinearLayout audioPanel;

    private String deviceId;

    private String deviceName;
    private TextView flipButton;

    private LinearLayout flipLayout;
    private TextView flipTbText;
    private TextView qualityText;
    private TextView listenerLabel;

    private P2pManager ipcamClient = null;

    private LoadingDialog2 loadingDialog = null;

    /**
     * Starts at 2, which the 803 handler treats as HD (along with 1). Any other value received
     * from the device shows the QVGA label.
     */
    private int streamQuality = 2;

    private HelpDialog deviceAdapter;
    /**
     * Records which flip the user last asked for, so the 881 reply knows which button to reset: 1
     * for the up/down control, 2 for the left/right control.
     */
    private int flipMode = 0; //1：上下； 2：左右

    private TextView camNameLabel, camTypeLabel, camStatusLabel, camTimeLabel, camAddrLabel;

    private TextView contrastText, envModeOneText, envModeThreeText;

    private TextView batteryTextTop, batteryTextBottom;
    private ImageView batteryIconTop, batteryIconBottom;

    private SeekBar brightnessSeekBar;
    private SeekBar contrastSeekBar;
    private SeekBar ledSeekBar3;
    private SeekBar focusSeekBar;

    private int videoWidth, videoHeight;

    private LinearLayout camInfoPanel;
    private HostDevBean hostDevice;

    private Menu optionsMenu;

    /**
     * Both flags are only ever set to true, by the 883 reply. Mode 3 sets both, so they are never
     * cleared while this screen lives.
     */
    private boolean flipVertical = false;
    private boolean flipHorizontalEnabled = false;

    private LinearLayout effectPanelY;
    private LinearLayout effectPanelZ;
    private LinearLayout bpsPanelA;
    private LinearLayout alLayout;
    private LinearLayout positionPanel;

    private TextView bpsLabelA;

    // Handles device responses; message.what carries the response type
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            // 123456 and 122222 are local signals, not device replies. Only the other branch reads
            // the "resp" and "did" extras from the bundle.
            if (message.what == 123456) {
                controlPanel.getVisibility();
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
            } else if (message.what == 122222) {
                // Drops any pending timerTask before the delayed start below, so the two do not
                // run back to back.
                messageHandler.removeCallbacks(timerTask);
                Handler handler1 = new Handler();
                // The 300 ms delay runs on a fresh Handler, which is also bound to the current
                // (main) thread.
                handler1.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The file name is the device name plus the current epoch milliseconds,
                        // for example "Cam_1700000000000.mp4", so repeated recordings of the same
                        // device do not collide.
                        String recodePath = "" + AppUtils.createVideoDir(RealLive01Activity.this, deviceId) + deviceName + "_" + new Date().getTime() + ".mp4";
                        ipcamClient.startPlayback(deviceId, true, recodePath, videoWidth, videoHeight);
                        Log.i("aaaa", "startRecode stop:" + deviceId + "path:" + recodePath);
                    }
                }, 300);
            } else {
                Bundle arg0 = message.getData();
                byte[] resp = arg0.getByteArray("resp");
                String did = arg0.getString("did");

                // The reply can come from any known host, not just the one on screen. The shared
                // host entry is updated first, and the on-screen state only when did matches
                // deviceId.
                HostDevBean hostItem = HostListFragment.findHostByDid(RealLive01Activity.this, did);
                // Replies from a did that is not in the host list are dropped silently, even for
                // the current device.
                if (hostItem == null)
                    return;
                switch (message.what) {
                    // A zero result marks the host online (2) and starts the stream. Any non-zero
                    // result marks it 3 and is shown as a wrong password.
                    case 16:
                        int result = ByteUtils.readInt(resp, 0);
                        if (result == 0) {
                            hostItem.online = 2;
                            // The toast, dialog and stream start only apply to the device shown
                            // here. Other hosts just get their online state updated.
                            if (did.equals(deviceId)) {
                                hostDevice.online = 2;
                                startLiveStream();
                                if (loadingDialog != null) {
                                    loadingDialog.dismiss();
                                    loadingDialog = null;
                                }
                                ToastUtil.showToast(RealLive01Activity.this, getString(R.string.connstus_connected));
                            }
                        } else {
                            hostItem.online = 3;
                            if (did.equals(deviceId)) {
                                hostDevice.online = 3;
                                if (loadingDialog != null) {
                                    loadingDialog.dismiss();
                                    loadingDialog = null;
                                }
                                ToastUtil.showToast(RealLive01Activity.this, getString(R.string.connstus_wrong_password));
                            }
                        }
                        break;
                    case 2:
                        // The width and height come from bytes 4 to 7 and 8 to 11. They are only
                        // logged here; the fields videoWidth and videoHeight used for recording
                        // are not set in this handler.
                        if (resp != null && resp.length >= 16) {
                            ByteUtils.readInt(resp, 0);
                            int VideoWidth = ByteUtils.readInt(resp, 4);
                            int VideoHeight = ByteUtils.readInt(resp, 8);
                            ByteUtils.readInt(resp, 12);
                            Log.i("aaaa", "VideoWidth:" + VideoWidth + "--VideoHeight:" + VideoHeight);

                            // A value of 1 at byte 16 means the stream failed. A dialog is shown
                            // whose single button leaves the screen through handleBack.
                            int video_onSucess = resp[16];
                            if (video_onSucess == 1) {
                                if (loadingDialog != null) {
                                    loadingDialog.dismiss();
                                    loadingDialog = null;
                                }
                                final SingleButtonDialog dialog = SingleButtonDialog.getInstance();
                                dialog.show(RealLive01Activity.this, getText(R.string.dialog_hint).toString(), getText(R.string.live_watch_failed).toString(), getText(R.string.recode_setting_off).toString(), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        handleBack();
                                        dialog.dismiss();
                                    }
                                });
                                // Returns straight away so the failure dialog is the last action
                                // taken for this message.
                                return;
                            } else {
                                // On success a PTZ command with zero arguments is sent to the
                                // current device.
                                ipcamClient.controlPtz(hostDevice.did, true, (byte) 0, (byte) 0);
                            }
                        }
                        break;
                    case 881:
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                            loadingDialog = null;
                        }
                        // Only the button matching the last requested flip is reset (tag 0).
                        // Portrait restores the neutral background and text colour; landscape only
                        // swaps in the landscape icon.
                        if (flipMode == 1) {
                            flipTbText.setTag(0);
                            if (orientation == 1) {
                                flipLayout.setBackgroundResource(R.color.translate);
                                AppUtils.setDrawableTop(RealLive01Activity.this, flipTbText, R.mipmap.real_live_filp_tb);
                                flipTbText.setTextColor(getResources().getColor(R.color.color_text_7c));
                            } else {
                                AppUtils.setDrawableTop(RealLive01Activity.this, flipTbText, R.mipmap.real_live_filp_tb_land);
                            }
                        } else if (flipMode == 2) {
                            flipButton.setTag(0);
                            if (orientation == 1) {
                                audioPanel.setBackgroundResource(R.color.translate);
                                AppUtils.setDrawableTop(RealLive01Activity.this, flipButton, R.mipmap.real_live_filp_lr);
                                flipButton.setTextColor(getResources().getColor(R.color.color_text_7c));
                            } else {
                                AppUtils.setDrawableTop(RealLive01Activity.this, flipButton, R.mipmap.real_live_filp_lr_land);
                            }
                        }
                        break;
                    case 883:
                        // The mode is read from byte 4, so resp must hold at least 5 bytes. Values
                        // other than 1, 2 and 3 leave both flags unchanged.
                        byte mode = resp[4];
                        if (mode == 1) {
                            flipVertical = true;
                        } else if (mode == 2) {
                            flipHorizontalEnabled = true;
                        } else if (mode == 3) {
                            flipVertical = true;
                            flipHorizontalEnabled = true;
                        }
                        break;
                    case 803:
                        // Byte 4 is the quality and byte 5 is non-zero when the stream limit is
                        // reached. In that case the quality label is cleared and a toast explains
                        // the limit.
                        streamQuality = resp[4];
                        int streamNumberExceed = resp[5];
                        if (streamNumberExceed == 0) {
                            if (streamQuality == 2 || streamQuality == 1) {
                                qualityText.setText(getString(R.string.live_quality_hd));
                            } else {
                                qualityText.setText(getString(R.string.live_quality_qvga));
                            }
                        } else {
                            if (loadingDialog != null) {
                                loadingDialog.dismiss();
                                loadingDialog = null;
                            }
                            ToastUtil.showToast(RealLive01Activity.this, getText(R.string.live_max_num_exceed).toString());
                            qualityText.setText("");
                        }
                        break;
                    case 801:

                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                            loadingDialog = null;
                        }
                        ByteUtils.readInt(resp, 0);
                        // The listener label's tag holds "0" or "1". Integer.parseInt throws if
                        // the tag is null or not a number, so the tag must be set before any 801
                        // reply arrives.
                        int controlIndex = Integer.parseInt(listenerLabel.getTag().toString());
                        if (controlIndex == 0) {
                            // When the tag is 0, channel type 1 gets a command built from
                            // PayloadBuilder. Any other channel type gets the AV stream ioctrl
                            // (type 768) on channel 1003. Both commands carry 0.
                            if (ipcamClient.getChannelType(deviceId) == 1) {
                                byte[] IOCTRLData = ToastUtil.PayloadBuilder.build(0);
                                StreamCommand cmd = new StreamCommand(deviceId, 0, 4, IOCTRLData);
                                ipcamClient.sendCommand(cmd);
                            } else {
                                StreamCommand cmd = new StreamCommand(deviceId, 1003, 768, AVIOCTRLDEFs.SMsgAVIoctrlAVStream.parseContent(0));
                                ipcamClient.sendCommand(cmd);
                            }
                        }

                        break;
                    case 33027:
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                            loadingDialog = null;
                        }
                        // The 33027, 1089, 33031, 33035 and 33037 replies all carry a status int
                        // at offset 0, where 0 means the setting was applied.
                        int sencondRespResult = ByteUtils.readInt(resp, 0);
                        if (sencondRespResult == 0) {
                            ToastUtil.showToast(RealLive01Activity.this, getText(R.string.host_setting_success).toString());
                        } else {
                            ToastUtil.showToast(RealLive01Activity.this, getText(R.string.host_setting_fail).toString());
                        }
                        break;
                    case 1089:
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                            loadingDialog = null;
                        }
                        int result99 = ByteUtils.readInt(resp, 0);
                        if (result99 == 0) {
                            ToastUtil.showToast(RealLive01Activity.this, getText(R.string.host_setting_success).toString());
                        } else {
                            ToastUtil.showToast(RealLive01Activity.this, getText(R.string.host_setting_fail).toString());
                        }
                        break;
                    case 33029:
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                            loadingDialog = null;
                        }
                        // The slider progress is the stored time minus 1, so a time of 1 maps to
                        // progress 0 and a time of 10 maps to progress 9.
                        hostItem.devstoretime = ByteUtils.readInt(resp, 0);
                        brightnessSeekBar.setProgress(hostDevice.phonestroetime - 1);
                        contrastSeekBar.setProgress(hostDevice.devstoretime - 1);
                        // The Chinese locale uses a single space before the colon and other
                        // locales use two. Only the phone label differs between the two branches.
                        if (getResources().getConfiguration().locale.getCountry().equals("CN")) {
                            camTypeLabel.setText(getString(R.string.live_phone) + " :" + hostDevice.phonestroetime + getString(R.string.live_m));
                            camStatusLabel.setText(getString(R.string.live_sdcard) + ":" + hostDevice.devstoretime + getString(R.string.live_m));
                        } else {
                            camTypeLabel.setText(getString(R.string.live_phone) + "  :" + hostDevice.phonestroetime + getString(R.string.live_m));
                            camStatusLabel.setText(getString(R.string.live_sdcard) + ":" + hostDevice.devstoretime + getString(R.string.live_m));
                        }
                        Log.i("aaaa", "devstoretime:" + hostDevice.devstoretime + "--phonestroetime:" + hostDevice.phonestroetime);
                        camInfoPanel.setVisibility(View.VISIBLE);
                        break;
                    case 33031:
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                            loadingDialog = null;
                        }
                        int result100 = ByteUtils.readInt(resp, 0);
                        if (result100 == 0) {
                            ToastUtil.showToast(RealLive01Activity.this, getText(R.string.host_setting_success).toString());
                        } else {
                            ToastUtil.showToast(RealLive01Activity.this, getText(R.string.host_setting_fail).toString());
                        }
                        break;
                    case 33025:
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                            loadingDialog = null;
                        }
                        // Five ints are read at offsets 0 to 16, so resp needs at least 20 bytes.
                        // The first three light values are shown on sliders offset by 30 (for
                        // example 80 becomes progress 50); the fourth is shown as is.
                        hostItem.ledmode = ByteUtils.readInt(resp, 0);
                        hostItem.light1 = ByteUtils.readInt(resp, 4);
                        hostItem.light2 = ByteUtils.readInt(resp, 8);
                        hostItem.light3 = ByteUtils.readInt(resp, 12);
                        hostItem.light4 = ByteUtils.readInt(resp, 16);
                        brightnessSeekBar.setProgress(hostItem.light1 - 30);
                        contrastSeekBar.setProgress(hostItem.light2 - 30);
                        ledSeekBar3.setProgress(hostItem.light3 - 30);
                        focusSeekBar.setProgress(hostItem.light4);
                        if (getResources().getConfiguration().locale.getCountry().equals("CN")) {
                            camTypeLabel.setText(getString(R.string.live_ls1) + " :" + hostItem.light1);
                            camStatusLabel.setText(getString(R.string.live_ls2) + " :" + hostItem.light2);
                            camTimeLabel.setText(getString(R.string.live_rl) + ":" + hostItem.light3);
                            camAddrLabel.setText(getString(R.string.live_al) + "  :" + hostItem.light4);
                        } else {
                            camTypeLabel.setText(getString(R.string.live_ls1) + ":" + hostItem.light1);
                            camStatusLabel.setText(getString(R.string.live_ls2) + ":" + hostItem.light2);
                            camTimeLabel.setText(getString(R.string.live_rl) + " :" + hostItem.light3);
                            camAddrLabel.setText(getString(R.string.live_al) + " :" + hostItem.light4);
                        }
                        // ledmode selects which light panels are visible. Modes 1 and 2 show the
                        // lights as off with every panel hidden. Values outside 1 to 6 change the
                        // labels but leave the panel visibility as it was.
                        if (hostItem.ledmode == 1 || hostItem.ledmode == 2) {
                            camNameLabel.setText(getString(R.string.live_lights) + ":" + getString(R.string.host_setting_close));
                            effectPanelY.setVisibility(View.GONE);
                            effectPanelZ.setVisibility(View.GONE);
                            bpsPanelA.setVisibility(View.GONE);
                            alLayout.setVisibility(View.GONE);
                        } else if (hostItem.ledmode == 3) {
                            camNameLabel.setText(getString(R.string.live_lights) + ":" + getString(R.string.live_rl));
                            effectPanelY.setVisibility(View.GONE);
                            effectPanelZ.setVisibility(View.GONE);
                            bpsPanelA.setVisibility(View.VISIBLE);
                            alLayout.setVisibility(View.GONE);
                        } else if (hostItem.ledmode == 4) {
                            camNameLabel.setText(getString(R.string.live_lights) + ":" + getString(R.string.live_ls1));
                            effectPanelY.setVisibility(View.VISIBLE);
                            effectPanelZ.setVisibility(View.GONE);
                            bpsPanelA.setVisibility(View.GONE);
                            alLayout.setVisibility(View.GONE);
                        } else if (hostItem.ledmode == 5) {
                            camNameLabel.setText(getString(R.string.live_lights) + ":" + getString(R.string.live_ls2) + "+" + getString(R.string.live_rl));
                            effectPanelY.setVisibility(View.GONE);
                            effectPanelZ.setVisibility(View.VISIBLE);
                            bpsPanelA.setVisibility(View.VISIBLE);
                            alLayout.setVisibility(View.GONE);
                        } else if (hostItem.ledmode == 6) {
                            camNameLabel.setText(getString(R.string.live_lights) + ":" + getString(R.string.live_ls1) + "+" + getString(R.string.live_ls2));
                            effectPanelY.setVisibility(View.VISIBLE);
                            effectPanelZ.setVisibility(View.VISIBLE);
                            bpsPanelA.setVisibility(View.GONE);
                            alLayout.setVisibility(View.GONE);
                        }
                        break;
                    case 865:
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                            loadingDialog = null;
                        }
                        // Unlike the int-status replies, 865 carries its status in the single byte
                        // at offset 4.
                        int success = resp[4];
                        if (success == 0) {
                            ToastUtil.showToast(RealLive01Activity.this, getText(R.string.host_setting_success).toString());
                        } else {
                            ToastUtil.showToast(RealLive01Activity.this, getText(R.string.host_setting_fail).toString());
                        }

                        break;
                    case 867:
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                            loadingDialog = null;
                        }
                        hostItem.envmode = resp[4];
                        // Exactly one of the three environment labels is highlighted red. An
                        // envmode outside 0 to 2 leaves the earlier colours, but the position
                        // panel is still shown.
                        switch (hostItem.envmode) {
                            case 0:
                                contrastText.setTextColor(getResources().getColor(R.color.red));
                                envModeOneText.setTextColor(getResources().getColor(R.color.white));
                                envModeThreeText.setTextColor(getResources().getColor(R.color.white));
                                break;
                            case 1:
                                contrastText.setTextColor(getResources().getColor(R.color.white));
                                envModeOneText.setTextColor(getResources().getColor(R.color.red));
                                envModeThreeText.setTextColor(getResources().getColor(R.color.white));
                                break;
                            case 2:
                                contrastText.setTextColor(getResources().getColor(R.color.white));
                                envModeOneText.setTextColor(getResources().getColor(R.color.white));
                                envModeThreeText.setTextColor(getResources().getColor(R.color.red));
                                break;
                        }
                        positionPanel.setVisibility(View.VISIBLE);
                        break;
                    case 33085:
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                            loadingDialog = null;
                        }
                        int success9 = ByteUtils.readInt(resp, 0);
                        if (success9 == 0) {
                            ToastUtil.showToast(RealLive01Activity.this, getText(R.string.host_setting_success).toString());
                            // A successful reply resets the shared countdown and closes the
                            // dialog. deviceAdapter must already exist when this reply arrives, or
                            // dismiss fails.
                            countdownSeconds = 0;
                            deviceAdapter.dismiss();
                        } else {
                            ToastUtil.showToast(RealLive01Activity.this, getText(R.string.host_setting_fail).toString());
                        }
                        break;
                    case 33041:
                        hostItem.power = ByteUtils.readInt(resp, 0);
                        hostItem.led_temp = ByteUtils.readInt(resp, 4);
                        batteryTextTop.setText(hostItem.power + "%");
                        batteryTextBottom.setText(hostItem.power + "%");
                        // The battery icon uses 25 % steps: 75 or more shows level 4, 50 shows
                        // level 3, 25 shows level 2, and anything below 25 (including negative
                        // values) shows level 1. Both the top and bottom views are kept in step.
                        if (hostItem.power >= 75) {
                            batteryIconTop.setBackgroundResource(R.mipmap.sensor_battery4);
                            batteryIconBottom.setBackgroundResource(R.mipmap.sensor_battery4);
                        } else if (hostItem.power >= 50) {
                            batteryIconTop.setBackgroundResource(R.mipmap.sensor_battery3);
                            batteryIconBottom.setBackgroundResource(R.mipmap.sensor_battery3);
                        } else if (hostItem.power >= 25) {
                            batteryIconTop.setBackgroundResource(R.mipmap.sensor_battery2);
                            batteryIconBottom.setBackgroundResource(R.mipmap.sensor_battery2);
                        } else {
                            batteryIconTop.setBackgroundResource(R.mipmap.sensor_battery1);
                            batteryIconBottom.setBackgroundResource(R.mipmap.sensor_battery1);
                        }
                        break;
                    case 33033:
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                            loadingDialog = null;
                        }
                        // The reply holds hue, saturation, brightness and contrast at offsets 0,
                        // 4, 8 and 12. The sliders are fed in a different order (hue, brightness,
                        // contrast, saturation) to match the labels below.
                        hostItem.h = ByteUtils.readInt(resp, 0);
                        hostItem.s = ByteUtils.readInt(resp, 4);
                        hostItem.b = ByteUtils.readInt(resp, 8);
                        hostItem.c = ByteUtils.readInt(resp, 12);
                        brightnessSeekBar.setProgress(hostItem.h);
                        contrastSeekBar.setProgress(hostItem.b);
                        ledSeekBar3.setProgress(hostItem.c);
                        focusSeekBar.setProgress(hostItem.s);
                        camTypeLabel.setText(getString(R.string.live_hue) + ":" + hostItem.h);
                        camStatusLabel.setText(getString(R.string.live_brightness) + ":" + hostItem.b);
                        camTimeLabel.setText(getString(R.string.live_contrast) + ":" + hostItem.c);
                        camAddrLabel.setText(getString(R.string.live_saturation) + ":" + hostItem.s);
                        break;
                    case 33035:
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                            loadingDialog = null;
                        }
                        // If the button's tag is 1 (pressed), it is reset to its default look and
                        // tag 0 before the result is shown. The text colour depends on
                        // orientation.
                        int view = Integer.parseInt(bpsLabelA.getTag().toString());
                        if (view == 1) {
                            bpsLabelA.setBackgroundResource(R.mipmap.default_btn);
                            if (orientation == 1) {
                                bpsLabelA.setTextColor(getResources().getColor(R.color.color_text_7c));
                            } else {
                                bpsLabelA.setTextColor(getResources().getColor(R.color.white));
                            }
                            bpsLabelA.setTag(0);
                        }
                        int result9 = ByteUtils.readInt(resp, 0);
                        if (result9 == 0) {
                            ToastUtil.showToast(RealLive01Activity.this, getText(R.string.host_setting_success).toString());
                        } else {
                            ToastUtil.showToast(RealLive01Activity.this, getText(R.string.host_setting_fail).toString());
                        }
                        break;
                    case 33037:
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                            loadingDialog = null;
                        }
                        int view9 = Integer.parseInt(bpsLabelA.getTag().toString());
                        if (view9 == 1) {
                            bpsLabelA.setBackgroundResource(R.mipmap.default_btn);
                            if (orientation == 1) {
                                bpsLabelA.setTextColor(getResources().getColor(R.color.color_text_7c));
                            } else {
                                bpsLabelA.setTextColor(getResources().getColor(R.color.white));
                            }
                            bpsLabelA.setTag(0);
                        }
                        int result10 = ByteUtils.readInt(resp, 0);
                        if (result10 == 0) {
                            ToastUtil.showToast(RealLive01Activity.this, getText(R.string.host_setting_success).toString());
                        } else {
                            ToastUtil.showToast(RealLive01Activity.this, getText(R.string.host_setting_fail).toString());
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    };


}
