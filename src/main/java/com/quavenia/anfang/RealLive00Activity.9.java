package com.quavenia.anfang;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ixrelor.ipcam.lib.intface.RealLiveInfoInterface;
import com.ixrelor.ipcam.lib.stream.IpcamMessage;
import com.ixrelor.ipcam.lib.stream.P2pManager;
import com.ixrelor.ipcam.lib.stream.StatusListener;
import com.ixrelor.ipcam.lib.stream.StreamCommand;
import com.ixrelor.ipcam.lib.view.CameraOpenGLView.CameraViewCallback;
import com.ixrelor.ipcam.lib.view.CameraOpenGLView.OpenGLCameraView;
import com.quavenia.anfang.adapter.LoadingDialog2;
import com.quavenia.anfang.adapter.PasswordDialog;
import com.quavenia.anfang.bean.HostDevBean;
import com.quavenia.anfang.commutil.AppUtils;
import com.quavenia.anfang.fragment.HostListFragment;
import com.quavenia.anfang.util.ToastUtil;
import com.tutk.IOTC.AVIOCTRLDEFs;

/**
 * Live view for one host device. It receives status callbacks from P2pManager, which may arrive
 * off the main thread, and drives the control bar, flip, environment, listen, sound and record
 * controls.
 */
public class RealLive00Activity extends AppCompatActivity implements GestureDetector.OnGestureListener, View.OnClickListener,
        View.OnLongClickListener, View.OnTouchListener, StatusListener, RealLiveInfoInterface, CameraViewCallback {

    private HostDevBean hostDevice;
    private LoadingDialog2 loadingDialog = null;
    private P2pManager ipcamClient = null;

    private RelativeLayout rootLayout;
    private LinearLayout soundLayout, listenerLayout, recordLayout, positionLayout, qualityLayout, flipLrLayout;

    private LinearLayout qualityMenuLayout;
    private LinearLayout positionLayout2;
    private LinearLayout recordInfoLayout;
    private LinearLayout recordTimeLayout;
    private TextView flipLeftRightView;

    private TextView firstEnvironmentText, secondEnvironmentText, thirdEnvironmentText, fourthEnvironmentText;
    private View overlayView;

    private OpenGLCameraView cameraView;
    private String deviceUid;
    private String deviceName;
    private int orientation = Configuration.ORIENTATION_PORTRAIT;
    private TextView qualityText, positionText;
    private TextView signalText, listenerText, recordView;
    private TextView fpsText, bitrateText;
    private int streamQuality = 2;
    private int currentPosition = 0;
    private boolean exiting = false;
    private boolean connected = false;
    private int flipMode = 0;
    private LinearLayout bottomBar2;
    private TextView qualityText2;
    private boolean controlsVisible = false;
    private Menu optionsMenu;
    private boolean isDualMode = false;
    private boolean isLocked = false;
    private int connectMode = -1;
    private byte sioFlag = 2;
    private int videoType = ToastUtil.SioType.SIO_TYPE_VIDEO.getValue();
    private boolean disconnectedSuddenly = false;
    private int elapsedSeconds = 0;
    private StringBuffer recordBuffer = new StringBuffer();

    @Override
    public void toggleControls(View view, String text) {
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // The view tags hold 0 or 1 and are read back with parseInt. Every tag must be set to
            // a number before this runs, or parseInt throws.
            boolean isQualityMenuVisible = Integer.parseInt(qualityText.getTag().toString()) == 1;
            boolean isPositionMenuVisible = Integer.parseInt(positionText.getTag().toString()) == 1;

            // At most one pop-up menu is closed per call. If both tags are 1, only the position
            // menu is closed.
            if (isPositionMenuVisible) {
                positionText.setTag(0);
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    positionLayout.setBackgroundResource(R.color.translate);
                    AppUtils.setDrawableTop(this, positionText, R.mipmap.real_live_position);
                    positionText.setTextColor(getResources().getColor(R.color.color_text_7c));
                } else {
                    AppUtils.setDrawableTop(this, positionText, R.mipmap.real_live_position_land);
                }
                positionLayout2.setVisibility(View.GONE);
            } else if (isQualityMenuVisible) {
                qualityText.setTag(0);
                qualityMenuLayout.setVisibility(View.GONE);
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    qualityLayout.setBackgroundResource(R.color.translate);
                    AppUtils.setDrawableTop(this, qualityText, R.mipmap.real_live_quality);
                    qualityText.setTextColor(getResources().getColor(R.color.color_text_7c));
                } else {
                    AppUtils.setDrawableTop(this, qualityText, R.mipmap.real_live_quality_land);
                }
            }

            // Fading out keeps both views visible until the animation ends, then sets them to
            // GONE. Both views share one Animation object and listener.
            if (controlsVisible) {
                controlsVisible = false;
                Animation anim = AnimationUtils.loadAnimation(this, R.anim.anim_alpha_1_to_0);
                anim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        bottomBar2.setVisibility(View.VISIBLE);
                        rootLayout.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        bottomBar2.setVisibility(View.GONE);
                        rootLayout.setVisibility(View.GONE);
                    }
                });
                rootLayout.startAnimation(anim);
                bottomBar2.startAnimation(anim);
            } else {
                // The views are made visible before the fade-in starts, because an alpha animation
                // on a GONE view shows nothing.
                controlsVisible = true;
                rootLayout.setVisibility(View.VISIBLE);
                bottomBar2.setVisibility(View.VISIBLE);
                Animation anim = AnimationUtils.loadAnimation(this, R.anim.anim_alpha_0_to_1);
                anim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                    }
                });
                rootLayout.startAnimation(anim);
                bottomBar2.startAnimation(anim);
            }
        } else {
            // In portrait the bottom bar is always shown and never toggled.
            bottomBar2.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows a loading dialog and sets flipMode to 2. The tag on flipLeftRightView toggles between
     * 0 and 1. A video mode command (880) is sent only when the tag goes from 0 to 1 and the
     * device is online.
     */
    private void toggleFlip2() {
        loadingDialog = new LoadingDialog2(this, getText(R.string.dialog_loading).toString(), true);
        loadingDialog.show();
        flipMode = 2;
        if (Integer.parseInt(flipLeftRightView.getTag().toString()) == 0) {
            flipLeftRightView.setTag(1);
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                flipLrLayout.setBackgroundResource(R.color.color_real_live_filplr);
                AppUtils.setDrawableTop(this, flipLeftRightView, R.mipmap.real_live_filp_lr_clicked);
                flipLeftRightView.setTextColor(getResources().getColor(R.color.white));
            } else {
                AppUtils.setDrawableTop(this, flipLeftRightView, R.mipmap.real_live_filp_lr_land_clicked);
            }
            // The video mode sent depends on the dual mode and the current flip state
            if (checkDeviceOnline(this, hostDevice)) {
                if (!isDualMode) {
                    if (!isLocked) {
                        isLocked = true;
                        byte[] data = AVIOCTRLDEFs
                                .SMsgAVIoctrlSetVideoModeReq
                                .parseContent(hostDevice.ch, (byte) 2);
                        StreamCommand mStreamCommand = new StreamCommand(
                                deviceUid, 0,
                                880,
                                data);
                        ipcamClient.sendCommand(mStreamCommand);
                    } else {
                        isLocked = false;
                        byte[] data = AVIOCTRLDEFs
                                .SMsgAVIoctrlSetVideoModeReq
                                .parseContent(hostDevice.ch,
                                        (byte) 0);
                        StreamCommand mStreamCommand = new StreamCommand(
                                deviceUid, 0,
                                880,
                                data);
                        ipcamClient.sendCommand(mStreamCommand);
                    }
                } else {
                    if (!isLocked) {
                        isLocked = true;
                        byte[] data = AVIOCTRLDEFs
                                .SMsgAVIoctrlSetVideoModeReq
                                .parseContent(hostDevice.ch,
                                        (byte) 3);
                        StreamCommand mStreamCommand = new StreamCommand(
                                deviceUid, 0,
                                880,
                                data);
                        ipcamClient.sendCommand(mStreamCommand);
                    } else {
                        isLocked = false;
                        byte[] data = AVIOCTRLDEFs
                                .SMsgAVIoctrlSetVideoModeReq
                                .parseContent(
                                        hostDevice.ch,
                                        (byte) 1);
                        StreamCommand mStreamCommand = new StreamCommand(
                                deviceUid, 0,
                                880,
                                data);
                        ipcamClient.sendCommand(mStreamCommand);
                    }
                }
            }
        } else {
            // Turning the flip off only restores the icon and colours. No command is sent on this
            // path.
            flipLeftRightView.setTag(0);
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                flipLrLayout.setBackgroundResource(R.color.translate);
                AppUtils.setDrawableTop(this, flipLeftRightView, R.mipmap.real_live_filp_lr);
                flipLeftRightView.setTextColor(getResources().getColor(R.color.color_text_7c));
            } else {
                AppUtils.setDrawableTop(this, flipLeftRightView, R.mipmap.real_live_filp_lr_land);
            }
        }
    }

    /**
     * The UI options are numbered 1 to 4, but the device receives id - 1, a value from 0 to 3. For
     * example, option 3 sends 2. Any other id still sends id - 1 but leaves the highlight
     * unchanged. Nothing happens while the device is offline.
     */
    private void setEnvironmentOption(int id) {
        if (checkDeviceOnline(this, hostDevice)) {
            // Highlight the chosen option
            if (id == 1) {
                firstEnvironmentText.setTextColor(getResources().getColor(R.color.red));
                secondEnvironmentText.setTextColor(getResources().getColor(R.color.white));
                thirdEnvironmentText.setTextColor(getResources().getColor(R.color.white));
                fourthEnvironmentText.setTextColor(getResources().getColor(R.color.white));
            } else if (id == 2) {
                firstEnvironmentText.setTextColor(getResources().getColor(R.color.white));
                secondEnvironmentText.setTextColor(getResources().getColor(R.color.red));
                thirdEnvironmentText.setTextColor(getResources().getColor(R.color.white));
                fourthEnvironmentText.setTextColor(getResources().getColor(R.color.white));
            } else if (id == 3) {
                firstEnvironmentText.setTextColor(getResources().getColor(R.color.white));
                secondEnvironmentText.setTextColor(getResources().getColor(R.color.white));
                thirdEnvironmentText.setTextColor(getResources().getColor(R.color.red));
                fourthEnvironmentText.setTextColor(getResources().getColor(R.color.white));
            } else if (id == 4) {
                firstEnvironmentText.setTextColor(getResources().getColor(R.color.white));
                secondEnvironmentText.setTextColor(getResources().getColor(R.color.white));
                thirdEnvironmentText.setTextColor(getResources().getColor(R.color.white));
                fourthEnvironmentText.setTextColor(getResources().getColor(R.color.red));
            }
            loadingDialog = new LoadingDialog2(this, getText(R.string.dialog_setting).toString(), true);
            loadingDialog.show();
            byte[] data = AVIOCTRLDEFs.SMsgAVIoctrlSetEnvironmentReq.parseContent(hostDevice.ch,
                    (byte) (id - 1));
            StreamCommand mStreamCommand = new StreamCommand(deviceUid, 0, 864, data);
            ipcamClient.sendCommand(mStreamCommand);

        }
    }

    /**
     * Unlike setEnvironmentOption, the id is sent to the device unchanged, with no shift by one.
     */
    private void setEnvironment(int id) {
        if (checkDeviceOnline(this, hostDevice)) {
            loadingDialog = new LoadingDialog2(this, getText(R.string.dialog_setting).toString(), true);
            loadingDialog.show();
            byte[] data = AVIOCTRLDEFs.SMsgAVIoctrlSetEnvironmentReq.parseContent(hostDevice.ch,
                    (byte) id);
            StreamCommand mStreamCommand = new StreamCommand(deviceUid, 0, 864, data);
            ipcamClient.sendCommand(mStreamCommand);

        }
    }

    /**
     * The callback and context are registered again on every resume, so status events reach this
     * instance after returning from the background. Channel type 1 uses a stream request command.
     * Any other type starts video through the PTZ and channel calls.
     */
    @Override
    protected void onResume() {
        super.onResume();
        ipcamClient.setCallback(this);
        ipcamClient.setContext(getApplicationContext());
        loadingDialog = new LoadingDialog2(this, getText(R.string.dialog_loading).toString(), false);
        loadingDialog.show();
        if (AppUtils.hasNavigationBar(this)) {
            AppUtils.setImmersiveMode(this.getWindow());
        }

        if (ipcamClient.getChannelType(deviceUid) == 1) {
            startLiveStream();
        } else {
            startVideo();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // stopLive is skipped while connected and MainActivity.activeFlag is 0. It is also skipped
        // once exiting is set. In every other case the stream is stopped on pause.
        if (connected && com.quavenia.anfang.MainActivity.activeFlag == 0) {
            Log.i("aaaa", "liveview onPause");
        } else {
            if (!exiting) stopLive();
        }
    }

    private void startLiveStream() {
        if (checkDeviceOnline(this, hostDevice)) {
            ToastUtil.StreamType.STREAM_FIRST.getValue();
            Log.i("aaaa", "CONN_MODE:" + connectMode);
            // The quality is always STREAM_SECOND here, whatever it was before. The HD label is
            // shown only when that value equals 1.
            streamQuality = ToastUtil.StreamType.STREAM_SECOND.getValue();
            if (streamQuality == 1) {
                qualityText2.setText(getString(R.string.live_quality_hd));
            } else {
                qualityText2.setText(getString(R.string.live_quality_qvga));
            }
            // Flip type 0, delay 15, frame count 256 and incomplete-frame timeout 1 are passed to
            // requestStream.
            this.requestStream(streamQuality, sioFlag, (byte) 0, 15, 256, 1);
        }
    }

    private void requestStream(int quality, byte sioFlag, byte flipType, int delay, int frameCount,
                               int incompleteFrmTimeout) {
        // Channel parameters are stored even when the device is offline. The stream command (1) is
        // sent only when it is online.
        ipcamClient.setChannelParams(deviceUid, delay, frameCount, incompleteFrmTimeout, flipType, quality);
        if (checkDeviceOnline(this, hostDevice)) {
            byte[] filpPayload = ToastUtil.StreamRequestBuilder.build(quality, videoType, flipType);
            StreamCommand mStreamCommand = new StreamCommand(deviceUid, 0, 1, filpPayload);
            ipcamClient.sendCommand(mStreamCommand);
        }
    }

    /**
     * Video starts on whatever channel findChannel returns for the device did.
     */
    private void startVideo() {
        ipcamClient.controlPtz(hostDevice.did, true, (byte) 0, (byte) 0);
        int ch = ipcamClient.findChannel(hostDevice.did);
        cameraView.startVideo(ch, false);
    }

    private void sendSmogSetting() {
        if (hostDevice.online == 2) {
            // The command is sent only when online is 2. currentPosition is the value carried in
            // the request.
            StreamCommand mStreamCommand = new StreamCommand(hostDevice.did, 0, 33084, AVIOCTRLDEFs.SMsgAVIoctrlSetOpenSmogReq.createBuff(currentPosition));
            ipcamClient.sendCommand(mStreamCommand);
            Log.i("aaaa", "kim edit");
        }
    }

    /**
     * Steps run in this order: stop PTZ, stop the stream with the command that matches the channel
     * type, then for dev_type "03" turn off listening and sound, and finally end any recording.
     * Stream-stop commands are sent only when online is 2.
     */
    private void stopLive() {
        ipcamClient.controlPtz(hostDevice.did, false, (byte) 0, (byte) 0);
        if (ipcamClient.getChannelType(deviceUid) == 0) {
            if (hostDevice.online == 2) {
                StreamCommand mStreamCommand = new StreamCommand(hostDevice.did, 1001, 767,
                        AVIOCTRLDEFs.SMsgAVIoctrlAVStream.parseContent(0));
                ipcamClient.sendCommand(mStreamCommand);
                Log.i("aaaa", "kim edit");
            }
        } else {
            if (hostDevice.online == 2) {
                byte[] size = ToastUtil.AvStreamPayloadBuilder.build(0);
                StreamCommand mStreamCommand = new StreamCommand(deviceUid, 0, 3,
                        size);
                ipcamClient.sendCommand(mStreamCommand);
            }
        }

        // equals is called on dev_type, so a null dev_type throws here.
        if (hostDevice.dev_type.equals("03")) {
            // For the listener and sound tags, 0 means on and 1 means off. This is the opposite of
            // the record tag, where 1 means recording.
            int wasListening = Integer.parseInt(listenerText.getTag().toString());
            if (wasListening == 0) {
                listenerText.setTag(1);
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    listenerLayout.setBackgroundResource(R.color.translate);
                    AppUtils.setDrawableTop(this, listenerText, R.mipmap.real_live_listener);
                    listenerText.setTextColor(getResources().getColor(R.color.color_text_7c));
                } else {
                    AppUtils.setDrawableTop(this, listenerText, R.mipmap.real_live_listener_land);
                }
                if (checkDeviceOnline(this, hostDevice)) {
                    // The listen-off command (5) is sent only for channel type 1. Channel audio is
                    // switched off for every channel type.
                    if (ipcamClient.getChannelType(deviceUid) == 1) {
                        byte[] size = ToastUtil.PayloadBuilder.build(0);
                        StreamCommand mStreamCommand = new StreamCommand(deviceUid, 0, 5, size);
                        ipcamClient.sendCommand(mStreamCommand);
                    }
                    ipcamClient.setChannelAudio(deviceUid, false);
                }
            }
            int isSoundOn = Integer.parseInt(signalText.getTag().toString());
            if (isSoundOn == 0) {
                signalText.setTag(1);
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    soundLayout.setBackgroundResource(R.color.translate);
                    AppUtils.setDrawableTop(this, signalText, R.mipmap.real_live_sound);
                    signalText.setTextColor(getResources().getColor(R.color.color_text_7c));
                } else {
                    AppUtils.setDrawableTop(this, signalText, R.mipmap.real_live_sound_land);
                }
                if (checkDeviceOnline(this, hostDevice)) {
                    byte[] size = ToastUtil.SoundPayloadBuilder.build(0);
                    StreamCommand mStreamCommand = new StreamCommand(deviceUid, 0, 7, size);
                    ipcamClient.sendCommand(mStreamCommand);
                }
                // Preview is switched off even when the device is offline and no command was sent.
                ipcamClient.setChannelPreview(deviceUid, false);
            }
        }

        int isRecording = Integer.parseInt(recordView.getTag().toString());
        // When recording is on, startPlayback is called with false and the device's video
        // directory. The timer, time text and counter are then cleared. The record tag and icon
        // are left as they are on this path.
        if (isRecording == 1) {
            String dir = AppUtils.createVideoDir(this, deviceUid);
            ipcamClient.startPlayback(deviceUid, false, dir, 0, 0);
            messageHandler.removeCallbacks(timerRunnable);
            recordBuffer.setLength(0);
            elapsedSeconds = 0;
            ToastUtil.showToast(this, getString(R.string.save_success));
        }

    }

    /**
     * Status values: 0 means disconnected, 1 connecting, 2 connected, and 3 means the password was
     * rejected. Handling runs on the UI thread. A did with no matching host is ignored. The Bundle
     * built here is not passed on.
     */
    @Override
    public void onStatus(final IpcamMessage message) {
        if (message != null) {
            final String did = message.did;
            Bundle bundle = new Bundle();
            bundle.putString("did", did);
            bundle.putByteArray("resp", null);

            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    final HostDevBean bean = HostListFragment.findHostByDid(RealLive00Activity.this,
                            did);
                    if (bean == null)
                        return;

                    switch (message.status) {
                        case 0:
                            bean.online = 0;
                            // The shared bean and hostDevice are updated separately, because
                            // hostDevice is matched by did while the loading dialog and recording
                            // are tied to deviceUid.
                            if (did.equals(hostDevice.did)) {
                                hostDevice.online = 0;
                            }
                            // disconnectedSuddenly makes this block run only once. No shown code
                            // resets it, so later disconnects for the same device only update the
                            // online fields.
                            if (did.equals(deviceUid) && !disconnectedSuddenly) {
                                disconnectedSuddenly = true;
                                Log.i("TTTUUUU", "----DEV_DISCONNECT-----111===did = " + did + "---flg_is_disconnect_suddenly = " + disconnectedSuddenly);
                                if (did.equals(deviceUid) && loadingDialog != null) {
                                    loadingDialog.dismiss();
                                    loadingDialog = null;
                                }
                                ToastUtil.showToast(RealLive00Activity.this, getString(R.string.connstus_disconnect));
                                // An active recording is finished with an empty directory, and its
                                // UI is reset before stopLive runs. stopLive then sees tag 0 and
                                // skips its own recording step.
                                int isRecording = Integer.parseInt(recordView.getTag().toString());
                                if (isRecording == 1) {
                                    recordView.setTag(0);
                                    if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                                        recordLayout.setBackgroundResource(R.color.translate);
                                        AppUtils.setDrawableTop(RealLive00Activity.this, recordView, R.mipmap.real_live_recode);
                                        recordView.setTextColor(getResources().getColor(R.color.color_text_7c));
                                    } else {
                                        AppUtils.setDrawableTop(RealLive00Activity.this, recordView, R.mipmap.real_live_recode_land);
                                    }

                                    ipcamClient.startPlayback(deviceUid, false, "", 0, 0);
                                    recordInfoLayout.setVisibility(View.GONE);
                                    recordTimeLayout.setVisibility(View.GONE);
                                    messageHandler.removeCallbacks(timerRunnable);
                                    recordBuffer.setLength(0);
                                    elapsedSeconds = 0;
                                }

                                // By this point online is already 0, so stopLive sends no
                                // stream-stop command. It only resets PTZ, listen, sound and
                                // recording state.
                                stopLive();
                            }
                            break;
                        case 1:
                            bean.online = 1;
                            if (did.equals(hostDevice.did)) {
                                hostDevice.online = 1;
                                ToastUtil.showToast(RealLive00Activity.this, getString(R.string.connstus_connecting));
                            }
                            break;
                        case 2:
                            // For channel type 1 the link is not yet usable. A password command
                            // (16) is sent and online stays 1 until later responses. Other types
                            // are marked 2 right away and close the loading dialog.
                            if (ipcamClient.getChannelType(deviceUid) == 1) {
                                bean.online = 1;
                                StreamCommand mStreamCommand1 = new StreamCommand(did, 0, 16,
                                        ToastUtil.PasswordPayloadBuilder.build(bean.pw.getBytes()));
                                ipcamClient.sendCommand(mStreamCommand1);
                            } else {
                                if (did.equals(deviceUid) && loadingDialog != null) {
                                    loadingDialog.dismiss();
                                    loadingDialog = null;
                                    ToastUtil.showToast(RealLive00Activity.this, getString(R.string.connstus_connected));
                                }
                                bean.online = 2;
                            }
                            break;
                        case 3:
                            bean.online = 3;
                            if (did.equals(deviceUid)) {
                                // The password prompt is shown only for the current device with
                                // dev_type "00". Cancelling leaves online at 3.
                                if ("00".equals(bean.dev_type)) {
                                    final PasswordDialog dialog = new PasswordDialog();
                                    dialog.show(RealLive00Activity.this, getString(R.string.host_input_correct_pwd), getString(R.string.cancel), getString(R.string.ok), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialog.dismiss();
                                        }
                                    }, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialog.dismiss();
                                            bean.online = 1;
                                            bean.pw = dialog.getInput();
                                            if ("A1".equals(bean.dev_type)) {
                                                StreamCommand mStreamCommand1 = new StreamCommand(bean.did, 0, 16,
                                                        ToastUtil.PasswordPayloadBuilder.build(bean.pw.getBytes()));
                                                ipcamClient.sendCommand(mStreamCommand1);
                                            } else if ("00".equals(bean.dev_type)) {
                                                // For "00" devices the channel is stopped before the
                                                // new password is set, so the next connect uses it.
                                                ipcamClient.stopChannel(bean.did);
                                                ipcamClient.setChannelPassword(bean.did, bean.pw);
                                            }
                                        }
                                    });
                                }
                            }
                            break;
                        default:
                            break;
                    }
                }
            });
        }
    }

    /**
     * Forwards the first response type as the message's what field, with the raw data in the
     * bundle. response and types must be non-null, and types needs at least one entry, or this
     * throws.
     */
    @Override
    public void onDisconnected(IpcamMessage msg) {
        if (msg != null) {
            byte[] resp_data = msg.response.data;
            int[] resp_type = msg.response.types;
            String did = msg.did;
            Bundle bundle = new Bundle();
            bundle.putString("did", did);
            bundle.putByteArray("resp", resp_data);
            Message message = messageHandler.obtainMessage();
            message.what = resp_type[0];
            message.setData(bundle);
            messageHandler.sendMessage(message);
        }
    }

}
