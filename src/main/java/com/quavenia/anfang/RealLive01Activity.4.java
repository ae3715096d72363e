package com.quavenia.anfang;

import android.content.res.Configuration;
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
import com.ixrelor.ipcam.lib.view.CameraOpenGLView.TextureCameraView;
import com.ixrelor.ipcam.lib.view.CameraOpenGLView.CameraViewCallback;
import com.quavenia.anfang.bean.HostDevBean;
import com.quavenia.anfang.commutil.AppUtils;
import java.util.HashMap;
import java.util.Map;

public class RealLive01Activity extends AppCompatActivity implements
        GestureDetector.OnGestureListener, View.OnClickListener,
        View.OnLongClickListener, View.OnTouchListener,
        StatusListener, RealLiveInfoInterface, CameraViewCallback {
    private HostDevBean hostDevice;
    private String deviceName;
    private String deviceId;

    private RelativeLayout controlPanel;
    private P2pManager ipcamClient = null;
    private int orientation = Configuration.ORIENTATION_PORTRAIT;

    private View overlayView;
    private Toolbar toolbar;
    private TextView nameText;

    private RelativeLayout glCameraViewBg;
    private TextureCameraView cameraView;
    private TextView addressText;
    private TextView listenerLabel;
    private TextView soundButton;
    private TextView recodeText;
    private TextView frameRateText;
    private RelativeLayout controlOverlay;
    private TextView positionLabel;
    private TextView qualityLabel;
    private TextView flipTbText;
    private TextView flipButton;
    private TextView deviceNameText;
    private TextView hintTextRight;
    private TextView fpsText;
    private TextView liveTimeText;
    private TextView bitrateText;

    private LinearLayout optionsMenu;
    private LinearLayout audioPanel;
    private LinearLayout bottomPanel;
    private LinearLayout recodeLayout;
    private LinearLayout soundLayout;
    private LinearLayout listenLayout;
    private LinearLayout positionLayout;
    private LinearLayout qualityLayout;
    private LinearLayout flipLayout;
    private LinearLayout flipLrLayout;
    private TextView qualityText;

    private boolean controlsVisible = false;

    private LinearLayout alLayout;
    private LinearLayout camInfoLayout;
    private LinearLayout effectPanelY;
    private LinearLayout effectPanelZ;
    private LinearLayout camInfoPanel;

    private LinearLayout positionPanel;
    private LinearLayout qualityPanel;
    private LinearLayout footerPanel;
    private LinearLayout overlayPanel;

    private TextView hdText;
    private TextView qualityLowText;
    private TextView brightnessText;
    private TextView osdTimeText;
    private TextView contrastText;
    private TextView envModeOneText;
    private TextView envModeThreeText;
    private TextView envModeFourText;

    private ImageButton backButton;
    private TextView titleText;

    private LinearLayout bottomBar;
    private LinearLayout leftPreviewBg;
    private LinearLayout bottomBar2;
    private Button buttonTwo;
    private Button buttonOne;
    private EditText etVerifyCode;
    private TextView panText;

    private ImageButton helpDeleteButton;
    private LinearLayout landTopBar;

    private TextView landStoreIconText;
    private TextView bpsText;
    private TextView errorText;
    private TextView hintText;
    private TextView countText;
    private TextView ptzBottomText;
    private LinearLayout bpsPanel;
    private ImageView effectImageAd;
    private ImageView effectImageAe;
    private ImageView effectImageAf;
    private ImageView effectImageAg;

    private TextView bpsLabelA;
    private TextView bpsLabelB;
    private TextView camNameLabel;
    private TextView camTypeLabel;
    private TextView camStatusLabel;
    private TextView camTimeLabel;
    private TextView camAddrLabel;
    private SeekBar brightnessSeekBar;
    private SeekBar contrastSeekBar;
    private SeekBar ledSeekBar3;
    private SeekBar focusSeekBar;
    private ImageView batteryIconTop;
    private TextView batteryTextTop;
    private ImageView batteryIconBottom;
    private TextView batteryTextBottom;
    private ImageView iconSeven;
    private TextView recodeText2;
    private ImageView iconEight;
    private int screenWidth = 0;
    private int screenHeight = 0;
    private TextView presetIndexText;

    /**
     * Finds and wires every view of the live screen, binds the device stream to the GL view, and
     * in landscape restyles the layout for full screen. deviceName, deviceId, hostDevice,
     * ipcamClient and orientation must be set before the call. Clicks on most controls route to
     * this activity's onClick.
     */
    private void initViews(int type) {
        glCameraViewBg = findViewById(R.id.glCameraViewBG);
        overlayView = findViewById(R.id.in_title);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        nameText = (TextView) findViewById(R.id.tv_title);
        nameText.setText(deviceName);
        // The toolbar title is cleared before it becomes the action bar, so only the device name
        // in tv_title is shown and the activity label does not appear next to it.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.mipmap.ibtn_back_title);
        // Toolbar navigation goes through handleBack, the same path as the other back controls.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBack();
            }
        });

        cameraView = findViewById(R.id.glCameraView);
        addressText = findViewById(R.id.tv_scale);
        listenerLabel = findViewById(R.id.tv_listener);
        soundButton = findViewById(R.id.tv_speak);
        recodeText = findViewById(R.id.tv_recode);
        frameRateText = findViewById(R.id.tv_snapshot);
        positionLabel = findViewById(R.id.tv_position);
        qualityLabel = findViewById(R.id.tv_quality);
        flipTbText = findViewById(R.id.tv_filp_tb);
        flipButton = findViewById(R.id.tv_filp_lr);
        deviceNameText = findViewById(R.id.tv_smog);
        hintTextRight = findViewById(R.id.tv_smog2);
        helpDeleteButton = findViewById(R.id.ibtn_help_delete);

        camInfoPanel = findViewById(R.id.ll_slider_set);
        effectPanelY = findViewById(R.id.slider1_ll);
        effectPanelZ = findViewById(R.id.slider2_ll);
        audioPanel = findViewById(R.id.slider3_ll);
        alLayout = findViewById(R.id.slider4_ll);
        camNameLabel = findViewById(R.id.slider_title_tv);
        bpsLabelA = findViewById(R.id.default_tv);
        bpsLabelB = findViewById(R.id.default_tv2);
        camTypeLabel = findViewById(R.id.slider1_tv);
        camStatusLabel = findViewById(R.id.slider2_tv);
        camTimeLabel = findViewById(R.id.slider3_tv);
        camAddrLabel = findViewById(R.id.slider4_tv);
        effectImageAd = findViewById(R.id.slider1_iv);
        effectImageAe = findViewById(R.id.slider2_iv);
        effectImageAf = findViewById(R.id.slider3_iv);
        effectImageAg = findViewById(R.id.slider4_iv);
        batteryIconTop = findViewById(R.id.iv_power);
        batteryIconBottom = findViewById(R.id.iv_power2);
        iconSeven = findViewById(R.id.iv_recode_point);
        iconEight = findViewById(R.id.iv_recode_point2);
        brightnessSeekBar = findViewById(R.id.slider1);
        contrastSeekBar = findViewById(R.id.slider2);
        ledSeekBar3 = findViewById(R.id.slider3);
        focusSeekBar = findViewById(R.id.slider4);

        // Each slider gets its own SeekBarListener instance, so no listener state is shared
        // between sliders.
        brightnessSeekBar.setOnSeekBarChangeListener(new SeekBarListener());
        contrastSeekBar.setOnSeekBarChangeListener(new SeekBarListener());
        ledSeekBar3.setOnSeekBarChangeListener(new SeekBarListener());
        focusSeekBar.setOnSeekBarChangeListener(new SeekBarListener());

        positionPanel = findViewById(R.id.ll_position_span);
        qualityPanel = findViewById(R.id.ll_change_quality);
        footerPanel = findViewById(R.id.ll_recode_time);
        overlayPanel = findViewById(R.id.ll_recode_time2);
        presetIndexText = findViewById(R.id.tv_recode_time);
        panText = findViewById(R.id.tv_recode_time2);
        batteryTextTop = findViewById(R.id.tv_power);
        batteryTextBottom = findViewById(R.id.tv_power2);
        hdText = findViewById(R.id.tv_hd);
        qualityLowText = findViewById(R.id.tv_sd);
        brightnessText = findViewById(R.id.tv_qvga);
        osdTimeText = findViewById(R.id.tv_osd_time);
        contrastText = findViewById(R.id.tv_p1);
        envModeOneText = findViewById(R.id.tv_p2);
        envModeThreeText = findViewById(R.id.tv_p3);
        envModeFourText = findViewById(R.id.tv_p4);
        optionsMenu = findViewById(R.id.ll_menu);

        backButton = findViewById(R.id.ibtn_left);
        titleText = findViewById(R.id.tv_title1);
        bpsPanel = findViewById(R.id.ll_smoke_view);

        buttonTwo = findViewById(R.id.btn_verify);
        buttonTwo.setOnClickListener(this);
        buttonOne = findViewById(R.id.btn_get_vfcode);
        buttonOne.setOnClickListener(this);
        etVerifyCode = findViewById(R.id.et_vfcode_in);
        titleText.setText(deviceName);

        // bpsLabelA starts with flag 0, so its click handling reads a numeric tag from the start.
        bpsLabelA.setTag(0);
        bpsLabelA.setOnClickListener(this);
        listenerLabel.setOnClickListener(this);
        soundButton.setOnClickListener(this);
        recodeText.setOnClickListener(this);
        frameRateText.setOnClickListener(this);
        positionLabel.setOnClickListener(this);
        qualityLabel.setOnClickListener(this);
        flipTbText.setOnClickListener(this);
        flipButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        helpDeleteButton.setOnClickListener(this);
        deviceNameText.setOnClickListener(this);
        hintTextRight.setOnClickListener(this);

        // hostDevice and its dev_type must be non-null here, because equals is called on dev_type.
        // For type "03" the listen control is drawn with the real_live_listener2 icon and the grey
        // text colour.
        if (hostDevice.dev_type.equals("03")) {
            AppUtils.setDrawableTop(this, listenerLabel, R.mipmap.real_live_listener2);
            listenerLabel.setTextColor(getResources().getColor(R.color.color_text_7c));
        }
        listenLayout = findViewById(R.id.ll_listener);
        soundLayout = findViewById(R.id.ll_speak);
        recodeLayout = findViewById(R.id.ll_recode);
        bottomPanel = findViewById(R.id.ll_snapshot);
        positionLayout = findViewById(R.id.ll_position);
        qualityLayout = findViewById(R.id.ll_quality);
        flipLayout = findViewById(R.id.ll_filp_tb);
        flipLrLayout = findViewById(R.id.ll_filp_lr);
        listenLayout.setOnClickListener(this);
        soundLayout.setOnClickListener(this);
        recodeLayout.setOnClickListener(this);
        bottomPanel.setOnClickListener(this);
        positionLayout.setOnClickListener(this);
        qualityLayout.setOnClickListener(this);
        flipLayout.setOnClickListener(this);
        flipLrLayout.setOnClickListener(this);

        qualityText = findViewById(R.id.tv_fbl_val);
        fpsText = findViewById(R.id.tv_fps);
        liveTimeText = findViewById(R.id.tv_onlines);
        bitrateText = findViewById(R.id.tv_speed);

        controlOverlay = findViewById(R.id.rl_title);
        errorText = findViewById(R.id.tv_live_land_ptz_left00);
        hintText = findViewById(R.id.tv_live_land_ptz_right00);
        countText = findViewById(R.id.tv_live_land_ptz_top00);
        ptzBottomText = findViewById(R.id.tv_live_land_ptz_bottom00);
        errorText.setOnClickListener(this);
        hintText.setOnClickListener(this);

        landStoreIconText = findViewById(R.id.tv_live_land_store);
        bpsText = findViewById(R.id.tv_live_land_bps);
        landStoreIconText.setOnClickListener(this);
        bpsText.setOnClickListener(this);
        countText.setOnClickListener(this);
        ptzBottomText.setOnClickListener(this);
        hdText.setOnClickListener(this);
        qualityLowText.setOnClickListener(this);
        brightnessText.setOnClickListener(this);
        contrastText.setOnClickListener(this);
        envModeOneText.setOnClickListener(this);
        envModeThreeText.setOnClickListener(this);
        envModeFourText.setOnClickListener(this);

        landTopBar = findViewById(R.id.ll_land_top_menu);
        leftPreviewBg = findViewById(R.id.ll_menu_1);
        bottomBar2 = findViewById(R.id.ll_menu_2);
        bottomBar = findViewById(R.id.ll_power_record);
        camInfoLayout = findViewById(R.id.ll_cam_info);
        controlPanel = findViewById(R.id.rl_gl_bg);

        // bind the live stream to the camera view
        ipcamClient.setLiveInfoListener(deviceId, this);
        // The channel for deviceId is bound to the view as a frame listener first, and only then
        // is the view given the stream. This way frames that arrive right after binding already
        // have a target.
        IpCamStream channel = ipcamClient.findChannel(deviceId);
        channel.setFrameListener(cameraView);
        ipcamClient.setStreamMode(deviceId, 1);
        cameraView.setStream(channel);
        cameraView.setOpenGLCamraInterface(RealLive01Activity.this);
        // change style for land
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // In landscape the portrait title, toolbar and info rows are hidden, and the landscape
            // top bar and back button are shown. This screen uses full-screen mode.
            overlayView.setVisibility(View.GONE);
            toolbar.setVisibility(View.GONE);
            nameText.setVisibility(View.GONE);
            backButton.setVisibility(View.VISIBLE);
            bottomBar.setVisibility(View.GONE);
            deviceNameText.setVisibility(View.GONE);
            hintTextRight.setVisibility(View.GONE);
            camInfoLayout.setVisibility(View.GONE);
            landTopBar.setVisibility(View.VISIBLE);
            titleText.setVisibility(View.VISIBLE);
            backButton.setImageResource(R.mipmap.real_live_land_back);
            controlOverlay.setBackgroundColor(getResources().getColor(R.color.half_translate));
            setFullScreen(true);
            optionsMenu.setVisibility(View.GONE);
            // Landscape starts with the menu and title overlay hidden. This matches
            // controlsVisible starting as false, so the first tap in onSingleTapUp fades them in.
            // Showing them here without setting the flag would make the first tap fade them out
            // instead.
            controlOverlay.setVisibility(View.GONE);

            // Landscape shows the store control and hides the bps control, which stay in these
            // states until the layout is rebuilt.
            landStoreIconText.setVisibility(View.VISIBLE);
            bpsText.setVisibility(View.GONE);

            // change preview
            cameraView.setViewSize(screenHeight * 16 / 9, screenHeight, true);

            // The menu gets a half-translucent background over the video, and its two inner groups
            // are made transparent so only one tint layer shows.
            optionsMenu.setBackgroundColor(getResources().getColor(R.color.half_translate));
            optionsMenu.setOrientation(LinearLayout.HORIZONTAL);
            leftPreviewBg.setBackgroundColor(getResources().getColor(R.color.translate));
            bottomBar2.setBackgroundColor(getResources().getColor(R.color.translate));

            RelativeLayout.LayoutParams params00 = (RelativeLayout.LayoutParams) optionsMenu.getLayoutParams();
            // A BELOW rule with anchor 0 removes the portrait BELOW rule. Without that, the menu
            // would stay tied to the view above and ALIGN_PARENT_BOTTOM could not pin it to the
            // bottom edge.
            params00.addRule(RelativeLayout.BELOW, 0);
            params00.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            optionsMenu.setLayoutParams(params00);

            // The info panel is hidden at first and recoloured with white text on a dark
            // translucent background, so the labels stay readable over video when it is shown.
            camInfoPanel.setVisibility(View.GONE);
            camInfoPanel.setBackgroundColor(getResources().getColor(R.color.half_black_70));
            camNameLabel.setTextColor(getResources().getColor(R.color.white));
            bpsLabelA.setTextColor(getResources().getColor(R.color.white));
            camTypeLabel.setTextColor(getResources().getColor(R.color.white));
            camStatusLabel.setTextColor(getResources().getColor(R.color.white));
            camTimeLabel.setTextColor(getResources().getColor(R.color.white));
            camAddrLabel.setTextColor(getResources().getColor(R.color.white));

            RelativeLayout.LayoutParams camParams = (RelativeLayout.LayoutParams) camInfoPanel.getLayoutParams();
            // The panel is placed between the title bar and the menu on the right side. This
            // relies on R.id.rl_title and R.id.ll_menu being siblings in the same RelativeLayout.
            camParams.addRule(RelativeLayout.BELOW, R.id.rl_title);
            camParams.addRule(RelativeLayout.ABOVE, R.id.ll_menu);
            camParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            camParams.addRule(RelativeLayout.CENTER_VERTICAL);
            // The info panel takes half the screen width minus a 20 px margin. For example, 1920
            // px gives 1920 / 2 - 20 = 940 px.
            camParams.width = screenWidth / 2 - 20;
            camInfoPanel.setLayoutParams(camParams);

            // Two separate param objects are created, each with weight 1 and wrap-content width.
            // Now that optionsMenu is horizontal, the two menu halves share the row's spare space
            // equally.
            LinearLayout.LayoutParams params11 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
            LinearLayout.LayoutParams params22 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
            params11.weight = 1;
            params22.weight = 1;
            leftPreviewBg.setLayoutParams(params11);
            bottomBar2.setLayoutParams(params22);


        }
    }

    /**
     * Collects the on/off flag kept in each control's tag into one map keyed by control name,
     * where 1 means active and 0 means inactive.
     */
    private Map<String, Integer> collectFlagTags() {
        Map<String, Integer> flagMap = new HashMap<>();
        // Every tag read here must already hold an integer. Integer.parseInt throws on non-numeric
        // text, and toString() throws when a tag is null, so any view whose tag was never set
        // breaks the whole map.
        flagMap.put("flg_recode", Integer.parseInt(recodeText.getTag().toString()));
        flagMap.put("flg_listener", Integer.parseInt(listenerLabel.getTag().toString()));
        flagMap.put("flg_speak", Integer.parseInt(soundButton.getTag().toString()));
        flagMap.put("flg_position", Integer.parseInt(positionLabel.getTag().toString()));
        flagMap.put("flg_quality", Integer.parseInt(qualityLabel.getTag().toString()));
        flagMap.put("flg_snapshot", Integer.parseInt(frameRateText.getTag().toString()));
        flagMap.put("flg_filp_tb", Integer.parseInt(flipTbText.getTag().toString()));
        flagMap.put("flg_filp_lr", Integer.parseInt(flipButton.getTag().toString()));
        return flagMap;
    }

    // In landscape a tap closes an open position/quality panel and fades the controls in or out
    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Both flags are parsed before anything is changed. The tags must hold numbers, or
            // parseInt throws during the tap.
            int qualityFlag = Integer.parseInt(qualityLabel.getTag().toString());
            int positionFlag = Integer.parseInt(positionLabel.getTag().toString());
            // The position panel is checked first. If both panels are flagged, one tap closes only
            // the position panel and a second tap is needed for the quality panel.
            if (positionFlag == 1) {
                positionLabel.setTag(0);
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    positionLayout.setBackgroundResource(R.color.translate);
                    AppUtils.setDrawableTop(this, positionLabel, R.mipmap.real_live_position);
                    positionLabel.setTextColor(getResources().getColor(R.color.color_text_7c));
                } else {
                    AppUtils.setDrawableTop(this, positionLabel, R.mipmap.real_live_position_land);
                }
                positionPanel.setVisibility(View.GONE);
            } else if (qualityFlag == 1) {
                qualityLabel.setTag(0);
                qualityPanel.setVisibility(View.GONE);
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    qualityLayout.setBackgroundResource(R.color.translate);
                    AppUtils.setDrawableTop(this, qualityLabel, R.mipmap.real_live_quality);
                    qualityLabel.setTextColor(getResources().getColor(R.color.color_text_7c));
                } else {
                    AppUtils.setDrawableTop(this, qualityLabel, R.mipmap.real_live_quality_land);
                }
            }
            // The fade-out keeps the views VISIBLE while it runs and sets them GONE only when it
            // ends. Setting GONE right away would cut the animation off.
            if (controlsVisible) {
                // The flag is flipped before the animation starts, so a second tap during the fade
                // is treated as a request to show the controls again.
                controlsVisible = false;
                Animation anim = AnimationUtils.loadAnimation(this, R.anim.anim_alpha_1_to_0);
                anim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        optionsMenu.setVisibility(View.VISIBLE);
                        controlOverlay.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        optionsMenu.setVisibility(View.GONE);
                        controlOverlay.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                // The same Animation instance drives both views. Its listener fires for that
                // shared instance, so both views are hidden together in onAnimationEnd.
                controlOverlay.startAnimation(anim);
                optionsMenu.startAnimation(anim);
            } else {
                controlsVisible = true;
                // The views are made VISIBLE before the fade-in starts, because an animation on a
                // GONE view does not show.
                controlOverlay.setVisibility(View.VISIBLE);
                optionsMenu.setVisibility(View.VISIBLE);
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
                controlOverlay.startAnimation(anim);
                optionsMenu.startAnimation(anim);

            }
        } else {
            // In portrait the menu is always shown, and a tap never toggles it or closes the
            // panels.
            optionsMenu.setVisibility(View.VISIBLE);
        }
        // Returning false leaves the tap unconsumed by this gesture listener.
        return false;
    }
}
