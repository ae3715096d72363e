package com.quavenia.anfang;

import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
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

public class FisheyeLiveActivity extends AppCompatActivity
        implements View.OnClickListener, View.OnLongClickListener, StatusListener, RealLiveInfoInterface, CameraViewCallback {

    private HostDevBean hostDevice;
    private String deviceId;
    private String deviceName;

    private Toolbar toolbar;
    private RelativeLayout rootLayout;
    private TextView headerText;
    private View divider;

    private OpenGLCameraView cameraView;
    private TextView scaleText;
    private ImageButton helpDeleteButton;

    private TextView listenButton;
    private TextView soundButton;
    private TextView recordButton;
    private TextView photoButton;
    private TextView positionButton;
    private TextView qualityButton;
    private TextView cruiseButton;
    private TextView displayModeButton;
    private TextView bpsValueText;
    private TextView fpsValueText;
    private TextView bitrateView;
    private TextView onlineCountView;
    private TextView smogButton;
    private TextView smog2Button;

    private TextView denoiseView;
    private TextView recodeTimeText;
    private TextView batteryText;
    private TextView bottomTimeText;
    private TextView batteryTextLandscape;

    private LinearLayout listenLayout;
    private LinearLayout soundLayout;
    private LinearLayout recordLayout;
    private LinearLayout snapshotLayout;
    private LinearLayout positionLayout;
    private LinearLayout qualityLayout;
    private LinearLayout cruiseLayout;
    private LinearLayout displayModeLayout;
    private LinearLayout displayModeMenuLayout;
    private LinearLayout controlPanel;
    private LinearLayout lightLayout1;
    private LinearLayout audioLayout;
    private LinearLayout lightLayout3;
    private LinearLayout lightLayout4;
    private LinearLayout bpsLayout;

    private TextView infoLabel1;
    private TextView bpsHintView;
    private TextView contrastLabel;

    private TextView hueText;
    private TextView brightnessText;
    private TextView contrastText;
    private TextView fourthValueLabel;

    private ImageView iconOne;
    private ImageView iconTwo;
    private ImageView iconThree;
    private ImageView iconFour;
    private ImageView batteryIcon;
    private ImageView batteryIconLandscape;
    private ImageView iconSeven;
    private ImageView iconEight;

    private SeekBar brightnessBar;
    private SeekBar contrastBar;
    private SeekBar contrastSeekBar;
    private SeekBar saturationSeekBar;

    private LinearLayout positionPanel;
    private LinearLayout qualityPanel;
    private LinearLayout mp4PanelOne;
    private LinearLayout mp4PanelTwo;

    private ImageView circularIcon;
    private ImageView iconTen;
    private ImageView iconEleven;
    private ImageView fourIcon;

    private HorizontalScrollView menuScroll;
    private RelativeLayout controlsLayout;
    private TextView qualityText;
    private ImageButton backButton;

    private LinearLayout bottomBarOne;
    private LinearLayout bottomBarTwo;
    private LinearLayout bottomBar;
    private LinearLayout bottomBarFour;

    private TextView hdText;
    private TextView qualitySdText;
    private TextView qvgaText;
    private TextView envModeText0;
    private TextView envModeText1;
    private TextView envModeText2;
    private TextView envOption4;

    private TextView ptzLeftText;
    private TextView ptzRightText;
    private TextView ptzTopText;
    private TextView ptzBottomText;
    private TextView storeButton;
    private TextView bpsButton;

    private Button getVfcodeButton;
    private Button verifyButton;
    private EditText verifyCodeInput;

    private P2pManager cameraManager = null;

    /**
     * Binds every view, wires the click listeners and attaches the live stream to the GL view.
     * hostDevice, deviceName, deviceId and cameraManager must already be set before this runs. A
     * null cameraManager throws at the setLiveInfoListener call, after the views are already
     * bound.
     */
    private void initViews(int flag) {

        divider = this.findViewById(R.id.in_title);
        toolbar = (Toolbar) this.findViewById(R.id.toolbar);
        headerText = (TextView) this.findViewById(R.id.tv_title);
        headerText.setText(deviceName);
        // The toolbar title is cleared so only headerText shows the device name. Otherwise the
        // action bar would also draw the activity label.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.mipmap.ibtn_back_title);
        // The toolbar back arrow leaves through exitLiveView, the same path as the other exit
        // controls.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exitLiveView();
            }
        });

        cameraView = (OpenGLCameraView) this.findViewById(R.id.glCameraView);

        scaleText = (TextView) this.findViewById(R.id.tv_scale);
        listenButton = (TextView) this.findViewById(R.id.tv_listener);
        soundButton = (TextView) this.findViewById(R.id.tv_speak);
        recordButton = (TextView) this.findViewById(R.id.tv_recode);
        photoButton = (TextView) this.findViewById(R.id.tv_snapshot);
        positionButton = (TextView) this.findViewById(R.id.tv_position);
        qualityButton = (TextView) this.findViewById(R.id.tv_quality);
        cruiseButton = (TextView) this.findViewById(R.id.tv_cruise);
        displayModeButton = (TextView) this.findViewById(R.id.tv_display);
        smogButton = (TextView) this.findViewById(R.id.tv_smog);
        smog2Button = (TextView) this.findViewById(R.id.tv_smog2);

        denoiseView = (TextView) this.findViewById(R.id.tv_osd_time);
        // Any UI language not ending in "zh" gets the English variants of both smog icons. Chinese
        // keeps the layout's default drawables.
        if (!getResources().getConfiguration().locale.getLanguage().endsWith("zh")) {
            Drawable drawable1 = getResources().getDrawable(R.drawable.btn_live_smog1en);
            smogButton.setCompoundDrawablesWithIntrinsicBounds(null, drawable1, null, null);
            Drawable drawable2 = getResources().getDrawable(R.drawable.btn_live_smog2en);
            smog2Button.setCompoundDrawablesWithIntrinsicBounds(null, drawable2, null, null);
        }
        helpDeleteButton = (ImageButton) this.findViewById(R.id.ibtn_help_delete);
        controlPanel = (LinearLayout) this.findViewById(R.id.ll_slider_set);
        lightLayout1 = (LinearLayout) this.findViewById(R.id.slider1_ll);
        audioLayout = (LinearLayout) this.findViewById(R.id.slider2_ll);
        lightLayout3 = (LinearLayout) this.findViewById(R.id.slider3_ll);
        lightLayout4 = (LinearLayout) this.findViewById(R.id.slider4_ll);
        infoLabel1 = (TextView) this.findViewById(R.id.slider_title_tv);
        bpsHintView = (TextView) this.findViewById(R.id.default_tv);
        contrastLabel = (TextView) this.findViewById(R.id.default_tv2);
        hueText = (TextView) this.findViewById(R.id.slider1_tv);
        brightnessText = (TextView) this.findViewById(R.id.slider2_tv);
        contrastText = (TextView) this.findViewById(R.id.slider3_tv);
        fourthValueLabel = (TextView) this.findViewById(R.id.slider4_tv);
        iconOne = (ImageView) this.findViewById(R.id.slider1_iv);
        iconTwo = (ImageView) this.findViewById(R.id.slider2_iv);
        iconThree = (ImageView) this.findViewById(R.id.slider3_iv);
        iconFour = (ImageView) this.findViewById(R.id.slider4_iv);
        batteryIcon = (ImageView) this.findViewById(R.id.iv_power);
        batteryIconLandscape = (ImageView) this.findViewById(R.id.iv_power2);
        iconSeven = (ImageView) this.findViewById(R.id.iv_recode_point);
        iconEight = (ImageView) this.findViewById(R.id.iv_recode_point2);
        brightnessBar = (SeekBar) this.findViewById(R.id.slider1);
        contrastBar = (SeekBar) this.findViewById(R.id.slider2);
        contrastSeekBar = (SeekBar) this.findViewById(R.id.slider3);
        saturationSeekBar = (SeekBar) this.findViewById(R.id.slider4);
        // Each slider gets its own SeekBarListener instance rather than a shared one.
        brightnessBar.setOnSeekBarChangeListener(new SeekBarListener());
        contrastBar.setOnSeekBarChangeListener(new SeekBarListener());
        contrastSeekBar.setOnSeekBarChangeListener(new SeekBarListener());
        saturationSeekBar.setOnSeekBarChangeListener(new SeekBarListener());
        displayModeMenuLayout = (LinearLayout) this.findViewById(R.id.ll_fish_mode);
        circularIcon = (ImageView) this.findViewById(R.id.iv_circular);
        iconTen = (ImageView) this.findViewById(R.id.iv_one);
        iconEleven = (ImageView) this.findViewById(R.id.iv_two);
        fourIcon = (ImageView) this.findViewById(R.id.iv_four);
        positionPanel = (LinearLayout) this.findViewById(R.id.ll_position_span);
        qualityPanel = (LinearLayout) this.findViewById(R.id.ll_change_quality);
        mp4PanelOne = (LinearLayout) this.findViewById(R.id.ll_recode_time);
        mp4PanelTwo = (LinearLayout) this.findViewById(R.id.ll_recode_time2);
        recodeTimeText = (TextView) this.findViewById(R.id.tv_recode_time);
        bottomTimeText = (TextView) this.findViewById(R.id.tv_recode_time2);
        batteryText = (TextView) this.findViewById(R.id.tv_power);
        batteryTextLandscape = (TextView) this.findViewById(R.id.tv_power2);
        hdText = (TextView) this.findViewById(R.id.tv_hd);
        qualitySdText = (TextView) this.findViewById(R.id.tv_sd);
        qvgaText = (TextView) this.findViewById(R.id.tv_qvga);
        envModeText0 = (TextView) this.findViewById(R.id.tv_p1);
        envModeText1 = (TextView) this.findViewById(R.id.tv_p2);
        envModeText2 = (TextView) this.findViewById(R.id.tv_p3);
        envOption4 = (TextView) this.findViewById(R.id.tv_p4);
        menuScroll = (HorizontalScrollView) this.findViewById(R.id.ll_menu);
        backButton = (ImageButton) this.findViewById(R.id.ibtn_left);
        qualityText = (TextView) this.findViewById(R.id.tv_title1);
        bpsLayout = (LinearLayout) this.findViewById(R.id.ll_smoke_view);

        verifyButton = (Button) this.findViewById(R.id.btn_verify);
        // Both verification buttons route to this activity's onClick. The entered code is read
        // from verifyCodeInput.
        verifyButton.setOnClickListener(this);
        getVfcodeButton = (Button) this.findViewById(R.id.btn_get_vfcode);
        getVfcodeButton.setOnClickListener(this);
        verifyCodeInput = (EditText) this.findViewById(R.id.et_vfcode_in);
        qualityText.setText(deviceName);
        // Tag 0 is the starting state the click handler reads for this view. It must stay
        // parseable as an int.
        bpsHintView.setTag(0);
        bpsHintView.setOnClickListener(this);
        listenButton.setOnClickListener(this);
        soundButton.setOnClickListener(this);
        recordButton.setOnClickListener(this);
        photoButton.setOnClickListener(this);
        positionButton.setOnClickListener(this);
        qualityButton.setOnClickListener(this);
        cruiseButton.setOnClickListener(this);
        displayModeButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        helpDeleteButton.setOnClickListener(this);
        smogButton.setOnClickListener(this);
        smog2Button.setOnClickListener(this);
        iconTen.setOnClickListener(this);
        iconEleven.setOnClickListener(this);
        fourIcon.setOnClickListener(this);
        circularIcon.setOnClickListener(this);
        // dev_type must be non-null, because equals is called on it directly. For type "03" the
        // listen button is greyed out with a different icon and text colour.
        if (hostDevice.dev_type.equals("03")) {
            AppUtils.setDrawableTop(FisheyeLiveActivity.this, listenButton, R.mipmap.real_live_listener2);
            listenButton.setTextColor(FisheyeLiveActivity.this.getResources().getColor(R.color.color_text_7c));
        }
        listenLayout = (LinearLayout) this.findViewById(R.id.ll_listener);
        soundLayout = (LinearLayout) this.findViewById(R.id.ll_speak);
        recordLayout = (LinearLayout) this.findViewById(R.id.ll_recode);
        snapshotLayout = (LinearLayout) this.findViewById(R.id.ll_snapshot);
        positionLayout = (LinearLayout) this.findViewById(R.id.ll_position);
        qualityLayout = (LinearLayout) this.findViewById(R.id.ll_quality);
        cruiseLayout = (LinearLayout) this.findViewById(R.id.ll_cruise);
        displayModeLayout = (LinearLayout) this.findViewById(R.id.ll_display);

        // Cruise starts in the selected look: highlighted background, clicked icon and white text.
        // Its tag of 1 records that state, and buildFlagMap reads it later.
        cruiseLayout.setBackgroundResource(R.color.color_real_live_speak);
        AppUtils.setDrawableTop(FisheyeLiveActivity.this, cruiseButton, R.mipmap.camera_cruise_clicked);
        cruiseButton.setTextColor(FisheyeLiveActivity.this.getResources().getColor(R.color.white));
        cruiseButton.setTag(1);

        // The surrounding layouts also forward clicks here, so a tap anywhere in a menu cell
        // reaches the same handler as a tap on its button.
        listenLayout.setOnClickListener(this);
        soundLayout.setOnClickListener(this);
        recordLayout.setOnClickListener(this);
        snapshotLayout.setOnClickListener(this);
        positionLayout.setOnClickListener(this);
        qualityLayout.setOnClickListener(this);
        cruiseLayout.setOnClickListener(this);
        displayModeLayout.setOnClickListener(this);

        bpsValueText = (TextView) this.findViewById(R.id.tv_fbl_val);
        fpsValueText = (TextView) this.findViewById(R.id.tv_fps);
        onlineCountView = (TextView) this.findViewById(R.id.tv_onlines);
        bitrateView = (TextView) this.findViewById(R.id.tv_speed);
        rootLayout = (RelativeLayout) this.findViewById(R.id.rl_title);

        ptzLeftText = (TextView) this.findViewById(R.id.tv_live_land_ptz_left00);
        ptzRightText = (TextView) this.findViewById(R.id.tv_live_land_ptz_right00);
        ptzTopText = (TextView) this.findViewById(R.id.tv_live_land_ptz_top00);
        ptzBottomText = (TextView) this.findViewById(R.id.tv_live_land_ptz_bottom00);
        // The landscape PTZ, store and bps controls all share this activity's onClick handler.
        ptzLeftText.setOnClickListener(this);
        ptzRightText.setOnClickListener(this);
        storeButton = (TextView) this.findViewById(R.id.tv_live_land_store);
        bpsButton = (TextView) this.findViewById(R.id.tv_live_land_bps);
        storeButton.setOnClickListener(this);
        bpsButton.setOnClickListener(this);
        ptzTopText.setOnClickListener(this);
        ptzBottomText.setOnClickListener(this);
        hdText.setOnClickListener(this);
        qualitySdText.setOnClickListener(this);
        qvgaText.setOnClickListener(this);
        envModeText0.setOnClickListener(this);
        envModeText1.setOnClickListener(this);
        envModeText2.setOnClickListener(this);
        envOption4.setOnClickListener(this);
        bottomBarOne = (LinearLayout) this.findViewById(R.id.ll_land_top_menu);
        bottomBarTwo = (LinearLayout) this.findViewById(R.id.ll_menu_1);
        bottomBar = (LinearLayout) this.findViewById(R.id.ll_power_record);
        bottomBarFour = (LinearLayout) this.findViewById(R.id.ll_cam_info);
        controlsLayout = (RelativeLayout) this.findViewById(R.id.rl_gl_bg);

        // Order matters here. The info listener is registered and the channel is looked up before
        // the frame listener and GL view are hooked up, so frames and stream info reach views that
        // already exist.
        cameraManager.setLiveInfoListener(deviceId, this);
        IpCamStream ipCamStream = cameraManager.findChannel(deviceId);

        // The frame listener is set on the stream before initView receives the same stream. That
        // way the view is the frame sink by the time it is initialised.
        ipCamStream.setFrameListener(cameraView);
        cameraManager.setStreamMode(deviceId, 2);
        cameraView.initView(ipCamStream);
        cameraView.setOpenGLCamraInterface(this);
        // The 480 values are half of the 960 by 960 size passed alongside them. If the size
        // changes, these three values must change with it.
        cameraView.setFisheyeParams(960, 960, 480, 480, 480, new float[]{1.0f, 0.0f, 0f, 0f, 0f});

        Log.i("aaaa", "isShareDevice:" + hostDevice.isShareDevice);
        // Shared devices never show either smog button. This runs after the locale-based icon
        // swap, so hiding wins regardless of language.
        if (hostDevice.isShareDevice) {
            smogButton.setVisibility(View.GONE);
            smog2Button.setVisibility(View.GONE);
        }

    }

    /**
     * Snapshots each menu button's state flag, keyed by name. Every one of these eight buttons
     * must carry a tag whose text parses as an int. A missing tag throws NullPointerException on
     * toString(), and non-numeric text throws NumberFormatException, so set a tag before any new
     * button is added here.
     */
    private Map<String, Integer> buildFlagMap() {
        Map<String, Integer> generatedFlagsMap = new HashMap<>();
        generatedFlagsMap.put("flg_recode", Integer.parseInt(recordButton.getTag().toString()));
        generatedFlagsMap.put("flg_listener", Integer.parseInt(listenButton.getTag().toString()));
        generatedFlagsMap.put("flg_speak", Integer.parseInt(soundButton.getTag().toString()));
        generatedFlagsMap.put("flg_position", Integer.parseInt(positionButton.getTag().toString()));
        generatedFlagsMap.put("flg_quality", Integer.parseInt(qualityButton.getTag().toString()));
        generatedFlagsMap.put("flg_snapshot", Integer.parseInt(photoButton.getTag().toString()));
        generatedFlagsMap.put("flg_cruise", Integer.parseInt(cruiseButton.getTag().toString()));
        generatedFlagsMap.put("flg_display", Integer.parseInt(displayModeButton.getTag().toString()));
        return generatedFlagsMap;
    }

}
