package com.quavenia.anfang;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ixrelor.ipcam.lib.stream.IntByteHolder;
import com.ixrelor.ipcam.lib.stream.IpcamMessage;
import com.ixrelor.ipcam.lib.stream.P2pManager;
import com.ixrelor.ipcam.lib.stream.StatusListener;
import com.ixrelor.ipcam.lib.stream.StreamCommand;
import com.ixrelor.ipcam.lib.intface.RealLiveInfoInterface;
import com.ixrelor.ipcam.lib.view.CameraOpenGLView.CameraViewCallback;
import com.ixrelor.ipcam.lib.view.CameraOpenGLView.TextureCameraView;
import com.quavenia.anfang.adapter.LoadingDialog2;
import com.quavenia.anfang.adapter.PasswordDialog;
import com.quavenia.anfang.bean.HostDevBean;
import com.quavenia.anfang.commutil.AppUtils;
import com.quavenia.anfang.data.HostStore;
import com.quavenia.anfang.util.ToastUtil;
import com.tutk.IOTC.AVIOCTRLDEFs;

/**
 * This screen shows the live view of one device. It drives flip, environment mode, listen, sound
 * and recording controls and reacts to connection status and ioctrl replies from the P2P client.
 */
public class RealLive01Activity extends AppCompatActivity implements GestureDetector.OnGestureListener, View.OnClickListener,
        View.OnLongClickListener, View.OnTouchListener, StatusListener, RealLiveInfoInterface, CameraViewCallback {

    private TextView vlcprogtime;
    private TextView vlcCurpro;

    private TextView listenerLabel;
    private TextView soundButton;
    private TextView recodeText;
    private TextView flipButton;

    private LinearLayout listenLayout;
    private LinearLayout soundLayout;
    private LinearLayout recodeLayout;
    private LinearLayout flipLayout;
    private LinearLayout footerPanel;
    private LinearLayout overlayPanel;

    private TextView envModeOneText;
    private TextView envModeTwoText;
    private TextView envModeThreeText;
    private TextView envModeFourText;

    private View overlayView;
    private TextureCameraView cameraView;

    private String deviceId;
    private String deviceName;
    private HostDevBean hostDevice;
    private Menu optionsMenu;
    private RelativeLayout controlOverlay;
    private LinearLayout bottomBar3;
    private TextView qualityText;

    private LoadingDialog2 loadingDialog = null;
    private P2pManager ipcamClient = null;
    private int orientation = 1;
    private int streamQuality = 2;
    private int lastPosition = 0;
    private boolean exiting = false;
    private boolean active = false;
    private int flipMode = 0;
    private boolean flg_is_filp_up_down = false;
    private boolean flg_is_filp_left_right = false;
    private int connMode = -1;
    private byte protocolVersion = 2;
    private int videoSioType = ToastUtil.SioType.SIO_TYPE_VIDEO.getValue();
    private boolean flg_is_disconnect_suddenly = false;

    private int elapsedSeconds = 0;
    private StringBuffer recordBuffer = new StringBuffer();

    private void toggleFlip() {
        loadingDialog = new LoadingDialog2(RealLive01Activity.this,
                getText(R.string.dialog_loading).toString(), true);
        loadingDialog.show();
        // flipMode is set to 2 and the loading dialog is shown before the tag and online checks.
        flipMode = 2;
        byte[] data;
        StreamCommand cmd;

        // The tag holds 0 or 1 and is parsed from its string form, so it must be set before this
        // runs. 0 means not flipped. A device command is sent only when going from 0 to 1; going
        // back to 0 only restores the button's look.
        if (Integer.parseInt(flipButton.getTag().toString()) == 0) {
            flipButton.setTag(1);
            if (orientation == 1) {
                flipLayout.setBackgroundResource(R.color.color_real_live_filplr);
                AppUtils.setDrawableTop(RealLive01Activity.this, flipButton, R.mipmap.real_live_filp_lr_clicked);
                flipButton.setTextColor(getResources().getColor(R.color.white));
            } else {
                AppUtils.setDrawableTop(RealLive01Activity.this, flipButton, R.mipmap.real_live_filp_lr_land_clicked);
            }

            // When the device is offline, only the button's look changes and the flip flags are
            // left as they were.
            if (checkOnline(RealLive01Activity.this, hostDevice)) {
                // the requested video mode depends on both flip flags
                if (!flg_is_filp_up_down) {
                    if (!flg_is_filp_left_right) {
                        // Each tap toggles the left-right flag and sends the mode for the new pair
                        // of flags. With up-down off, the modes alternate 2, 0, 2…; with up-down
                        // on, they alternate 3, 1, 3…. Starting from false/false, the first tap
                        // sends 2 and sets the flag, and the next tap sends 0.
                        flg_is_filp_left_right = true;
                        data = AVIOCTRLDEFs.SMsgAVIoctrlSetVideoModeReq.parseContent(hostDevice.ch, (byte) 2);
                        cmd = new StreamCommand(deviceId, 0, 880, data);
                        ipcamClient.sendCommand(cmd);
                    } else {
                        flg_is_filp_left_right = false;
                        data = AVIOCTRLDEFs.SMsgAVIoctrlSetVideoModeReq.parseContent(hostDevice.ch, (byte) 0);
                        cmd = new StreamCommand(deviceId, 0, 880, data);
                        ipcamClient.sendCommand(cmd);
                    }
                } else {
                    if (!flg_is_filp_left_right) {
                        flg_is_filp_left_right = true;
                        data = AVIOCTRLDEFs.SMsgAVIoctrlSetVideoModeReq.parseContent(hostDevice.ch, (byte) 3);
                        cmd = new StreamCommand(deviceId, 0, 880, data);
                        ipcamClient.sendCommand(cmd);
                    } else {
                        flg_is_filp_left_right = false;
                        data = AVIOCTRLDEFs.SMsgAVIoctrlSetVideoModeReq.parseContent(hostDevice.ch, (byte) 1);
                        cmd = new StreamCommand(deviceId, 0, 880, data);
                        ipcamClient.sendCommand(cmd);
                    }
                }
            }
        } else {
            flipButton.setTag(0);
            if (orientation == 1) {
                flipLayout.setBackgroundResource(R.color.translate);
                AppUtils.setDrawableTop(RealLive01Activity.this, flipButton, R.mipmap.real_live_filp_lr);
                flipButton.setTextColor(getResources().getColor(R.color.color_text_7c));
            } else {
                AppUtils.setDrawableTop(RealLive01Activity.this, flipButton, R.mipmap.real_live_filp_lr_land);
            }
        }
    }

    private void setEnvMode(int mode) {
        StreamCommand cmd;
        if (checkOnline(RealLive01Activity.this, hostDevice)) {
            switch (mode) {
                case 1:
                    envModeOneText.setTextColor(getResources().getColor(R.color.red));
                    envModeTwoText.setTextColor(getResources().getColor(R.color.white));
                    envModeThreeText.setTextColor(getResources().getColor(R.color.white));
                    envModeFourText.setTextColor(getResources().getColor(R.color.white));
                    break;
                case 2:
                    envModeOneText.setTextColor(getResources().getColor(R.color.white));
                    envModeTwoText.setTextColor(getResources().getColor(R.color.red));
                    envModeThreeText.setTextColor(getResources().getColor(R.color.white));
                    envModeFourText.setTextColor(getResources().getColor(R.color.white));
                    break;
                case 3:
                    envModeOneText.setTextColor(getResources().getColor(R.color.white));
                    envModeTwoText.setTextColor(getResources().getColor(R.color.white));
                    envModeThreeText.setTextColor(getResources().getColor(R.color.red));
                    envModeFourText.setTextColor(getResources().getColor(R.color.white));
                    break;
                case 4:
                    envModeOneText.setTextColor(getResources().getColor(R.color.white));
                    envModeTwoText.setTextColor(getResources().getColor(R.color.white));
                    envModeThreeText.setTextColor(getResources().getColor(R.color.white));
                    envModeFourText.setTextColor(getResources().getColor(R.color.red));
                    break;
            }
            loadingDialog = new LoadingDialog2(RealLive01Activity.this,
                    getText(R.string.dialog_setting).toString(), true);
            loadingDialog.show();
            // UI modes 1 to 4 go on the wire as 0 to 3; for example, mode 3 sends byte 2. A mode
            // outside 1 to 4 changes no label colour but is still sent as mode - 1.
            byte[] data = AVIOCTRLDEFs.SMsgAVIoctrlSetEnvironmentReq.parseContent(hostDevice.ch, (byte) (mode - 1));
            cmd = new StreamCommand(deviceId, 0, 864, data);
            ipcamClient.sendCommand(cmd);
        }
    }

    private void sendEnvironmentSetting(int environment) {
        if (checkOnline(RealLive01Activity.this, hostDevice)) {
            loadingDialog = new LoadingDialog2(RealLive01Activity.this,
                    getText(R.string.dialog_setting).toString(), true);
            loadingDialog.show();
            // The value is sent unchanged apart from the byte cast, which keeps only the low 8
            // bits of the int.
            byte[] data = AVIOCTRLDEFs.SMsgAVIoctrlSetEnvironmentReq.parseContent(hostDevice.ch, (byte) environment);
            StreamCommand cmd = new StreamCommand(deviceId, 0, 864, data);
            ipcamClient.sendCommand(cmd);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The callback is registered on every resume, before connecting, so status and ioctrl
        // replies reach this activity.
        ipcamClient.setCallback((StatusListener) this);
        loadingDialog = new LoadingDialog2(RealLive01Activity.this,
                getText(R.string.dialog_loading).toString(), false);
        loadingDialog.show();
        if (AppUtils.hasNavigationBar(this)) {
            AppUtils.setImmersiveMode(this.getWindow());
        }
        // Channel type 1 sends a video start request directly. Other types enable live video and
        // bind the view to the channel instead.
        if (ipcamClient.getChannelType(deviceId) == 1) {
            startLiveStream();
        } else {
            connectDevice();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // While the activity is still active and MainActivity.activeFlag is 0, the stream is left
        // running. It is also left alone when the activity is already exiting.
        if (active && MainActivity.activeFlag == 0) {
            Log.i("aaaa", "liveview onPause");
        } else {
            if (!exiting) {
                stopLiveStream();
            }
        }
    }

    /**
     * The start request is sent only while the device is online, and the quality label is updated
     * with it.
     */
    private void startLiveStream() {
        if (checkOnline(RealLive01Activity.this, hostDevice)) {
            int streamIndex = ToastUtil.StreamType.STREAM_FIRST.getValue();
            Log.i("aaaa", "CONN_MODE:" + connMode);
            // This overwrites the first-stream value, so the request always asks for the second
            // stream. The quality label shows HD only when that value equals 1.
            streamIndex = ToastUtil.StreamType.STREAM_SECOND.getValue();
            this.streamQuality = streamIndex;
            if (this.streamQuality == 1) {
                qualityText.setText(getString(R.string.live_quality_hd));
            } else {
                qualityText.setText(getString(R.string.live_quality_qvga));
            }
            // Protocol version and channel 0 are passed with checkCode 15, sourceId 256 and a
            // packet count of 1.
            requestStream(streamIndex, protocolVersion, (byte) 0, 15, 256, 1);
        }
    }

    private void requestStream(int streamIndex, byte protocolVersion, byte channelIndex,
                               int checkCode, int sourceId, int packetCount) {
        // The channel parameters are stored even when the device is offline. Only the start
        // request depends on checkOnline().
        ipcamClient.setChannelParams(deviceId, checkCode, sourceId, packetCount, channelIndex, streamIndex);
        if (checkOnline(RealLive01Activity.this, hostDevice)) {
            byte[] data = ToastUtil.VideoStartReq
                    .create(streamIndex, videoSioType, channelIndex);
            StreamCommand cmd = new StreamCommand(deviceId, 0, 1, data);
            ipcamClient.sendCommand(cmd);
        }
    }

    private void connectDevice() {
        // Live video is enabled first, then the camera view is bound to the channel found for this
        // did. The second argument passed to bindChannel is false.
        ipcamClient.setLiveVideo(hostDevice.did, true, (byte) 0, (byte) 0);
        cameraView.bindChannel(ipcamClient.findChannel(hostDevice.did), false);
    }

    private void sendOpenSmogState() {
        StreamCommand cmd;
        // The command is sent only at online 2 and carries lastPosition as its payload.
        if (hostDevice.online == 2) {
            byte[] data = AVIOCTRLDEFs.SMsgAVIoctrlSetOpenSmogReq
                    .createBuff(lastPosition);
            cmd = new StreamCommand(hostDevice.did, 0, 33084, data);
            ipcamClient.sendCommand(cmd);
            Log.i("aaaa", "kai edit");
        }
    }

    private void stopLiveStream() {
        ipcamClient.setLiveVideo(hostDevice.did, false, (byte) 0, (byte) 0);

        // Channel type 0 stops the stream with ioctrl 767 on channel 1001. Other types send stop
        // request 3. Both are sent only when the device is at online 2.
        if (ipcamClient.getChannelType(deviceId) == 0) {
            if (hostDevice.online == 2) {
                StreamCommand cmd = new StreamCommand(hostDevice.did, 1001, 767,
                        AVIOCTRLDEFs.SMsgAVIoctrlAVStream.parseContent(0));
                ipcamClient.sendCommand(cmd);
                Log.i("aaaa", "kai edit");
            }
        } else {
            if (hostDevice.online == 2) {
                byte[] data = ToastUtil.VideoStopReq.create(0);
                StreamCommand cmd = new StreamCommand(deviceId, 0, 3, data);
                ipcamClient.sendCommand(cmd);
            }
        }

        // listening and sound are only switched off for type 03 devices
        if (hostDevice.dev_type.equals("03")) {
            // For listen and sound, tag 0 means on. Each is switched off only if it is currently
            // on, and its tag is set to 1 first.
            if (Integer.parseInt(listenerLabel.getTag().toString()) == 0) {
                listenerLabel.setTag(1);
                if (orientation == 1) {
                    listenLayout.setBackgroundResource(R.color.translate);
                    AppUtils.setDrawableTop(RealLive01Activity.this, listenerLabel, R.mipmap.real_live_listener);
                    listenerLabel.setTextColor(getResources().getColor(R.color.color_text_7c));
                } else {
                    AppUtils.setDrawableTop(RealLive01Activity.this, listenerLabel, R.mipmap.real_live_listener_land);
                }
                if (checkOnline(RealLive01Activity.this, hostDevice)) {
                    // Only channel type 1 gets an explicit listen-off request. Channel audio is
                    // disabled for any type, but only while the device is online.
                    if (ipcamClient.getChannelType(deviceId) == 1) {
                        byte[] data = ToastUtil.ListenReq.create(0);
                        StreamCommand cmd = new StreamCommand(deviceId, 0, 5, data);
                        ipcamClient.sendCommand(cmd);
                    }
                    ipcamClient.setChannelAudio(deviceId, false);
                }
            }
            if (Integer.parseInt(soundButton.getTag().toString()) == 0) {
                soundButton.setTag(1);
                if (orientation == 1) {
                    soundLayout.setBackgroundResource(R.color.translate);
                    AppUtils.setDrawableTop(RealLive01Activity.this, soundButton, R.mipmap.real_live_sound);
                    soundButton.setTextColor(getResources().getColor(R.color.color_text_7c));
                } else {
                    AppUtils.setDrawableTop(RealLive01Activity.this, soundButton, R.mipmap.real_live_sound_land);
                }
                if (checkOnline(RealLive01Activity.this, hostDevice)) {
                    byte[] data = ToastUtil.SpeakerReq.create(0);
                    StreamCommand cmd = new StreamCommand(deviceId, 0, 7, data);
                    ipcamClient.sendCommand(cmd);
                }
                // The speaker is disabled locally even when the device is offline and no request
                // was sent.
                ipcamClient.setChannelSpeaker(deviceId, false);
            }
        }

        // Tag 1 means a recording is running. It is saved to the device's video directory, and the
        // timer and elapsed-time text are reset.
        if (Integer.parseInt(recodeText.getTag().toString()) == 1) { //停止录制
            String filePath = AppUtils.createVideoDir(RealLive01Activity.this, deviceId);
            ipcamClient.setRecording(deviceId, false, filePath, 0, 0);
            messageHandler.removeCallbacks(timerTask);
            recordBuffer.setLength(0);
            elapsedSeconds = 0;
            ToastUtil.show(RealLive01Activity.this, getString(R.string.save_success));
        }
    }

    @Override
    public void onStatus(final IpcamMessage ipcamMessage) {
        // A null message is ignored.
        if (ipcamMessage != null) {
            final String did = ipcamMessage.did;
            Bundle data = new Bundle();
            data.putString("did", did);
            data.putByteArray("resp", null);

            // The callback may arrive off the main thread. Views, dialogs and toasts are touched
            // below, so all handling is posted to the UI thread.
            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    final HostDevBean dev = HostStore.findHostByDid(RealLive01Activity.this, did);
                    // Status for a device that is not in the store is dropped.
                    if (dev == null) {
                        return;
                    }
                    switch (ipcamMessage.state) {
                        case 0:
                            dev.online = 0;
                            // The stored device and this screen's copy both get the new online
                            // state, so later online checks see the disconnect.
                            if (did.equals(hostDevice.did)) {
                                hostDevice.online = dev.online;
                            }
                            // Once set, this flag is not cleared in this class, so later
                            // disconnects of the same device skip this whole block.
                            if (did.equals(deviceId) && !flg_is_disconnect_suddenly) {
                                flg_is_disconnect_suddenly = true;
                                Log.i("TTTUUUU", "----DEV_DISCONNECT-----111===did = " + did
                                        + "---flg_is_disconnect_suddenly = " + flg_is_disconnect_suddenly);
                                // This repeats the did check from the enclosing condition; the
                                // dialog is dismissed only if one is showing.
                                if (did.equals(deviceId) && loadingDialog != null) {
                                    loadingDialog.dismiss();
                                    loadingDialog = null;
                                }
                                ToastUtil.show(RealLive01Activity.this, getString(R.string.connstus_disconnect));
                                if (Integer.parseInt(recodeText.getTag().toString()) == 1) {
                                    // The tag is reset to 0 before stopLiveStream() is called
                                    // below. That call's own recording check then finds 0 and does
                                    // not stop the recording a second time or show the save toast.
                                    recodeText.setTag(0);
                                    if (orientation == 1) {
                                        recodeLayout.setBackgroundResource(R.color.translate);
                                        AppUtils.setDrawableTop(RealLive01Activity.this, recodeText, R.mipmap.real_live_recode);
                                        recodeText.setTextColor(getResources().getColor(R.color.color_text_7c));
                                    } else {
                                        AppUtils.setDrawableTop(RealLive01Activity.this, recodeText, R.mipmap.real_live_recode_land);
                                    }
                                    // Here recording is stopped with an empty path, unlike
                                    // stopLiveStream(), which builds the video directory path
                                    // first.
                                    ipcamClient.setRecording(deviceId, false, "", 0, 0);
                                    footerPanel.setVisibility(View.GONE);
                                    overlayPanel.setVisibility(View.GONE);
                                    messageHandler.removeCallbacks(timerTask);
                                    recordBuffer.setLength(0);
                                    elapsedSeconds = 0;
                                }
                                stopLiveStream();
                            }
                            break;
                        case 1:
                            // Only the on-screen device shows a connecting toast. Others just have
                            // their state updated.
                            dev.online = 1;
                            if (did.equals(hostDevice.did)) {
                                hostDevice.online = dev.online;
                                ToastUtil.show(RealLive01Activity.this, getString(R.string.connstus_connecting));
                            }
                            break;
                        case 2:
                            // Channel type 1 needs a login with the stored password after
                            // connecting. The device stays at online 1 until that exchange
                            // finishes, so it is not yet treated as connected.
                            if (ipcamClient.getChannelType(deviceId) == 1) {
                                dev.online = 1;
                                StreamCommand cmd = new StreamCommand(did, 0, 16,
                                        ToastUtil.LoginReq.create(dev.pw.getBytes()));
                                RealLive01Activity.this.ipcamClient.sendCommand(cmd);
                            } else {
                                // The connected toast appears only if the loading dialog is still
                                // showing for this device, so it is shown at most once per dialog.
                                if (did.equals(deviceId) && loadingDialog != null) {
                                    loadingDialog.dismiss();
                                    loadingDialog = null;
                                    ToastUtil.show(RealLive01Activity.this, getString(R.string.connstus_connected));
                                }
                                // Only this path marks a device as 2. The other methods test for 2
                                // before sending commands that need a live connection.
                                dev.online = 2;
                            }
                            break;
                        case 3:
                            dev.online = 3;
                            // The password prompt appears only for the device on screen and only
                            // for type "00". After a new password is entered, a "00" device gets
                            // its channel stopped and restarted with that password.
                            if (did.equals(deviceId) && "00".equals(dev.dev_type)) {
                                final PasswordDialog p1 = new PasswordDialog();
                                p1.show(RealLive01Activity.this,
                                        getString(R.string.host_input_correct_pwd),
                                        getString(R.string.cancel),
                                        getString(R.string.ok),
                                        new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                p1.dismiss();
                                            }
                                        },
                                        new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                p1.dismiss();
                                                // Setting 1 marks the device as connecting again
                                                // while the new password is tried.
                                                dev.online = 1;
                                                dev.pw = p1.getInput();
                                                if ("A1".equals(dev.dev_type)) {
                                                    StreamCommand cmd = new StreamCommand(dev.did,
                                                            0, 16, ToastUtil.LoginReq.create(dev.pw.getBytes()));
                                                    RealLive01Activity.this.ipcamClient.sendCommand(cmd);
                                                } else if ("00".equals(dev.dev_type)) {
                                                    RealLive01Activity.this.ipcamClient.stopChannel(dev.did);
                                                    RealLive01Activity.this.ipcamClient.setChannelPassword(dev.did, dev.pw);
                                                }
                                            }
                                        }
                                );
                            }
                            break;
                    }
                }
            });
        }
    }

    @Override
    public void onIoctrlResponse(final IpcamMessage msg) {
        if (msg != null) {
            final IntByteHolder holder = msg.body;
            final byte[] resp = holder.data;
            final int[] type = holder.values;
            final String did = msg.did;
            Bundle data = new Bundle();
            data.putString("did", did);
            data.putByteArray("resp", resp);
            // hand the response to the handler, keyed by its command type
            Message message = messageHandler.obtainMessage();
            // The first entry of holder.values becomes the handler's message code, so a response
            // with an empty values array would throw here.
            message.what = type[0];
            message.setData(data);
            messageHandler.sendMessage(message);
        }
    }
}
