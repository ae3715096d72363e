package com.quavenia.anfang;

import android.content.res.Configuration;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.ixrelor.ipcam.lib.stream.IpCamStream;
import com.ixrelor.ipcam.lib.stream.P2pManager;
import com.ixrelor.ipcam.lib.stream.StatusListener;
import com.ixrelor.ipcam.lib.intface.RealLiveInfoInterface;
import com.ixrelor.ipcam.lib.view.CameraOpenGLView.OpenGLCameraView;
import com.ixrelor.ipcam.lib.view.CameraOpenGLView.CameraViewCallback;
import com.quavenia.anfang.bean.HostDevBean;
import com.quavenia.anfang.commutil.AppUtils;
import java.util.HashMap;
import java.util.Map;

public class RealLive00Activity extends AppCompatActivity implements GestureDetector.OnGestureListener,
        View.OnClickListener, View.OnLongClickListener, View.OnTouchListener, StatusListener, RealLiveInfoInterface, CameraViewCallback {
    // Controller client
    private P2pManager ipcamClient = null;
    private OpenGLCameraView cameraView;
    private View overlayView;
    private Toolbar toolbar;
    private TextView overlayTextA;
    // 左上角
    private TextView fpsText, bitrateText, fpsText2, bitrateView, overlayTextB;
    private ImageButton backButton, helpDeleteButton;
    private ImageView batteryIcon, batteryIconBottom, iconG, iconH, effectIcon1, effectIcon2, effectIcon3, effectIcon4;
    private TextView batteryText, batteryTextBottom, durationLabel, bpsLabel1, bpsLabel2;
    private TextView nameView, addressView, captionE, captionF, captionG, captionH, captionI, captionJ, captionK, captionL, captionN;
    private TextView channelText;

    // 底部菜单
    private TextView listenerText, signalText, recordView, deviceNameText, positionText, qualityText, flipTbLabel, flipLeftRightView, qualityText2;
    private TextView firstValueText, brightnessText, contrastText, fourthValueText;

    private LinearLayout
            cruisePanel, effectLayout2, bottomPanel1, positionLayout2, menuPanelC, menuPanelD,
            bottomPanel2, bpsLayout, qualityMenuLayout, bottomBar2, smokeViewLayout;

    private Button confirmButton, cancelButton;
    private LinearLayout bottomBarA, bottomBarB, bottomBarC, bottomBarD, bottomBar;
    private RelativeLayout glBgLayout, rootLayout;

    private LinearLayout listenerLayout, soundLayout, recordLayout, snapshotLayout, positionLayout, qualityLayout, flipTbLayout, flipLrLayout;
    private TextView storeView, bpsView, labelS, labelT, labelU, labelV;

    private SeekBar brightnessSeekBar, contrastSeekBar, contrastSeekBar2, volumeSeekBar;

    private EditText inputField;

    private int orientation = Configuration.ORIENTATION_PORTRAIT;

    // 设备ID
    private String deviceUid;

    // 设备名称
    private String deviceName;
    private HostDevBean hostDevice;

    // 是否显示控制栏
    private boolean controlsVisible = false;

    private int screenWidth = 0;
    private int screenHeight = 0;

    private void initViews(int requestedMode) {
        //iniTitle
        overlayView = this.findViewById(R.id.in_title);
        toolbar = (Toolbar) this.findViewById(R.id.toolbar);
        overlayTextA = (TextView) this.findViewById(R.id.tv_title);
        // deviceName and hostDevice must be set before initViews is called, because both are read
        // during view setup.
        overlayTextA.setText(deviceName);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.mipmap.ibtn_back_title);
        // The toolbar back arrow leaves through exitLive() rather than finishing directly, so both
        // the toolbar arrow and this screen's other exits share one teardown path.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exitLive();
            }
        });

        cameraView = (OpenGLCameraView) this.findViewById(R.id.glCameraView);
        //左上角
        overlayTextB = (TextView) this.findViewById(R.id.tv_scale);
        listenerText = (TextView) this.findViewById(R.id.tv_listener);
        signalText = (TextView) this.findViewById(R.id.tv_speak);
        recordView = (TextView) this.findViewById(R.id.tv_recode);
        deviceNameText = (TextView) this.findViewById(R.id.tv_snapshot);
        positionText = (TextView) this.findViewById(R.id.tv_position);
        qualityText = (TextView) this.findViewById(R.id.tv_quality);
        flipTbLabel = (TextView) this.findViewById(R.id.tv_filp_tb);
        flipLeftRightView = (TextView) this.findViewById(R.id.tv_filp_lr);
        nameView = (TextView) this.findViewById(R.id.tv_smog);
        addressView = (TextView) this.findViewById(R.id.tv_smog2);
        helpDeleteButton = (ImageButton) this.findViewById(R.id.ibtn_help_delete);
        bpsLayout = (LinearLayout) this.findViewById(R.id.ll_slider_set);
        cruisePanel = (LinearLayout) this.findViewById(R.id.slider1_ll);
        effectLayout2 = (LinearLayout) this.findViewById(R.id.slider2_ll);
        bottomPanel1 = (LinearLayout) this.findViewById(R.id.slider3_ll);
        bottomPanel2 = (LinearLayout) this.findViewById(R.id.slider4_ll);
        durationLabel = (TextView) this.findViewById(R.id.slider_title_tv);
        bpsLabel1 = (TextView) this.findViewById(R.id.default_tv);
        bpsLabel2 = (TextView) this.findViewById(R.id.default_tv2);
        firstValueText = (TextView) this.findViewById(R.id.slider1_tv);
        brightnessText = (TextView) this.findViewById(R.id.slider2_tv);
        contrastText = (TextView) this.findViewById(R.id.slider3_tv);
        fourthValueText = (TextView) this.findViewById(R.id.slider4_tv);
        effectIcon1 = (ImageView) this.findViewById(R.id.slider1_iv);
        effectIcon2 = (ImageView) this.findViewById(R.id.slider2_iv);
        effectIcon3 = (ImageView) this.findViewById(R.id.slider3_iv);
        effectIcon4 = (ImageView) this.findViewById(R.id.slider4_iv);

        batteryIcon = (ImageView) this.findViewById(R.id.iv_power);
        batteryIconBottom = (ImageView) this.findViewById(R.id.iv_power2);
        iconG = (ImageView) this.findViewById(R.id.iv_recode_point);
        iconH = (ImageView) this.findViewById(R.id.iv_recode_point2);
        brightnessSeekBar = (SeekBar) this.findViewById(R.id.slider1);
        contrastSeekBar = (SeekBar) this.findViewById(R.id.slider2);
        contrastSeekBar2 = (SeekBar) this.findViewById(R.id.slider3);
        volumeSeekBar = (SeekBar) this.findViewById(R.id.slider4);

        // Each seek bar gets its own CameraSettingListener instance.
        brightnessSeekBar.setOnSeekBarChangeListener(new CameraSettingListener());
        contrastSeekBar.setOnSeekBarChangeListener(new CameraSettingListener());
        contrastSeekBar2.setOnSeekBarChangeListener(new CameraSettingListener());
        volumeSeekBar.setOnSeekBarChangeListener(new CameraSettingListener());
        //位置
        positionLayout2 = (LinearLayout) this.findViewById(R.id.ll_position_span);
        //清晰度
        qualityMenuLayout = (LinearLayout) this.findViewById(R.id.ll_change_quality);
        menuPanelC = (LinearLayout) this.findViewById(R.id.ll_recode_time);
        menuPanelD = (LinearLayout) this.findViewById(R.id.ll_recode_time2);
        //录像时间
        captionL = (TextView) this.findViewById(R.id.tv_recode_time);
        captionN = (TextView) this.findViewById(R.id.tv_recode_time2);
        batteryText = (TextView) this.findViewById(R.id.tv_power);
        batteryTextBottom = (TextView) this.findViewById(R.id.tv_power2);

        //画质
        captionE = (TextView) this.findViewById(R.id.tv_hd);
        captionF = (TextView) this.findViewById(R.id.tv_sd);
        captionG = (TextView) this.findViewById(R.id.tv_qvga);
        channelText = (TextView) this.findViewById(R.id.tv_osd_time);

        //位置
        captionH = (TextView) this.findViewById(R.id.tv_p1);
        captionI = (TextView) this.findViewById(R.id.tv_p2);
        captionJ = (TextView) this.findViewById(R.id.tv_p3);
        captionK = (TextView) this.findViewById(R.id.tv_p4);


        bottomBar2 = (LinearLayout) this.findViewById(R.id.ll_menu);
        backButton = (ImageButton) this.findViewById(R.id.ibtn_left);
        fpsText2 = (TextView) this.findViewById(R.id.tv_title1);
        smokeViewLayout = (LinearLayout) this.findViewById(R.id.ll_smoke_view);
        cancelButton = (Button) this.findViewById(R.id.btn_verify);
        cancelButton.setOnClickListener(this);
        confirmButton = (Button) this.findViewById(R.id.btn_get_vfcode);
        confirmButton.setOnClickListener(this);
        //输入框
        inputField = (EditText) this.findViewById(R.id.et_vfcode_in);

        fpsText2.setText(deviceName);

        // Tags on these views are read back with Integer.parseInt(getTag().toString()), so every
        // view read that way needs an integer tag. A view left without one throws there.
        bpsLabel1.setTag(0);

        bpsLabel1.setOnClickListener(this);


        listenerText.setOnClickListener(this);
        signalText.setOnClickListener(this);
        recordView.setOnClickListener(this);
        deviceNameText.setOnClickListener(this);
        positionText.setOnClickListener(this);
        qualityText.setOnClickListener(this);
        flipTbLabel.setOnClickListener(this);
        flipLeftRightView.setOnClickListener(this);

        backButton.setOnClickListener(this);
        helpDeleteButton.setOnClickListener(this);

        nameView.setOnClickListener(this);
        addressView.setOnClickListener(this);

        // For device type "03" the listener entry is shown with the alternate icon and the grey
        // text colour. dev_type must be non-null here, or equals throws.
        if (hostDevice.dev_type.equals("03")) {
            AppUtils.setDrawableTop(this, listenerText, R.mipmap.real_live_listener2);
            listenerText.setTextColor(getResources().getColor(R.color.color_text_7c));
        }

        listenerLayout = (LinearLayout) this.findViewById(R.id.ll_listener);
        soundLayout = (LinearLayout) this.findViewById(R.id.ll_speak);
        recordLayout = (LinearLayout) this.findViewById(R.id.ll_recode);
        snapshotLayout = (LinearLayout) this.findViewById(R.id.ll_snapshot);
        positionLayout = (LinearLayout) this.findViewById(R.id.ll_position);
        qualityLayout = (LinearLayout) this.findViewById(R.id.ll_quality);
        flipTbLayout = (LinearLayout) this.findViewById(R.id.ll_filp_tb);
        flipLrLayout = (LinearLayout) this.findViewById(R.id.ll_filp_lr);
        listenerLayout.setOnClickListener(this);
        soundLayout.setOnClickListener(this);
        recordLayout.setOnClickListener(this);
        snapshotLayout.setOnClickListener(this);
        positionLayout.setOnClickListener(this);
        qualityLayout.setOnClickListener(this);
        flipTbLayout.setOnClickListener(this);
        flipLrLayout.setOnClickListener(this);

        //画质

        qualityText2 = (TextView) this.findViewById(R.id.tv_fbl_val);

        fpsText = (TextView) this.findViewById(R.id.tv_fps);
        bitrateText = (TextView) this.findViewById(R.id.tv_onlines);
        bitrateView = (TextView) this.findViewById(R.id.tv_speed);

        rootLayout = (RelativeLayout) findViewById(R.id.rl_title);

        labelS = (TextView) findViewById(R.id.tv_live_land_ptz_left00);
        labelT = (TextView) findViewById(R.id.tv_live_land_ptz_right00);
        labelU = (TextView) findViewById(R.id.tv_live_land_ptz_top00);
        labelV = (TextView) findViewById(R.id.tv_live_land_ptz_bottom00);

        labelS.setOnClickListener(this);
        labelT.setOnClickListener(this);


        storeView = (TextView) findViewById(R.id.tv_live_land_store);
        bpsView = (TextView) findViewById(R.id.tv_live_land_bps);


        storeView.setOnClickListener(this);
        bpsView.setOnClickListener(this);


        labelU.setOnClickListener(this);
        labelV.setOnClickListener(this);

        captionE.setOnClickListener(this);
        captionF.setOnClickListener(this);
        captionG.setOnClickListener(this);
        captionH.setOnClickListener(this);
        captionI.setOnClickListener(this);
        captionJ.setOnClickListener(this);
        captionK.setOnClickListener(this);

        //横屏
        bottomBarA = (LinearLayout) this.findViewById(R.id.ll_land_top_menu);
        bottomBarB = (LinearLayout) this.findViewById(R.id.ll_menu_1);
        bottomBarD = (LinearLayout) this.findViewById(R.id.ll_menu_2);
        bottomBarC = (LinearLayout) this.findViewById(R.id.ll_power_record);
        bottomBar = (LinearLayout) this.findViewById(R.id.ll_cam_info);
        glBgLayout = (RelativeLayout) this.findViewById(R.id.rl_gl_bg);

        // 添加摄像头回调
        ipcamClient.setLiveInfoListener(deviceUid, this);
        // 开启1路摄像头
        IpCamStream channel = ipcamClient.findChannel(deviceUid);
        // The frame listener is set on the channel before cameraView.initView(channel), so the
        // view receives frames from the first decoded one. cameraView must already be looked up at
        // line 100 for this to work.
        channel.setFrameListener(cameraView);
        ipcamClient.setStreamMode(deviceUid, 1);
        // 初始化视频框架
        cameraView.initView(channel);
        cameraView.setOpenGLCamraInterface(this);
        // 如果横屏
        if (orientation == 2) {

            overlayView.setVisibility(View.GONE);
            toolbar.setVisibility(View.GONE);
            overlayTextA.setVisibility(View.GONE);
            backButton.setVisibility(View.VISIBLE);
            bottomBarC.setVisibility(View.GONE);
            nameView.setVisibility(View.GONE);
            addressView.setVisibility(View.GONE);
            bottomBar.setVisibility(View.GONE);
            bottomBarA.setVisibility(View.VISIBLE);
            fpsText2.setVisibility(View.VISIBLE);

            backButton.setImageResource(R.mipmap.real_live_land_back);

            rootLayout.setBackgroundColor(getResources().getColor(R.color.half_translate));

            //全屏模式
            this.setFullScreen(true);

            //隐藏竖屏控制

            bottomBar2.setVisibility(View.GONE);
            rootLayout.setVisibility(View.GONE);

            //横屏显示一底部工具栏
            storeView.setVisibility(View.VISIBLE);
            bpsView.setVisibility(View.GONE);
            // The GL view is sized to a 16:9 frame derived from the screen height. With integer
            // math, a height of 1080 gives 1080 * 16 / 9 = 1920, and 720 gives 1280. screenHeight
            // starts at 0, so it must be measured first, or the view is sized 0 x 0.
            cameraView.setAutoSize(screenHeight * 16 / 9, screenHeight, true);

            bottomBar2.setBackgroundColor(getResources().getColor(R.color.half_translate));
            bottomBar2.setOrientation(LinearLayout.HORIZONTAL);
            bottomBarB.setBackgroundColor(getResources().getColor(R.color.translate));
            bottomBarD.setBackgroundColor(getResources().getColor(R.color.translate));

            RelativeLayout.LayoutParams bottomBar2Params = (RelativeLayout.LayoutParams) (bottomBar2).getLayoutParams();
            // Passing 0 as the anchor clears the BELOW rule from the portrait layout. Without
            // this, the menu could not pin itself to the parent bottom on the next line.
            bottomBar2Params.addRule(RelativeLayout.BELOW, 0);
            bottomBar2Params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            bottomBar2.setLayoutParams(bottomBar2Params);


            bpsLayout.setVisibility(View.GONE);


            //工具栏
            bpsLayout.setBackgroundColor(this.getResources().getColor(R.color.half_black_70));

            durationLabel.setTextColor(getResources().getColor(R.color.white));
            bpsLabel1.setTextColor(getResources().getColor(R.color.white));
            firstValueText.setTextColor(getResources().getColor(R.color.white));
            brightnessText.setTextColor(getResources().getColor(R.color.white));
            contrastText.setTextColor(getResources().getColor(R.color.white));
            fourthValueText.setTextColor(getResources().getColor(R.color.white));

            RelativeLayout.LayoutParams slideParams = (RelativeLayout.LayoutParams) bpsLayout.getLayoutParams();
            slideParams.addRule(RelativeLayout.BELOW, R.id.rl_title);
            slideParams.addRule(RelativeLayout.ABOVE, R.id.ll_menu);
            slideParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            slideParams.addRule(RelativeLayout.CENTER_VERTICAL);
            // The slider panel takes half the screen width minus a 20 px margin. For example, a
            // width of 1920 gives 940. If screenWidth is still 0, the width comes out as -20.
            slideParams.width = screenWidth / 2 - 20;

            bpsLayout.setLayoutParams(slideParams);

            // Two separate params objects with equal weight split the landscape bar evenly between
            // the two menu groups. Sharing one instance between both views would tie their later
            // changes together.
            LinearLayout.LayoutParams B = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            LinearLayout.LayoutParams D = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            B.weight = 1;
            D.weight = 1;
            bottomBarB.setLayoutParams(B);
            bottomBarD.setLayoutParams(D);

        }

        Log.i("aaaa", "isShareDevice:" + hostDevice.isShareDevice);
        // This check runs after the landscape block, so shared devices hide these two entries in
        // both orientations.
        if (hostDevice.isShareDevice) {
            nameView.setVisibility(View.GONE);
            addressView.setVisibility(View.GONE);
        }

    }



    /**
     * Snapshots the on/off state of each bottom-menu button, keyed by flag name. Each of the eight
     * views must already carry an integer tag, because a missing tag throws a NullPointerException
     * and a non-numeric one throws a NumberFormatException.
     */
    private Map<String, Integer> getFlagTagMap() {
        Map<String, Integer> map = new HashMap<>();
        map.put("flg_recode", Integer.parseInt(recordView.getTag().toString()));
        map.put("flg_listener", Integer.parseInt(listenerText.getTag().toString()));
        map.put("flg_speak", Integer.parseInt(signalText.getTag().toString()));
        map.put("flg_position", Integer.parseInt(positionText.getTag().toString()));
        map.put("flg_quality", Integer.parseInt(qualityText.getTag().toString()));
        map.put("flg_snapshot", Integer.parseInt(deviceNameText.getTag().toString()));
        map.put("flg_filp_tb", Integer.parseInt(flipTbLabel.getTag().toString()));
        map.put("flg_filp_lr", Integer.parseInt(flipLeftRightView.getTag().toString()));
        return map;
    }


    /**
     * A single tap in landscape first closes any open position or quality popup, then toggles the
     * overlay bars. In portrait the tap only makes the bottom menu visible.
     */
    @Override
    public boolean onSingleTapUp(MotionEvent motionEvent) {
        int flag = orientation;

        if (flag == 2) {
            int qualityFlag = Integer.parseInt(qualityText.getTag().toString());
            // Only one popup is closed per tap. The position popup takes precedence, so an open
            // quality popup stays open whenever the position popup was also open.
            if (Integer.parseInt(positionText.getTag().toString()) == 1) {
                positionText.setTag(0);
                if (orientation == 1) {
                    positionLayout.setBackgroundResource(R.color.translate);
                    AppUtils.setDrawableTop(this, positionText, R.mipmap.real_live_position);
                    positionText.setTextColor(getResources().getColor(R.color.color_text_7c));
                } else {
                    AppUtils.setDrawableTop(this, positionText, R.mipmap.real_live_position_land);
                }
                positionLayout2.setVisibility(View.GONE);
            } else if (qualityFlag == 1) {
                qualityText.setTag(0);
                qualityMenuLayout.setVisibility(View.GONE);
                if (orientation == 1) {
                    qualityLayout.setBackgroundResource(R.color.translate);
                    AppUtils.setDrawableTop(this, qualityText, R.mipmap.real_live_quality);
                    qualityText.setTextColor(getResources().getColor(R.color.color_text_7c));
                } else {
                    AppUtils.setDrawableTop(this, qualityText, R.mipmap.real_live_quality_land);
                }
            }

            // controlsVisible is flipped before the animation starts, so a second tap during the
            // fade is handled as the opposite action.
            if (controlsVisible) {
                controlsVisible = false;

                final Animation anim = AnimationUtils.loadAnimation(this, R.anim.anim_alpha_1_to_0);
                anim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        // Both views are forced visible when the fade-out starts, or the fade
                        // would run on views that are already gone. They become GONE only at the
                        // end, so they stop taking touches.
                        bottomBar2.setVisibility(View.VISIBLE);
                        rootLayout.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        bottomBar2.setVisibility(View.GONE);
                        rootLayout.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                // One Animation object drives both views, so the listener's start and end
                // callbacks can fire once per view. Both calls set the same visibility, so the
                // repeat is harmless.
                rootLayout.startAnimation(anim);
                bottomBar2.startAnimation(anim);
            } else {
                controlsVisible = true;
                // Views are made visible before the fade-in starts. An animation on a GONE view
                // would not be drawn.
                rootLayout.setVisibility(View.VISIBLE);
                bottomBar2.setVisibility(View.VISIBLE);
                Animation anim = AnimationUtils.loadAnimation(this, R.anim.anim_alpha_0_to_1);
                anim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                rootLayout.startAnimation(anim);
                bottomBar2.startAnimation(anim);
            }
        } else {
            // In portrait the menu is always kept visible, and tapping never hides it.
            bottomBar2.setVisibility(View.VISIBLE);
        }
        // Returning false leaves the tap unconsumed, so other handlers of the same touch still
        // receive it.
        return false;
    }


}
