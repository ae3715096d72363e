package com.quavenia.anfang;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.ixrelor.ipcam.lib.intface.RealLiveInfoInterface;
import com.ixrelor.ipcam.lib.stream.CameraParamsBean;
import com.ixrelor.ipcam.lib.stream.StatusListener;
import com.ixrelor.ipcam.lib.view.CameraOpenGLView.CameraViewCallback;
import com.ixrelor.ipcam.lib.view.CameraOpenGLView.OpenGLCameraView;
import com.quavenia.anfang.commutil.AppUtils;
import java.util.Map;

/**
 * Live preview of a fisheye (panoramic) camera.
 */
public class FisheyeLiveActivity extends AppCompatActivity implements View.OnClickListener, View.OnLongClickListener
        , StatusListener, RealLiveInfoInterface, CameraViewCallback {

    private TextView landscapeTitleText;
    private TextView firstInfoText;
    private TextView bpsValueText;
    private TextView listenButton;
    private TextView soundButton;
    private TextView recordButton;
    private TextView photoButton;
    private TextView positionButton;
    private TextView qualityButton;
    private TextView cruiseButton;
    private TextView displayModeButton;
    private LinearLayout listenLayout;
    private LinearLayout soundLayout;
    private LinearLayout recordLayout;
    private LinearLayout snapshotLayout;
    private LinearLayout positionLayout;
    private LinearLayout qualityLayout;
    private LinearLayout cruiseLayout;
    private LinearLayout displayModeLayout;
    private LinearLayout controlPanel;
    private LinearLayout qualityPanel;
    private LinearLayout recordStateLayout;
    private ImageButton backButton;
    private TextView storeButton;
    private TextView bpsButton;
    private LinearLayout bpsLayout;
    private TextView infoLabel1;
    private TextView bpsHintView;
    private TextView hueText;
    private TextView brightnessText;
    private TextView contrastText;
    private TextView fourthValueLabel;
    private LinearLayout positionPanel;
    private LinearLayout bottomBarOne;
    private LinearLayout bottomBarTwo;
    private LinearLayout bottomBar;
    private LinearLayout bottomBarFour;
    private TextView headerText;
    private View divider;
    private Toolbar toolbar;
    private OpenGLCameraView cameraView;
    private Menu optionsMenu;
    private RelativeLayout rootLayout;
    private HorizontalScrollView menuScroll;
    private TextView promptText;
    private CameraParamsBean cameraParamsBean = null;
    // 1 = portrait, 2 = landscape
    private int orientation = 1;
    private boolean bpsActive = false;
    private boolean isStorePanelOpen = false;
    // Display mode, default to single screen
    private int displayMode = 0;
    private int screenWidth = 0;
    private int screenHeight = 0;

    /**
     * Rebuilds the toolbar and bottom-bar look from a flag map, using the current value of
     * orientation to pick the portrait or landscape drawables. A null or empty map changes
     * nothing, and it also leaves bpsActive as it is. Every key read below must be present. Each
     * map.get result is unboxed for the comparison, so a missing key throws NullPointerException.
     */
    private void applyFlagStates(Map<String, Integer> map) {
        if (map != null && map.size() > 0) {
//                    Record
            if ((map.get("flg_recode") == 1)) {
                //                        Recording
                recordStateLayout.setVisibility(View.VISIBLE);
                if (orientation == 1) {
                    recordLayout.setBackgroundResource(R.color.color_real_live_recode);
                    AppUtils.setDrawableTop(FisheyeLiveActivity.this, recordButton, R.mipmap.real_live_recode_clicked);
                    recordButton.setTextColor(getResources().getColor(R.color.white));
                } else {
                    recordLayout.setBackgroundResource(R.color.translate);
                    recordButton.setTextColor(getResources().getColor(R.color.red));
                    AppUtils.setDrawableTop(FisheyeLiveActivity.this, recordButton, R.mipmap.real_live_recode_land_clicked);
                }
                menuScroll.setVisibility(View.VISIBLE);
            } else {
                if (orientation == 1) {
                    recordLayout.setBackgroundResource(R.color.translate);
                    AppUtils.setDrawableTop(FisheyeLiveActivity.this, recordButton, R.mipmap.real_live_recode);
                    recordButton.setTextColor(getResources().getColor(R.color.color_text_7c));
                }
                //                        Landscape mode
                else {
                    recordLayout.setBackgroundResource(R.color.translate);
                    AppUtils.setDrawableTop(FisheyeLiveActivity.this, recordButton, R.mipmap.real_live_recode_land);
                }
            }
//                    Monitor
            if (map.get("flg_listener") == 0) {
                if (orientation == 1) {
                    listenLayout.setBackgroundResource(R.color.color_real_live_listen);
                    AppUtils.setDrawableTop(FisheyeLiveActivity.this, listenButton, R.mipmap.real_live_listener_clicked2);
                    listenButton.setTextColor(getResources().getColor(R.color.white));
                } else {
                    rootLayout.setVisibility(View.VISIBLE);
                    menuScroll.setVisibility(View.VISIBLE);
                    listenButton.setTextColor(getResources().getColor(R.color.red));
                    listenLayout.setBackgroundResource(R.color.translate);
                    AppUtils.setDrawableTop(FisheyeLiveActivity.this, listenButton, R.mipmap.real_live_listener_land_clicked2);
                }
            } else {
                if (orientation == 1) {
                    listenLayout.setBackgroundResource(R.color.translate);
                    AppUtils.setDrawableTop(FisheyeLiveActivity.this, listenButton, R.mipmap.real_live_listener2);
                    listenButton.setTextColor(getResources().getColor(R.color.color_text_7c));
                }
                //                        Landscape mode
                else {
                    listenLayout.setBackgroundResource(R.color.translate);
                    AppUtils.setDrawableTop(FisheyeLiveActivity.this, listenButton, R.mipmap.real_live_listener_land2);
                }
            }

//                    Talk
            if (map.get("flg_speak") == 0) {
                if (orientation == 1) {
                    soundLayout.setBackgroundResource(R.color.color_real_live_speak);
                    AppUtils.setDrawableTop(FisheyeLiveActivity.this, soundButton, R.mipmap.real_live_sound_clicked2);
                    soundButton.setTextColor(getResources().getColor(R.color.white));
                } else {
                    rootLayout.setVisibility(View.VISIBLE);
                    menuScroll.setVisibility(View.VISIBLE);
                    soundLayout.setBackgroundResource(R.color.translate);
                    soundButton.setTextColor(getResources().getColor(R.color.red));
                    AppUtils.setDrawableTop(FisheyeLiveActivity.this, soundButton, R.mipmap.real_live_sound_land_clicked2);
                }
            } else {
                if (orientation == 1) {
                    soundLayout.setBackgroundResource(R.color.translate);
                    AppUtils.setDrawableTop(FisheyeLiveActivity.this, soundButton, R.mipmap.real_live_sound2);
                    soundButton.setTextColor(getResources().getColor(R.color.color_text_7c));
                } else {
                    soundLayout.setBackgroundResource(R.color.translate);
                    AppUtils.setDrawableTop(FisheyeLiveActivity.this, soundButton, R.mipmap.real_live_sound_land2);
                }
            }
//                    Position
            if ((map.get("flg_position") == 1)) {
                if (orientation == 1) {
                    positionLayout.setBackgroundResource(R.color.color_real_live_position);
                    AppUtils.setDrawableTop(FisheyeLiveActivity.this, positionButton, R.mipmap.real_live_position_clicked);
                    positionButton.setTextColor(getResources().getColor(R.color.white));
                } else {
                    positionButton.setTextColor(getResources().getColor(R.color.red));
                    positionLayout.setBackgroundResource(R.color.translate);
                    AppUtils.setDrawableTop(FisheyeLiveActivity.this, positionButton, R.mipmap.real_live_position_land_clicked);
                }
                menuScroll.setVisibility(View.VISIBLE);
                positionPanel.setVisibility(View.VISIBLE);
            } else {
                if (orientation == 1) {
                    positionLayout.setBackgroundResource(R.color.translate);
                    AppUtils.setDrawableTop(FisheyeLiveActivity.this, positionButton, R.mipmap.real_live_position);
                    positionButton.setTextColor(getResources().getColor(R.color.color_text_7c));
                } else {
                    positionLayout.setBackgroundResource(R.color.translate);
                    AppUtils.setDrawableTop(FisheyeLiveActivity.this, positionButton, R.mipmap.real_live_position_land);
                }
            }
            // This block runs after the position block. When both flg_position and flg_quality are
            // 1, the quality panel wins: the position panel is hidden again and its button is
            // reset.
            if ((map.get("flg_quality") == 1)) {
                if (orientation == 1) {
                    //                    Possible the position panel appears...
                    //                        Must first hide the position panel to prevent duplication
                    positionPanel.setVisibility(View.GONE);
                    positionLayout.setBackgroundResource(R.color.translate);
                    positionButton.setTextColor(getResources().getColor(R.color.color_text_7c));
                    AppUtils.setDrawableTop(FisheyeLiveActivity.this, positionButton, R.mipmap.real_live_position);
                    // Tag 0 marks the position button as not selected, so it matches the panel
                    // that was just hidden.
                    positionButton.setTag(0);
                    qualityLayout.setBackgroundResource(R.color.color_real_live_quality);
                    AppUtils.setDrawableTop(FisheyeLiveActivity.this, qualityButton, R.mipmap.real_live_quality_clicked);
                    qualityButton.setTextColor(getResources().getColor(R.color.white));
                } else {
                    positionPanel.setVisibility(View.GONE);
                    AppUtils.setDrawableTop(FisheyeLiveActivity.this, positionButton, R.mipmap.real_live_position_land);
                    positionButton.setTag(0);
                    qualityButton.setTextColor(getResources().getColor(R.color.red));
                    qualityLayout.setBackgroundResource(R.color.translate);
                    AppUtils.setDrawableTop(FisheyeLiveActivity.this, qualityButton, R.mipmap.real_live_quality_land_clicked);
                }
                menuScroll.setVisibility(View.VISIBLE);
                qualityPanel.setVisibility(View.VISIBLE);
            } else {
                if (orientation == 1) {
                    qualityLayout.setBackgroundResource(R.color.translate);
                    AppUtils.setDrawableTop(FisheyeLiveActivity.this, qualityButton, R.mipmap.real_live_quality);
                    qualityButton.setTextColor(getResources().getColor(R.color.color_text_7c));
                } else {
                    qualityLayout.setBackgroundResource(R.color.translate);
                    AppUtils.setDrawableTop(FisheyeLiveActivity.this, qualityButton, R.mipmap.real_live_quality_land);
                }
            }
            if (map.get("flg_snapshot") == 1) {
//                Snapshot
                if (orientation == 1) {
                    snapshotLayout.setBackgroundResource(R.color.color_real_live_shoot);
                    AppUtils.setDrawableTop(FisheyeLiveActivity.this, photoButton, R.mipmap.real_live_photo_clicked);
                    photoButton.setTextColor(getResources().getColor(R.color.white));
                } else {
                    snapshotLayout.setBackgroundResource(R.color.translate);
                    AppUtils.setDrawableTop(FisheyeLiveActivity.this, photoButton, R.mipmap.real_live_photo_land_clicked);
                    photoButton.setTextColor(getResources().getColor(R.color.red));
                }
            } else {
                if (orientation == 1) {
                    snapshotLayout.setBackgroundResource(R.color.translate);
                    AppUtils.setDrawableTop(FisheyeLiveActivity.this, photoButton, R.mipmap.real_live_photo);
                    photoButton.setTextColor(getResources().getColor(R.color.color_text_7c));
                } else {
                    snapshotLayout.setBackgroundResource(R.color.translate);
                    AppUtils.setDrawableTop(FisheyeLiveActivity.this, photoButton, R.mipmap.real_live_photo_land);
                }
            }
//                    Cruise
            if (map.get("flg_cruise") == 1) {
                if (orientation == 1) {
                    cruiseLayout.setBackgroundResource(R.color.color_real_live_speak);
                    AppUtils.setDrawableTop(FisheyeLiveActivity.this, cruiseButton, R.mipmap.camera_cruise_clicked);
                    cruiseButton.setTextColor(getResources().getColor(R.color.white));
                } else {
                    cruiseLayout.setBackgroundResource(R.color.translate);
                    AppUtils.setDrawableTop(FisheyeLiveActivity.this, cruiseButton, R.mipmap.camera_cruise_land_clicked);
                    cruiseButton.setTextColor(getResources().getColor(R.color.red));
                }
                menuScroll.setVisibility(View.VISIBLE);
            } else {
                if (orientation == 1) {
                    cruiseLayout.setBackgroundResource(R.color.translate);
                    AppUtils.setDrawableTop(FisheyeLiveActivity.this, cruiseButton, R.mipmap.camera_cruise);
                    cruiseButton.setTextColor(getResources().getColor(R.color.color_text_7c));
                } else {
                    cruiseLayout.setBackgroundResource(R.color.translate);
                    AppUtils.setDrawableTop(FisheyeLiveActivity.this, cruiseButton, R.mipmap.camera_cruise_land);
                }
            }
//                    Display mode
            if ((map.get("flg_display") == 1)) {
                if (orientation == 1) {
                    displayModeLayout.setBackgroundResource(R.color.color_real_live_position);
                    // There is no default case. A displayMode outside 0 to 3 leaves whatever icon
                    // the button already had.
                    switch (displayMode) {
                        case 0:
                            AppUtils.setDrawableTop(FisheyeLiveActivity.this, displayModeButton, R.mipmap.btn_circular_normal);
                            break;
                        case 1:
                            AppUtils.setDrawableTop(FisheyeLiveActivity.this, displayModeButton, R.mipmap.btn_visual_angle_normal);
                            break;
                        case 2:
                            AppUtils.setDrawableTop(FisheyeLiveActivity.this, displayModeButton, R.mipmap.btn_the_two_pictures_normal);
                            break;
                        case 3:
                            AppUtils.setDrawableTop(FisheyeLiveActivity.this, displayModeButton, R.mipmap.btn_four_images_normal);
                            break;
                    }
                    displayModeButton.setTextColor(getResources().getColor(R.color.white));
                }
//                        Landscape mode
                else {
                    displayModeLayout.setBackgroundResource(R.color.translate);
                    switch (displayMode) {
                        case 0:
                            AppUtils.setDrawableTop(FisheyeLiveActivity.this, displayModeButton, R.mipmap.camera_display1_land_clicked);
                            break;
                        case 1:
                            AppUtils.setDrawableTop(FisheyeLiveActivity.this, displayModeButton, R.mipmap.btn_visual_angle_select_land);
                            break;
                        case 2:
                            AppUtils.setDrawableTop(FisheyeLiveActivity.this, displayModeButton, R.mipmap.btn_the_two_pictures_select_land);
                            break;
                        case 3:
                            AppUtils.setDrawableTop(FisheyeLiveActivity.this, displayModeButton, R.mipmap.btn_four_images_select_land);
                            break;
                    }
                    displayModeButton.setTextColor(getResources().getColor(R.color.red));
                }
            } else {
                if (orientation == 1) {
                    displayModeLayout.setBackgroundResource(R.color.translate);
                    switch (displayMode) {
                        case 0:
                            AppUtils.setDrawableTop(FisheyeLiveActivity.this, displayModeButton, R.mipmap.btn_circular_select);
                            break;
                        case 1:
                            AppUtils.setDrawableTop(FisheyeLiveActivity.this, displayModeButton, R.mipmap.btn_visual_angle_select);
                            break;
                        case 2:
                            AppUtils.setDrawableTop(FisheyeLiveActivity.this, displayModeButton, R.mipmap.btn_the_two_pictures_select);
                            break;
                        case 3:
                            AppUtils.setDrawableTop(FisheyeLiveActivity.this, displayModeButton, R.mipmap.btn_four_images_select);
                            break;
                    }
                    displayModeButton.setTextColor(getResources().getColor(R.color.color_text_7c));
                }
//                        Landscape mode
                else {
                    displayModeLayout.setBackgroundResource(R.color.translate);
                    switch (displayMode) {
                        case 0:
                            AppUtils.setDrawableTop(FisheyeLiveActivity.this, displayModeButton, R.mipmap.camera_display1_land);
                            break;
                        case 1:
                            AppUtils.setDrawableTop(FisheyeLiveActivity.this, displayModeButton, R.mipmap.btn_visual_angle_normal_land);
                            break;
                        case 2:
                            AppUtils.setDrawableTop(FisheyeLiveActivity.this, displayModeButton, R.mipmap.btn_the_two_pictures_normal_land);
                            break;
                        case 3:
                            AppUtils.setDrawableTop(FisheyeLiveActivity.this, displayModeButton, R.mipmap.btn_four_images_normal_land);
                            break;
                    }
                }
            }
//                Store panel open?
            if (isStorePanelOpen) {
                if (orientation == 1) {
                    optionsMenu.findItem(R.id.action_store).setIcon(R.mipmap.store_set_clicked);
                    controlPanel.setVisibility(View.VISIBLE);
                }
//                        Landscape mode
                else {
                    AppUtils.setDrawableTop(FisheyeLiveActivity.this, storeButton, R.mipmap.real_live_land_store_clicked);
                    controlPanel.setVisibility(View.VISIBLE);
                    rootLayout.setVisibility(View.VISIBLE);
                    menuScroll.setVisibility(View.VISIBLE);
                    storeButton.setTextColor(getResources().getColor(R.color.red));
                }
            }
//                Bitrate panel open? Close it
            if (bpsActive) {
                bpsActive = false;
                optionsMenu.findItem(R.id.action_bps).setIcon(R.mipmap.live_smoke);
                bpsLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        String currentTitle = landscapeTitleText.getText().toString();
        Map<String, Integer> map = buildFlagMap();

        // The configuration is read from the resources rather than from newConfig. Orientations
        // other than portrait and landscape fall through both branches and only refresh the flags.
        int currentOrientation = getResources().getConfiguration().orientation;
        // Any orientation other than portrait puts the camera view in its big-screen mode.
        cameraView.setisbigscreen(currentOrientation != Configuration.ORIENTATION_PORTRAIT);
        // The screen size is read again on every change because width and height swap when the
        // device rotates.
        DisplayMetrics metric = new DisplayMetrics();
        ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metric);
        screenWidth = metric.widthPixels;  // 屏幕宽度(像素)
        screenHeight = metric.heightPixels;  // 屏幕高度(像素)
        if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
//                Hiding Title bar
            divider.setVisibility(View.GONE);
            toolbar.setVisibility(View.GONE);
            headerText.setVisibility(View.GONE);
            backButton.setVisibility(View.VISIBLE);
            bottomBar.setVisibility(View.GONE);
            firstInfoText.setVisibility(View.GONE);
            bpsValueText.setVisibility(View.GONE);
            bottomBarOne.setVisibility(View.VISIBLE);
            bottomBarFour.setVisibility(View.GONE);
            landscapeTitleText.setVisibility(View.VISIBLE);
            backButton.setImageResource(R.mipmap.real_live_land_back);
            rootLayout.setBackgroundColor(getResources().getColor(R.color.half_translate));
//                Hide StatusBar
            setFullScreen(true);
            // ORIENTATION_LANDSCAPE is 2 and ORIENTATION_PORTRAIT is 1, which match the 1 and 2
            // that applyFlagStates tests.
            orientation = Configuration.ORIENTATION_LANDSCAPE;
            menuScroll.setVisibility(View.GONE);
            rootLayout.setVisibility(View.GONE);
            storeButton.setVisibility(View.VISIBLE);
            bpsButton.setVisibility(View.GONE);
            // Four-picture mode fills the whole screen
            if (displayMode == 3) {
                // In landscape the four-picture view takes the full screen, for example 1920 by
                // 1080.
                cameraView.setAutoSize(screenWidth, screenHeight, true);
            }
            menuScroll.setBackgroundColor(getResources().getColor(R.color.half_translate));
            bottomBarTwo.setBackgroundColor(getResources().getColor(R.color.translate));
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) menuScroll.getLayoutParams();
            // A subject of 0 clears the BELOW anchor set in portrait, so that ALIGN_PARENT_BOTTOM
            // alone places the menu at the bottom edge.
            params.addRule(RelativeLayout.BELOW, 0);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            menuScroll.setLayoutParams(params);

//                Settings panel
            controlPanel.setVisibility(View.GONE);
            controlPanel.setBackgroundColor(getResources().getColor(R.color.half_black_70));
            infoLabel1.setTextColor(getResources().getColor(R.color.white));
            bpsHintView.setTextColor(getResources().getColor(R.color.white));
            hueText.setTextColor(getResources().getColor(R.color.white));
            brightnessText.setTextColor(getResources().getColor(R.color.white));
            contrastText.setTextColor(getResources().getColor(R.color.white));
            fourthValueLabel.setTextColor(getResources().getColor(R.color.white));
            RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) controlPanel.getLayoutParams();
            params1.addRule(RelativeLayout.BELOW, R.id.rl_title);
            params1.addRule(RelativeLayout.ABOVE, R.id.ll_menu);
            params1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params1.addRule(RelativeLayout.CENTER_VERTICAL);
            // In landscape the panel takes half the screen minus 20 px. A screen 1920 px wide
            // gives 940 px.
            params1.width = screenWidth / 2 - 20;
            controlPanel.setLayoutParams(params1);
        }


