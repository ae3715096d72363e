package com.quavenia.anfang;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.ixrelor.ipcam.lib.stream.IntByteHolder;
import com.ixrelor.ipcam.lib.stream.IpcamMessage;
import com.ixrelor.ipcam.lib.stream.P2pManager;
import com.ixrelor.ipcam.lib.stream.StatusListener;
import com.ixrelor.ipcam.lib.stream.StreamCommand;
import com.ixrelor.ipcam.lib.intface.RealLiveInfoInterface;
import com.ixrelor.ipcam.lib.view.CameraOpenGLView.CameraViewCallback;
import com.ixrelor.ipcam.lib.view.CameraOpenGLView.OpenGLCameraView;
import com.quavenia.anfang.adapter.LoadingDialog2;
import com.quavenia.anfang.adapter.PasswordDialog;
import com.quavenia.anfang.bean.HostDevBean;
import com.quavenia.anfang.commutil.AppUtils;
import com.quavenia.anfang.fragment.HostListFragment;
import com.quavenia.anfang.util.ToastUtil;
import com.tutk.IOTC.AVIOCTRLDEFs;

public class FisheyeLiveActivity extends AppCompatActivity implements View.OnClickListener, View.OnLongClickListener, StatusListener, RealLiveInfoInterface, CameraViewCallback {

    private LoadingDialog2 loadingDialog = null;

    private P2pManager cameraManager = null;
    private HostDevBean hostDevice;
    private String deviceId;
    private String deviceName;
    private Toolbar toolbar;
    private TextView qualityText;
    private TextView statusText;
    private TextView onlineCountView;
    private TextView bitrateView;
    private ImageView fourIcon;
    private TextView bpsValueText;
    private TextView displayModeButton;
    private TextView listenButton;
    private TextView soundButton;
    private TextView recordButton;
    private LinearLayout listenLayout;
    private LinearLayout soundLayout;
    private LinearLayout recordLayout;
    private LinearLayout bottomLayout;
    private LinearLayout displayModeLayout;
    private LinearLayout mp4PanelOne;
    private LinearLayout mp4PanelTwo;

    private Menu optionsMenu;
    private int orientation = 1;
    /**
     * 视频质量
     */
    private int videoQuality = 2;
    private boolean isExiting = false;
    private boolean isActive = false;
    private int panPosition = 0;
    private int channelIndex = -1;
    private byte colorMode = 2;

    private ImageView circularIcon;
    private int sioVideoType = ToastUtil.SioType.SIO_TYPE_VIDEO.getValue();
    /**
     * 显示模式，0 = 单圆，1 = 视角，2 = 双画面，3 = 四画面
     */
    private int displayMode = 0;
    private int screenWidth = 0;
    private int alarmState = 0;
    private OpenGLCameraView cameraView;

    private ImageView iconTen;
    private ImageView iconEleven;
    private TextView envModeText0;
    private TextView envModeText1;
    private TextView envModeText2;
    private TextView envOption4;

    private boolean disconnectedSuddenly = false;
    private int recordSeconds = 0;
    private StringBuffer recordBuffer = new StringBuffer();

