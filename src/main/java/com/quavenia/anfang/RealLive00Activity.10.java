package com.quavenia.anfang;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ixrelor.ipcam.lib.stream.DeviceInfo;
import com.ixrelor.ipcam.lib.stream.IpcamMessage;
import com.ixrelor.ipcam.lib.stream.P2pManager;
import com.ixrelor.ipcam.lib.stream.StatusListener;
import com.ixrelor.ipcam.lib.stream.StreamCommand;
import com.ixrelor.ipcam.lib.intface.RealLiveInfoInterface;
import com.ixrelor.ipcam.lib.view.CameraOpenGLView.OpenGLCameraView;
import com.ixrelor.ipcam.lib.view.CameraOpenGLView.CameraViewCallback;
import com.quavenia.anfang.adapter.HelpDialog;
import com.quavenia.anfang.adapter.LoadingDialog2;
import com.quavenia.anfang.adapter.PasswordDialog;
import com.quavenia.anfang.bean.HostDevBean;
import com.quavenia.anfang.commutil.AppUtils;
import com.quavenia.anfang.fragment.HostListFragment;
import com.quavenia.anfang.net.HttpPostTask;
import com.quavenia.anfang.util.ToastUtil;
import com.tutk.IOTC.AVIOCTRLDEFs;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.Timer;

