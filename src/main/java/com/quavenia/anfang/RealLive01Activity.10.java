package com.quavenia.anfang;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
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

public class RealLive01Activity extends AppCompatActivity implements
        GestureDetector.OnGestureListener, View.OnClickListener, View.OnLongClickListener,
        View.OnTouchListener, StatusListener, RealLiveInfoInterface, CameraViewCallback {

    private TextView fpsText;
    private TextView onlinesText;
    private TextView bpsText;
    private TextView hostName;
    private TextView hintLable2;
    private TextView listenerLable;
    private TextView soundLable;
    private TextView photoLable;
    private TextView salientPointLable;
    private TextView qualityLable;
    private TextView timeText;
    private LinearLayout listenerLayout;
    private LinearLayout soundLayout;
    private LinearLayout recordButtonLayout;
    private LinearLayout photoLayout;
    private LinearLayout salientPointLayout;
    private LinearLayout qualityLayout;
    private LinearLayout infoParent2;
    private LinearLayout storeSeekLayout1;
    private LinearLayout storeSeekLayout2;
    private LinearLayout salientPointCol;
    private LinearLayout qualityCol;
    private LinearLayout recordingInfoLayout;
    private LinearLayout recordingBar;
    private TextView landStoreIconText;
    private TextView landBpsIconText;
    private LinearLayout storeSwitchLayout1;
    private LinearLayout storeSwitchLayout2;
    private LinearLayout bpsPanel;
    private ImageView storeImage1;
    private ImageView storeImage2;
    private TextView recordLable;
    private TextView bpsLable;
    private TextView fpsLable;
    private SeekBar storeSeek1;
    private SeekBar storeSeek2;
    private int videoWidth;
    private int videoHeight;
    private String deviceId;
    private String deviceName;
    private HostDevBean hostDev;
    private Menu menu;
    private RelativeLayout controlDome;
    private LinearLayout ipcamLandMenu;
    private LoadingDialog2 loadingDialog = null;
    private P2pManager ipcamClient = null;
    private int orientation = Configuration.ORIENTATION_PORTRAIT;
    private boolean exiting = false;
    private int currentMode = 0;
    private int currentFps = 0;
    private boolean bpsShow = false;
    private boolean isFullscreen = false;
    private boolean isIpcamMenuShow = false;

    @Override
    public void onPanelTap(View view, String cmd) {
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {

            // The label tags hold "1" or "0" as visibility flags for the pop-out columns. parseInt
            // throws if a tag is missing or holds anything other than a number.
            int qualityVisable = Integer.parseInt(qualityLable.getTag().toString());
            int pointVisable = Integer.parseInt(salientPointLable.getTag().toString());

            // Only one open column is closed per tap. The salient point column is checked before
            // the quality column.
            if (pointVisable == 1) {
                salientPointLable.setTag(0);
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    salientPointLayout.setBackgroundResource(R.color.translate);
                    AppUtils.setDrawableTop(this, salientPointLable, R.mipmap.real_live_position);
                    salientPointLable.setTextColor(getResources().getColor(R.color.color_text_7c));
                } else {
                    AppUtils.setDrawableTop(this, salientPointLable, R.mipmap.real_live_position_land);
                }
                salientPointCol.setVisibility(View.GONE);
            } else if (qualityVisable == 1) {
                qualityLable.setTag(0);
                qualityCol.setVisibility(View.GONE);
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    qualityLayout.setBackgroundResource(R.color.translate);
                    AppUtils.setDrawableTop(this, qualityLable, R.mipmap.real_live_quality);
                    qualityLable.setTextColor(getResources().getColor(R.color.color_text_7c));
                } else {
                    AppUtils.setDrawableTop(this, qualityLable, R.mipmap.real_live_quality_land);
                }
            }
            // isIpcamMenuShow is flipped before the animation starts, so a second tap during the
            // fade reverses the state rather than repeating it.
            if (isIpcamMenuShow) {
                isIpcamMenuShow = false;
                Animation animation = AnimationUtils.loadAnimation(this, R.anim.anim_alpha_1_to_0);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        ipcamLandMenu.setVisibility(View.VISIBLE);
                        controlDome.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        ipcamLandMenu.setVisibility(View.GONE);
                        controlDome.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                controlDome.startAnimation(animation);
                ipcamLandMenu.startAnimation(animation);
            } else {
                isIpcamMenuShow = true;
                // On fade-in the views are made visible first, because an animation on a GONE view
                // does not draw.
                controlDome.setVisibility(View.VISIBLE);
                ipcamLandMenu.setVisibility(View.VISIBLE);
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
                controlDome.startAnimation(animation);
                ipcamLandMenu.startAnimation(animation);
            }
        } else {
            // In portrait a tap only shows the menu and never hides it.
            ipcamLandMenu.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onVideoSizeChanged(final int width, final int height) {
        // The video size can arrive off the UI thread. It is stored in fields, and message 123456
        // asks the handler to apply it on the main thread.
        this.videoWidth = width;
        this.videoHeight = height;
        messageHandler.sendEmptyMessage(123456);
    }

    @Override
    public void onTimeChanged(final long time) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The timestamp is in seconds and is formatted in GMT, not local time. For
                // example, 86400 gives "1970-01-02 00:00:00".
                Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("gmt"));
                calendar.setTimeInMillis(time * 1000L);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                timeText.setText(sdf.format(calendar.getTime()));
            }
        });
    }

    @Override
    public void onSnapshot(final Bitmap bitmap) {
        if (bitmap != null) {
            (new Thread(new Runnable() {
                @Override
                public void run() {
                    // exiting is set by code outside this method, and this branch clears it once
                    // it has run. A snapshot taken while the flag is set becomes the device's
                    // thumbnail, not a gallery photo.
                    if (exiting) {
                        // Store the frame as the device's thumbnail
                        String dirRoot = AppUtils.getSnapDir(RealLive01Activity.this, deviceId);
                        if (dirRoot == null) {
                            ToastUtil.show(RealLive01Activity.this, getText(R.string.insert_sdcare).toString());
                        }
                        // The thumbnail is stored as snapshot.png under the device's snap
                        // directory. Its full path is saved under the key deviceId + "snapshot",
                        // so the host list can find it later.
                        if (AppUtils.saveBitmapAtMinQuality(bitmap, dirRoot, "snapshot.png")) {
                            String filehead = deviceId + "snapshot";
                            AppUtils.saveString(RealLive01Activity.this, filehead, dirRoot + "snapshot.png");
                            // HostListFragment.instance is a static reference that may be null
                            // when the list is not alive. In that case only the stored path is
                            // updated.
                            if (HostListFragment.instance != null) {
                                HostListFragment.instance.refreshHostItem(deviceId, dirRoot);
                            }

                        }
                        // The bitmap is recycled only on the thumbnail path. On the gallery path
                        // it is left to the caller and the garbage collector.
                        if (bitmap != null) {
                            bitmap.recycle();
                        }
                        exiting = false;
                    } else {
                        final String path = AppUtils.getImageDir(RealLive01Activity.this, deviceId);
                        if (path == null) {
                            ToastUtil.show(RealLive01Activity.this, getText(R.string.insert_sdcare).toString());
                        }
                        // The gallery file name is the device name plus the current epoch
                        // milliseconds. For example, "Cam_1700000000000.png" keeps repeated shots
                        // from overwriting each other.
                        final String imageName = deviceName + "_" + new Date().getTime() + ".png";
                        if (AppUtils.saveBitmap(bitmap, path, imageName)) {
                            RealLive01Activity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The dialog is dismissed and set to null in one step, so a
                                    // later callback does not dismiss it twice.
                                    if (loadingDialog != null) {
                                        loadingDialog.dismiss();
                                        loadingDialog = null;
                                    }
                                    ToastUtil.show(RealLive01Activity.this, getText(R.string.live_snapshoot_yes).toString());

                                    // A tag of 0 marks the photo button as inactive. Portrait and
                                    // landscape use different icons, and in landscape the
                                    // background and text color are left as they are.
                                    photoLable.setTag(0);
                                    if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                                        photoLayout.setBackgroundResource(R.color.translate);
                                        AppUtils.setDrawableTop(RealLive01Activity.this, photoLable, R.mipmap.real_live_photo);
                                        photoLable.setTextColor(getResources().getColor(R.color.color_text_7c));
                                    } else {
                                        AppUtils.setDrawableTop(RealLive01Activity.this, photoLable, R.mipmap.real_live_photo_land);
                                    }
                                }
                            });
                        } else {
                            RealLive01Activity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (loadingDialog != null) {
                                        loadingDialog.dismiss();
                                        loadingDialog = null;
                                    }
                                    ToastUtil.show(RealLive01Activity.this, getText(R.string.insert_sdcare).toString());
                                }
                            });
                        }
                    }
                }
            })).start();
        } else {
            RealLive01Activity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }
                    ToastUtil.show(RealLive01Activity.this, getText(R.string.live_snapshoot_no).toString());
                }
            });
        }
    }

    @Override
    public void onDecodeFailed(String msg) {
        Log.i("aaaa", "decode failed!!!!!!!!!");
    }

    @Override
    public boolean onLongClick(View view) {
        // A long press on one of the four preset views sends that preset's number, 1 to 4.
        // Returning true consumes the event so no normal click follows.
        switch (view.getId()) {
            case R.id.tv_p1:
                sendEnvironmentSetting(1);
                break;
            case R.id.tv_p2:
                sendEnvironmentSetting(2);
                break;
            case R.id.tv_p3:
                sendEnvironmentSetting(3);
                break;
            case R.id.tv_p4:
                sendEnvironmentSetting(4);
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public void onUpdateFpsAndOnlines(final int fps, final int onlines, final int kbps) {
        // Stream statistics are shown only in portrait, and updates that arrive in landscape are
        // dropped. A kbps of 0 or less keeps the previous rate text.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    fpsText.setText(fps + "fps");
                    currentFps = fps;
                    onlinesText.setText("" + onlines);
                    if (kbps > 0) {
                        bpsText.setText(kbps + "kbps");
                    }
                }
            });
        }
    }

    @Override
    public void onInitMp4Res(final int result) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
                // A result of 1 means MP4 recording started. The recording bar is shown and the
                // handler starts the timer task. Any other value shows a failure toast.
                if (result == 1) {
                    recordingInfoLayout.setVisibility(View.VISIBLE);
                    recordingBar.setVisibility(View.VISIBLE);
                    messageHandler.post(timerTask);
                } else {
                    ToastUtil.show(RealLive01Activity.this, getText(R.string.live_init_mp4_fail).toString());
                }
            }
        });
    }

    /**
     * Returns true only when online is 2 (connected). Value 1 is connecting, 3 needs a password,
     * and 0 is disconnected. Every other value returns false, and unlisted values show no message.
     */
    public boolean checkOnline(Context context, final HostDevBean device) {
        if (device.online == 2) {
            return true;
        }
        if (device.online == 1) {
            ToastUtil.show(context, context.getString(R.string.connstus_connecting));
            return false;
        }
        if (device.online == 3) {

            final PasswordDialog dialog = new PasswordDialog();
            dialog.show(context, getString(R.string.host_input_correct_pwd),
                    getString(R.string.cancel), getString(R.string.ok),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    },
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            // After a new password is entered, the device is marked connecting (1)
                            // again until the reconnect reports back.
                            device.online = 1;
                            device.pw = dialog.getInput();

                            // How the password is sent depends on the device type. "A1" devices
                            // get it as an encoded command on channel 0. "00" devices have their
                            // channel stopped and reopened with the new password.
                            if ("A1".equals(device.dev_type)) {
                                StreamCommand command = new StreamCommand(device.did, 0, 16,
                                        ToastUtil.bytesEncoder.encode(device.pw.getBytes()));
                                ipcamClient.sendCommand(command);
                            } else if ("00".equals(device.dev_type)) {
                                ipcamClient.stopChannel(device.did);
                                ipcamClient.setChannelPassword(device.did, device.pw);
                            }
                        }
                    });
            return false;
        }
        if (device.online == 0) {
            ToastUtil.show(context, context.getString(R.string.connstus_disconnect));
        }
        return false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_help, menu);
        // The menu is kept so that other handlers can change the store and bps icons when those
        // modes switch each other off.
        this.menu = menu;
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_help) {
            showGuideDialog();
            return true;
        } else if (id == R.id.action_store) {

            // The store item toggles the recording-setting panel. isFullscreen tracks that panel
            // here, not the window state.
            if (isFullscreen) {

                isFullscreen = false;
                item.setIcon(R.mipmap.store_set);

                AppUtils.setDrawableTop(RealLive01Activity.this, landStoreIconText, R.mipmap.real_live_land_store);

                hostName.setVisibility(View.VISIBLE);
                hintLable2.setVisibility(View.VISIBLE);
                infoParent2.setVisibility(View.GONE);

            } else {

                bpsLable.setVisibility(View.GONE);
                fpsLable.setVisibility(View.GONE);

                hostName.setVisibility(View.GONE);
                hintLable2.setVisibility(View.GONE);

                isFullscreen = true;
                item.setIcon(R.mipmap.store_set_clicked);
                // The stored record duration is reloaded per device before the panel opens, so it
                // reflects the last saved value.
                this.hostDev.phonestroetime = AppUtils.loadInt(this,
                        deviceId + "recordduration");

                int sound = Integer.parseInt(soundLable.getTag().toString());
                int listener = Integer.parseInt(listenerLable.getTag().toString());
                // Opening the store panel closes the sound, listener and bps panels first, because
                // they share the same info area.
                if (sound == 0 || listener == 0 || bpsShow) {
                    if (sound == 0) {
                        soundLable.setTag(1);

                        soundLayout.setBackgroundResource(R.color.translate);
                        AppUtils.setDrawableTop(RealLive01Activity.this, soundLable, R.mipmap.real_live_sound);
                        soundLable.setTextColor(getResources().getColor(R.color.color_text_7c));

                    }
                    if (listener == 0) {
                        listenerLable.setTag(1);
                        listenerLayout.setBackgroundResource(R.color.translate);
                        AppUtils.setDrawableTop(RealLive01Activity.this, listenerLable, R.mipmap.real_live_listener);
                        listenerLable.setTextColor(getResources().getColor(R.color.color_text_7c));
                    }
                    if (bpsShow) {
                        bpsShow = false;
                        menu.findItem(R.id.action_bps).setIcon(R.mipmap.bps);
                        bpsPanel.setVisibility(View.GONE);
                    }

                    infoParent2.setVisibility(View.GONE);
                }
                // This requests the device's current record configuration. The loading dialog
                // stays up until a reply dismisses it.
                StreamCommand command = new StreamCommand(
                        this.hostDev.did,
                        0,
                        33028,
                        AVIOCTRLDEFs.SMsgAVIoctrlGetRecordConfigReq.parseContent(0)
                );
                ipcamClient.sendCommand(command);

                loadingDialog = new LoadingDialog2(RealLive01Activity.this,
                        getText(R.string.dialog_loading).toString(), false);
                loadingDialog.show();

                storeSeekLayout1.setVisibility(View.VISIBLE);
                storeSeekLayout2.setVisibility(View.VISIBLE);
                storeSwitchLayout1.setVisibility(View.GONE);
                storeSwitchLayout2.setVisibility(View.GONE);

                // Mode 3 marks the record-duration panel as active. Both seek bars give 15 steps,
                // from 0 to 14.
                currentMode = 3;

                recordLable.setText(getString(R.string.live_record_dur));
                storeSeek1.setMax(14);
                storeSeek2.setMax(14);

                storeImage1.setBackgroundColor(getResources().getColor(R.color.white));
                storeImage2.setBackgroundColor(getResources().getColor(R.color.white));
            }
            return true;
        } else if (id == R.id.action_bps) {

            if (bpsShow) {
                bpsShow = false;
                item.setIcon(R.mipmap.live_smoke);

                AppUtils.setDrawableTop(RealLive01Activity.this, landBpsIconText, R.mipmap.real_live_land_bps);
                bpsPanel.setVisibility(View.GONE);
            } else {
                bpsShow = true;
                fpsLable.setVisibility(View.VISIBLE);
                bpsLable.setVisibility(View.VISIBLE);
                item.setIcon(R.mipmap.live_smoke_clicked);

                int sound = Integer.parseInt(soundLable.getTag().toString());
                int listener = Integer.parseInt(listenerLable.getTag().toString());
                // The bps panel opens directly only if the sound, listener and store panels are
                // all closed. Otherwise those panels are closed first, and then the bps panel is
                // shown.
                if (sound != 0 && listener != 0 && !isFullscreen) {
                    bpsPanel.setVisibility(View.VISIBLE);
                } else {

                    if (sound == 0) {
                        soundLable.setTag(1);
                        soundLayout.setBackgroundResource(R.color.translate);
                        AppUtils.setDrawableTop(RealLive01Activity.this, soundLable, R.mipmap.real_live_sound);
                        soundLable.setTextColor(getResources().getColor(R.color.color_text_7c));
                    }
                    if (listener == 0) {
                        listenerLable.setTag(1);
                        listenerLayout.setBackgroundResource(R.color.translate);
                        AppUtils.setDrawableTop(RealLive01Activity.this, listenerLable, R.mipmap.real_live_listener);
                        listenerLable.setTextColor(getResources().getColor(R.color.color_text_7c));
                    }

                    if (isFullscreen) {
                        isFullscreen = false;
                        // The store icon is reset here because the store panel is being closed by
                        // the bps toggle rather than by its own item.
                        menu.findItem(R.id.action_store).setIcon(R.mipmap.store_set);
                    }
                    infoParent2.setVisibility(View.GONE);
                    bpsPanel.setVisibility(View.VISIBLE);
                }
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
