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

import com.ixrelor.ipcam.lib.stream.IntByteHolder;
import com.ixrelor.ipcam.lib.stream.P2pManager;
import com.ixrelor.ipcam.lib.stream.StreamCommand;
import com.ixrelor.ipcam.lib.intface.RealLiveInfoInterface;
import com.ixrelor.ipcam.lib.view.CameraOpenGLView.CameraViewCallback;
import com.quavenia.anfang.adapter.LoadingDialog2;
import com.quavenia.anfang.adapter.HelpDialog;
import com.quavenia.anfang.adapter.SingleButtonDialog;
import com.quavenia.anfang.bean.HostDevBean;
import com.quavenia.anfang.util.ByteUtils;
import com.quavenia.anfang.util.ToastUtil;
import com.quavenia.anfang.commutil.AppUtils;
import com.quavenia.anfang.fragment.HostListFragment;
import com.tutk.IOTC.AVIOCTRLDEFs;
import java.util.Date;
import java.util.Locale;

public class RealLive00Activity extends AppCompatActivity implements
        GestureDetector.OnGestureListener, View.OnClickListener, View.OnLongClickListener, View.OnTouchListener,
        IntByteHolder, RealLiveInfoInterface, CameraViewCallback {

    private static int countdownSeconds = 60;

    private TextView listenerText;
    private TextView flipTbLabel;
    private TextView flipLeftRightView;
    private LinearLayout controlLayout;
    private LinearLayout flipTbLayout;
    private LinearLayout flipLrLayout;
    private LinearLayout bpsLayout;
    private LinearLayout cruisePanel;
    private LinearLayout effectLayout2;
    private LinearLayout positionLayout2;
    private TextView captionH;
    private TextView captionI;
    private TextView captionJ;
    private TextView batteryText;
    private TextView batteryTextBottom;
    private LinearLayout bottomPanel1;
    private LinearLayout bottomPanel2;
    private ImageView batteryIcon;
    private ImageView batteryIconBottom;
    private TextView durationLabel;
    private TextView bpsLabel1;
    private TextView firstValueText;
    private TextView brightnessText;
    private TextView contrastText;
    private TextView fourthValueText;
    private SeekBar brightnessSeekBar;
    private SeekBar contrastSeekBar;
    private SeekBar contrastSeekBar2;
    private SeekBar volumeSeekBar;
    private int videoWidth;
    private int videoHeight;
    private RelativeLayout glBgLayout;
    private View surfaceView;
    private HelpDialog deviceAdapter;
    private String deviceUid;
    private String deviceName;
    private HostDevBean hostDevice;
    private Menu menu;
    private LinearLayout menuLayout;
    private TextView qualityText2;

    private LoadingDialog2 loadingDialog = null;

    private P2pManager ipcamClient = null;

    private int orientation = 1;

    private int streamQuality = 2;

    private int flipMode = 0;
    private boolean isDualMode = false;
    private boolean isLocked = false;

    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Hide the video background and close the loading dialog
            if (msg.what == 123456) {

                if (glBgLayout.getVisibility() == View.VISIBLE) {
                    glBgLayout.setVisibility(View.GONE);
                }

                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }

                return;
            } else if (msg.what == 122222) {
                // Stop the recording timer and finish the recording after a short delay
                messageHandler.removeCallbacks(timerRunnable);
                // Finishing the recording is delayed by 300 ms. The file name uses the device name
                // and the current time in milliseconds, for example "cam_1700000000000.mp4", so
                // two recordings of one device never collide unless they fall in the same
                // millisecond.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        String dirMedia = AppUtils.createVideoDir(RealLive00Activity.this, deviceUid);

                        String fileName = deviceName + "_" + (new Date()).getTime() + ".mp4";

                        String filePath = dirMedia + fileName;

                        // Passing true with a path here closes the recording into that file, at
                        // the current video size.
                        ipcamClient.startPlayback(deviceUid, true, filePath, videoWidth, videoHeight);
                        Log.i("aaaa", "startRecode stop:" + deviceUid + "path:" + filePath);

                    }
                }, 300L);

                return;
            }

            // Every message other than the two local codes above must carry the raw reply bytes
            // under "resp" and the device id under "did". The cases index respArr without a null
            // check, except case 2.
            Bundle bundle = msg.getData();
            byte[] respArr = bundle.getByteArray("resp");
            String did = bundle.getString("did");

            // Replies from a device no longer in the host list are dropped. Every case below
            // writes into that list entry (bean), and this guard keeps it non-null.
            HostDevBean bean = HostListFragment.findHostByDid(RealLive00Activity.this, did);
            if (bean == null) {
                return;
            }

            switch (msg.what) {
                case 2:
                    // The reply carries at least four little-endian-or-device-order ints: offsets
                    // 4 and 8 hold the stream width and height, and offsets 0 and 12 are read but
                    // not kept. The byte after them is a flag, and a value of 1 means live viewing
                    // was refused.
                    if (respArr != null && respArr.length >= 16) {
                        ByteUtils.readInt(respArr, 0);
                        int width = ByteUtils.readInt(respArr, 4);
                        int height = ByteUtils.readInt(respArr, 8);
                        ByteUtils.readInt(respArr, 12);

                        Log.i("aaaa", "VideoWidth:" + width + "--VideoHeight:" + height);

                        // A refused stream closes the loading dialog first, so the hint dialog is
                        // not shown under it. Its only button leaves the live view through
                        // exitLive().
                        if (respArr[16] == 1) {
                            if (loadingDialog != null) {
                                loadingDialog.dismiss();
                                loadingDialog = null;
                            }

                            final SingleButtonDialog dialog = SingleButtonDialog.getInstance();
                            dialog.show(
                                    RealLive00Activity.this,
                                    RealLive00Activity.this.getText(R.string.dialog_hint).toString(),
                                    RealLive00Activity.this.getText(R.string.live_watch_failed).toString(),
                                    RealLive00Activity.this.getText(R.string.recode_setting_off).toString(),
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                            RealLive00Activity.this.exitLive();

                                            dialog.dismiss();

                                        }
                                    }
                            );
                            break;
                        }

                        // The PTZ call runs only when the stream was accepted. The refusal branch
                        // breaks out before reaching it.
                        ipcamClient.controlPtz(hostDevice.did, true, (byte) 0, (byte) 0);
                    }

                    break;
                // The connection result: a first int of 0 means the login succeeded and the device
                // is marked online state 2. Any other value marks state 3 and reports a wrong
                // password.
                case 16:
                    if (ByteUtils.readInt(respArr, 0) == 0) {
                        bean.online = 2;

                        // Only the device shown on this screen starts streaming. Results for other
                        // devices just update their list entry.
                        if (did.equals(deviceUid)) {
                            hostDevice.online = 2;
                            // The stream is started before the dialog is closed, so the spinner
                            // stays until the request is out.
                            startLiveStream();

                            if (loadingDialog != null) {
                                loadingDialog.dismiss();
                                loadingDialog = null;
                            }

                            ToastUtil.show(RealLive00Activity.this, RealLive00Activity.this.getString(R.string.connstus_connected));
                        }

                    } else {
                        bean.online = 3;

                        if (did.equals(deviceUid)) {
                            hostDevice.online = 3;

                            if (loadingDialog != null) {
                                loadingDialog.dismiss();
                                loadingDialog = null;
                            }

                            ToastUtil.show(RealLive00Activity.this, RealLive00Activity.this.getString(R.string.connstus_wrong_password));
                        }

                    }
                    break;
                // The listen toggle's tag holds "0" or another integer as text. When it is 0, the
                // audio stream is asked to stop, using the command format that matches the channel
                // type: 1 uses a short payload, and others use the AVStream ioctl.
                case 801:
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }

                    ByteUtils.readInt(respArr, 0);

                    if (Integer.parseInt(listenerText.getTag().toString()) == 0) {
                        if (ipcamClient.getChannelType(deviceUid) == 1) {

                            byte[] payload = ToastUtil.PayloadBuilder.build(0);
                            StreamCommand streamCommand2 = new StreamCommand(deviceUid, 0, 4, payload);
                            ipcamClient.sendCommand(streamCommand2);

                        } else {
                            StreamCommand streamCommand2 = new StreamCommand(deviceUid, 1003,
                                    768, AVIOCTRLDEFs.SMsgAVIoctrlAVStream.parseContent(0));

                            ipcamClient.sendCommand(streamCommand2);
                        }
                    }

                    break;
                // Byte 4 is the quality level and byte 5 is a status. A status of 0 means success,
                // and levels 1 and 2 are labelled HD while all others are labelled QVGA. A
                // non-zero status means too many viewers, and the quality label is cleared.
                case 803:
                    streamQuality = respArr[4];

                    if (respArr[5] == 0x00) {
                        if ((streamQuality == 2) || (streamQuality == 1)) {
                            qualityText2.setText(getString(R.string.live_quality_hd));
                        } else {
                            qualityText2.setText(getString(R.string.live_quality_qvga));
                        }
                    } else {
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                            loadingDialog = null;
                        }

                        ToastUtil.show(RealLive00Activity.this, RealLive00Activity.this.getText(R.string.live_max_num_exceed).toString());
                        qualityText2.setText("");
                    }

                    break;
                case 865:
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }

                    // A single status byte at offset 4: 0 is success, and anything else is
                    // failure.
                    int resp = respArr[4];

                    if (resp == 0x00) {
                        ToastUtil.show(RealLive00Activity.this, RealLive00Activity.this.getText(R.string.host_setting_success).toString());
                    } else {
                        ToastUtil.show(RealLive00Activity.this, RealLive00Activity.this.getText(R.string.host_setting_fail).toString());
                    }

                    break;
                case 867:
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }

                    // Byte 4 is the environment mode, 0 to 2. Exactly one of the three captions is
                    // painted red. Any other value leaves the colours unchanged but still shows
                    // the panel.
                    bean.envmode = respArr[4];

                    // Highlight the text of the current environment mode
                    if (bean.envmode == 0) {
                        captionH.setTextColor(getResources().getColor(R.color.red));
                        captionI.setTextColor(getResources().getColor(R.color.white));
                        captionJ.setTextColor(getResources().getColor(R.color.white));
                    } else if (bean.envmode == 1) {
                        captionH.setTextColor(getResources().getColor(R.color.white));
                        captionI.setTextColor(getResources().getColor(R.color.red));
                        captionJ.setTextColor(getResources().getColor(R.color.white));
                    } else if (bean.envmode == 2) {
                        captionH.setTextColor(getResources().getColor(R.color.white));
                        captionI.setTextColor(getResources().getColor(R.color.white));
                        captionJ.setTextColor(getResources().getColor(R.color.red));
                    }

                    positionLayout2.setVisibility(View.VISIBLE);

                    break;
                case 881:
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }

                    // flipMode records which flip button sent the request: 1 is top-bottom and 2
                    // is left-right. Its tag is reset to 0 and its look goes back to the
                    // unselected style. Portrait (orientation 1) also resets the background and
                    // text colour. Landscape swaps only the icon.
                    if (flipMode == 1) {
                        flipTbLabel.setTag(0);
                        if (orientation == 1) {
                            flipTbLayout.setBackgroundResource(R.color.translate);
                            AppUtils.setDrawableTop(RealLive00Activity.this, flipTbLabel, R.mipmap.real_live_filp_tb);
                            flipTbLabel.setTextColor(getResources().getColor(R.color.color_text_7c));
                        } else {
                            AppUtils.setDrawableTop(RealLive00Activity.this, flipTbLabel, R.mipmap.real_live_filp_tb_land);
                        }

                    } else if (flipMode == 2) {
                        flipLeftRightView.setTag(0);
                        if (orientation == 1) {
                            flipLrLayout.setBackgroundResource(R.color.translate);
                            AppUtils.setDrawableTop(RealLive00Activity.this, flipLeftRightView, R.mipmap.real_live_filp_lr);
                            flipLeftRightView.setTextColor(getResources().getColor(R.color.color_text_7c));
                        } else {
                            AppUtils.setDrawableTop(RealLive00Activity.this, flipLeftRightView, R.mipmap.real_live_filp_lr_land);
                        }

                    }

                    break;
                // Byte 4 is read as two bits: 1 sets dual mode, 2 sets locked, and 3 sets both.
                // These flags are only ever set here, never cleared, so a later reply of 0 keeps
                // the earlier state.
                case 883:
                    if (respArr[4] == 0x01) {
                        isDualMode = true;
                    } else if (respArr[4] == 0x02) {
                        isLocked = true;
                    } else if (respArr[4] == 0x03) {
                        isDualMode = true;
                        isLocked = true;
                    }

                    break;
                // An int status of 0 at offset 0 means the setting was saved.
                case 1089:
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }

                    if (ByteUtils.readInt(respArr, 0) == 0) {
                        ToastUtil.show(RealLive00Activity.this, RealLive00Activity.this.getText(R.string.host_setting_success).toString());
                    } else {
                        ToastUtil.show(RealLive00Activity.this, RealLive00Activity.this.getText(R.string.host_setting_fail).toString());
                    }

                    break;
                case 33025:
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }

                    // Five ints at 4-byte steps: the LED mode and then four light levels. The
                    // reply must be at least 20 bytes.
                    bean.ledmode = ByteUtils.readInt(respArr, 0);
                    bean.light1 = ByteUtils.readInt(respArr, 4);
                    bean.light2 = ByteUtils.readInt(respArr, 8);
                    bean.light3 = ByteUtils.readInt(respArr, 12);
                    bean.light4 = ByteUtils.readInt(respArr, 16);

                    // The first three bars have their minimum at 30, so progress is the value
                    // minus 30. For example, a level of 80 shows as progress 50. The fourth level
                    // is used as is.
                    brightnessSeekBar.setProgress(bean.light1 - 30);
                    contrastSeekBar.setProgress(bean.light2 - 30);
                    contrastSeekBar2.setProgress(bean.light3 - 30);
                    volumeSeekBar.setProgress(bean.light4);

                    Locale currentLocale = getResources().getConfiguration().locale;
                    String lan = currentLocale.getCountry();

                    // The spacing before the colon differs by country only to line the four labels
                    // up in each language. The values shown are the same.
                    if (lan.equals("CN")) {
                        firstValueText.setText(getString(R.string.live_ls1) + " :" + bean.light1);
                        brightnessText.setText(getString(R.string.live_ls2) + " :" + bean.light2);
                        contrastText.setText(getString(R.string.live_rl) + ":" + bean.light3);
                        fourthValueText.setText(getString(R.string.live_al) + "  :" + bean.light4);
                    } else {
                        firstValueText.setText(getString(R.string.live_ls1) + ":" + bean.light1);
                        brightnessText.setText(getString(R.string.live_ls2) + ":" + bean.light2);
                        contrastText.setText(getString(R.string.live_rl) + " :" + bean.light3);
                        fourthValueText.setText(getString(R.string.live_al) + " :" + bean.light4);
                    }

                    // Modes 1 and 2 both mean the lights are off and hide all option panels. Modes
                    // 3 to 6 each show a different mix of panels. Any other mode leaves the panels
                    // as they were.
                    if (bean.ledmode == 1 || bean.ledmode == 2) {

                        durationLabel.setText(getString(R.string.live_lights) + ":" + getString(R.string.host_setting_close));

                        cruisePanel.setVisibility(View.GONE);
                        effectLayout2.setVisibility(View.GONE);
                        bottomPanel1.setVisibility(View.GONE);
                        bottomPanel2.setVisibility(View.GONE);

                    } else if (bean.ledmode == 3) {
                        durationLabel.setText(getString(R.string.live_lights) + ":" + getString(R.string.live_rl));

                        cruisePanel.setVisibility(View.GONE);
                        effectLayout2.setVisibility(View.GONE);
                        bottomPanel1.setVisibility(View.VISIBLE);
                        bottomPanel2.setVisibility(View.GONE);

                    } else if (bean.ledmode == 4) {
                        durationLabel.setText(getString(R.string.live_lights) + ":" + getString(R.string.live_ls1));

                        cruisePanel.setVisibility(View.VISIBLE);
                        effectLayout2.setVisibility(View.GONE);
                        bottomPanel1.setVisibility(View.GONE);
                        bottomPanel2.setVisibility(View.GONE);

                    } else if (bean.ledmode == 5) {
                        durationLabel.setText(getString(R.string.live_lights) + ":" + getString(R.string.live_ls2) + "+" + getString(R.string.live_rl));

                        cruisePanel.setVisibility(View.GONE);
                        effectLayout2.setVisibility(View.VISIBLE);
                        bottomPanel1.setVisibility(View.VISIBLE);
                        bottomPanel2.setVisibility(View.GONE);

                    } else if (bean.ledmode == 6) {
                        durationLabel.setText(getString(R.string.live_lights) + ":" + getString(R.string.live_ls1) + "+" + getString(R.string.live_ls2));
                        cruisePanel.setVisibility(View.VISIBLE);
                        effectLayout2.setVisibility(View.VISIBLE);
                        bottomPanel1.setVisibility(View.GONE);
                        bottomPanel2.setVisibility(View.GONE);
                    }

                    break;
                // Same status format as above: 0 is success.
                case 33027:
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }

                    if (ByteUtils.readInt(respArr, 0) == 0) {
                        ToastUtil.show(RealLive00Activity.this, RealLive00Activity.this.getText(R.string.host_setting_success).toString());
                    } else {
                        ToastUtil.show(RealLive00Activity.this, RealLive00Activity.this.getText(R.string.host_setting_fail).toString());
                    }

                    break;
                case 33029:
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }

                    // The storage times are shown in minutes. The bars start at 1, so progress is
                    // the value minus 1; for example, 5 minutes shows as progress 4.
                    bean.devstoretime = ByteUtils.readInt(respArr, 0);
                    brightnessSeekBar.setProgress(hostDevice.phonestroetime - 1);
                    contrastSeekBar.setProgress(hostDevice.devstoretime - 1);

                    Locale currentLocale1 = getResources().getConfiguration().locale;
                    String lan1 = currentLocale1.getCountry();

                    if (lan1.equals("CN")) {
                        firstValueText.setText(getString(R.string.live_phone) + " :" + hostDevice.phonestroetime + getString(R.string.live_m));
                        brightnessText.setText(getString(R.string.live_sdcard) + ":" + hostDevice.devstoretime + getString(R.string.live_m));
                    } else {
                        firstValueText.setText(getString(R.string.live_phone) + "  :" + hostDevice.phonestroetime + getString(R.string.live_m));
                        brightnessText.setText(getString(R.string.live_sdcard) + ":" + hostDevice.devstoretime + getString(R.string.live_m));
                    }

                    Log.i("aaaa", "devstoretime:" + hostDevice.devstoretime + "--phonestroetime:" + hostDevice.phonestroetime);

                    bpsLayout.setVisibility(View.VISIBLE);

                    break;
                // Same status format: the first int is 0 on success.
                case 33031:
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }

                    int retcode1 = ByteUtils.readInt(respArr, 0);

                    if (retcode1 == 0) {
                        ToastUtil.show(RealLive00Activity.this, RealLive00Activity.this.getText(R.string.host_setting_success).toString());
                    } else {
                        ToastUtil.show(RealLive00Activity.this, RealLive00Activity.this.getText(R.string.host_setting_fail).toString());
                    }
                    break;
                case 33033:

                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }

                    // Hue, saturation, brightness and contrast arrive in that order at offsets 0,
                    // 4, 8 and 12. They are set on the bars in the order hue, brightness,
                    // contrast, saturation, so the bar mapping does not follow the byte order.
                    bean.h = ByteUtils.readInt(respArr, 0);
                    bean.s = ByteUtils.readInt(respArr, 4);
                    bean.b = ByteUtils.readInt(respArr, 8);
                    bean.c = ByteUtils.readInt(respArr, 12);

                    brightnessSeekBar.setProgress(bean.h);
                    contrastSeekBar.setProgress(bean.b);
                    contrastSeekBar2.setProgress(bean.c);
                    volumeSeekBar.setProgress(bean.s);

                    firstValueText.setText(getString(R.string.live_hue) + ":" + bean.h);
                    brightnessText.setText(getString(R.string.live_brightness) + ":" + bean.b);
                    contrastText.setText(getString(R.string.live_contrast) + ":" + bean.c);
                    fourthValueText.setText(getString(R.string.live_saturation) + ":" + bean.s);

                    break;
                // Both codes share one handler: they restore the button and report the int status
                // at offset 0.
                case 33035:
                case 33037:

                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }

                    // The bitrate button tag holds "1" while a request is pending. It is cleared
                    // to 0 here, and its text colour is reset to match the current orientation.
                    int id = Integer.parseInt(bpsLabel1.getTag().toString());

                    if (id == 1) {
                        bpsLabel1.setBackgroundResource(R.mipmap.default_btn);

                        if (orientation == 1) {
                            bpsLabel1.setTextColor(getResources().getColor(R.color.color_text_7c));
                        } else {
                            bpsLabel1.setTextColor(getResources().getColor(R.color.white));
                        }
                        bpsLabel1.setTag(0);
                    }

                    if (ByteUtils.readInt(respArr, 0) == 0) {
                        ToastUtil.show(RealLive00Activity.this, RealLive00Activity.this.getText(R.string.host_setting_success).toString());
                    } else {
                        ToastUtil.show(RealLive00Activity.this, RealLive00Activity.this.getText(R.string.host_setting_fail).toString());
                    }

                    break;
                case 33041:

                    // Battery percent and LED temperature. The icon falls into steps at 75, 50 and
                    // 25 percent. Anything below 25, including negative values, shows the lowest
                    // icon.
                    bean.power = ByteUtils.readInt(respArr, 0);
                    bean.led_temp = ByteUtils.readInt(respArr, 4);

                    batteryText.setText(bean.power + "%");
                    batteryTextBottom.setText(bean.power + "%");

                    if (bean.power >= 75) {
                        batteryIcon.setBackgroundResource(R.mipmap.sensor_battery4);
                        batteryIconBottom.setBackgroundResource(R.mipmap.sensor_battery4);
                    } else if (bean.power >= 50) {
                        batteryIcon.setBackgroundResource(R.mipmap.sensor_battery3);
                        batteryIconBottom.setBackgroundResource(R.mipmap.sensor_battery3);
                    } else if (bean.power >= 25) {
                        batteryIcon.setBackgroundResource(R.mipmap.sensor_battery2);
                        batteryIconBottom.setBackgroundResource(R.mipmap.sensor_battery2);
                    } else {
                        batteryIcon.setBackgroundResource(R.mipmap.sensor_battery1);
                        batteryIconBottom.setBackgroundResource(R.mipmap.sensor_battery1);
                    }

                    break;
                // On success the shared countdown is set to 0 before the dialog closes, so any
                // running countdown ends at its next check. This field is static, so it is shared
                // by every instance of this screen.
                case 33085:

                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }

                    if (ByteUtils.readInt(respArr, 0) == 0) {
                        ToastUtil.show(RealLive00Activity.this, RealLive00Activity.this.getText(R.string.host_setting_success).toString());
                        countdownSeconds = 0;
                        deviceAdapter.dismiss();
                    } else {
                        ToastUtil.show(RealLive00Activity.this, RealLive00Activity.this.getText(R.string.host_setting_fail).toString());
                    }

                    break;

                default:
                    break;
            }
        }
    };

}