    /**
     * 设置显示模式
     */
    private void applyDisplayMode(int l) {
        // orientation 1 is portrait and chooses the portrait icon set; any other value uses the
        // landscape icons.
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
            // In landscape, four-picture mode (3) sizes the view with screenWidth; the other modes
            // pass alarmState for both size values.
            if (l == 3) {
                cameraView.setAutoSize(screenWidth, alarmState, true);
            } else {
                cameraView.setAutoSize(alarmState, alarmState, true);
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
        if (orientation == 1) {
            displayModeLayout.setBackgroundResource(R.color.color_real_live_position);
            // The mode button icon follows the stored displayMode field, not the argument, so
            // displayMode should be updated before this is called for the button to match the
            // chosen mode.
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

    private void selectEnvironmentOption(int option) {
        // Nothing changes, neither the highlight nor the command, when the device is not logged
        // in.
        if (!checkDeviceLogin(this, hostDevice)) {
            return;
        }

        // Options 1 to 4 highlight one of the four labels in red; any other value keeps the
        // current colours but is still sent.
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
        // A new dialog replaces the field, so a dialog that is still showing loses its reference
        // and can no longer be dismissed through it.
        loadingDialog = new LoadingDialog2(this, this.getText(R.string.dialog_setting).toString(), true);
        loadingDialog.show();
        // The device takes a zero-based value, so option 1 is sent as 0 and option 4 as 3.
        byte[] cmdReq = AVIOCTRLDEFs.SMsgAVIoctrlSetEnvironmentReq
                .parseContent(hostDevice.ch, (byte) (option - 1));

        StreamCommand streamCommand = new StreamCommand(this.deviceId,
                0, 864, cmdReq);

        cameraManager.sendCommand(streamCommand);
    }

    /**
     * Unlike selectEnvironmentOption, the value is sent unchanged and no label colours change.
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


    private void hideSystemUi() {
        View decorView = getWindow().getDecorView();
        // Hides the navigation bar; the immersive flag keeps it hidden until the user swipes from
        // the edge.
        int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE;
        decorView.setSystemUiVisibility(uiOptions);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The callback and context are set again on each resume so status and command replies
        // reach this activity.
        cameraManager.setCallback(this);
        cameraManager.setContext(getApplicationContext());

        // A device-info request (command 816) is sent on every resume, before streaming starts.
        byte[] getDevPortCmd = AVIOCTRLDEFs.SMsgAVIoctrlDeviceInfoReq.parseContent();
        StreamCommand streamCommand = new StreamCommand(this.deviceId,
                0, 816, getDevPortCmd);
        cameraManager.sendCommand(streamCommand);

        hideSystemUi();

        // Channel type 1 gets an explicit start command with quality and frame parameters; any
        // other type plays through the view straight from the channel.
        if (cameraManager.getChannelType(deviceId) == 1) {
            startLiveStream();
        } else {
            startVideoPlayback();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // When the screen is still active and MainActivity.activeFlag is 0, pausing only logs and
        // the stream keeps running; otherwise the stream is stopped unless the activity is already
        // exiting.
        if (isActive && MainActivity.activeFlag == 0) {
            Log.i("aaaa", "liveview onPause");
        } else {
            if (!isExiting) {
                stopLive();
            }
        }
    }

    private void startLiveStream() {
        if (checkDeviceLogin(this, this.hostDevice)) {
            Log.i("aaaa", "CONN_MODE:" + channelIndex);
            if (videoQuality == 1) {
                qualityText.setText(getString(R.string.live_quality_hd));
            } else {
                qualityText.setText(getString(R.string.live_quality_qvga));
            }

            // Starts with the chosen quality, no flip, 15 fps, a vbr value of 256 and audio mode
            // 1.
            this.startStream(videoQuality, colorMode, (byte) 0, 15,
                    256, 1);
        }
    }

    private void startStream(int videoQuality, byte colorMode, byte flipMode, int frameRate, int vbr, int audioMode) {
        // The channel parameters are set before the start command (command 1) goes out.
        cameraManager.setChannelParams(deviceId, frameRate, vbr, audioMode, flipMode, videoQuality);
        byte[] cmdReq = ToastUtil.VideoStartReq.create(videoQuality, sioVideoType, flipMode);
        StreamCommand streamCommand = new StreamCommand(this.deviceId,
                0, 1, cmdReq);
        cameraManager.sendCommand(streamCommand);
    }

    private void startVideoPlayback() {
        // Opens the channel (true) before the view attaches to it; stopLive sends the same call
        // with false.
        cameraManager.controlPtz(hostDevice.did, true, (byte) 0, (byte) 0);
        cameraView.startVideo(cameraManager.findChannel(hostDevice.did), false);
    }

    private void sendOpenSmogRequest() {
        // Sent only when the host is fully online (2), with panPosition as the parameter, as
        // command 33084.
        if (hostDevice.online == 2) {
            StreamCommand streamCmd = new StreamCommand(hostDevice.did, 0, 33084, AVIOCTRLDEFs.SMsgAVIoctrlSetOpenSmogReq.createBuff(panPosition));
            cameraManager.sendCommand(streamCmd);
            Log.i("aaaa", "kiro edit");
        }
    }

    private void stopLive() {
        cameraManager.controlPtz(hostDevice.did, false,
                (byte) 0, (byte) 0);

        // The stop request depends on the channel type: type 0 sends an AV stream command (767,
        // with 1001 as the second argument) only when the host is fully online (2), while other
        // types send a video-stop request (command 3).
        if (cameraManager.getChannelType(deviceId) == 0) {
            if (hostDevice.online == 2) {
                StreamCommand cmd = new StreamCommand(hostDevice.did, 1001,
                        767, AVIOCTRLDEFs.SMsgAVIoctrlAVStream.parseContent(0));
                cameraManager.sendCommand(cmd);
                Log.i("aaaa", "kiro edit");
            }
        } else {
            byte[] cmdReq = ToastUtil.VideoStopReq.create(0);
            StreamCommand streamCommand = new StreamCommand(this.deviceId, 0, 3, cmdReq);
            cameraManager.sendCommand(streamCommand);
        }

        //关闭监听与声音
        if (hostDevice.dev_type.equals("03")) {
            // The tags must hold integer text, or parseInt throws.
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
                    // Only channel type 1 needs a payload command (5) to stop audio at the device;
                    // the local audio is switched off for every type.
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
        // A record tag of 1 means recording is on; the recording is finished into the device's
        // video folder, the tick timer is cancelled and the elapsed count is reset.
        if (Integer.parseInt(recordButton.getTag().toString()) == 1) {
            String saveDir = AppUtils.createVideoDir(this, deviceId);

            cameraManager.startPlayback(deviceId, false, saveDir, 0, 0);
            messageHandler.removeCallbacks(recordTickTask);
            recordBuffer.setLength(0);
            recordSeconds = 0;
            ToastUtil.show(FisheyeLiveActivity.this, getString(R.string.save_success));
        }
    }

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
                    // Runs on the UI thread, so every host and view change below happens on the
                    // thread that owns the views; a did with no matching host is dropped.
                    final HostDevBean host = HostListFragment.findHostByDid(FisheyeLiveActivity.this, did);
                    if (host == null) {
                        return;
                    }
                    // State 2 means connected, 3 is the password-error path, 1 sets online to 1
                    // and 0 means disconnected; the online value each one writes is read
                    // elsewhere, for example as online == 2 before commands are sent.
                    switch (msg.state) {
                        case 2:
                            // On channel type 1 the link is not ready to use yet, so online stays
                            // at 1 and an auth request (command 16) carrying the stored password
                            // is sent; other channel types count as fully online (2) at once.
                            if (cameraManager.getChannelType(deviceId) == 1) {
                                host.online = 1;
                                byte[] cmdReq = ToastUtil.AuthReq.create(host.pw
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
                                host.online = 2;
                            }
                            break;
                        case 3:
                            host.online = 3;
                            // Only the device shown on this screen with type "00" prompts for a
                            // new password; other hosts are just marked with state 3.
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
                                        host.online = 1;
                                        host.pw = passwordDialog.getInput();
                                        // Type "A1" re-authenticates with command 16 on the open
                                        // link, while type "00" stops the channel and stores the
                                        // new password on it.
                                        if ("A1".equals(host.dev_type)) {
                                            byte[] cmdReq = ToastUtil.AuthReq.create(host.pw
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
                            host.online = 1;
                            if (did.equals(hostDevice.did)) {
                                hostDevice.online = 1;
                            }
                            break;
                        case 0:

                            if (did.equals(hostDevice.did)) {
                                hostDevice.online = 0;
                            }
                            host.online = 0;
                            // The flag makes the disconnect handling run once per screen: a
                            // repeated state 0 for the same device shows no second toast and calls
                            // stopLive only once.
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

                                // An active recording (tag 1) is closed here before stopLive, with
                                // an empty directory, and its tag reset to 0, so the save-success
                                // toast in stopLive does not fire for a recording cut short by the
                                // link dropping.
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
                                // Also stops the stream, the preview and the audio for the device
                                // that went offline.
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
    public void onCommandResponse(IpcamMessage msg) {
        // A null message is dropped; the response bytes and the did are handed on in a Bundle
        // under "resp" and "did".
        if (msg != null) {
            IntByteHolder extra = msg.extra;
            byte[] msgbyte = extra.data;
            int[] meg = extra.values;
            String did = msg.did;
            Bundle data = new Bundle();
            data.putString("did", did);
            data.putByteArray("resp", msgbyte);
            Message realMsg = messageHandler.obtainMessage();
            // The first entry of values becomes the Handler's message code, so values must hold at
            // least one element.
            realMsg.what = meg[0];
            realMsg.setData(data);
            messageHandler.sendMessage(realMsg);
        }
    }

}
