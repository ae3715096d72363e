package com.quavenia.anfang;

import android.content.res.Configuration;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ixrelor.ipcam.lib.stream.P2pManager;
import com.ixrelor.ipcam.lib.stream.StatusListener;
import com.ixrelor.ipcam.lib.stream.StreamCommand;
import com.ixrelor.ipcam.lib.intface.RealLiveInfoInterface;
import com.ixrelor.ipcam.lib.view.CameraOpenGLView.OpenGLCameraView;
import com.ixrelor.ipcam.lib.view.CameraOpenGLView.CameraViewCallback;
import com.quavenia.anfang.adapter.LoadingDialog2;
import com.quavenia.anfang.bean.HostDevBean;
import com.quavenia.anfang.util.ToastUtil;
import com.quavenia.anfang.commutil.AppUtils;
import com.tutk.IOTC.AVIOCTRLDEFs;
import java.util.Date;

// Live view screen of a fisheye camera.
public class FisheyeLiveActivity extends AppCompatActivity implements View.OnClickListener, View.OnLongClickListener, StatusListener, RealLiveInfoInterface, CameraViewCallback {
    /**
     * Each toggle button's tag holds 0 (closed/off) or 1 (open/on). The toggles parse it with
     * Integer.parseInt(getTag().toString()), so a tag must be set before the first click, or
     * parsing a null tag throws.
     */
    private TextView recordButton;
    private TextView photoButton;
    private TextView positionButton;
    private TextView qualityButton;
    private TextView cruiseButton;
    private TextView displayModeButton;
    // 控制栏
    private LinearLayout recordLayout;
    private LinearLayout photoLayout;
    private LinearLayout positionLayout;
    private LinearLayout qualityLayout;
    private LinearLayout cruiseLayout;
    private LinearLayout displayModeLayout;
    private LinearLayout qualityPanel;
    private LinearLayout mp4PanelOne;
    private LinearLayout mp4PanelTwo;
    private LinearLayout displayModeMenuLayout;
    private TextView qualitySdText;
    private TextView hdText;
    private LinearLayout positionPanel;
    /**
     * The recording start in toggleRecord only runs when both videoWidth and videoHeight are above
     * zero. While either is still 0, tapping record shows an error toast and no recording starts.
     */
    private int videoWidth;
    private int videoHeight;
    private Menu menu;
    private RelativeLayout relativeLayout;
    private HorizontalScrollView scrollView;
    // 加载画面
    private LoadingDialog2 loadingDialog = null;
    private P2pManager cameraManager = null;
    private String deviceId;
    private String deviceName;
    private int orientation = Configuration.ORIENTATION_PORTRAIT;//默认是竖屏
    private HostDevBean hostDevice;
    /**
     * The value 1 here is treated as the state that lights qualitySdText red. Any other value,
     * including this default of 2, lights hdText instead.
     */
    private int videoQuality = 2;
    private boolean isActive = false;
    /**
     * togglePosition sets this to 20 just before it sends the environment request.
     */
    private int currentPreset = 0;
    // 视频
    private OpenGLCameraView cameraView;
    // 图像模式
    private int displayMode = 0;
    /**
     * Opens or closes the preset-position control. Opening it closes the quality panel and the
     * display-mode menu, so only one control is active at a time. It also asks the device for its
     * environment and shows a blocking loading dialog. positionPanel itself is not made visible
     * here.
     */
    private void togglePosition() {
        int tag = Integer.parseInt(positionButton.getTag().toString());
        if(tag == 0 ) {
            // 点击后
            positionButton.setTag(1);
            // Portrait gives the whole control cell a colored background. Landscape only recolors
            // the text and icon, because the landscape layout has no cell background to change.
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                qualityPanel.setVisibility(View.GONE);
                qualityLayout.setBackgroundResource(R.color.translate);
                qualityButton.setTextColor(getResources().getColor(R.color.color_text_7c));
                AppUtils.setDrawableTop(this, qualityButton,R.mipmap.real_live_quality);
                qualityButton.setTag(0);
                positionLayout.setBackgroundResource(R.color.color_real_live_position);
                AppUtils.setDrawableTop(this, positionButton,R.mipmap.real_live_position_clicked);
                positionButton.setTextColor(getResources().getColor(R.color.white));
            } else {
                qualityPanel.setVisibility(View.GONE);
                AppUtils.setDrawableTop(this, qualityButton,R.mipmap.real_live_quality_land);
                qualityButton.setTag(0);
                positionButton.setTextColor(getResources().getColor(R.color.red));
                AppUtils.setDrawableTop(this, positionButton,R.mipmap.real_live_position_land_clicked);
            }

            // The display-mode menu is forced closed here. Its icon is reset to the closed-state
            // artwork for the current mode, the same set used when toggleDisplayMode closes it.
            displayModeButton.setTag(0);
            displayModeMenuLayout.setVisibility(View.GONE);
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                displayModeLayout.setBackgroundResource(R.color.translate);
                switch (displayMode) {
                    case 3:
                        //四分割
                        AppUtils.setDrawableTop(this, displayModeButton,R.mipmap.btn_four_images_select);
                        break;
                    case 2:
                        //双异形
                        AppUtils.setDrawableTop(this, displayModeButton,R.mipmap.btn_the_two_pictures_select);
                        break;
                    case 1:
                        //视角模式
                        AppUtils.setDrawableTop(this, displayModeButton,R.mipmap.btn_visual_angle_select);
                        break;
                    case 0:
                        //圆形
                        AppUtils.setDrawableTop(this, displayModeButton,R.mipmap.btn_circular_select);
                        break;

                }
                displayModeButton.setTextColor(getResources().getColor(R.color.color_text_7c));
            } else {
                switch (displayMode) {
                    case 3:
                        //四分割
                        AppUtils.setDrawableTop(this, displayModeButton,R.mipmap.btn_four_images_normal_land);
                        break;
                    case 2:
                        //双异形
                        AppUtils.setDrawableTop(this, displayModeButton,R.mipmap.btn_the_two_pictures_normal_land);
                        break;
                    case 1:
                        //视角模式
                        AppUtils.setDrawableTop(this, displayModeButton,R.mipmap.btn_visual_angle_normal_land);
                        break;
                    case 0:
                        //圆形
                        AppUtils.setDrawableTop(this, displayModeButton,R.mipmap.camera_display1_land);
                        break;
                }
            }
            currentPreset = 20;
            // This command goes to channel 0 with a parameter of 0. hostDevice and cameraManager
            // must already be set, or this line throws.
            StreamCommand streamIOCtrl = new StreamCommand(hostDevice.did, 0, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_GETENVIRONMENT_REQ, AVIOCTRLDEFs.SMsgAVIoctrlGetEnvironmentReq.parseContent(0));
            cameraManager.sendCommand(streamIOCtrl);
            // The dialog is built with a third argument of false, unlike the snapshot and record
            // dialogs. A new dialog replaces any previous reference without dismissing it.
            loadingDialog = new LoadingDialog2(this, getText(R.string.dialog_loading).toString(), false);
            loadingDialog.show();
        } else {
            // 点消失点编辑
            positionButton.setTag(0);
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                positionLayout.setBackgroundResource(R.color.translate);
                AppUtils.setDrawableTop(this, positionButton,R.mipmap.real_live_position);
                positionButton.setTextColor(getResources().getColor(R.color.color_text_7c));
            } else {
                positionButton.setTextColor(getResources().getColor(R.color.color_text_7c));
                AppUtils.setDrawableTop(this, positionButton,R.mipmap.real_live_position_land);
            }
            positionPanel.setVisibility(View.GONE);
        }
    }
    /**
     * Opens or closes the quality picker. Opening it first closes the position control, then marks
     * the current quality in red: SD when videoQuality is 1, HD otherwise.
     */
    private void toggleQuality(){
        int tag = Integer.parseInt(qualityButton.getTag().toString());
        if(tag == 0) {
            // 点击
            qualityButton.setTag(1);
            // 是否为高清
            if ( videoQuality == 1 ) {
                qualitySdText.setTextColor(getResources().getColor(R.color.red));
                hdText.setTextColor(getResources().getColor(R.color.white));

            } else {
                qualitySdText.setTextColor(getResources().getColor(R.color.white));
                hdText.setTextColor(getResources().getColor(R.color.red));
            }
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                positionPanel.setVisibility(View.GONE);
                positionLayout.setBackgroundResource(R.color.translate);
                positionButton.setTextColor(getResources().getColor(R.color.color_text_7c));
                AppUtils.setDrawableTop(this, positionButton,R.mipmap.real_live_position);
                positionButton.setTag(0);

                qualityLayout.setBackgroundResource(R.color.color_real_live_quality);
                AppUtils.setDrawableTop(this, qualityButton,R.mipmap.real_live_quality_clicked);
                qualityButton.setTextColor(getResources().getColor(R.color.white));
            } else {
                positionPanel.setVisibility(View.GONE);
                AppUtils.setDrawableTop(this, positionButton,R.mipmap.real_live_position_land);
                positionButton.setTag(0);

                // In landscape, red text marks the active button. In portrait, white text on a
                // colored cell marks it.
                qualityButton.setTextColor(getResources().getColor(R.color.red));
                AppUtils.setDrawableTop(this, qualityButton,R.mipmap.real_live_quality_land_clicked);
            }
            qualityPanel.setVisibility(View.VISIBLE);
        } else {
            qualityButton.setTag(0);
            qualityPanel.setVisibility(View.GONE);
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                qualityLayout.setBackgroundResource(R.color.translate);
                AppUtils.setDrawableTop(this, qualityButton,R.mipmap.real_live_quality);
                qualityButton.setTextColor(getResources().getColor(R.color.color_text_7c));
            } else {
                qualityButton.setTextColor(getResources().getColor(R.color.color_text_7c));
                AppUtils.setDrawableTop(this, qualityButton,R.mipmap.real_live_quality_land);
            }
        }
    }
    /**
     * The first tap shows a "snapshooting" dialog and asks the camera view for a snapshot. The
     * button stays in its clicked state, with tag 1, until it is tapped again. The snapshot
     * request is the same in both orientations; only the styling differs.
     */
    private void toggleSnapshot(){
        // 拍摄照片
        int tag = Integer.parseInt(photoButton.getTag().toString());
        if( tag == 0 ) {
            loadingDialog = new LoadingDialog2(this, getText(R.string.live_snapshooting).toString(), true);
            loadingDialog.show();
            photoButton.setTag(1);
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                cameraView.snapShot();
                photoLayout.setBackgroundResource(R.color.color_real_live_shoot);
                AppUtils.setDrawableTop(this, photoButton,R.mipmap.real_live_photo_clicked);
                photoButton.setTextColor(getResources().getColor(R.color.white));
            } else {
                cameraView.snapShot();
                AppUtils.setDrawableTop(this, photoButton,R.mipmap.real_live_photo_land_clicked);
            }
        } else {
            photoButton.setTag(0);
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                photoLayout.setBackgroundResource(R.color.translate);
                AppUtils.setDrawableTop(this, photoButton,R.mipmap.real_live_photo);
                photoButton.setTextColor(getResources().getColor(R.color.color_text_7c));
            } else {
                AppUtils.setDrawableTop(this, photoButton,R.mipmap.real_live_photo_land);
            }
        }
    }
    /**
     * Both fields are cleared when a recording stops. recordBuffer is emptied and recordSeconds
     * goes back to 0, so the next recording's time display starts fresh.
     */
    private StringBuffer recordBuffer = new StringBuffer();
    private int recordSeconds = 0;
    // 录像控制
    private void toggleRecord(){
        String path;
        int tag = Integer.parseInt(recordButton.getTag().toString());

        if (checkDeviceLogin(this, hostDevice)) {
            path = AppUtils.createVideoDir(this, deviceId);
            // The null path only raises a toast. Execution goes on, so hostDevice.path becomes
            // null, and string concatenation turns srcPath into "null" followed by the file name.
            if (path == null) {
                ToastUtil.show(this, getText(R.string.insert_sdcare).toString());
            }
            hostDevice.path = path;
            hostDevice.filename = deviceName + "_" + (new Date()).getTime() + ".mp4";
            // srcPath is built by concatenation, so it is never null. The null check further down
            // therefore always passes.
            String srcPath = path + hostDevice.filename;
            if(tag == 0) {
                recordButton.setTag(1);
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    recordLayout.setBackgroundResource(R.color.color_real_live_recode);
                    AppUtils.setDrawableTop(this, recordButton,R.mipmap.real_live_recode_clicked);
                    recordButton.setTextColor(getResources().getColor(R.color.white));
                } else {
                    recordButton.setTextColor(getResources().getColor(R.color.red));
                    AppUtils.setDrawableTop(this, recordButton,R.mipmap.real_live_recode_land_clicked);
                }
                //开始录像
                if(srcPath != null) {
                    if(videoWidth >0 && videoHeight > 0 ) {
                        loadingDialog = new LoadingDialog2(this, getText(R.string.dialog_loading).toString(), true);
                        loadingDialog.show();
                        // The second argument, true, starts recording, and the current frame size
                        // is passed in. The stop call below passes false with a size of 0 by 0.
                        cameraManager.startPlayback(deviceId, true, srcPath, videoWidth, videoHeight);
                        Log.i("aaaa","startRecode:"+deviceId+"--path:"+srcPath+"--videoWidth:"+videoWidth+"--videoHeight:"+videoHeight);
                    } else {
                        ToastUtil.show(this, "视频的宽高有误");
                    }
                }
            } else {
                recordButton.setTag(0);
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    recordLayout.setBackgroundResource(R.color.translate);
                    AppUtils.setDrawableTop(this, recordButton,R.mipmap.real_live_recode);
                    recordButton.setTextColor(getResources().getColor(R.color.color_text_7c));
                } else {
                    AppUtils.setDrawableTop(this, recordButton,R.mipmap.real_live_recode_land);
                    recordButton.setTextColor(getResources().getColor(R.color.color_text_7c));
                }
                // Stopping passes the freshly built srcPath, not the path used when recording
                // began. After the stop, the MP4 panels are hidden, the recording tick callback is
                // removed from messageHandler, and the elapsed-time state is reset.
                cameraManager.startPlayback(deviceId, false, srcPath, 0, 0);
                mp4PanelOne.setVisibility(View.GONE);
                mp4PanelTwo.setVisibility(View.GONE);
                messageHandler.removeCallbacks(recordTickTask);
                recordBuffer.setLength(0);
                recordSeconds = 0;

                // The success toast appears whenever stop is tapped. It is not tied to any result
                // returned from the stop call.
                ToastUtil.show(this, getString(R.string.save_success));
            }
        }
    }
    // cruise button
    private void toggleCruise() {
        // Switches automatic motion on the camera view on or off. The button tag and the
        // cameraView setting change together, so they stay in step.
        int tag = Integer.parseInt(cruiseButton.getTag().toString());
        if(tag == 0){
            cruiseButton.setTag(1);
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                cruiseLayout.setBackgroundResource(R.color.color_real_live_speak);
                AppUtils.setDrawableTop(this, cruiseButton,R.mipmap.camera_cruise_clicked);
                cruiseButton.setTextColor(getResources().getColor(R.color.white));
            } else {
                AppUtils.setDrawableTop(this, cruiseButton,R.mipmap.camera_cruise_land_clicked);
            }
            cameraView.setAutoMotion(true);
        } else {
            cruiseButton.setTag(0);
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                cruiseLayout.setBackgroundResource(R.color.translate);
                AppUtils.setDrawableTop(this, cruiseButton,R.mipmap.camera_cruise);
                cruiseButton.setTextColor(getResources().getColor(R.color.color_text_7c));
            } else {
                AppUtils.setDrawableTop(this, cruiseButton,R.mipmap.camera_cruise_land);
            }
            cameraView.setAutoMotion(false);
        }
    }
    /**
     * Opens or closes the display-mode menu. Opening it closes the position control, but the
     * quality panel is left alone. The icon for the current mode changes between its open-state
     * and closed-state artwork.
     */
    private void toggleDisplayMode() {
        int tag = Integer.parseInt(displayModeButton.getTag().toString());

        if(tag == 0) {
            // 点显示模式
            displayModeButton.setTag(1);
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                positionPanel.setVisibility(View.GONE);
                positionLayout.setBackgroundResource(R.color.translate);
                positionButton.setTextColor(getResources().getColor(R.color.color_text_7c));
                AppUtils.setDrawableTop(this, positionButton, R.mipmap.real_live_position);
                positionButton.setTag(0);
            } else {
                positionPanel.setVisibility(View.GONE);
                AppUtils.setDrawableTop(this, positionButton,R.mipmap.real_live_position_land);
                positionButton.setTag(0);
            }

            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                displayModeLayout.setBackgroundResource(R.color.color_real_live_position);

                // In portrait, the "normal" icons go with the open menu and the "select" icons
                // with the closed one. Landscape does the reverse, so check the orientation before
                // swapping any resource.
                switch (displayMode) {
                    case 3:
                        //四分割
                        AppUtils.setDrawableTop(this, displayModeButton,R.mipmap.btn_four_images_normal);
                        break;
                    case 2:
                        //双异形
                        AppUtils.setDrawableTop(this, displayModeButton,R.mipmap.btn_the_two_pictures_normal);
                        break;
                    case 1:
                        //视角模式
                        AppUtils.setDrawableTop(this, displayModeButton,R.mipmap.btn_visual_angle_normal);
                        break;
                    case 0:
                        //圆形
                        AppUtils.setDrawableTop(this, displayModeButton,R.mipmap.btn_circular_normal);
                        break;
                }
                displayModeButton.setTextColor(getResources().getColor(R.color.white));
            } else {
                switch (displayMode) {
                    case 3:
                        //四分割
                        AppUtils.setDrawableTop(this, displayModeButton,R.mipmap.btn_four_images_select_land);
                        break;
                    case 2:
                        //双异形
                        AppUtils.setDrawableTop(this, displayModeButton,R.mipmap.btn_the_two_pictures_select_land);
                        break;
                    case 1:
                        //视角模式
                        AppUtils.setDrawableTop(this, displayModeButton,R.mipmap.btn_visual_angle_select_land);
                        break;
                    case 0:
                        //圆形
                        AppUtils.setDrawableTop(this, displayModeButton,R.mipmap.camera_display1_land_clicked);
                        break;
                }
                displayModeButton.setTextColor(getResources().getColor(R.color.red));
            }
            displayModeMenuLayout.setVisibility(View.VISIBLE);
        } else {
            // Closing restores the same idle icon set that togglePosition applies. Keep these two
            // places consistent when adding a mode.
            displayModeButton.setTag(0);
            displayModeMenuLayout.setVisibility(View.GONE);
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                displayModeLayout.setBackgroundResource(R.color.translate);
                switch (displayMode) {
                    case 3:
                        //四分割
                        AppUtils.setDrawableTop(this, displayModeButton,R.mipmap.btn_four_images_select);
                        break;
                    case 2:
                        //双异形
                        AppUtils.setDrawableTop(this, displayModeButton,R.mipmap.btn_the_two_pictures_select);
                        break;
                    case 1:
                        //视角模式
                        AppUtils.setDrawableTop(this, displayModeButton,R.mipmap.btn_visual_angle_select);
                        break;
                    case 0:
                        //圆形
                        AppUtils.setDrawableTop(this, displayModeButton,R.mipmap.btn_circular_select);
                        break;
                }
                displayModeButton.setTextColor(getResources().getColor(R.color.color_text_7c));
            } else {
                switch (displayMode) {
                    case 3:
                        //四分割
                        AppUtils.setDrawableTop(this, displayModeButton,R.mipmap.btn_four_images_normal_land);
                        break;
                    case 2:
                        //双异形
                        AppUtils.setDrawableTop(this, displayModeButton,R.mipmap.btn_the_two_pictures_normal_land);
                        break;
                    case 1:
                        //视角模式
                        AppUtils.setDrawableTop(this, displayModeButton,R.mipmap.btn_visual_angle_normal_land);
                        break;
                    case 0:
                        //圆形
                        AppUtils.setDrawableTop(this, displayModeButton,R.mipmap.camera_display1_land);
                        break;
                }
                displayModeButton.setTextColor(getResources().getColor(R.color.color_text_7c));
            }

        }
    }
}