public class RealLive00Activity extends AppCompatActivity implements GestureDetector.OnGestureListener,
        View.OnClickListener,
        View.OnLongClickListener,
        View.OnTouchListener,
        StatusListener, RealLiveInfoInterface, CameraViewCallback {
    public static int activeInstances;
    private TextView fpsText;
    private TextView bitrateText;
    private TextView bitrateView;
    private TextView infoText;
    private TextView nameView;
    private TextView addressView;
    private TextView listenerText;
    private TextView signalText;
    private TextView snapshotView;
    private TextView channelText;
    private LinearLayout listenerLayout;
    private LinearLayout soundLayout;
    private LinearLayout optionLayout;
    private LinearLayout snapshotLayout;
    private LinearLayout bpsLayout;
    private LinearLayout cruisePanel;
    private LinearLayout effectLayout2;
    private LinearLayout recordPanel1;
    private LinearLayout recordPanel2;
    private TextView storeView;
    private TextView bpsView;
    private LinearLayout bottomPanel1;
    private LinearLayout bottomPanel2;
    private LinearLayout bpsLayout2;
    private ImageView effectIcon1, effectIcon2;
    private TextView durationLabel, bpsLabel1, bpsLabel2;
    private SeekBar brightnessSeekBar, contrastSeekBar;
    private int videoWidth, videoHeight;
    private Timer refreshTimer;
    private OpenGLCameraView cameraView;
    private String deviceUid;
    private String deviceName;
    private HostDevBean hostDevice;
    private Menu optionsMenu;
    private LoadingDialog2 loadingDialog = null;
    private P2pManager ipcamClient = null;
    private int orientation = Configuration.ORIENTATION_PORTRAIT;
    private boolean exiting = false;
    private boolean connected = false;
    private int lightMode = 0;// 当前面板，3-存储
    private int currentFps = 0;
    private boolean bpsEnabled = false;
    private boolean isMuted = false;
    private String sessionId = null;

    @Override
    public void onVideoSize(int wide, int high) {
        // Size is stored before the handler message, so the handler reads the new width and
        // height.
        videoWidth = wide;
        videoHeight = high;
        messageHandler.sendEmptyMessage(123456);
    }

    @Override
    public void onTimestamp(final long ts) {
        // The library may call this off the UI thread, so the text update is posted to it.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("gmt"));
                // The timestamp arrives in seconds and is converted to milliseconds. It is
                // formatted in GMT, so the device time shows with no local offset: ts 60 gives
                // "1970-01-01 00:01:00".
                cal.setTimeInMillis(ts * 1000);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                channelText.setText(sdf.format(cal.getTime()));

            }
        });
    }

    @Override
    public void onSnapshot(final Bitmap bitmap) {
        if (bitmap != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String localPath;
                    // When exiting is set, the snapshot becomes the device-list thumbnail instead
                    // of a gallery image. The flag is cleared after one use, so later snapshots go
                    // back to the image directory.
                    if (exiting) {
                        // 保存为设备列表的缩略图
                        localPath = AppUtils.getSnapDir(RealLive00Activity.this, deviceUid);
                        if (localPath == null) {
                            ToastUtil.show(RealLive00Activity.this, getText(R.string.insert_sdcare).toString());
                        }
                        // The thumbnail is saved at minimum quality under the fixed name
                        // "snapshot.png", so each exit overwrites this device's previous
                        // thumbnail.
                        boolean result = AppUtils.saveBitmapAtMinQuality(bitmap, localPath, "snapshot.png");
                        if (result) {
                            // The key is the uid plus "snapshot", and the value is localPath
                            // joined directly to the file name. localPath must therefore end with
                            // a path separator, as in "/x/uid/" giving "/x/uid/snapshot.png".
                            AppUtils.saveString(RealLive00Activity.this, deviceUid + "snapshot", localPath + "snapshot.png");
                            // The list fragment is refreshed only when it currently exists;
                            // otherwise the saved path is picked up from storage later.
                            if (HostListFragment.instance != null) {
                                HostListFragment.instance.refreshHostItem(deviceUid, localPath);
                            }
                        }
                        if (bitmap != null) {
                            // After recycle the bitmap can no longer be drawn, so this must stay
                            // the last use of it in this branch.
                            bitmap.recycle();
                        }
                        exiting = false;
                        return;
                    }
                    String snapshootDir = AppUtils.getImageDir(RealLive00Activity.this, deviceUid);
                    if (snapshootDir == null) {
                        ToastUtil.show(RealLive00Activity.this, getText(R.string.insert_sdcare).toString());
                    }
                    // The name combines device name, underscore and epoch milliseconds, for
                    // example "Door_1234567890123.png". Two snapshots in the same millisecond
                    // would share a name.
                    String pictureName = deviceName + "_" + new Date().getTime() + ".png";
                    boolean result = AppUtils.saveBitmap(bitmap, snapshootDir, pictureName);
                    if (result) {
                        // Dialog and view changes must run on the UI thread, because this code
                        // runs on the worker thread started above.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (loadingDialog != null) {
                                    loadingDialog.dismiss();
                                    loadingDialog = null;
                                }
                                ToastUtil.show(RealLive00Activity.this, getText(R.string.live_snapshoot_yes).toString());
                                // Tag 0 returns the snapshot button to its idle state. Portrait
                                // also restores the background and text colour, while landscape
                                // swaps only the icon.
                                snapshotView.setTag(0);
                                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                                    snapshotLayout.setBackgroundResource(R.color.translate);
                                    AppUtils.setDrawableTop(RealLive00Activity.this, snapshotView, R.mipmap.real_live_photo);
                                    snapshotView.setTextColor(getResources().getColor(R.color.color_text_7c));
                                } else {
                                    AppUtils.setDrawableTop(RealLive00Activity.this, snapshotView, R.mipmap.real_live_photo_land);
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
                                ToastUtil.show(RealLive00Activity.this, getText(R.string.insert_sdcare).toString());
                            }
                        });
                    }
                }
            }).start();
        } else {
            // A null bitmap means the capture failed. Only the dialog is closed and a failure
            // toast shown; nothing is written.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }
                    ToastUtil.show(RealLive00Activity.this, getText(R.string.live_snapshoot_no).toString());
                }
            });
        }
    }

    @Override
    public void onDecodeError(String errmsg) {
        Log.i("aaaa", "decode failed!!!!!!!!!");
    }

    @Override
    public boolean onLongClick(View view) {
        // Each preset button passes its own index, 1 to 4. Returning true consumes the long press,
        // so no ordinary click follows it.
        switch (view.getId()) {
            case R.id.tv_p1:
                setEnvironment(1);
                break;
            case R.id.tv_p2:
                setEnvironment(2);
                break;
            case R.id.tv_p3:
                setEnvironment(3);
                break;
            case R.id.tv_p4:
                setEnvironment(4);
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public void onUpdateFpsAndOnlines(final int fps, final int onlines, final int kbps) {
        // Figures are shown only in portrait. In landscape each update is dropped, and currentFps
        // keeps its last portrait value.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    fpsText.setText(fps + "fps");
                    currentFps = fps;
                    // The second value is the online count, shown as a bare number.
                    bitrateText.setText("" + onlines);
                    // A kbps of zero or below leaves the previous rate on screen.
                    if (kbps > 0) {
                        bitrateView.setText(kbps + "kbps");
                    }
                }
            });
        }
    }

    @Override
    public void onInitMp4Res(final int state) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The loading dialog is closed whatever the result, so it never stays on screen
                // after the reply.
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
                if (state == 1) {
                    recordPanel1.setVisibility(View.VISIBLE);
                    recordPanel2.setVisibility(View.VISIBLE);
                    // Record panels and the timer start only when state is 1; any other value
                    // shows the init failure toast.
                    messageHandler.post(timerRunnable);
                } else {
                    ToastUtil.show(RealLive00Activity.this, getText(R.string.live_init_mp4_fail).toString());
                }
            }
        });
    }

    public boolean checkDeviceOnline(Context context, final HostDevBean device) {
        // Status codes: 2 is usable, 1 is connecting, 3 asks for a new password, 0 is
        // disconnected. Any other value returns false with no message.
        if (device.online == 2) {
            return true;
        } else if (device.online == 1) {
            ToastUtil.show(context, context.getString(R.string.connstus_connecting));
            return false;
        } else if (device.online == 3) {
            final PasswordDialog dialog = new PasswordDialog();
            dialog.show(context, getString(R.string.host_input_correct_pwd), getString(R.string.cancel), getString(R.string.ok), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // The device is marked connecting before the password goes out, so a tap
                    // during the retry gets the connecting toast.
                    device.online = 1;
                    device.pw = dialog.getInput();
                    String deviceType = device.dev_type;
                    // Type "A1" receives the password as an encoded command on channel 0. Type
                    // "00" has its channel stopped before the new password is set. Other types
                    // only get the stored password.
                    if ("A1".equals(deviceType)) {
                        StreamCommand sc2 = new StreamCommand(device.did, 0, 16, ToastUtil.codec.encode(device.pw.getBytes()));
                        ipcamClient.sendCommand(sc2);
                    } else if ("00".equals(deviceType)) {
                        ipcamClient.stopChannel(device.did);
                        ipcamClient.setChannelPassword(device.did, device.pw);
                    }
                }
            });
            return false;
        } else if (device.online == 0) {
            ToastUtil.show(context, context.getString(R.string.connstus_disconnect));
        }
        return false;
    }

    // 创建菜单
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Keeping the menu lets later handlers change the icons of other items.
        getMenuInflater().inflate(R.menu.menu_help, menu);
        optionsMenu = menu;
        return true;
    }

    // 菜单单击事件
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_bps) {
            //码率
            if (bpsEnabled) {
                // Turning bitrate off hides only its second layout; the labels made visible when
                // it was turned on stay visible.
                bpsEnabled = false;
                item.setIcon(R.mipmap.live_smoke);
                AppUtils.setDrawableTop(RealLive00Activity.this, bpsView, R.mipmap.real_live_land_bps);
                bpsLayout2.setVisibility(View.GONE);
            } else {
                bpsEnabled = true;
                bpsLabel2.setVisibility(View.VISIBLE);
                bpsLabel1.setVisibility(View.VISIBLE);
                item.setIcon(R.mipmap.live_smoke_clicked);
                // Both tags are parsed as integers, so they must hold numbers before this menu is
                // used; a missing or non-numeric tag throws. A tag of 0 marks that function as
                // active.
                int soundType = Integer.parseInt(signalText.getTag().toString());
                int needListen = Integer.parseInt(listenerText.getTag().toString());
                // The bitrate panel excludes active sound, active listening and store mode.
                // Turning it on resets any of them that is on.
                if (soundType == 0 || needListen == 0 || isMuted) {
                    if (soundType == 0) {
                        signalText.setTag(1);
                        soundLayout.setBackgroundResource(R.color.translate);
                        AppUtils.setDrawableTop(RealLive00Activity.this, signalText, R.mipmap.real_live_sound);
                        signalText.setTextColor(getResources().getColor(R.color.color_text_7c));
                    }
                    if (needListen == 0) {
                        listenerText.setTag(1);
                        listenerLayout.setBackgroundResource(R.color.translate);
                        AppUtils.setDrawableTop(RealLive00Activity.this, listenerText, R.mipmap.real_live_listener);
                        listenerText.setTextColor(getResources().getColor(R.color.color_text_7c));
                    }
                    if (isMuted) {
                        isMuted = false;
                        // optionsMenu is assigned in onCreateOptionsMenu, so this needs the menu
                        // to have been created.
                        optionsMenu.findItem(R.id.action_store).setIcon(R.mipmap.store_set);
                    }
                    bpsLayout.setVisibility(View.GONE);
                    bpsLayout2.setVisibility(View.VISIBLE);
                } else {
                    bpsLayout2.setVisibility(View.VISIBLE);
                }
            }
            return true;
        } else if (id == R.id.action_help) {
            showFeatureGuide();
            return true;
        } else if (id == R.id.action_store) {
            // Leaving store mode brings back the name and address rows that entering it hid.
            if (isMuted) {
                isMuted = false;
                item.setIcon(R.mipmap.store_set);
                AppUtils.setDrawableTop(RealLive00Activity.this, storeView, R.mipmap.real_live_land_store);
                nameView.setVisibility(View.VISIBLE);
                addressView.setVisibility(View.VISIBLE);
                bpsLayout.setVisibility(View.GONE);
            } else {
                bpsLabel1.setVisibility(View.GONE);
                bpsLabel2.setVisibility(View.GONE);
                nameView.setVisibility(View.GONE);
                addressView.setVisibility(View.GONE);
                isMuted = true;
                item.setIcon(R.mipmap.store_set_clicked);
                // The saved record duration is loaded into the device bean before the config
                // request, using the key uid plus "recordduration".
                hostDevice.phonestroetime = AppUtils.loadInt(RealLive00Activity.this, deviceUid + "recordduration");
                int soundType = Integer.parseInt(signalText.getTag().toString());
                int needListen = Integer.parseInt(listenerText.getTag().toString());
                // Store mode excludes sound, listening and the bitrate panel, mirroring the
                // bitrate branch above.
                if (soundType == 0 || needListen == 0 || bpsEnabled) {
                    if (soundType == 0) {
                        signalText.setTag(1);
                        soundLayout.setBackgroundResource(R.color.translate);
                        AppUtils.setDrawableTop(RealLive00Activity.this, signalText, R.mipmap.real_live_sound);
                        signalText.setTextColor(getResources().getColor(R.color.color_text_7c));
                    }
                    if (needListen == 0) {
                        listenerText.setTag(1);
                        listenerLayout.setBackgroundResource(R.color.translate);
                        AppUtils.setDrawableTop(RealLive00Activity.this, listenerText, R.mipmap.real_live_listener);
                        listenerText.setTextColor(getResources().getColor(R.color.color_text_7c));
                    }
                    if (bpsEnabled) {
                        bpsEnabled = false;
                        optionsMenu.findItem(R.id.action_bps).setIcon(R.mipmap.bps);
                        bpsLayout2.setVisibility(View.GONE);
                    }
                    bpsLayout.setVisibility(View.GONE);
                }
                // The record config request goes to channel 0. The loading dialog is shown after
                // the command is sent.
                StreamCommand sc = new StreamCommand(hostDevice.did, 0, 33028, AVIOCTRLDEFs.SMsgAVIoctrlGetRecordConfigReq.parseContent(0));
                ipcamClient.sendCommand(sc);
                loadingDialog = new LoadingDialog2(RealLive00Activity.this, getText(R.string.dialog_loading).toString(), false);
                loadingDialog.show();
                cruisePanel.setVisibility(View.VISIBLE);
                effectLayout2.setVisibility(View.VISIBLE);
                bottomPanel1.setVisibility(View.GONE);
                bottomPanel2.setVisibility(View.GONE);
                // Per the field comment, 3 marks the storage panel as current.
                lightMode = 3;
                durationLabel.setText(getString(R.string.live_record_dur));
                // Both seek bars run from 0 to 14, giving 15 steps.
                brightnessSeekBar.setMax(14);
                contrastSeekBar.setMax(14);
                effectIcon1.setBackgroundColor(getResources().getColor(R.color.white));
                effectIcon2.setBackgroundColor(getResources().getColor(R.color.white));
            }
            return true;
        }
        // Items other than bitrate, help and store go to the default handling.
        return super.onOptionsItemSelected(item);
    }

    /**
     * 显示帮助
     */
    private void showFeatureGuide() {
        // The help dialog shows entries in the order they are added. Each map needs both a "desc"
        // string and an "icon" resource.
        List<Map<String, Object>> adapters = new ArrayList<>();

        Map<String, Object> map9 = new HashMap<>();
        map9.put("desc", getString(R.string.You_can_listen_to_the_sound_of_the_device));
        map9.put("icon", R.mipmap.real_live_listener);
        adapters.add(map9);

        Map<String, Object> map10 = new HashMap<>();
        map10.put("desc", getString(R.string.Device_side_can_listen_to_your_voice));
        map10.put("icon", R.mipmap.real_live_sound);
        adapters.add(map10);

        Map<String, Object> map1 = new HashMap<>();
        map1.put("desc", getString(R.string.You_can_save_preset_and_then_remove_to_preset));
        map1.put("icon", R.mipmap.real_live_position);
        adapters.add(map1);

        Map<String, Object> map2 = new HashMap<>();
        map2.put("desc", getString(R.string.You_can_switch_display_quality_such_as_VGA_or_HD));
        map2.put("icon", R.mipmap.real_live_quality);
        adapters.add(map2);

        Map<String, Object> map3 = new HashMap<>();
        map3.put("desc", getString(R.string.You_can_save_a_image_by_snapshot));
        map3.put("icon", R.mipmap.real_live_photo);
        adapters.add(map3);

        Map<String, Object> map4 = new HashMap<>();
        map4.put("desc", getString(R.string.You_can_save_a_video_to_device_s_photos));
        map4.put("icon", R.mipmap.real_live_recode);
        adapters.add(map4);

        Map<String, Object> map5 = new HashMap<>();
        map5.put("desc", getString(R.string.You_can_turn_left_or_right_to_Flip_Video));
        map5.put("icon", R.mipmap.real_live_filp_lr);
        adapters.add(map5);

        Map<String, Object> map6 = new HashMap<>();
        map6.put("desc", getString(R.string.You_can_turn_up_or_down_to_Flip_Video));
        map6.put("icon", R.mipmap.real_live_filp_tb);
        adapters.add(map6);

        Map<String, Object> map = new HashMap<>();
        map.put("desc", getString(R.string.You_can_control_the_camera_to_turn_left));
        map.put("icon", R.mipmap.real_live_land_ptz_left_clicked);
        adapters.add(map);

        Map<String, Object> map7 = new HashMap<>();
        map7.put("desc", getString(R.string.You_can_control_the_camera_to_turn_right));
        map7.put("icon", R.mipmap.real_live_land_ptz_right_clicked);
        adapters.add(map7);

        Map<String, Object> map8 = new HashMap<>();
        map8.put("desc", getString(R.string.You_can_control_the_camera_to_turn_up));
        map8.put("icon", R.mipmap.real_live_land_ptz_top_clicked);
        adapters.add(map8);


        Map<String, Object> map11 = new HashMap<>();
        map11.put("desc", getString(R.string.You_can_control_the_camera_to_turn_down));
        map11.put("icon", R.mipmap.real_live_land_ptz_bottom_clicked);
        adapters.add(map11);

        Map<String, Object> map12 = new HashMap<>();
        map12.put("desc", getString(R.string.You_can_control_the_camera_to_turn_between_left_and_right_click_again_to_stop));
        map12.put("icon", R.mipmap.real_live_land_ptz_xh_lr_clicked);
        adapters.add(map12);

        Map<String, Object> map13 = new HashMap<>();
        map13.put("desc", getString(R.string.You_can_control_the_camera_to_turn_between_up_and_down_click_again_to_stop));
        map13.put("icon", R.mipmap.real_live_land_ptz_xh_tb_clicked);
        adapters.add(map13);

        new HelpDialog().showHelp(this, adapters);
    }

    @Override
    public void onDeviceList(ArrayList<DeviceInfo> list) {

    }

    @Override
    public void onConnected(IpcamMessage msg) {

    }

    @Override
    public void onError(IpcamMessage msg) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The counter is set to 0 rather than decremented, so destroying any instance clears it.
        activeInstances = 0;
        if (refreshTimer != null) {
            // Cancelling the timer stops its future tasks; the timer is absent when it was never
            // created.
            refreshTimer.cancel();
        }
        // connected is cleared so code that checks it no longer treats the session as live.
        connected = false;
    }

    // 获取验证码
    private void requestVerifyCode() {
        loadingDialog = new LoadingDialog2(this, getString(R.string.dialog_loading), false);
        loadingDialog.show();
        Map<String, String> params = new HashMap<>();
        // The stored login token is sent with the request; an empty or absent token is passed as
        // it is.
        params.put("token", AppUtils.loadString(RealLive00Activity.this, "token"));
        Map<String, Object> urlParams = new HashMap<>();
        urlParams.put("url", "https://user.cloud.example/devMan/notify/access/vfcode.html");
        // Request code 0 tells messageHandler2 that this reply is for the verification code
        // request.
        new HttpPostTask(messageHandler2, 0).execute(new Map[]{urlParams, params});
    }

    // 验证接入码
    private void submitVerifyCode(String verifyCode) {
        loadingDialog = new LoadingDialog2(this, getString(R.string.dialog_loading), false);
        loadingDialog.show();
        Map<String, String> params = new HashMap<>();
        params.put("token", AppUtils.loadString(RealLive00Activity.this, "token"));
        params.put("vfcode", verifyCode);
        Map<String, Object> urlParams = new HashMap<>();
        urlParams.put("url", "https://user.cloud.example/devMan/notify/access/check.html");
        Map<String, String> checkdevice = new HashMap<>();
        checkdevice.put("sid", sessionId);
        // Request code 1 marks the check reply. The third map carries sessionId, which is still
        // null if it was never assigned.
        new HttpPostTask(messageHandler2, 1).execute(new Map[]{urlParams, params, checkdevice});
    }
}
