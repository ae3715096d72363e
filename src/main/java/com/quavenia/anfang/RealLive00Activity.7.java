package com.quavenia.anfang;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ixrelor.ipcam.lib.stream.P2pManager;
import com.ixrelor.ipcam.lib.stream.StatusListener;
import com.ixrelor.ipcam.lib.stream.StreamCommand;
import com.ixrelor.ipcam.lib.intface.RealLiveInfoInterface;
import com.ixrelor.ipcam.lib.view.CameraOpenGLView.CameraViewCallback;
import com.quavenia.anfang.adapter.LoadingDialog2;
import com.quavenia.anfang.bean.HostDevBean;
import com.quavenia.anfang.util.CameraProtocol;
import com.quavenia.anfang.commutil.AppUtils;
import com.tutk.IOTC.AVIOCTRLDEFs;

/**
 * Activity for the live view of one device. Several buttons keep their on/off state as an Integer
 * tag that is read back with Integer.parseInt, so each such tag must stay a numeric string.
 */
public class RealLive00Activity extends AppCompatActivity
        implements GestureDetector.OnGestureListener, View.OnClickListener,
        View.OnLongClickListener, View.OnTouchListener, StatusListener,
        RealLiveInfoInterface, CameraViewCallback {

    private HostDevBean hostDevice;

    private LoadingDialog2 loadingDialog = null;

    private String deviceName, deviceUid;
    private int orientation = 1;

    private P2pManager ipcamClient = null;

    private int streamQuality = 2;
    private int lightMode = 0;
    private boolean bpsEnabled = false;
    private boolean isMuted = false;
    private int videoType = CameraProtocol.SioType.SIO_TYPE_VIDEO.getValue();

    private Menu optionsMenu;
    private LinearLayout listenerLayout,soundLayout,qualityLayout,positionLayout,qualityMenuLayout,positionLayout2,bpsLayout;
    private View overlayView;
    private SeekBar brightnessSeekBar,contrastSeekBar,contrastSeekBar2,volumeSeekBar;
    private TextView listenerText,  //监听按钮
            signalText,     //声音
            qualityText,   //画质
            positionText,   //定点控制
            ptzLeftText, ptzRightText, ptzUpText, ptzDownText,ptzLeftRightText,ptzUpDownText,
            storeView,bpsView;
    private ImageView effectIcon1,effectIcon2,effectIcon3,effectIcon4;
    private TextView durationLabel;//灯光调整引导文字
    private TextView bpsLabel1,bpsLabel2;
    private TextView qualityText2;

    /**
     * Sends one PTZ command. The button is highlighted first and restored 800 ms later, when the
     * loading dialog is also dismissed. Nothing is sent while the device is offline.
     */
    private void ptzControl(final int ptzCommand) {
        // device offline
        if (!checkDeviceOnline(this, hostDevice)) return;

        // The dialog is stored in a field so that the delayed runnable can dismiss it. Starting a
        // second command within 800 ms replaces the field, so only the newest dialog gets
        // dismissed there.
        this.loadingDialog = new LoadingDialog2(this, getText(R.string.dialog_loading).toString(), true);
        this.loadingDialog.show();

        // change color
        if (ptzCommand == 3) { // left
            AppUtils.setTextViewIcon(this, ptzLeftText, R.mipmap.real_live_land_ptz_left_clicked);
            ptzLeftText.setTextColor(getResources().getColor(R.color.color_red_theme_us));
        } else if (ptzCommand == 6) { // right
            AppUtils.setTextViewIcon(this, ptzRightText, R.mipmap.real_live_land_ptz_right_clicked);
            ptzRightText.setTextColor(getResources().getColor(R.color.color_red_theme_us));
        } else if (ptzCommand == 1) { // up
            AppUtils.setTextViewIcon(this, ptzUpText, R.mipmap.real_live_land_ptz_top_clicked);
            ptzUpText.setTextColor(getResources().getColor(R.color.color_red_theme_us));
        } else if (ptzCommand == 2) { // down
            AppUtils.setTextViewIcon(this, ptzDownText, R.mipmap.real_live_land_ptz_bottom_clicked);
            ptzDownText.setTextColor(getResources().getColor(R.color.color_red_theme_us));
        }else if (ptzCommand == CameraProtocol.PtzCommand.IOCTRL_PTZ_LEFT_RIGHT.getValue()) {
            AppUtils.setTextViewIcon(this, ptzLeftRightText, R.mipmap.real_live_land_ptz_xh_lr_clicked);
            ptzLeftRightText.setTextColor(getResources().getColor(R.color.color_red_theme_us));
        }else if(ptzCommand == CameraProtocol.PtzCommand.IOCTRL_PTZ_UP_DOWN.getValue()){
            AppUtils.setTextViewIcon(this, ptzUpDownText, R.mipmap.real_live_land_ptz_xh_tb_clicked);
            ptzUpDownText.setTextColor(getResources().getColor(R.color.color_red_theme_us));
        }

        // The command is sent once. Any visible movement or reset of the button comes from the
        // delayed runnable, not from a reply.
        this.ipcamClient.sendPtzCommand(this.deviceUid, ptzCommand);

        // The runnable runs on messageHandler, so it touches views on that handler's thread. It
        // checks loadingDialog for null because another delayed task may already have cleared it.
        this.messageHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                    loadingDialog = null;

                }

                // on ptz set point
                if (ptzCommand == CameraProtocol.PtzCommand.IOCTRL_PTZ_SET_POINT.getValue()) {
                    CameraProtocol.showToast(RealLive00Activity.this, getText(R.string.host_setting_success).toString());
                }
                // on ptz left
                else if (ptzCommand == CameraProtocol.PtzCommand.IOCTRL_PTZ_LEFT.getValue()) {
                    AppUtils.setTextViewIcon(RealLive00Activity.this, ptzLeftText, R.mipmap.real_live_land_ptz_left);
                    ptzLeftText.setTextColor(getResources().getColor(R.color.white));
                }
                // on ptz right
                else if (ptzCommand == CameraProtocol.PtzCommand.IOCTRL_PTZ_RIGHT.getValue()) {
                    AppUtils.setTextViewIcon(RealLive00Activity.this, ptzRightText, R.mipmap.real_live_land_ptz_right);
                    ptzRightText.setTextColor(getResources().getColor(R.color.white));
                }
                // on ptz up
                else if (ptzCommand == CameraProtocol.PtzCommand.IOCTRL_PTZ_UP.getValue()) {
                    AppUtils.setTextViewIcon(RealLive00Activity.this, ptzUpText, R.mipmap.real_live_land_ptz_to);
                    ptzUpText.setTextColor(getResources().getColor(R.color.white));
                }
                // on ptz down
                else if (ptzCommand == CameraProtocol.PtzCommand.IOCTRL_PTZ_DOWN.getValue()) {
                    AppUtils.setTextViewIcon(RealLive00Activity.this, ptzDownText, R.mipmap.real_live_land_ptz_bottom);
                    ptzDownText.setTextColor(getResources().getColor(R.color.white));
                }
                // on ptz left-right
                else if (ptzCommand == CameraProtocol.PtzCommand.IOCTRL_PTZ_LEFT_RIGHT.getValue()) {
                    AppUtils.setTextViewIcon(RealLive00Activity.this, ptzLeftRightText, R.mipmap.real_live_land_ptz_xh_lr);
                    ptzLeftRightText.setTextColor(getResources().getColor(R.color.white));
                }
                // on ptz up-down
                else if (ptzCommand == CameraProtocol.PtzCommand.IOCTRL_PTZ_UP_DOWN.getValue()) {
                    AppUtils.setTextViewIcon(RealLive00Activity.this, ptzUpDownText, R.mipmap.real_live_land_ptz_xh_tb);
                    ptzUpDownText.setTextColor(getResources().getColor(R.color.white));
                }
            }
        }, 800);
    }

    /**
     * 设置监控流画质(hd,qvga)
     */
    private void setQuality(final int quality) {
        // device offline
        if (!checkDeviceOnline(this, hostDevice)) return;

        // show loading
        this.loadingDialog = new LoadingDialog2(this, getText(R.string.dialog_loading).toString(), true);
        // The order below matters. The tracker is updated, the running stream is stopped, and PTZ
        // control is disabled. After 300 ms the new quality is requested and PTZ control is turned
        // back on.
        this.loadingDialog.show();

        // change text
        if (quality == 1) {
            // Quality 1 is shown as HD. Every other value is shown as QVGA.
            qualityText2.setText(getString(R.string.live_quality_hd));
        } else {
            qualityText2.setText(getString(R.string.live_quality_qvga));
        }

        // update tracker
        streamQuality = quality;

        Integer.parseInt(listenerText.getTag().toString());
        byte[] stopPayload  = CameraProtocol.StreamStopReq.build(0);
        // Only channel type 1 gets an explicit stop request, with command 3, before the new stream
        // request. Channel type 0 instead receives a stream-control ioctrl in the delayed step.
        if (this.ipcamClient.getChannelType(this.deviceUid) == 1) {
            StreamCommand cmd1  = new StreamCommand(this.deviceUid, 0, 3, stopPayload);
            this.ipcamClient.sendCommand(cmd1);
        }

        // 取消电动控制
        this.ipcamClient.controlPtz(this.hostDevice.did, false, (byte) 0, (byte) 0);

        // restore layout
        messageHandler.postDelayed(new Runnable() {
            @Override
            public void run() {

                // Tag 0 marks the quality menu as closed. toggleListen reads this tag, and value 1
                // there means the menu is open.
                qualityText.setTag(0);
                qualityMenuLayout.setVisibility(View.GONE);

                // portrait
                if (orientation == 1) {
                    qualityLayout.setBackgroundResource(R.color.translate);
                    AppUtils.setTextViewIcon(RealLive00Activity.this, qualityText, R.mipmap.real_live_quality);
                    qualityText.setTextColor(getResources().getColor(R.color.color_text_7c));
                }
                // landscape
                else {
                    AppUtils.setTextViewIcon(RealLive00Activity.this, qualityText, R.mipmap.real_live_quality_land);
                }

                // update preference
                AppUtils.saveInt(RealLive00Activity.this, deviceUid + "_quality", streamQuality);

                // channel type 0, set quality
                if (ipcamClient.getChannelType(deviceUid) == 0) {
                    // This path takes the device's own channel, hostDevice.ch, and the quality is
                    // narrowed to a byte.
                    byte[] payload = AVIOCTRLDEFs.SMsgAVIoctrlSetStreamCtrlReq.parseContent(hostDevice.ch, (byte) streamQuality);
                    StreamCommand setQaCmd = new StreamCommand(deviceUid, 1002, 800, payload);
                    ipcamClient.sendCommand(setQaCmd);
                }
                // channel type 1
                else {
                    // listenerText tag 0 means audio listening is on. In that case the stream
                    // request uses type 2, otherwise the activity's current videoType.
                    int isListening = Integer.parseInt(listenerText.getTag().toString());
                    // 正在监听
                    if (isListening == 0) {

                        // The quality argument is used here, not streamQuality. Both hold the same
                        // value because streamQuality was assigned before the delay.
                        byte[] qualityPayload   = CameraProtocol.StreamReq.build(quality, 2, 0);
                        StreamCommand cmd       = new StreamCommand(deviceUid, 0, 1, qualityPayload);
                        ipcamClient.sendCommand(cmd);
                    }
                    // 未监听
                    else {

                        byte[] qualityPayload   = CameraProtocol.StreamReq.build(quality, videoType, 0);
                        StreamCommand cmd       = new StreamCommand(deviceUid, 0, 1, qualityPayload);
                        ipcamClient.sendCommand(cmd);
                    }
                }

                // 开始电动遥控
                ipcamClient.controlPtz(hostDevice.did, true, (byte) 0, (byte) 0);
            }
        }, 300);
    }

    /**
     * 切换监听状态
     */
    private void toggleListen() {
        // Devices of type "03" use this button to switch audio listening. All other types use it
        // to open or close the light and bitrate bar.
        if (hostDevice.dev_type.equals("03")) {
            // device offline
            if (!checkDeviceOnline(this, hostDevice)) return;

            // stop listening
            if (Integer.parseInt(listenerText.getTag().toString()) == 0) {
                listenerText.setTag(1);

                // portrait
                if (this.orientation == 1) {
                    listenerLayout.setBackgroundResource(R.color.translate);
                    AppUtils.setTextViewIcon(this, listenerText, R.mipmap.real_live_listener2);
                    listenerText.setTextColor(getResources().getColor(R.color.color_text_7c));
                }
                // landscape
                else {
                    AppUtils.setTextViewIcon(this, listenerText, R.mipmap.real_live_listener_land2);
                }
                //关闭监听.
                if (checkDeviceOnline(this, hostDevice)) {
                    // channel type 1
                    if (ipcamClient.getChannelType(deviceUid) == 1) {
                        // Channel type 1 needs an explicit audio command: 5 stops the audio, and 4
                        // starts it in the other branch. setChannelAudio is called for every
                        // channel type.
                        byte[] nonePayload  = CameraProtocol.AudioReq.build(0);
                        StreamCommand cmd1  = new StreamCommand(deviceUid, 0, 5, nonePayload);
                        ipcamClient.sendCommand(cmd1);
                    }
                    // disable channel audio
                    ipcamClient.setChannelAudio(deviceUid, false);
                }
            }
            // start listening
            else {
                listenerText.setTag(0);

                // portrait
                if (this.orientation == 1) {
                    listenerLayout.setBackgroundResource(R.color.color_real_live_listen);
                    AppUtils.setTextViewIcon(this, listenerText, R.mipmap.real_live_listener_clicked2);
                    listenerText.setTextColor(getResources().getColor(R.color.white));
                }
                // landscape
                else {
                    AppUtils.setTextViewIcon(this, listenerText, R.mipmap.real_live_listener_land_clicked2);
                }

                if (checkDeviceOnline(this, hostDevice)) {
                    // channel type 1
                    if (ipcamClient.getChannelType(deviceUid) == 1) {
                        byte[] nonePayload  = CameraProtocol.AudioReq.build(0);
                        StreamCommand cmd1  = new StreamCommand(deviceUid, 0, 4, nonePayload);
                        ipcamClient.sendCommand(cmd1);
                    }
                    // enable channel audio
                    ipcamClient.setChannelAudio(deviceUid, true);
                }
            }
        }
        else {
            // lightMode is set before the online check, so it becomes 1 even when the method
            // returns early.
            this.lightMode = 1;
            // device offline
            if (!checkDeviceOnline(this, hostDevice)) return;
            //点击一下切换状态
            // 关闭监听bar
            if (Integer.parseInt(listenerText.getTag().toString()) == 0) {
                listenerText.setTag(1);
                // portrait
                if (this.orientation == 1) {
                    listenerLayout.setBackgroundResource(R.color.translate);
                    AppUtils.setTextViewIcon(this, listenerText, R.mipmap.real_live_listener);
                    listenerText.setTextColor(getResources().getColor(R.color.color_text_7c));
                }
                // landscape
                else {
                    AppUtils.setTextViewIcon(this, listenerText, R.mipmap.real_live_listener_land);
                }
                this.bpsLayout.setVisibility(View.GONE);
            }
            // 打开监听bar
            else {
                listenerText.setTag(0);

                //获取此时灯光状态
                StreamCommand setLightCmd = new StreamCommand(hostDevice.did, 0, 33024, AVIOCTRLDEFs.SMsgAVIoctrlGetHLledReq.parseContent(0));
                ipcamClient.sendCommand(setLightCmd);

                //显示加载框
                loadingDialog = new LoadingDialog2(this, getText(R.string.dialog_loading).toString(), true);
                loadingDialog.show();

                //调整4个进度条
                durationLabel.setText(R.string.live_lights);//设置文字
                effectIcon1.setBackgroundResource(R.mipmap.led);//设置该点图标
                effectIcon2.setBackgroundResource(R.mipmap.led);
                effectIcon3.setBackgroundResource(R.mipmap.led);
                effectIcon4.setBackgroundResource(R.mipmap.led);
                // The three effect bars range from 0 to 70 and the last bar from 0 to 100.
                brightnessSeekBar.setMax(70);//设置进度条的上限
                contrastSeekBar.setMax(70);
                contrastSeekBar2.setMax(70);
                volumeSeekBar.setMax(100);

                //隐藏2处码率文字
                bpsLabel1.setVisibility(View.GONE);
                bpsLabel2.setVisibility(View.GONE);
                // portrait
                if (this.orientation == 1) {
                    listenerLayout.setBackgroundResource(R.color.color_real_live_listen);
                    AppUtils.setTextViewIcon(this, listenerText, R.mipmap.real_live_listener_clicked);
                    listenerText.setTextColor(getResources().getColor(R.color.white));
                }
                // landscape
                else {
                    AppUtils.setTextViewIcon(this, listenerText, R.mipmap.real_live_listener_land_clicked);
                }
                //若有其他功能处于打开状态, 先将其关闭, 再显示灯光调节栏
                int isLoudspeaker=Integer.parseInt(signalText.getTag().toString());     //声音按钮状态, 0 表示已开启
                int isDeploy=Integer.parseInt(positionText.getTag().toString());      //定点按钮状态, 为1且横屏时关闭定点
                int isQuality=Integer.parseInt(qualityText.getTag().toString());        //画质按钮状态, 为1且横屏时关闭画质菜单
                // If any other panel or mode is active, it is reset first. The bar is then shown
                // 300 ms later so the closing views do not overlap it.
                if(isLoudspeaker == 0||bpsEnabled||this.isMuted||isDeploy ==1 || isQuality == 1){
                    if (isLoudspeaker == 0) {
                        signalText.setTag(1);
                        if (this.orientation == 1) {
                            soundLayout.setBackgroundResource(R.color.translate);
                            AppUtils.setTextViewIcon(this, signalText, R.mipmap.real_live_sound);
                            signalText.setTextColor(getResources().getColor(R.color.color_text_7c));
                        } else {
                            AppUtils.setTextViewIcon(this, signalText, R.mipmap.real_live_sound_land);
                        }
                    }

                    if (bpsEnabled) {
                    //复位码率按钮
                        bpsEnabled = false;
                        if (this.orientation == 1) {
                            // In portrait these buttons are menu items, so optionsMenu must
                            // already be created. In landscape they are TextViews.
                            optionsMenu.findItem(R.id.action_bps).setIcon(R.mipmap.bps);
                        } else {
                            AppUtils.setTextViewIcon(this, bpsView, R.mipmap.real_live_land_bps);
                        }
                    }

                    if (isMuted) {
                    //复位存储按钮
                        isMuted = false;
                        if (this.orientation == 1) {
                            optionsMenu.findItem(R.id.action_store).setIcon(R.mipmap.store_set);
                        } else {
                            AppUtils.setTextViewIcon(this, storeView, R.mipmap.real_live_land_store);
                        }
                    }

                    if (isDeploy == 1 && this.orientation == 2) {
                    //关闭定点
                        positionText.setTag(0);
                        AppUtils.setTextViewIcon(this, positionText, R.mipmap.real_live_position_land);
                        positionLayout2.setVisibility(View.GONE);
                    }

                    if (isQuality == 1 && this.orientation == 2) {
                    //关闭画质菜单
                        qualityMenuLayout.setVisibility(View.GONE);
                        AppUtils.setTextViewIcon(this, qualityText, R.mipmap.real_live_quality_land);
                        qualityText.setTag(0);
                    }
                    bpsLayout.setVisibility(View.GONE);
                    // This uses a new main-thread Handler, not messageHandler. The activity must
                    // therefore be on a Looper thread, which the UI thread is.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            bpsLayout.setVisibility(View.VISIBLE);
                        }
                    }, 300);
                } else {
                    // If nothing else was open, the bar is shown at once, without the delay.
                    bpsLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * 将声音按钮恢复为未选中状态
     */
    private void turnSoundOn() {
        // device offline
        if (!checkDeviceOnline(this, hostDevice)) return;

        this.signalText.setTag(1);

        // portrait
        if (this.orientation == 1) {
            soundLayout.setBackgroundResource(R.color.translate);
            AppUtils.setTextViewIcon(this, signalText, R.mipmap.real_live_sound);
            signalText.setTextColor(getResources().getColor(R.color.color_text_7c));
        }
        // landscape
        else {
            AppUtils.setTextViewIcon(this, signalText, R.mipmap.real_live_sound_land);
        }
        this.bpsLayout.setVisibility(View.GONE);
    }
}
