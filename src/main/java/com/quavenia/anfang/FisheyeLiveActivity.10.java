package com.quavenia.anfang;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ixrelor.ipcam.lib.intface.RealLiveInfoInterface;
import com.ixrelor.ipcam.lib.stream.P2pManager;
import com.ixrelor.ipcam.lib.stream.StatusListener;
import com.ixrelor.ipcam.lib.stream.StreamCommand;
import com.ixrelor.ipcam.lib.view.CameraOpenGLView.CameraViewCallback;
import com.quavenia.anfang.adapter.LoadingDialog2;
import com.quavenia.anfang.adapter.PasswordDialog;
import com.quavenia.anfang.bean.HostDevBean;
import com.quavenia.anfang.commutil.AppUtils;
import com.quavenia.anfang.fragment.HostListFragment;
import com.quavenia.anfang.util.ToastUtil;
import com.tutk.IOTC.AVIOCTRLDEFs;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Live view for a fisheye camera. The stream library calls back on its own threads, so every
 * callback that touches views either posts to messageHandler or wraps its work in runOnUiThread.
 */
public class FisheyeLiveActivity extends AppCompatActivity implements View.OnClickListener, View.OnLongClickListener, StatusListener, RealLiveInfoInterface, CameraViewCallback {
    private TextView firstInfoText;
    private TextView onlineCountView;
    private TextView bitrateView;
    private TextView fpsValueText;
    private RelativeLayout rootLayout;

    private LinearLayout photoLayout;
    private LinearLayout qualityLayout;
    private LinearLayout displayModeLayout;
    private LinearLayout listenLayout;
    private LinearLayout soundLayout;
    private LinearLayout positionLayout;
    private TextView bpsHintView;

    private TextView photoButton;
    private TextView qualityButton;
    private TextView displayModeButton;
    private TextView listenButton;
    private TextView soundButton;
    private TextView positionButton;
    private TextView bpsButton;

    // mp4录制widget
    private LinearLayout mp4PanelOne;
    private LinearLayout mp4PanelTwo;


    private HorizontalScrollView menuScroll;
    private TextView statusText;
    private LinearLayout qualityPanel;

    private LinearLayout positionPanel;
    private LinearLayout controlPanel;
    private LinearLayout lightLayout1;
    private LinearLayout lightLayout3;
    private LinearLayout lightLayout4;
    private LinearLayout audioLayout;
    private LinearLayout bpsLayout;
    private TextView infoLabel1;
    private TextView contrastLabel;
    private SeekBar brightnessBar;
    private SeekBar contrastBar;


    private LinearLayout displayModeMenuLayout;
    private TextView storeButton;
    private TextView denoiseView;
    private ImageView iconOne, iconTwo;
    private int displayMode = 0;

    private int currentFps = 0;

    private Menu optionsMenu;
    private boolean isStorePanelOpen = false;

    private HostDevBean hostDevice;

    private String deviceId;
    private String deviceName;

    private LoadingDialog2 loadingDialog = null;

    private P2pManager cameraManager = null;

    private int orientation = 1;
    private boolean isExiting = false;
    private int currentPreset = 0;

    private boolean controlsVisible = false;

    private boolean bpsActive = false;