//            Portrait mode
        else if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) {

            divider.setVisibility(View.VISIBLE);
            toolbar.setVisibility(View.VISIBLE);
            headerText.setVisibility(View.VISIBLE);
            backButton.setVisibility(View.GONE);
            bottomBarFour.setVisibility(View.VISIBLE);
            bottomBarOne.setVisibility(View.GONE);
            landscapeTitleText.setVisibility(View.GONE);
            backButton.setImageResource(R.drawable.btn_live_back);
            rootLayout.setBackgroundColor(getResources().getColor(R.color.translate));
//                Display the bottom bar to show status
            bottomBar.setVisibility(View.VISIBLE);
//                Cancel full-screen mode
            setFullScreen(false);
            orientation = Configuration.ORIENTATION_PORTRAIT;
//                上下面板
            menuScroll.setVisibility(View.VISIBLE);
            rootLayout.setVisibility(View.VISIBLE);
            if (displayMode == 3) {
                // In portrait the four-picture view is square, screenWidth by screenWidth, for
                // example 1080 by 1080.
                cameraView.setAutoSize(screenWidth, screenWidth, true);
            }
            storeButton.setVisibility(View.GONE);
            bpsButton.setVisibility(View.GONE);
            menuScroll.setBackgroundColor(getResources().getColor(R.color.white));
            bottomBarTwo.setBackgroundResource(R.mipmap.real_live_statue_bg);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) menuScroll.getLayoutParams();
            // A value of 0 removes ALIGN_PARENT_BOTTOM from landscape, so the menu sits directly
            // below the camera view again.
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
            params.addRule(RelativeLayout.BELOW, R.id.glCameraViewBG);
            menuScroll.setLayoutParams(params);
