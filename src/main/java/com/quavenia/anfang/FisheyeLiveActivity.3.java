package com.quavenia.anfang;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.ixrelor.ipcam.lib.stream.P2pManager;
import com.ixrelor.ipcam.lib.stream.StatusListener;
import com.ixrelor.ipcam.lib.stream.StreamCommand;
import com.ixrelor.ipcam.lib.intface.RealLiveInfoInterface;
import com.ixrelor.ipcam.lib.view.CameraOpenGLView.OpenGLCameraView;
import com.ixrelor.ipcam.lib.view.CameraOpenGLView.CameraViewCallback;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quavenia.anfang.adapter.LoadingDialog2;
import com.quavenia.anfang.adapter.HelpDialog;
import com.quavenia.anfang.adapter.SingleButtonDialog;
import com.quavenia.anfang.bean.GsonResultBean;
import com.quavenia.anfang.bean.HostDevBean;
import com.quavenia.anfang.db.SiteRecorderDbHelper;
import com.quavenia.anfang.fragment.HostListFragment;
import com.quavenia.anfang.gcm.PushState;
import com.quavenia.anfang.util.ToastUtil;
import com.quavenia.anfang.commutil.AppUtils;
import com.tutk.IOTC.AVIOCTRLDEFs;
import java.util.Date;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