    @Override
    public void onViewClick(View v, String obj) {
        // When orientation is not 2, a tap on the video only shows the menu strip. In the other
        // case it first closes any open panel, then toggles the overlay controls.
        if (orientation != 2) {
            menuScroll.setVisibility(View.VISIBLE);
        } else {
            // The quality, position and display-mode buttons keep their open or closed state in
            // the view tag: 1 means the panel is open and 0 means closed. A tag that is not a
            // number makes parseInt throw.
            int qualityFlag = Integer.parseInt(qualityButton.getTag().toString());
            int positionFlag = Integer.parseInt(positionButton.getTag().toString());
            int displayModeFlag = Integer.parseInt(displayModeButton.getTag().toString());
            // An open position panel is closed on its own. The quality and display-mode panels are
            // only checked when the position panel was already closed, so one tap never closes
            // both groups.
            if (positionFlag == 1) {
                positionButton.setTag(0);
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    positionLayout.setBackgroundResource(R.color.translate);
                    AppUtils.setTopDrawable(FisheyeLiveActivity.this, positionButton, R.mipmap.real_live_position);
                    positionButton.setTextColor(getResources().getColor(R.color.color_text_7c));
                } else {
                    AppUtils.setTopDrawable(FisheyeLiveActivity.this, positionButton, R.mipmap.real_live_position_land);
                }
                positionPanel.setVisibility(View.GONE);
            } else {
                if (qualityFlag == 1) {
                    qualityButton.setTag(0);
                    qualityPanel.setVisibility(View.GONE);
                    if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                        qualityLayout.setBackgroundResource(R.color.translate);
                        AppUtils.setTopDrawable(FisheyeLiveActivity.this, qualityButton, R.mipmap.real_live_quality);
                        qualityButton.setTextColor(getResources().getColor(R.color.color_text_7c));
                    } else {
                        AppUtils.setTopDrawable(FisheyeLiveActivity.this, qualityButton, R.mipmap.real_live_quality_land);
                    }
                }
                if (displayModeFlag == 1) {
                    displayModeButton.setTag(0);
                    displayModeMenuLayout.setVisibility(View.GONE);
                    if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                        displayModeLayout.setBackgroundResource(R.color.translate);
                        // displayMode selects the icon here and runs 0 to 3. Any other value
                        // leaves the previous icon in place.
                        switch (displayMode) {
                            case 0:
                                AppUtils.setTopDrawable(FisheyeLiveActivity.this, displayModeButton, R.mipmap.btn_circular_select);
                                break;
                            case 1:
                                AppUtils.setTopDrawable(FisheyeLiveActivity.this, displayModeButton, R.mipmap.btn_visual_angle_select);
                                break;
                            case 2:
                                AppUtils.setTopDrawable(FisheyeLiveActivity.this, displayModeButton, R.mipmap.btn_the_two_pictures_select);
                                break;
                            case 3:
                                AppUtils.setTopDrawable(FisheyeLiveActivity.this, displayModeButton, R.mipmap.btn_four_images_select);
                                break;
                        }
                        displayModeButton.setTextColor(getResources().getColor(R.color.color_text_7c));
                    } else {
                        switch (displayMode) {
                            case 0:
                                AppUtils.setTopDrawable(FisheyeLiveActivity.this, displayModeButton, R.mipmap.camera_display1_land);
                                break;
                            case 1:
                                AppUtils.setTopDrawable(FisheyeLiveActivity.this, displayModeButton, R.mipmap.btn_visual_angle_normal_land);
                                break;
                            case 2:
                                AppUtils.setTopDrawable(FisheyeLiveActivity.this, displayModeButton, R.mipmap.btn_the_two_pictures_normal_land);
                                break;
                            case 3:
                                AppUtils.setTopDrawable(FisheyeLiveActivity.this, displayModeButton, R.mipmap.btn_four_images_normal_land);
                                break;
                        }
                    }
                }
            }

            // The fade-out hides the views only in onAnimationEnd. Hiding them earlier would cut
            // the animation off, so they are set visible at the start to make the fade play.
            if (controlsVisible) {
                controlsVisible = false;
                Animation animation = AnimationUtils.loadAnimation(this, R.anim.anim_alpha_1_to_0);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        menuScroll.setVisibility(View.VISIBLE);
                        rootLayout.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        menuScroll.setVisibility(View.GONE);
                        rootLayout.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                rootLayout.startAnimation(animation);
                menuScroll.startAnimation(animation);
            } else {
                // The fade-in makes the views visible before the animation starts, because an
                // alpha animation on a GONE view would not be seen.
                controlsVisible = true;
                rootLayout.setVisibility(View.VISIBLE);
                menuScroll.setVisibility(View.VISIBLE);
                Animation animation = AnimationUtils.loadAnimation(this, R.anim.anim_alpha_0_to_1);
                animation.setAnimationListener(new Animation.AnimationListener() {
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
                rootLayout.startAnimation(animation);
                menuScroll.startAnimation(animation);
            }
        }
    }

    /**
     * The status code and length are not used. Any stream status only posts message 123456, and
     * the handler does the rest.
     */
    @Override
    public void onStreamStatus(int resultCode, int length) {
        messageHandler.sendEmptyMessage(123456);
    }

    @Override
    public void onTimeUpdate(final long seconds) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // seconds is a count from the epoch in seconds, so it is multiplied by 1000 for
                // milliseconds. For example, 86400 seconds becomes 86400000 ms, shown as
                // 1970-01-02 00:00:00 in GMT.
                Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("gmt"));
                calendar.setTimeInMillis(seconds * 1000);
                // The format is built here without its own zone, so it uses the device default
                // zone, not the calendar's GMT zone.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                denoiseView.setText(simpleDateFormat.format(calendar.getTime()));
            }
        });
    }

    /**
     * Saving the bitmap runs on a worker thread to keep disk I/O off the UI thread. Anything that
     * touches the UI from that thread goes back through runOnUiThread.
     */
    @Override
    public void onSnapshot(final Bitmap bitmap) {
        if (bitmap != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // When the activity is leaving, the frame is saved as the device thumbnail
                    // "snapshot.png" instead of a user snapshot. Its path is stored under deviceId
                    // + "snapshot", and the host list is told about it when that list exists.
                    if (isExiting) {
                        String defaultLocalSDCard = AppUtils.getThumbnailDir(FisheyeLiveActivity.this, deviceId);
                        if (defaultLocalSDCard == null) {
                            // This toast is shown from a worker thread. The save is still
                            // attempted with a null directory.
                            ToastUtil.show(FisheyeLiveActivity.this, getText(R.string.insert_sdcare).toString());
                        }
                        if (com.quavenia.anfang.commutil.AppUtils.saveThumbnail(bitmap, defaultLocalSDCard, "snapshot.png")) {
                            AppUtils.putString(FisheyeLiveActivity.this, deviceId + "snapshot", defaultLocalSDCard + "snapshot.png");
                            if (HostListFragment.instance != null) {
                                HostListFragment.instance.updateSnapshot(deviceId, defaultLocalSDCard);
                            }
                        }
                        // Only the thumbnail path recycles the bitmap. After recycle the bitmap
                        // must not be drawn or saved again.
                        if (bitmap != null) {
                            bitmap.recycle();
                        }
                        return;
                    }
                    String defaultLocalSDCard = com.quavenia.anfang.commutil.AppUtils.getSnapshotDir(FisheyeLiveActivity.this, deviceId);
                    if (defaultLocalSDCard == null) {
                        ToastUtil.show(FisheyeLiveActivity.this, getText(R.string.insert_sdcare).toString());
                    }
                    // Each file name is unique per capture: the device name plus the current time
                    // in milliseconds, for example cam_1700000000000.png.
                    String file = deviceName + "_" + new Date().getTime() + ".png";
                    if (com.quavenia.anfang.commutil.AppUtils.saveSnapshot(bitmap, defaultLocalSDCard, file)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (loadingDialog != null) {
                                    loadingDialog.dismiss();
                                    loadingDialog = null;
                                }
                                ToastUtil.show(FisheyeLiveActivity.this, getText(R.string.live_snapshoot_yes).toString());
                                // Tag 0 marks the photo button as idle again once the save is
                                // done.
                                photoButton.setTag(0);
                                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                                    photoLayout.setBackgroundResource(R.color.translate);
                                    AppUtils.setTopDrawable(FisheyeLiveActivity.this, photoButton, R.mipmap.real_live_photo);
                                    photoButton.setTextColor(getResources().getColor(R.color.color_text_7c));
                                } else {
                                    AppUtils.setTopDrawable(FisheyeLiveActivity.this, photoButton, R.mipmap.real_live_photo_land);
                                }
                            }
                        });
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (loadingDialog != null) {
                                    loadingDialog.dismiss();
                                    loadingDialog = null;
                                }
                                ToastUtil.show(FisheyeLiveActivity.this, getText(R.string.insert_sdcare).toString());
                            }
                        });
                    }
                }
            }).start();
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }
                    ToastUtil.show(FisheyeLiveActivity.this, getText(R.string.live_snapshoot_no).toString());
                }
            });
        }
    }

    @Override
    public void onDecodeFailed(String msg) {
        Log.i("aaaa", "decode failed!!!!!!!!!");

    }

    /**
     * A long press on p1 to p4 sends environment option 1 to 4. Returning true consumes the event,
     * so no click follows.
     */
    @Override
    public boolean onLongClick(View v) {
        switch (v.getId()) {
            case R.id.tv_p1:
                sendEnvironmentOption(0x01);
                break;
            case R.id.tv_p2:
                sendEnvironmentOption(0x02);
                break;
            case R.id.tv_p3:
                sendEnvironmentOption(0x03);
                break;
            case R.id.tv_p4:
                sendEnvironmentOption(0x04);
                break;
        }

        return true;
    }

    @Override
    public void onUpdateFpsAndOnlines(final int updateFps, final int updateOnlines, final int updateKbps) {
        // Figures are only shown in portrait. In landscape the update is dropped, and currentFps
        // is not refreshed either.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    statusText.setText(updateFps + "fps");
                    currentFps = updateFps;
                    onlineCountView.setText("" + updateOnlines);
                    // The bitrate label keeps its last value whenever the rate is 0 or less.
                    if (updateKbps > 0) {
                        bitrateView.setText(updateKbps + "kbps");
                    }
                }
            });
        }
    }

    @Override
    public void onInitMp4Res(final int mp4Res) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
                if (mp4Res == 1) {
                    mp4PanelOne.setVisibility(View.VISIBLE);
                    mp4PanelTwo.setVisibility(View.VISIBLE);
                    messageHandler.post(recordTickTask);
                } else {
                    ToastUtil.show(FisheyeLiveActivity.this, getText(R.string.live_init_mp4_fail).toString());
                }
            }
        });
    }

    /**
     * Returns true only when online is 2. Values 0 and 1 show a "connecting" toast. Value 3 asks
     * for a new password and reconnects in the background, so the call still returns false.
     */
    public boolean checkDeviceLogin(Context context, final HostDevBean device) {
        if (device.online == 2) {
            return true;
        } else if (device.online == 1) {
            ToastUtil.show(context, context.getString(R.string.connstus_connecting));
        } else if (device.online == 3) {
            final PasswordDialog passwordDialog = new PasswordDialog();
            passwordDialog.show(context,
                    getString(R.string.host_input_correct_pwd)
                    , getString(R.string.cancel),
                    getString(R.string.ok), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            passwordDialog.dismiss();
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            passwordDialog.dismiss();
                            // The device is marked 1 (connecting) before the password is sent, so
                            // repeat calls show the connecting toast instead of opening another
                            // dialog.
                            device.online = 1;
                            device.pw = passwordDialog.getInput();// 用户输入的密码
                            // The reconnect path depends on dev_type. "A1" sends the encrypted
                            // password as command 16. "00" stops the channel and sets the password
                            // on it.
                            if ("A1".equals(device.dev_type)) {
                                StreamCommand command110 = new StreamCommand(device.did, 0, 16,
                                        ToastUtil.passwordCipher.encrypt(device.pw.getBytes()));
                                cameraManager.sendCommand(command110);
                            } else if ("00".equals(device.dev_type)) {
                                cameraManager.stopChannel(device.did);
                                cameraManager.setChannelPassword(device.did, device.pw);
                            }
                        }
                    });
        } else if (device.online == 0) {
            ToastUtil.show(context, context.getString(R.string.connstus_connecting));
        }
        return false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Shared devices get no options menu, so optionsMenu stays null for them.
        if (hostDevice != null && hostDevice.isShareDevice) {
            return false;
        }
        this.getMenuInflater().inflate(R.menu.menu_help, menu);
        this.optionsMenu = menu;
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.action_bps:
                // The bps panel, the store panel and the sound/listen controls share one area.
                // Opening one resets the others first, and those tags go back to 1.
                if (bpsActive) {
                    bpsActive = false;
                    item.setIcon(R.mipmap.live_smoke);
                    AppUtils.setTopDrawable(FisheyeLiveActivity.this, bpsButton, R.mipmap.real_live_land_bps);
                    bpsLayout.setVisibility(View.GONE);
                } else {
                    bpsActive = true;
                    contrastLabel.setVisibility(View.VISIBLE);
                    bpsHintView.setVisibility(View.VISIBLE);
                    item.setIcon(R.mipmap.live_smoke_clicked);
                    int soundFlag = Integer.parseInt(soundButton.getTag().toString());
                    int listenFlag = Integer.parseInt(listenButton.getTag().toString());
                    if (soundFlag == 0 || listenFlag == 0 || isStorePanelOpen) {
                        if (soundFlag == 0) {
                            soundButton.setTag(1);
                            soundLayout.setBackgroundResource(R.color.translate);
                            AppUtils.setTopDrawable(FisheyeLiveActivity.this, soundButton, R.mipmap.real_live_sound);
                            soundButton.setTextColor(getResources().getColor(R.color.color_text_7c));
                        }
                        if (listenFlag == 0) {
                            listenButton.setTag(1);
                            listenLayout.setBackgroundResource(R.color.translate);
                            AppUtils.setTopDrawable(FisheyeLiveActivity.this, listenButton, R.mipmap.real_live_listener);
                            listenButton.setTextColor(getResources().getColor(R.color.color_text_7c));
                        }
                        if (isStorePanelOpen) {
                            isStorePanelOpen = false;
                            // optionsMenu is used here without a check. It was set in
                            // onCreateOptionsMenu, and that method is what produced this item.
                            optionsMenu.findItem(R.id.action_store).setIcon(R.mipmap.store_set);
                        }
                        controlPanel.setVisibility(View.GONE);
                        bpsLayout.setVisibility(View.VISIBLE);
                    } else {
                        bpsLayout.setVisibility(View.VISIBLE);
                    }
                }
                return true;
            case R.id.action_help:
                showFunctionGuide();
                return true;
            case R.id.action_store:
                //录像时间设置
                if (isStorePanelOpen) {
                    isStorePanelOpen = false;
                    item.setIcon(R.mipmap.store_set);
                    AppUtils.setTopDrawable(FisheyeLiveActivity.this, storeButton, R.mipmap.real_live_land_store);
                    firstInfoText.setVisibility(View.VISIBLE);
                    fpsValueText.setVisibility(View.VISIBLE);
                    controlPanel.setVisibility(View.GONE);
                } else {
                    bpsHintView.setVisibility(View.GONE);
                    contrastLabel.setVisibility(View.GONE);
                    firstInfoText.setVisibility(View.GONE);
                    fpsValueText.setVisibility(View.GONE);
                    isStorePanelOpen = true;
                    item.setIcon(R.mipmap.store_set_clicked);
                    // The saved record duration is read back under the key deviceId +
                    // "recordduration".
                    hostDevice.phonestroetime = AppUtils.getPrefValue(this, deviceId + "recordduration"); // 存储录像时长
                    int soundFlag = Integer.parseInt(soundButton.getTag().toString());
                    int listenFlag = Integer.parseInt(listenButton.getTag().toString());
                    if (soundFlag == 0 || listenFlag == 0 || bpsActive) {
                        if (soundFlag == 0) {
                            soundButton.setTag(1);
                            soundLayout.setBackgroundResource(R.color.translate);
                            AppUtils.setTopDrawable(FisheyeLiveActivity.this, soundButton, R.mipmap.real_live_sound);
                            soundButton.setTextColor(getResources().getColor(R.color.color_text_7c));
                        }
                        if (listenFlag == 0) {
                            listenButton.setTag(1);
                            listenLayout.setBackgroundResource(R.color.translate);
                            AppUtils.setTopDrawable(FisheyeLiveActivity.this, listenButton, R.mipmap.real_live_listener);
                            listenButton.setTextColor(getResources().getColor(R.color.color_text_7c));
                        }
                        if (bpsActive) {
                            bpsActive = false;
                            optionsMenu.findItem(R.id.action_bps).setIcon(R.mipmap.bps);
                            bpsLayout.setVisibility(View.GONE);
                        }
                        controlPanel.setVisibility(View.GONE);
                    }
                    // This requests the device record settings with command 33028. The loading
                    // dialog stays open until the reply arrives.
                    StreamCommand command30 = new StreamCommand(hostDevice.did, 0, 33028, AVIOCTRLDEFs.SMsgAVIoctrlGetRecordConfigReq.parseContent(0));
                    cameraManager.sendCommand(command30);
                    loadingDialog = new LoadingDialog2(this, getText(R.string.dialog_loading).toString(), false);
                    loadingDialog.show();

                    lightLayout1.setVisibility(View.VISIBLE);
                    audioLayout.setVisibility(View.VISIBLE);
                    lightLayout3.setVisibility(View.GONE);
                    lightLayout4.setVisibility(View.GONE);
                    // currentPreset 3 marks the record-duration mode for the shared sliders. Both
                    // sliders get a maximum of 14, so their range is 0 to 14.
                    currentPreset = 3;
                    infoLabel1.setText(getString(R.string.live_record_dur));
                    brightnessBar.setMax(14);
                    contrastBar.setMax(14);
                    iconOne.setBackgroundColor(getResources().getColor(R.color.white));
                    iconTwo.setBackgroundColor(getResources().getColor(R.color.white));
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
