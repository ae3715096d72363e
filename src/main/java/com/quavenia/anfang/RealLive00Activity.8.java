package com.quavenia.anfang;

import android.os.Handler;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ixrelor.ipcam.lib.intface.RealLiveInfoInterface;
import com.ixrelor.ipcam.lib.stream.P2pManager;
import com.ixrelor.ipcam.lib.stream.StatusListener;
import com.ixrelor.ipcam.lib.stream.StreamCommand;
import com.ixrelor.ipcam.lib.view.CameraOpenGLView.CameraViewCallback;
import com.ixrelor.ipcam.lib.view.CameraOpenGLView.OpenGLCameraView;
import com.quavenia.anfang.adapter.LoadingDialog2;
import com.quavenia.anfang.bean.HostDevBean;
import com.quavenia.anfang.commutil.AppUtils;
import com.quavenia.anfang.util.ToastUtil;
import com.tutk.IOTC.AVIOCTRLDEFs;
import java.util.Date;

public class RealLive00Activity extends AppCompatActivity implements GestureDetector.OnGestureListener,View.OnClickListener
        , StatusListener, RealLiveInfoInterface, View.OnLongClickListener, View.OnTouchListener, CameraViewCallback {
    private OpenGLCameraView cameraView;
    private LoadingDialog2 loadingDialog = null;
    private P2pManager ipcamClient = null;
    private HostDevBean hostDevice;
    private int orientation = 1, streamQuality = 2;
    private boolean exiting = false,connected = false;
    private View overlayView;
    private int light = 0;
    private ImageView  effectIcon1, effectIcon2, effectIcon3, effectIcon4;
    private TextView signalText, listenerText, positionText, bpsView, storeView;
    private LinearLayout cruisePanel, effectLayout2, bpsLayout2;
    private Menu optionMenu;
    private TextView durationLabel, bpsLabel1, bpsLabel2;
    private boolean bpsStatus = false;
    private String deviceUid,deviceName;
    private LinearLayout listenerLayout, snapshotLayout, recordLayout, bpsLayout, soundLayout, menuPanelC, menuPanelD,
    flipTbLayout,bottomPanel1,bottomPanel2,positionLayout,qualityLayout,positionLayout2,qualityMenuLayout;
    private TextView deviceNameText, recordView, flipTbLabel,qualityText,captionE,captionF;
    private boolean isMuted = false;
    private int flipMode = 0;
    private boolean isDualMode=false,isLocked=false;
    private SeekBar volumeSeekBar,brightnessSeekBar,contrastSeekBar,contrastSeekBar2;
    private int videoWidth, videoHeight;
    private StringBuffer stringBuffer = new StringBuffer();
    private int mTime = 0;

    private void resMenu() {
        // The menu is reset only while the device is online; when it is offline this method leaves
        // every view unchanged.
        if (checkDeviceOnline(this, hostDevice)) {
            // Tag 0 on signalText marks sound as selected; deviceSetting and devicePosition read
            // this same tag to decide what to close.
            signalText.setTag(0);
            // light is set before the config request is sent, so the reply can be told apart from
            // the one that devicePosition asks for, which sets light to 20.
            light = 2;
            cruisePanel.setVisibility(View.VISIBLE);
            effectLayout2.setVisibility(View.VISIBLE);
            bottomPanel1.setVisibility(View.VISIBLE);
            bottomPanel2.setVisibility(View.VISIBLE);
            durationLabel.setText(R.string.live_video_effect);
            effectIcon1.setBackgroundResource(R.mipmap.h);
            effectIcon2.setBackgroundResource(R.mipmap.b);
            effectIcon3.setBackgroundResource(R.mipmap.c);
            effectIcon4.setBackgroundResource(R.mipmap.s);
            brightnessSeekBar.setMax(100);
            contrastSeekBar.setMax(100);
            contrastSeekBar2.setMax(100);
            volumeSeekBar.setMax(100);
            bpsLabel1.setVisibility(View.VISIBLE);
            bpsLabel2.setVisibility(View.VISIBLE);
            // Orientation 1 is portrait and 2 is landscape. Portrait also colours the button
            // background, while landscape only swaps the icon.
            if (orientation == 1) {
                soundLayout.setBackgroundResource(R.color.color_real_live_speak);
                AppUtils.setDrawableTop(this, signalText, R.mipmap.real_live_sound_clicked);
                signalText.setTextColor(getResources().getColor(R.color.color_text_7c));
            } else {
                AppUtils.setDrawableTop(this, signalText, R.mipmap.real_live_sound_land_clicked);
            }
            // This white colour applies in both orientations and overrides the grey set just above
            // in portrait.
            signalText.setTextColor(getResources().getColor(R.color.white));
            // These tags must hold integer strings; parseInt throws NumberFormatException on a
            // missing or non-numeric tag.
            int listenTag = Integer.parseInt(listenerText.getTag().toString());//是否监听
            int positionTag = Integer.parseInt(positionText.getTag().toString());//处理位置菜单显示
            int qualityTag = Integer.parseInt(qualityText.getTag().toString());//细节菜单显示
            // Asks the device for its video config. A new loading dialog is kept in loadingDialog
            // and replaces any reference held before.
            StreamCommand streamCommand = new StreamCommand(hostDevice.did, 0, 33032
                    , AVIOCTRLDEFs.SMsgAVIoctrlGetVideoConfReq.parseContent(0));
            ipcamClient.sendCommand(streamCommand);
            loadingDialog = new LoadingDialog2(this, getText(R.string.dialog_loading).toString(), false);
            loadingDialog.show();
            // Tag 0 on listenerText means listening is on, while tag 1 on positionText and
            // qualityText means their menus are open; any of these, or bpsStatus or isMuted, must
            // be closed before bpsLayout is shown.
            if ((listenTag == 0) || (bpsStatus) || (isMuted) || (positionTag == 1) || (qualityTag == 1)) {
                if (listenTag == 0) {
                    listenerText.setTag(1);
                    if (orientation == 1) {
                        listenerLayout.setBackgroundResource(R.color.translate);//设置为纯透明
                        AppUtils.setDrawableTop(this, listenerText, R.mipmap.real_live_listener);
                        listenerText.setTextColor(getResources().getColor(R.color.color_text_7c));
                    } else {
                        AppUtils.setDrawableTop(this, listenerText, R.mipmap.real_live_listener_land);
                    }
                }
                if (bpsStatus) {
                    bpsStatus = false;
                    if (orientation == 1) {
                        optionMenu.findItem(R.id.action_bps).setIcon(R.mipmap.live_smoke);
                    } else {
                        AppUtils.setDrawableTop(this, bpsView, R.mipmap.real_live_land_bps);
                    }
                    bpsLayout2.setVisibility(View.GONE);
                }
                if (isMuted) {
                    isMuted = false;
                    if (orientation == 1) {
                        optionMenu.findItem(R.id.action_store).setIcon(R.mipmap.store_set);
                    } else {
                        AppUtils.setDrawableTop(this, storeView, R.mipmap.real_live_land_store);
                    }
                }
                // The position and quality menus are closed only in landscape, where they overlap
                // the bps panel; in portrait they stay as they are.
                if ((positionTag == 1)&&(orientation == 2)) {
                    positionText.setTag(0);
                    AppUtils.setDrawableTop(this, positionText, R.mipmap.real_live_position_land);
                    positionLayout2.setVisibility(View.GONE);
                }
                if ((qualityTag == 1)&&(orientation == 2)) {
                    qualityMenuLayout.setVisibility(View.GONE);
                    AppUtils.setDrawableTop(this, qualityText, R.mipmap.real_live_quality_land);
                    qualityText.setTag(0);
                }
                bpsLayout.setVisibility(View.GONE);
                // Hiding bpsLayout and showing it again after 300 ms lets the panels closed above
                // leave the screen first; without the delay the panel would reappear while they
                // are still being hidden.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        bpsLayout.setVisibility(View.VISIBLE);
                    }
                }, 300);
            } else {
                bpsLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Toggles the quality menu. Tag 0 on qualityText means closed, and opening it closes the
     * position menu because the two share the same spot.
     */
    private void deviceSetting() {
        int tag = 0;

        tag = Integer.parseInt(qualityText.getTag().toString());
        if (tag == 0) {//现在要设为选中状态
            qualityText.setTag(1);
            // streamQuality 1 highlights captionE in red, and any other value highlights captionF.
            if (streamQuality == 1) {
                captionE.setTextColor(getResources().getColor(R.color.red));
                captionF.setTextColor(getResources().getColor(R.color.white));
            } else {
                captionE.setTextColor(getResources().getColor(R.color.white));
                captionF.setTextColor(getResources().getColor(R.color.red));
            }
            if (orientation == 1) {
                positionLayout2.setVisibility(View.GONE);
                positionLayout.setBackgroundResource(R.color.translate);
                positionText.setTextColor(getResources().getColor(R.color.color_text_7c));
                AppUtils.setDrawableTop(this, positionText, R.mipmap.real_live_position);
                positionText.setTag(0);
                qualityLayout.setBackgroundResource(R.color.color_real_live_quality);
                AppUtils.setDrawableTop(this, qualityText, R.mipmap.real_live_quality_clicked);
                qualityText.setTextColor(getResources().getColor(R.color.white));
            } else {
                positionLayout2.setVisibility(View.GONE);
                AppUtils.setDrawableTop(this, positionText, R.mipmap.real_live_position_land);
                positionText.setTag(0);
                AppUtils.setDrawableTop(this, qualityText, R.mipmap.real_live_quality_land_clicked);
            }
            int tag1 = Integer.parseInt(signalText.getTag().toString());
            int tag2 = Integer.parseInt(listenerText.getTag().toString());
            // The quality menu opens at once in portrait, or in landscape when no other panel is
            // open: signal and listener tags both nonzero and neither bpsStatus nor isMuted set.
            if(((tag1 != 0) && (tag2 != 0) && (!bpsStatus) && (!isMuted)) || (orientation != 2)) {
                qualityMenuLayout.setVisibility(View.VISIBLE);
            } else {
                if (tag1 == 0) {
                    signalText.setTag(1);
                    AppUtils.setDrawableTop(this, signalText, R.mipmap.real_live_sound_land);
                }
                if (tag2 == 0) {
                    listenerText.setTag(1);
                    AppUtils.setDrawableTop(this, listenerText, R.mipmap.real_live_listener_land);
                }
                if (bpsStatus) {
                    bpsStatus = false;
                    AppUtils.setDrawableTop(this, bpsView, R.mipmap.real_live_land_bps);
                    bpsLayout2.setVisibility(View.GONE);
                }
                if (isMuted) {
                    isMuted = false;
                    AppUtils.setDrawableTop(this, storeView, R.mipmap.real_live_land_store);
                }
                bpsLayout.setVisibility(View.GONE);
                // The quality menu opens only after the 300 ms delay, so in landscape the sound,
                // listener, bps and store panels closed just above are gone before it appears in
                // the same area.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        qualityMenuLayout.setVisibility(View.VISIBLE);
                    }
                }, 300);
            }
        } else {
            qualityText.setTag(0);
            qualityMenuLayout.setVisibility(View.GONE);
            if (orientation == 1) {
                qualityLayout.setBackgroundResource(R.color.translate);//设置为纯透明
                AppUtils.setDrawableTop(this, qualityText, R.mipmap.real_live_quality);
                qualityText.setTextColor(getResources().getColor(R.color.color_text_7c));
            } else {
                AppUtils.setDrawableTop(this, qualityText, R.mipmap.real_live_quality_land);
            }
        }
    }

    /**
     * Toggles the position menu. Opening it closes the quality menu and requests the environment
     * setting from the device while a loading dialog is shown.
     */
    private void devicePosition() {
        int tag = 0;

        tag = Integer.parseInt(positionText.getTag().toString());
        if (tag == 0) {//现在要设为选中状态
            positionText.setTag(1);
            if (orientation == 1) {
                qualityMenuLayout.setVisibility(View.GONE);
                qualityLayout.setBackgroundResource(R.color.translate);//设置为纯透明
                qualityText.setTextColor(getResources().getColor(R.color.color_text_7c));
                AppUtils.setDrawableTop(this, qualityText, R.mipmap.real_live_quality);
                qualityText.setTag(0);
                positionLayout.setBackgroundResource(R.color.color_real_live_position);
                AppUtils.setDrawableTop(this, positionText, R.mipmap.real_live_position_clicked);
                positionText.setTextColor(getResources().getColor(R.color.white));
            } else {
                qualityMenuLayout.setVisibility(View.GONE);
                AppUtils.setDrawableTop(this, qualityText, R.mipmap.real_live_quality_land);
                qualityText.setTag(0);
                AppUtils.setDrawableTop(this, positionText, R.mipmap.real_live_position_land_clicked);
            }
            // light 20 marks the pending environment request, in contrast to the value 2 used by
            // resMenu.
            light = 20;
            StreamCommand streamCommand = new StreamCommand(hostDevice.did, 0,
                    866, AVIOCTRLDEFs.SMsgAVIoctrlGetEnvironmentReq.parseContent(0));
            ipcamClient.sendCommand(streamCommand);
            loadingDialog = new LoadingDialog2(this, getText(R.string.dialog_loading).toString(), false);
            loadingDialog.show();
            int tag1 = Integer.parseInt(signalText.getTag().toString());
            int tag2 = Integer.parseInt(listenerText.getTag().toString());
            // Only landscape clears the other open panels here, because there they share the
            // screen area with the position panel; portrait leaves them untouched.
            if(((tag1 == 0) || (tag2 == 0) || (bpsStatus) || (isMuted)) && (orientation == 2)) {
                if (tag1 == 0) {
                    signalText.setTag(1);
                    AppUtils.setDrawableTop(this, signalText, R.mipmap.real_live_sound_land);
                }
                if (tag2 == 0) {
                    listenerText.setTag(1);
                    AppUtils.setDrawableTop(this, listenerText, R.mipmap.real_live_listener_land);
                }
                if (bpsStatus) {
                    bpsStatus = false;
                    AppUtils.setDrawableTop(this, bpsView, R.mipmap.real_live_land_bps);
                    bpsLayout2.setVisibility(View.GONE);
                }
                if (isMuted) {
                    isMuted = false;
                    AppUtils.setDrawableTop(this, storeView, R.mipmap.real_live_land_store);
                }
                bpsLayout.setVisibility(View.GONE);
            }
        } else {
            positionText.setTag(0);
            if (orientation == 1) {
                positionLayout.setBackgroundResource(R.color.translate);//设置为纯透明
                AppUtils.setDrawableTop(this, positionText, R.mipmap.real_live_position);
                positionText.setTextColor(getResources().getColor(R.color.color_text_7c));
            } else {
                AppUtils.setDrawableTop(this, positionText, R.mipmap.real_live_position_land);
            }
            // The position panel is hidden in both orientations when the menu is closed.
            positionLayout2.setVisibility(View.GONE);

        }
    }

    private void snapShot(){
        // The snapshot state is kept in deviceNameText's tag, which must hold an integer string or
        // parseInt throws.
        int tag = Integer.parseInt(deviceNameText.getTag().toString());
        if (tag == 0) {
            loadingDialog = new LoadingDialog2(this, getText(R.string.live_snapshooting).toString(), true);
            loadingDialog.show();
            deviceNameText.setTag(1);
            if(orientation == 1) {
                // Portrait takes the snapshot with snapShot2 and landscape with snapShot. Tag 1
                // marks a snapshot as started, and the next call only restores the button look.
                cameraView.snapShot2();
                snapshotLayout.setBackgroundResource(R.color.color_real_live_shoot);
                AppUtils.setDrawableTop(this, deviceNameText, R.mipmap.real_live_photo_clicked);
                deviceNameText.setTextColor(getResources().getColor(R.color.white));
            } else {
                cameraView.snapShot();
                AppUtils.setDrawableTop(this,deviceNameText, R.mipmap.real_live_photo_land_clicked);
            }
        } else {
            deviceNameText.setTag(0);
            if(orientation == 1) {
                snapshotLayout.setBackgroundResource(R.color.translate);//设置为纯透明
                AppUtils.setDrawableTop(this, deviceNameText, R.mipmap.real_live_photo);
                deviceNameText.setTextColor(getResources().getColor(R.color.color_text_7c));
            } else {
                AppUtils.setDrawableTop(this,deviceNameText, R.mipmap.real_live_photo_land);
            }
        }
    }

    /**
     * Toggles recording. Starting needs a known video size, and stopping finishes the file and
     * resets the on-screen timer.
     */
    private void changeRecord(){
        // Tag 0 means not recording and tag 1 means recording. The tag is read before the online
        // check, so nothing changes while the device is offline.
        int tag = Integer.parseInt(recordView.getTag().toString());
        if (checkDeviceOnline(this, hostDevice)){
            String path = AppUtils.createVideoDir(this, deviceUid);
            // A null path only triggers a toast; the code after this still runs and uses the null
            // path.
            if(null == path) {
                ToastUtil.show(this, getText(R.string.insert_sdcare).toString());
            }
            hostDevice.path = path;
            // The file name is the device name plus the current time in milliseconds, for example
            // "cam_1700000000000.mp4", so each recording gets its own name. It is built on every
            // call, including the one that stops recording.
            hostDevice.filename = String.format("%s_%s.mp4", deviceName, new Date().getTime());
            String pathFile = path + hostDevice.filename;
            if (tag == 0) {
                recordView.setTag(1);
                if (orientation == 1) {
                    recordLayout.setBackgroundResource(R.color.color_real_live_recode);
                    AppUtils.setDrawableTop(this, recordView, R.mipmap.real_live_recode_clicked);
                    recordView.setTextColor(getResources().getColor(R.color.white));
                } else{
                    AppUtils.setDrawableTop(this,recordView, R.mipmap.real_live_recode_land_clicked);
                }
                if (null != pathFile) {
                    loadingDialog = new LoadingDialog2(this, getText(R.string.dialog_loading).toString(), true);
                    loadingDialog.show();
                    // Recording starts only once a frame size is known; if videoWidth or
                    // videoHeight is still 0, a failure toast is shown and recordView keeps tag 1.
                    if(videoWidth > 0 && videoHeight > 0){
                        ipcamClient.startPlayback(deviceUid, true, pathFile, videoWidth, videoHeight);
                        Log.i("aaaa","startRecode:"+deviceUid+"--path:"+pathFile+"--videoWidth:"+videoWidth
                                +"--videoHeight:"+videoHeight);
                    }else{
                        ToastUtil.show(this,getString(R.string.live_init_mp4_fail));
                    }
                }
            } else {
                recordView.setTag(0);
                if (orientation == 1) {
                    recordLayout.setBackgroundResource(R.color.translate);//设置为纯透明
                    AppUtils.setDrawableTop(this, recordView, R.mipmap.real_live_recode);
                    recordView.setTextColor(getResources().getColor(R.color.color_text_7c));
                } else{
                    AppUtils.setDrawableTop(this,recordView, R.mipmap.real_live_recode_land);
                }
                // Stopping passes a width and height of 0 and the path rebuilt above, not the one
                // used when recording started.
                ipcamClient.startPlayback(deviceUid, false, pathFile, 0, 0);
                menuPanelC.setVisibility(View.GONE);
                menuPanelD.setVisibility(View.GONE);
                // Stopping also removes the pending timer callback and resets the duration text
                // and counter, so the next recording starts at zero.
                messageHandler.removeCallbacks(timerRunnable);
                stringBuffer.setLength(0);
                mTime = 0;
                ToastUtil.show(this,getString(R.string.save_success));
            }
        }
    }

    /**
     * Toggles the top-bottom flip. The device command depends on isLocked and on the current
     * isDualMode.
     */
    private void chgFlip(){
        //上下对调
        loadingDialog = new LoadingDialog2(this, getText(R.string.dialog_loading).toString(), true);
        loadingDialog.show();
        // flipMode is set to 1 and the loading dialog is shown before the tag check, so both
        // happen on every call, whether the flip button is being switched on or off.
        flipMode = 1;
        int tag = Integer.parseInt(flipTbLabel.getTag().toString());
        // Only switching the button on sends a command, and only when the device is online;
        // switching it off just restores the unselected look.
        if (tag == 0) {
            flipTbLabel.setTag(1);
            if (orientation == 1) {
                flipTbLayout.setBackgroundResource(R.color.color_real_live_filptb);
                AppUtils.setDrawableTop(this, flipTbLabel, R.mipmap.real_live_filp_tb_clicked);
                flipTbLabel.setTextColor(getResources().getColor(R.color.white));
            } else{
                AppUtils.setDrawableTop(this,flipTbLabel, R.mipmap.real_live_filp_tb_land_clicked);
            }
            if (checkDeviceOnline(this, hostDevice)) {
                byte[] req = null;
                // The mode byte sent with command 880 depends on two flags: 1 or 0 when isLocked
                // is false, and 3 or 2 when it is true. Each call toggles isDualMode and sends the
                // byte for its new value.
                if(!isLocked) {//非锁定情况
                    if(!isDualMode) {//上下对调，镜像
                        isDualMode = true;
                        req = AVIOCTRLDEFs.SMsgAVIoctrlSetVideoModeReq.parseContent(hostDevice.ch, (byte) 1);
                        StreamCommand streamCommand = new StreamCommand(deviceUid, 0, 880, req);
                        ipcamClient.sendCommand(streamCommand);
                    } else {
                        isDualMode = false;
                        req = AVIOCTRLDEFs.SMsgAVIoctrlSetVideoModeReq.parseContent(hostDevice.ch, (byte) 0);
                        StreamCommand streamCommand = new StreamCommand(deviceUid, 0, 880, req);
                        ipcamClient.sendCommand(streamCommand);
                    }
                } else {//锁定情况
                    if(!isDualMode) {//上下对调，镜像
                        isDualMode = true;
                        req = AVIOCTRLDEFs.SMsgAVIoctrlSetVideoModeReq.parseContent(hostDevice.ch, (byte) 3);
                        StreamCommand streamCommand = new StreamCommand(deviceUid, 0, 880, req);
                        ipcamClient.sendCommand(streamCommand);
                    } else {
                        isDualMode = false;
                        req = AVIOCTRLDEFs.SMsgAVIoctrlSetVideoModeReq.parseContent(hostDevice.ch, (byte) 2);
                        StreamCommand streamCommand = new StreamCommand(deviceUid, 0, 880, req);
                        ipcamClient.sendCommand(streamCommand);
                    }
                }
            }
        } else {
            flipTbLabel.setTag(0);
            if (orientation == 1) {
                flipTbLayout.setBackgroundResource(R.color.translate);//设置为纯透明
                AppUtils.setDrawableTop(this, flipTbLabel, R.mipmap.real_live_filp_tb);
                flipTbLabel.setTextColor(getResources().getColor(R.color.color_text_7c));
            } else{
                AppUtils.setDrawableTop(this, flipTbLabel,R.mipmap.real_live_filp_tb_land);
            }
        }
    }
}