//                Setup control panel
            RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) controlPanel.getLayoutParams();
            controlPanel.setBackgroundColor(getResources().getColor(R.color.white));
            bpsHintView.setTextColor(getResources().getColor(R.color.color_text_7c));
            infoLabel1.setTextColor(getResources().getColor(R.color.color_text_7c));
            hueText.setTextColor(getResources().getColor(R.color.color_text_7c));
            brightnessText.setTextColor(getResources().getColor(R.color.color_text_7c));
            contrastText.setTextColor(getResources().getColor(R.color.color_text_7c));
            fourthValueLabel.setTextColor(getResources().getColor(R.color.color_text_7c));

            // In portrait the panel is anchored under the camera info row. The landscape ABOVE and
            // right-align rules are removed so the panel can stretch to full width.
            params1.addRule(RelativeLayout.BELOW, R.id.ll_cam_info);
            params1.removeRule(RelativeLayout.ABOVE);
            params1.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params1.width = ViewGroup.LayoutParams.MATCH_PARENT;
            controlPanel.setLayoutParams(params1);

//                Hide the info texts while the control panel is shown
            if (controlPanel.getVisibility() == View.VISIBLE) {
                firstInfoText.setVisibility(View.GONE);
                bpsValueText.setVisibility(View.GONE);
            } else {
                firstInfoText.setVisibility(View.VISIBLE);
                bpsValueText.setVisibility(View.VISIBLE);
            }
        }
        // The title was read before the layout switch and is written back after it.
        landscapeTitleText.setText(currentTitle);
        //            Refresh status
        applyFlagStates(map);
        // This runs last, after the flags have been applied.
        hideSystemUi();
    }

}