// 实时视频页面
public class FisheyeLiveActivity extends AppCompatActivity
        implements View.OnClickListener, View.OnLongClickListener, StatusListener,
        RealLiveInfoInterface, CameraViewCallback {

    // 获取验证码的倒计时秒数
    private static int vfCountdown = 20;

    public static int activeCount;
    private TextView titleView;
    private LinearLayout bottomLayout;
    private TextView vfCodeText;
    private Timer refreshTimer;
    private Menu optionsMenu;
    private LoadingDialog2 loadingDialog = null;
    private int orientation = 1;
    private boolean isExiting = false;
    private boolean isActive = false;

    private P2pManager cameraManager = null;

    private OpenGLCameraView cameraView;

    private int hwStateStatus = 3;
    private String deviceId;
    private HostDevBean hostDevice;
    private String deviceName;
    private int hwVersion = 0;

    private int channelIndex = -1;

    private int screenWidth = 0;

    private int recordSeconds = 0;

    private StringBuffer recordBuffer = new StringBuffer();

    private Runnable recordTickTask = new Runnable() {
        @Override
        public void run() {
            // The buffer is shared across ticks, so it is cleared first or each tick would append
            // to the previous text.
            recordBuffer.setLength(0);
            // Once the elapsed seconds reach the device's phonestroetime minutes (for example 5
            // minutes gives 300), recording is stopped, the file is saved and the counter
            // restarts. The task reposts itself in both branches, so it keeps ticking until
            // something removes it from messageHandler.
            if (recordSeconds >= hostDevice.phonestroetime * 60) {
                String path = AppUtils.createVideoDir(FisheyeLiveActivity.this, deviceId) + deviceName + "_" + new Date().getTime() + ".mp4";
                cameraManager.setChannelRecord(deviceId, false, path, 0, 0);
                recordSeconds = 0;
                ToastUtil.show(FisheyeLiveActivity.this, getString(R.string.save_success));
                recodeTimeText.setText("00:00:00");
                bottomTimeText.setText("00:00:00");
                Message msg = new Message();
                // Message code 122222 is sent to messageHandler after a recording has been saved
                // at the time limit.
                msg.what = 122222;
                messageHandler.sendMessage(msg);
                messageHandler.postDelayed(this, 1000);
            } else {
                // The two icons blink by showing on even seconds and hiding on odd ones.
                if (recordSeconds % 2 == 1) {
                    iconSeven.setVisibility(View.GONE);
                    iconEight.setVisibility(View.GONE);
                } else {
                    iconSeven.setVisibility(View.VISIBLE);
                    iconEight.setVisibility(View.VISIBLE);
                }
                // lastZ holds the seconds within the minute and lastY holds the total minutes;
                // hours is taken from lastY. For 3725 seconds this gives lastZ = 5, lastY = 62 and
                // hours = 1. The middle field prints lastY itself, so it is not reduced to 0 to 59
                // and reads "01:62:05".
                lastZ = recordSeconds % 60;
                lastY = recordSeconds / 60;
                hours = lastY / 60;
                if (hours < 10) {
                    recordBuffer.append("0" + hours);
                } else {
                    recordBuffer.append(hours);
                }
                recordBuffer.append(":");
                if (lastY < 10) {
                    recordBuffer.append("0" + lastY);
                } else {
                    recordBuffer.append(lastY);
                }
                recordBuffer.append(":");
                if (lastZ < 10) {
                    recordBuffer.append("0" + lastZ);
                } else {
                    recordBuffer.append(lastZ);
                }

                recodeTimeText.setText(recordBuffer);
                bottomTimeText.setText(recordBuffer);
                // The counter is advanced after display, so the first tick shows 00:00:00.
                recordSeconds++;
                messageHandler.postDelayed(this, 1000);
            }
        }
    };

    private TextView recodeTimeText;
    private TextView bottomTimeText;

    private int lastZ;
    private int lastY;
    private int hours;
    private HelpDialog menuAdapter;
    private ImageView iconEight;
    private ImageView iconSeven;

    private String vfSessionId = null;
    private boolean isCountingDown = false;
    private boolean vfCodeSent = false;

    // 处理获取验证码(0)、校验验证码(1)的结果以及倒计时(2)
    private Handler vfHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            int what = message.what;
            if (what != 0) {
                if (what != 1) {
                    if (what == 2) {
                        // vfCountdown is static, so its value is shared by every instance and is
                        // not reset here. Once it reaches 0 the chain stops and the button text is
                        // restored.
                        vfCountdown--;
                        vfCodeText.setText(vfCountdown + "s");
                        if (vfCountdown > 0) {
                            Message countdownMsg = vfHandler.obtainMessage(2);
                            vfHandler.sendMessageDelayed(countdownMsg, 1000L);
                        } else {
                            isCountingDown = false;
                            vfCodeText.setText(R.string.get_vf_code);
                        }
                    }
                } else {
                    // The loading dialog is dismissed and cleared before parsing, so it closes
                    // whatever result arrives.
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }
                    Object obj = message.obj;
                    if (obj != null) {
                        Log.i("aaaa", "object_check_vfcode == " + obj.toString());
                        // A null parse result, or a null obj, is reported as a system error.
                        // Statuses that are not listed, such as -1 or -4, are silently ignored.
                        GsonResultBean bean = new Gson()
                                .fromJson(obj.toString(), new TypeToken<GsonResultBean<String>>() {}.getType());
                        if (bean != null) {
                            if ("0".equals(bean.getStatus())) {
                                onVfCodeChecked();
                            } else if ("-2".equals(bean.getStatus())) {
                                ToastUtil.show(FisheyeLiveActivity.this, getString(R.string.verification_code_used));
                            } else if ("-5".equals(bean.getStatus())) {
                                ToastUtil.show(FisheyeLiveActivity.this, getString(R.string.verification_code_error));
                            } else if ("-3".equals(bean.getStatus())) {
                                showTokenInvalidDialog();
                            }
                        } else {
                            ToastUtil.show(FisheyeLiveActivity.this,
                                    getString(R.string.system_error_please_connect_system_managers));
                        }
                    } else {
                        ToastUtil.show(FisheyeLiveActivity.this,
                                getString(R.string.system_error_please_connect_system_managers));
                    }
                }
            } else {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
                Object obj = message.obj;
                if (obj != null) {
                    Log.i("TT123456", "object_vfcode received");
                    GsonResultBean bean = new Gson()
                            .fromJson(obj.toString(), new TypeToken<GsonResultBean<Map<String, String>>>() {}.getType());
                    if (bean != null) {
                        String status = bean.getStatus();
                        if ("0".equals(status)) {
                            ToastUtil.show(FisheyeLiveActivity.this, getString(R.string.vf_send_ok));
                            // This assumes data is a map that holds sessionId and code. The first
                            // countdown tick is scheduled only when the request succeeds.
                            vfSessionId = (String) ((Map) bean.getData()).get("sessionId");
                            menuAdapter.setCode((String) ((Map) bean.getData()).get("code"));
                            Log.i("aaaa", "sessionId received");
                            Message countdownMsg = vfHandler.obtainMessage(2);
                            vfHandler.sendMessageDelayed(countdownMsg, 1000L);
                        } else {
                            // Every failure path resets isCountingDown so a new request can be
                            // made.
                            isCountingDown = false;
                            if ("-2".equals(status)) {
                                ToastUtil.show(FisheyeLiveActivity.this, getString(R.string.phone_number_wrong));
                            } else if ("-3".equals(status)) {
                                showTokenInvalidDialog();
                            } else if ("-4".equals(status)) {
                                ToastUtil.show(FisheyeLiveActivity.this, getString(R.string.email_or_phone_invalid));
                            }
                        }
                    } else {
                        isCountingDown = false;
                        ToastUtil.show(FisheyeLiveActivity.this,
                                getString(R.string.system_error_please_connect_system_managers));
                    }
                } else {
                    isCountingDown = false;
                    ToastUtil.show(FisheyeLiveActivity.this,
                            getString(R.string.system_error_please_connect_system_managers));
                }
            }
        }

        // token 失效时提示并跳回登录页
        private void showTokenInvalidDialog() {
            // Confirming the dialog clears the saved token, the session, the push message count
            // and the cached host list, then opens the login screen and finishes this page.
            final SingleButtonDialog dialog = SingleButtonDialog.getInstance();
            dialog.show(FisheyeLiveActivity.this, getText(R.string.dialog_hint).toString(),
                    getString(R.string.the_token_overdue_invalid),
                    getString(R.string.recode_setting_off),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                            AppUtils.saveString(FisheyeLiveActivity.this, "token", "");
                            HostListFragment.clearSession();
                            PushState.messageCount = 0;
                            HostListFragment.hostDevices.clear();
                            Intent intent = new Intent(FisheyeLiveActivity.this, LoginActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    });
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_real_fisheye);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // activeCount is static and is set to 1, not incremented, so it marks only that a live
        // page was created.
        activeCount = 1;
        isExiting = false;
        cameraManager = P2pManager.getInstance();
        Log.i("aaaa", "m_IpCamManager == null----" + (cameraManager == null));
        // Without a P2pManager the page stays open showing only the layout, because the stream
        // setup, timer and views below are skipped.
        if (cameraManager == null) {
            ToastUtil.show(this, getString(R.string.init_fail));
            return;
        }
        // The pushflag extra can arrive either as a boolean or as the string "true", and either
        // form marks a push launch. Reading a boolean as a string, or the other way round, returns
        // the default value.
        isActive = getIntent().getBooleanExtra("pushflag", false);

        String pushFlag = getIntent().getStringExtra("pushflag");
        if (pushFlag != null) {
            if ("true".equals(pushFlag)) {
                if (!isActive) {
                    isActive = true;
                }
            }
        }

        // Push launches carry did and devName, and reload the host list from the database if it is
        // empty. Normal launches read _did and hostName from the extras bundle.
        if (isActive == true) {
            deviceName = getIntent().getStringExtra("devName");
            deviceId = getIntent().getStringExtra("did");
            if (HostListFragment.hostDevices.size() == 0) {
                HostListFragment.hostDevices = SiteRecorderDbHelper.getInstance(getApplicationContext()).getDevices(0);
            }

            Log.i("aaaa", "did:" + deviceId + "--ispush:" + isActive + "mHostDatas.size:" + HostListFragment.hostDevices.size());
        } else {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                deviceId = bundle.getString("_did");
                deviceName = bundle.getString("hostName");
            }
        }

        hostDevice = HostListFragment.findHostByDid(this, deviceId);
        // Online status 0 is the only case in which a push launch re-creates the channel. It first
        // stops any old stream, then sets flag 126 and the device password. hostDevice may be null
        // if the did is not in the list, and later code such as the record tick reads it without a
        // check.
        if (hostDevice != null && hostDevice.online == 0) {
            if (isActive == true) {
                P2pManager.getInstance().setContext(
                        getApplicationContext());
                P2pManager.getInstance().setBufferForDelay(
                        getApplicationContext(), AppUtils.getAvailableMemory(this));

                cameraManager.stopChannelStream(hostDevice.did);
                cameraManager.getOrCreateChannel(hostDevice.did);
                cameraManager.setChannelFlag(hostDevice.did, 126);
                cameraManager.setChannelPassword(hostDevice.did, hostDevice.pw);
            }
        }
        channelIndex = cameraManager.getChannelStatus(deviceId);

        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // The audio mode is set for two-way communication.
        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);

        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;

        refreshTimer = new Timer();
        TimerTask refreshTimerTask = new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The hardware state request (command 33040) is sent only to a logged-in
                        // device with hwVersion of at least 0x3C (60). This starts 2 s after
                        // creation and repeats every 5 s on the UI thread. hwStateStatus is set to
                        // 0 after each request.
                        if (checkDeviceLogin(FisheyeLiveActivity.this, hostDevice) && hwVersion >= 0x3C) {
                            StreamCommand stcmd = new StreamCommand(hostDevice.did,
                                    0, 33040,
                                    AVIOCTRLDEFs.SMsgAVIoctrlGetHWStateReq.parseContent(0));
                            cameraManager.sendCommand(stcmd);
                            hwStateStatus = 0;
                        }
                    }
                });
            }
        };
        refreshTimer.schedule(refreshTimerTask, 2000, 5000);

        initViews(orientation);

        // The view is given the screen width for both sides, which gives a square fisheye area.
        cameraView.setAutoSize(screenWidth, screenWidth, false);
    }

}
