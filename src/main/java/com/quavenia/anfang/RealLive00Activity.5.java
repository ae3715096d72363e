package com.quavenia.anfang;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.ixrelor.ipcam.lib.stream.P2pManager;
import com.ixrelor.ipcam.lib.stream.StatusListener;
import com.ixrelor.ipcam.lib.intface.RealLiveInfoInterface;
import com.ixrelor.ipcam.lib.view.CameraOpenGLView.OpenGLCameraView;
import com.ixrelor.ipcam.lib.view.CameraOpenGLView.CameraViewCallback;
import com.quavenia.anfang.bean.HostDevBean;
import com.quavenia.anfang.commutil.AppUtils;
import java.util.Map;

    public class RealLive00Activity extends AppCompatActivity implements View.OnClickListener,
            View.OnLongClickListener, View.OnTouchListener, StatusListener, RealLiveInfoInterface, CameraViewCallback, GestureDetector.OnGestureListener {
        //摄像头视频流播放自定义控件
        private OpenGLCameraView cameraView;

        //ipcam连接类
        private P2pManager ipcamClient = null;

        private HostDevBean hostDevice;
        private String deviceUid;

        //返回
        private ImageButton backButton;
        //标题背景蒙板
        private View overlayView;
        //顶部工具栏
        private Toolbar toolbar;
        //顶部状态栏
        private TextView overlayTextA;
        //顶部菜单
        private Menu optionsMenu;
        //底部状态栏-竖屏显示
        private LinearLayout bottomBar;
        //底部状态栏-横屏FPS
        private LinearLayout bottomBarA;
        //底部状态栏-竖屏摄像头状态
        private LinearLayout bottomBarB;
        //底部状态栏-时间，码流
        private LinearLayout bottomBarC;
        //底部状态栏-竖屏按钮
        private LinearLayout bottomBarD;
        //底部装有所有-含摄像头状态、按钮
        private LinearLayout bottomBar2;
        //码流等参数
        private TextView durationLabel, bpsLabel1, firstValueText, brightnessText, fourthValueText, contrastText;
        //摄像机名称，地址，FPS，码流，存储
        private TextView nameView, addressView, fpsText2, bpsView, storeView;
        //录像-常态，录像中
        private TextView recordView;
        //侦听
        private TextView listenerText;
        //对讲
        private TextView signalText;
        //截图
        private TextView photoText;
        //位置，上下翻转，左右翻转
        private TextView positionText, flipTbLabel, flipLeftRightView;
        //画质
        private TextView qualityText;
        //录像-常态，录像中
        private LinearLayout recordLayout;
        //侦听
        private LinearLayout listenerLayout;
        //对讲
        private LinearLayout soundLayout;
        //截图
        private LinearLayout snapshotLayout;
        //位置，位置菜单，画质菜单
        private LinearLayout positionLayout, positionLayout2, qualityMenuLayout;
        //画质
        private LinearLayout qualityLayout;
        //上下
        private LinearLayout flipTbLayout;
        //左右
        private LinearLayout flipLrLayout;
        //码流-常态，选中
        private LinearLayout bpsLayout, bpsLayout2;
        //root
        private RelativeLayout rootLayout;
        /**
         * Uses the deprecated single-argument constructor, which relies on this activity
         * implementing OnGestureListener.
         */
        private GestureDetector gestureDetector = new GestureDetector(this);
        private LinearLayout menuPanelD;
        /**
         * Tracks the layout currently applied; applyStateFlags uses it to choose portrait or
         * landscape styling.
         */
        private int orientation = Configuration.ORIENTATION_PORTRAIT;
        private boolean bpsEnabled = false;


        private int screenWidth = 0;
        private int screenHeight = 0;
        private boolean isStoreShown = false;

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                               float velocityY) {
            // A swipe counts when it travels more than 150 px along one axis; horizontal moves are
            // checked first, so a diagonal swipe sends only the horizontal command. The velocity
            // tests only exclude a zero speed.
            if ((e1.getX() - e2.getX() > 150) && Math.abs(velocityX) > 0) {
                {
                    ipcamClient.sendPtzCommand(deviceUid, 3);
                }
            } else if ((e2.getX() - e1.getX() > 150) && Math.abs(velocityX) > 0) {
                ipcamClient.sendPtzCommand(deviceUid, 6);
            } else if ((e1.getY() - e2.getY() > 150) && Math.abs(velocityY) > 0) {
                ipcamClient.sendPtzCommand(deviceUid, 1);
            } else if ((e2.getY() - e1.getY() > 150) && Math.abs(velocityY) > 0) {
                ipcamClient.sendPtzCommand(deviceUid, 2);
            }
            // Returning false keeps the fling unconsumed; onTouch ignores the result anyway.
            return false;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            gestureDetector.onTouchEvent(event);
            // Always consumes the touch so the detector receives the whole gesture sequence,
            // including the down event it needs to report a fling.
            return true;
        }

        //********************************************************************************************

        private void applyStateFlags(Map<String, Integer> flgs) {
            // A null or empty map leaves every button as the orientation branch left it. Each key
            // read below is unboxed with ==, so a non-empty map missing any of the seven keys
            // throws a NullPointerException.
            if (flgs != null && flgs.size() > 0) {
                // Recording is shown as active when the flag is 1; listen and talk below use the
                // opposite sense, where 0 means active.
                if (flgs.get("flg_recode") == 1) {
                    menuPanelD.setVisibility(View.VISIBLE);
                    if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                        recordLayout.setBackgroundResource(R.color.color_real_live_recode);
                        AppUtils.setDrawableTop(RealLive00Activity.this, recordView, R.mipmap.real_live_recode_clicked);
                        recordView.setTextColor(getResources().getColor(R.color.white));
                    } else {
                        recordLayout.setBackgroundResource(R.color.translate);
                        AppUtils.setDrawableTop(RealLive00Activity.this, recordView, R.mipmap.real_live_recode_land_clicked);
                    }
                    bottomBar2.setVisibility(View.VISIBLE);
                } else {
                    // 录像-常态
                    if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                        recordLayout.setBackgroundResource(R.color.translate);
                        AppUtils.setDrawableTop(RealLive00Activity.this, recordView, R.mipmap.real_live_recode);
                        recordView.setTextColor(getResources().getColor(R.color.color_text_7c));
                    } else {
                        recordLayout.setBackgroundResource(R.color.translate);
                        AppUtils.setDrawableTop(RealLive00Activity.this, recordView, R.mipmap.real_live_recode_land);
                    }
                }


                // 侦听
                if (flgs.get("flg_listener") == 0) {
                    if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                        listenerLayout.setBackgroundResource(R.color.color_real_live_listen);
                        AppUtils.setDrawableTop(RealLive00Activity.this, listenerText, R.mipmap.real_live_listener_clicked2);
                        listenerText.setTextColor(getResources().getColor(R.color.white));
                    } else {
                        // In landscape the button bar is hidden after rotation, so an active
                        // listen forces the root and bottom bar visible again to keep the
                        // highlighted button on screen.
                        rootLayout.setVisibility(View.VISIBLE);
                        bottomBar2.setVisibility(View.VISIBLE);
                        listenerLayout.setBackgroundResource(R.color.translate);
                        AppUtils.setDrawableTop(RealLive00Activity.this, listenerText, R.mipmap.real_live_listener_land_clicked2);
                    }
                } else {
                    if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                        listenerLayout.setBackgroundResource(R.color.translate);
                        AppUtils.setDrawableTop(RealLive00Activity.this, listenerText, R.mipmap.real_live_listener2);
                        listenerText.setTextColor(getResources().getColor(R.color.color_text_7c));
                    } else {
                        listenerLayout.setBackgroundResource(R.color.translate);
                        AppUtils.setDrawableTop(RealLive00Activity.this, listenerText, R.mipmap.real_live_listener_land2);
                    }
                }
                // 对讲
                if (flgs.get("flg_speak") == 0) {
                    if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                        soundLayout.setBackgroundResource(R.color.color_real_live_speak);
                        AppUtils.setDrawableTop(RealLive00Activity.this, signalText, R.mipmap.real_live_sound_clicked);
                        signalText.setTextColor(getResources().getColor(R.color.white));
                    } else {
                        rootLayout.setVisibility(View.VISIBLE);
                        bottomBar2.setVisibility(View.VISIBLE);
                        soundLayout.setBackgroundResource(R.color.translate);
                        AppUtils.setDrawableTop(RealLive00Activity.this, signalText, R.mipmap.real_live_sound_land_clicked);
                    }
                } else {
                    if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                        soundLayout.setBackgroundResource(R.color.translate);
                        AppUtils.setDrawableTop(RealLive00Activity.this, signalText, R.mipmap.real_live_sound);
                        signalText.setTextColor(getResources().getColor(R.color.color_text_7c));
                    } else {
                        soundLayout.setBackgroundResource(R.color.translate);
                        AppUtils.setDrawableTop(RealLive00Activity.this, signalText, R.mipmap.real_live_sound_land);
                    }
                }
                //位置——菜单展开，画质菜单收起
                if (flgs.get("flg_position") == 1) {
                    if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                        qualityMenuLayout.setVisibility(View.GONE);
                        qualityLayout.setBackgroundResource(R.color.translate);
                        qualityText.setTextColor(getResources().getColor(R.color.color_text_7c));
                        AppUtils.setDrawableTop(RealLive00Activity.this, qualityText, R.mipmap.real_live_quality);
                        // Tag 0 is the closed state of the quality button; it must match the tag
                        // the click handler toggles, or the next tap would open the wrong way
                        // round.
                        qualityText.setTag(0);
                        positionLayout.setBackgroundResource(R.color.color_real_live_position);
                        AppUtils.setDrawableTop(RealLive00Activity.this, positionText, R.mipmap.real_live_position_clicked);
                        positionText.setTextColor(getResources().getColor(R.color.white));
                    } else {
                        qualityMenuLayout.setVisibility(View.GONE);
                        AppUtils.setDrawableTop(RealLive00Activity.this, qualityText, R.mipmap.real_live_quality_land);
                        qualityText.setTag(0);
                        positionLayout.setBackgroundResource(R.color.translate);
                        AppUtils.setDrawableTop(RealLive00Activity.this, positionText, R.mipmap.real_live_position_land_clicked);
                    }
                    bottomBar2.setVisibility(View.VISIBLE);
                    positionLayout2.setVisibility(View.VISIBLE);
                } else {
                    // 位置
                    if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                        positionLayout.setBackgroundResource(R.color.translate);
                        AppUtils.setDrawableTop(RealLive00Activity.this, positionText, R.mipmap.real_live_position);
                        positionText.setTextColor(getResources().getColor(R.color.color_text_7c));
                    } else {
                        positionLayout.setBackgroundResource(R.color.translate);
                        AppUtils.setDrawableTop(RealLive00Activity.this, positionText, R.mipmap.real_live_position_land);
                    }
                }
                //画质
                if (flgs.get("flg_quality") == 1) {
                    if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                        positionLayout2.setVisibility(View.GONE);
                        positionLayout.setBackgroundResource(R.color.translate);
                        positionText.setTextColor(getResources().getColor(R.color.color_text_7c));
                        AppUtils.setDrawableTop(RealLive00Activity.this, positionText, R.mipmap.real_live_position);
                        positionText.setTag(0);
                        qualityLayout.setBackgroundResource(R.color.color_real_live_quality);
                        AppUtils.setDrawableTop(RealLive00Activity.this, qualityText, R.mipmap.real_live_quality_clicked);
                        qualityText.setTextColor(getResources().getColor(R.color.white));
                    } else {
                        positionLayout2.setVisibility(View.GONE);
                        AppUtils.setDrawableTop(RealLive00Activity.this, positionText, R.mipmap.real_live_position_land);
                        positionText.setTag(0);
                        qualityLayout.setBackgroundResource(R.color.translate);
                        AppUtils.setDrawableTop(RealLive00Activity.this, qualityText, R.mipmap.real_live_quality_land_clicked);
                    }
                    bottomBar2.setVisibility(View.VISIBLE);
                    qualityMenuLayout.setVisibility(View.VISIBLE);
                } else {
                    if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                        qualityLayout.setBackgroundResource(R.color.translate);
                        AppUtils.setDrawableTop(RealLive00Activity.this, qualityText, R.mipmap.real_live_quality);
                        qualityText.setTextColor(getResources().getColor(R.color.color_text_7c));
                    } else {
                        qualityLayout.setBackgroundResource(R.color.translate);
                        AppUtils.setDrawableTop(RealLive00Activity.this, qualityText, R.mipmap.real_live_quality_land);
                    }
                }
                // 截图
                if (flgs.get("flg_snapshot") == 1) {
                    if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                        snapshotLayout.setBackgroundResource(R.color.color_real_live_shoot);
                        AppUtils.setDrawableTop(RealLive00Activity.this, photoText, R.mipmap.real_live_photo_clicked);
                        photoText.setTextColor(getResources().getColor(R.color.white));
                    } else {
                        snapshotLayout.setBackgroundResource(R.color.translate);
                        AppUtils.setDrawableTop(RealLive00Activity.this, photoText, R.mipmap.real_live_photo_land_clicked);
                    }
                } else {
                    if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                        snapshotLayout.setBackgroundResource(R.color.translate);
                        AppUtils.setDrawableTop(RealLive00Activity.this, photoText, R.mipmap.real_live_photo);
                        photoText.setTextColor(getResources().getColor(R.color.color_text_7c));
                    } else {
                        snapshotLayout.setBackgroundResource(R.color.translate);
                        AppUtils.setDrawableTop(RealLive00Activity.this, photoText, R.mipmap.real_live_photo_land);
                    }
                }
                // 上下
                if (flgs.get("flg_filp_tb") == 1) {
                    if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                        flipTbLayout.setBackgroundResource(R.color.color_real_live_filptb);
                        AppUtils.setDrawableTop(RealLive00Activity.this, flipTbLabel, R.mipmap.real_live_filp_tb_clicked);
                        flipTbLabel.setTextColor(getResources().getColor(R.color.white));
                    } else {
                        flipTbLayout.setBackgroundResource(R.color.translate);
                        AppUtils.setDrawableTop(RealLive00Activity.this, flipTbLabel, R.mipmap.real_live_filp_tb_land_clicked);
                    }
                } else {
                    if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                        flipTbLayout.setBackgroundResource(R.color.translate);
                        AppUtils.setDrawableTop(RealLive00Activity.this, flipTbLabel, R.mipmap.real_live_filp_tb);
                        flipTbLabel.setTextColor(getResources().getColor(R.color.color_text_7c));
                    } else {
                        flipTbLayout.setBackgroundResource(R.color.translate);
                        AppUtils.setDrawableTop(RealLive00Activity.this, flipTbLabel, R.mipmap.real_live_filp_tb_land);
                    }
                }
                // 左右
                if (flgs.get("flg_filp_lr") == 1) {
                    if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                        flipLrLayout.setBackgroundResource(R.color.color_real_live_filplr);
                        AppUtils.setDrawableTop(RealLive00Activity.this, flipLeftRightView, R.mipmap.real_live_filp_lr_clicked);
                        flipLeftRightView.setTextColor(getResources().getColor(R.color.white));
                    } else {
                        flipLrLayout.setBackgroundResource(R.color.translate);
                        AppUtils.setDrawableTop(RealLive00Activity.this, flipLeftRightView, R.mipmap.real_live_filp_lr_land_clicked);
                    }
                } else {
                    if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                        flipLrLayout.setBackgroundResource(R.color.translate);
                        AppUtils.setDrawableTop(RealLive00Activity.this, flipLeftRightView, R.mipmap.real_live_filp_lr);
                        flipLeftRightView.setTextColor(getResources().getColor(R.color.color_text_7c));
                    } else {
                        flipLrLayout.setBackgroundResource(R.color.translate);
                        AppUtils.setDrawableTop(RealLive00Activity.this, flipLeftRightView, R.mipmap.real_live_filp_lr_land);
                    }
                }
                // 存储面板显示状态
                if (isStoreShown) {
                    if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                        // optionsMenu is only set once the options menu has been created; a
                        // rotation before that would make this call fail.
                        optionsMenu.findItem(R.id.action_store).setIcon(R.mipmap.store_set_clicked);
                        bpsLayout.setVisibility(View.VISIBLE);
                    } else {
                        AppUtils.setDrawableTop(RealLive00Activity.this, storeView, R.mipmap.real_live_land_store_clicked);
                        bpsLayout.setVisibility(View.VISIBLE);
                        rootLayout.setVisibility(View.VISIBLE);
                        bottomBar2.setVisibility(View.VISIBLE);
                    }
                }
                //关闭码流显示
                if (bpsEnabled) {
                    bpsEnabled = false;
                    optionsMenu.findItem(R.id.action_bps).setIcon(R.mipmap.live_smoke);
                    bpsLayout2.setVisibility(View.GONE);
                }
            }
        }

        //******************************************************************************************
        @Override
        public void onConfigurationChanged(Configuration configuration) {
            // Flags and FPS text are captured before any view is touched, because the
            // landscape/portrait branches below reset visibility, backgrounds and text colours;
            // applyStateFlags at the end re-applies the captured states so an active recording,
            // listen, talk or open menu survives the rotation.
            super.onConfigurationChanged(configuration);
            // The FPS text is saved here and written back at the end because fpsText2 is hidden or
            // shown during the switch and its value would otherwise be lost from view.
            String fpstext = fpsText2.getText().toString();
            Map<String, Integer> flgs = getFlagTagMap();
            //获取方向
            int _tempOrientation = getResources().getConfiguration().orientation;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                cameraView.setisbigscreen(_tempOrientation != Configuration.ORIENTATION_PORTRAIT);
            }
            // Restarts rendering on the device's channel so the GL view picks up the new
            // big-screen mode and size set around it.
            cameraView.startVideo(ipcamClient.findChannel(hostDevice.did), false);
            DisplayMetrics dm = new DisplayMetrics();
            WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            windowManager.getDefaultDisplay().getMetrics(dm);
            screenWidth = dm.widthPixels;
            screenHeight = dm.heightPixels;
            if (_tempOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                //浮层标题屏藏起来
                overlayView.setVisibility(View.GONE);
                toolbar.setVisibility(View.GONE);
                overlayTextA.setVisibility(View.GONE);
                backButton.setVisibility(View.VISIBLE);
                //底部按钮隐藏
                bottomBarC.setVisibility(View.GONE);
                nameView.setVisibility(View.GONE);
                addressView.setVisibility(View.GONE);
                bottomBar.setVisibility(View.GONE);
                bottomBarA.setVisibility(View.VISIBLE);
                fpsText2.setVisibility(View.VISIBLE);
                backButton.setImageResource(R.mipmap.real_live_land_back);
                rootLayout.setBackgroundColor(getResources().getColor(R.color.half_translate));

                setFullScreen(true);
                orientation = Configuration.ORIENTATION_LANDSCAPE;
                bottomBar2.setVisibility(View.GONE);
                rootLayout.setVisibility(View.GONE);
                storeView.setVisibility(View.VISIBLE);
                bpsView.setVisibility(View.GONE);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
                        150, LinearLayout.LayoutParams.WRAP_CONTENT);
                // Landscape fills the screen height and derives a 16:9 width, e.g. a 1080 px high
                // screen gives 1920 px; wider screens leave side margins, narrower ones crop.
                cameraView.setAutoSize(screenHeight * 16 / 9, screenHeight, true);

                bottomBar2.setBackgroundColor(getResources().getColor(R.color.half_translate));
                bottomBar2.setOrientation(LinearLayout.HORIZONTAL);
                bottomBarB.setBackgroundColor(getResources().getColor(R.color.translate));
                bottomBarD.setBackgroundColor(getResources().getColor(R.color.translate));
                RelativeLayout.LayoutParams param2 = (RelativeLayout.LayoutParams) bottomBar2.getLayoutParams();
                // Passing 0 clears the BELOW anchor set in portrait; without it the bar would stay
                // pinned under the video view instead of overlaying the bottom of the screen.
                param2.addRule(RelativeLayout.BELOW, 0);
                param2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                bottomBar2.setLayoutParams(param2);
                bpsLayout.setVisibility(View.GONE);
                bpsLayout.setBackgroundColor(getResources().getColor(R.color.half_black_70));
                durationLabel.setTextColor(getResources().getColor(R.color.white));
                bpsLabel1.setTextColor(getResources().getColor(R.color.white));
                firstValueText.setTextColor(getResources().getColor(R.color.white));
                brightnessText.setTextColor(getResources().getColor(R.color.white));
                contrastText.setTextColor(getResources().getColor(R.color.white));
                fourthValueText.setTextColor(getResources().getColor(R.color.white));
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bpsLayout.getLayoutParams();
                // In landscape the bitrate panel floats between the title and the menu on the
                // right half, with width half the screen less 20 px, e.g. 1920 px wide gives 940
                // px.
                layoutParams.addRule(RelativeLayout.BELOW, R.id.rl_title);
                layoutParams.addRule(RelativeLayout.ABOVE, R.id.ll_menu);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                layoutParams.width = screenWidth / 2 - 20;
                bpsLayout.setLayoutParams(layoutParams);
                LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                LinearLayout.LayoutParams params4 = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // Equal weights split the horizontal bar evenly between the status block and the
                // buttons block.
                params3.weight = 1;
                params4.weight = 1;
                bottomBarB.setLayoutParams(params3);
                bottomBarD.setLayoutParams(params4);
            } else if (_tempOrientation == Configuration.ORIENTATION_PORTRAIT) {
                //浮层标题屏显示出来
                overlayView.setVisibility(View.VISIBLE);
                toolbar.setVisibility(View.VISIBLE);
                overlayTextA.setVisibility(View.VISIBLE);
                backButton.setVisibility(View.GONE);
                // Portrait uses full width with 16:9 height, e.g. 1080 px wide gives 607 px
                // (integer division drops the fraction).
                cameraView.setAutoSize(screenWidth, screenWidth * 9 / 16, true);
                bottomBar.setVisibility(View.VISIBLE);
                bottomBarA.setVisibility(View.GONE);
                fpsText2.setVisibility(View.GONE);
                backButton.setImageResource(R.drawable.btn_live_back);
                rootLayout.setBackgroundColor(getResources().getColor(R.color.translate));
                //底部按钮显示
                bottomBarC.setVisibility(View.VISIBLE);
                setFullScreen(false);
                orientation = Configuration.ORIENTATION_PORTRAIT;
                bottomBar2.setVisibility(View.VISIBLE);
                rootLayout.setVisibility(View.VISIBLE);
                storeView.setVisibility(View.GONE);
                bpsView.setVisibility(View.GONE);
                bottomBar2.setOrientation(LinearLayout.VERTICAL);
                bottomBar2.setBackgroundColor(getResources().getColor(R.color.white));
                bottomBarB.setBackgroundResource(R.mipmap.real_live_statue_bg);
                bottomBarD.setBackgroundResource(R.mipmap.real_live_statue_bg_shi);
                RelativeLayout.LayoutParams param2 = (RelativeLayout.LayoutParams) bottomBar2.getLayoutParams();
                // Undoes the landscape rules: 0 clears ALIGN_PARENT_BOTTOM and the bar is placed
                // back under the video view.
                param2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
                param2.addRule(RelativeLayout.BELOW, R.id.glCameraViewBG);
                bottomBar2.setLayoutParams(param2);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bpsLayout.getLayoutParams();
                bpsLayout.setBackgroundColor(getResources().getColor(R.color.white));
                bpsLabel1.setTextColor(getResources().getColor(R.color.color_text_7c));
                durationLabel.setTextColor(getResources().getColor(R.color.color_text_7c));
                firstValueText.setTextColor(getResources().getColor(R.color.color_text_7c));
                brightnessText.setTextColor(getResources().getColor(R.color.color_text_7c));
                contrastText.setTextColor(getResources().getColor(R.color.color_text_7c));
                fourthValueText.setTextColor(getResources().getColor(R.color.color_text_7c));

                layoutParams.addRule(RelativeLayout.BELOW, R.id.ll_cam_info);
                // The landscape ABOVE and ALIGN_PARENT_RIGHT rules must be removed explicitly,
                // since the same LayoutParams object is reused and old rules would still apply.
                layoutParams.removeRule(RelativeLayout.ABOVE);
                layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                bpsLayout.setLayoutParams(layoutParams);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // In portrait the bitrate panel takes the space of the camera name and address, so
                // only one of them is shown.
                if (bpsLayout.getVisibility() == View.VISIBLE) {
                    nameView.setVisibility(View.GONE);
                    addressView.setVisibility(View.GONE);
                } else {
                    nameView.setVisibility(View.VISIBLE);
                    addressView.setVisibility(View.VISIBLE);
                }
                //底部按钮显示
                bottomBarB.setLayoutParams(params);
                bottomBarD.setLayoutParams(params1);
            }
            fpsText2.setText(fpstext);
            // Must run after the orientation field has been updated in the branch above, since
            // applyStateFlags picks portrait or landscape icons and colours from that field, not
            // from the new configuration.
            applyStateFlags(flgs);
        }
    }
