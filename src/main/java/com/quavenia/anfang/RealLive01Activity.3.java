package com.quavenia.anfang;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ixrelor.ipcam.lib.intface.RealLiveInfoInterface;
import com.ixrelor.ipcam.lib.stream.P2pManager;
import com.ixrelor.ipcam.lib.stream.StatusListener;
import com.ixrelor.ipcam.lib.view.CameraOpenGLView.TextureCameraView;
import com.ixrelor.ipcam.lib.view.CameraOpenGLView.CameraViewCallback;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jarvislau.destureviewbinder.GestureViewBinder;
import com.quavenia.anfang.adapter.HelpDialog;
import com.quavenia.anfang.adapter.LoadingDialog2;
import com.quavenia.anfang.bean.GsonResultBean;
import com.quavenia.anfang.bean.HostDevBean;
import com.quavenia.anfang.commutil.AppUtils;
import com.quavenia.anfang.db.SiteRecorderDbHelper;
import com.quavenia.anfang.fragment.HostListFragment;
import com.quavenia.anfang.util.ToastUtil;
import java.util.Map;

public class RealLive01Activity extends AppCompatActivity implements
        GestureDetector.OnGestureListener,
        View.OnClickListener, View.OnLongClickListener, View.OnTouchListener,
        StatusListener, RealLiveInfoInterface, CameraViewCallback {

    private static int countdownSeconds = 60;
    public static int liveState;

    private TextView fpsText;
    private LinearLayout controlPanel;
    private TextView presetIndexText;
    private TextView panText;
    private TextView getCodeButton;
    private ImageView iconSeven;
    private ImageView iconEight;
    private RelativeLayout glCameraViewBg;
    private int hours, minutes, seconds;
    private HelpDialog deviceAdapter;
    private TextureCameraView cameraView;
    private String deviceId;
    private String deviceName;
    private HostDevBean hostDevice;
    private LoadingDialog2 loadingDialog = null;
    private P2pManager ipcamClient = null;
    private int orientation = 1;
    private boolean active = false;
    private int channelHandle = -1;
    private int screenWidth = 0;
    private int screenHeight = 0;
    private int elapsedSeconds = 0;
    private StringBuffer recordBuffer = new StringBuffer();
    /**
     * Ticks once per second by reposting itself on messageHandler; it keeps running until its
     * callbacks are removed from that handler. Each run renders elapsedSeconds as HH:MM:SS, e.g.
     * 3725 gives 01:02:05.
     */
    private Runnable timerTask = new Runnable() {
        public void run() {
            // The buffer is reused on every tick, so it must be cleared first or the new time
            // would be appended to the old one.
            recordBuffer.setLength(0);
            AppUtils.createVideoDir(RealLive01Activity.this, deviceId);
            // Odd seconds hide both icons and even seconds show them, so they blink with a
            // two-second period.
            if (elapsedSeconds % 2 == 1) {
                iconSeven.setVisibility(View.GONE);
                iconEight.setVisibility(View.GONE);
            } else {
                iconSeven.setVisibility(View.VISIBLE);
                iconEight.setVisibility(View.VISIBLE);
            }
            seconds = (elapsedSeconds % 60);
            minutes = (elapsedSeconds / 60) % 60;
            // Hours are not wrapped, so past 99 hours the field grows to three digits.
            hours = elapsedSeconds / 3600;
            if (hours < 10) {
                recordBuffer.append("0" + hours);
            } else {
                recordBuffer.append("" + hours);
            }
            recordBuffer.append(":");
            if (minutes < 10) {
                recordBuffer.append("0" + minutes);
            } else {
                recordBuffer.append("" + minutes);
            }
            recordBuffer.append(":");
            if (seconds < 10) {
                recordBuffer.append("0" + seconds);
            } else {
                recordBuffer.append("" + seconds);
            }
            presetIndexText.setText(recordBuffer);
            panText.setText(recordBuffer);
            // The counter is advanced only after display, so the first tick shows 00:00:00.
            elapsedSeconds++;
            messageHandler.postDelayed(this, 1000);
        }
    };

    private String sessionId = null;
    private boolean codeSent = false;
    // what: 0 = verification code request result, 1 = verification code check result, 2 = countdown tick
    private Handler messageHandler2 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Message ms;
            GsonResultBean<String> gsonResultBeanVer;
            switch (msg.what) {
                // The code check ends the wait dialog first, so every return path below leaves no
                // dialog showing.
                case 1:
                    if (loadingDialog != null) {
                        if (loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                            loadingDialog = null;
                        }
                    }
                    if (msg.obj == null) {// 发送失败
                        ToastUtil.show(RealLive01Activity.this, getString(R.string.system_error_please_connect_system_managers));
                        return;
                    }
                    Log.i("aaaa", "object_check_vfcode == " + msg.obj.toString());
                    Gson gsonV = new Gson();
                    gsonResultBeanVer = gsonV.fromJson(msg.obj.toString(), new TypeToken<GsonResultBean<String>>() {
                    }.getType());
                    if (gsonResultBeanVer == null) {
                        ToastUtil.show(RealLive01Activity.this, getString(R.string.system_error_please_connect_system_managers));
                        return;
                    }
                    // Only status "0" clears codeSent and goes on to sendOpenSmogState; statuses
                    // other than 0, -2 and -5 are ignored with no toast.
                    if ("0".equals(gsonResultBeanVer.getStatus())) {
                        codeSent = false;
                        sendOpenSmogState();
                    } else if ("-2".equals(gsonResultBeanVer.getStatus())) {
                        ToastUtil.show(RealLive01Activity.this, getString(R.string.verification_code_used));
                    } else if ("-5".equals(gsonResultBeanVer.getStatus())) {
                        ToastUtil.show(RealLive01Activity.this, getString(R.string.verification_code_error));
                    }
                    break;
                case 0:
                    if (loadingDialog != null) {
                        if (loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                            loadingDialog = null;
                        }
                    }
                    if (msg.obj == null) {
                        ToastUtil.show(RealLive01Activity.this, getString(R.string.system_error_please_connect_system_managers));
                        return;
                    }
                    GsonResultBean<Map<String, String>> gsonResultBean;
                    String status;
                    Log.i("TT123456", "object_vfcode == " + msg.obj.toString());
                    Gson gson = new Gson();
                    gsonResultBean = gson.fromJson(msg.obj.toString(), new TypeToken<GsonResultBean<Map<String, String>>>() {
                    }.getType());
                    if (gsonResultBean == null) {
                        ToastUtil.show(RealLive01Activity.this, getString(R.string.system_error_please_connect_system_managers));
                        return;
                    }
                    status = gsonResultBean.getStatus();
                    if ("0".equals(status)) {//验证码发送成功
                        ToastUtil.show(RealLive01Activity.this, getString(R.string.vf_send_ok));
                        codeSent = true;
                        // The sessionId from a successful request is kept for the later code
                        // check; a response with status 0 but no data map would throw here.
                        sessionId = gsonResultBean.getData().get("sessionId");
                        deviceAdapter.setCodeText(gsonResultBean.getData().get("code"));
                        Log.i("aaaa", "sessionId:" + sessionId);
                        // Starts the one-second countdown chain handled by case 2.
                        ms = messageHandler2.obtainMessage(2);
                        messageHandler2.sendMessageDelayed(ms, 1 * 1 * 1000);
                    } else if ("-2".equals(status)) {
                        ToastUtil.show(RealLive01Activity.this, getString(R.string.phone_number_wrong));
                    } else if ("-3".equals(status)) {//get vf too freq
                        ToastUtil.show(RealLive01Activity.this, getString(R.string.get_verify_code_too_frequent));
                    } else if ("-4".equals(status)) {
                        ToastUtil.show(RealLive01Activity.this, getString(R.string.email_or_phone_invalid));
                    }
                    break;

                case 2:
                    // countdownSeconds is static, so it is shared by every instance of this
                    // activity and survives the activity being recreated. Starting a second chain
                    // while one is running would make it fall twice as fast.
                    countdownSeconds--;
                    getCodeButton.setText(countdownSeconds + "s");
                    // While the count is above zero the button stays disabled and the next tick is
                    // queued. At zero the button is enabled again and the count is reset to 60 for
                    // the next request.
                    if (countdownSeconds > 0) {
                        ms = this.obtainMessage(2);
                        sendMessageDelayed(ms, 1 * 1 * 1000);
                        getCodeButton.setEnabled(false);
                    } else {// 这里时间小于等于0
                        getCodeButton.setEnabled(true);
                        getCodeButton.setText(R.string.get_vf_code);
                        countdownSeconds = 60;
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_real_live01);
        // liveState is public and static, so other code can read that the live screen is open.
        liveState = 1;
        ipcamClient = P2pManager.getInstance();
        Log.i("aaaa","m_IpCamManager == null----"+(ipcamClient == null));
        // Without a stream manager nothing below can run. The activity stays open with an empty
        // layout, and views such as cameraView remain null.
        if (ipcamClient == null) {
            ToastUtil.show(this, getString(R.string.init_fail));
            return;
        }
        // "pushflag" picks the source of the extras. A push launch uses "devName"/"did", a normal
        // launch uses "_did"/"hostName".
        active = getIntent().getBooleanExtra("pushflag", false);

        codeSent = false;
        //获取带过来的状态
        if (active) {
            deviceName = getIntent().getStringExtra("devName");
            deviceId = getIntent().getStringExtra("did");
            // When opened from a push notification the host list may not be loaded yet, so it is
            // filled from the database before the lookup.
            if (HostListFragment.hostDevices.size() == 0) {
                HostListFragment.hostDevices = SiteRecorderDbHelper.getInstance(this.getApplicationContext()).getDevices(0);
            }
            Log.i("aaaa", "did:" + deviceId + "--ispush:" + active + "mHostDatas.size:" + HostListFragment.hostDevices.size());

        } else {
            Bundle values = getIntent().getExtras();
            // getExtras() returns null when no extras were supplied, so a normal launch must carry
            // "_did".
            deviceId = values.getString("_did");
            deviceName = values.getString("hostName");
        }
        // The result is used without a null check, so deviceId must match a known host.
        hostDevice = HostListFragment.findHostByDid(this, deviceId);
        // For a push launch to a host marked offline, the channel is rebuilt: old stream stopped,
        // channel created, flag and password set. This must happen before getChannelStatus reads
        // it.
        if (hostDevice.online == 0 && active) {
            P2pManager.getInstance().setContext(getApplicationContext());
            P2pManager.getInstance().setBufferForDelay(getApplicationContext(), AppUtils.getAvailableMemory(this));
            ipcamClient.stopChannelStream(hostDevice.did);
            ipcamClient.getOrCreateChannel(hostDevice.did);
            ipcamClient.setChannelFlag(hostDevice.did, 126);
            ipcamClient.setChannelPassword(hostDevice.did, hostDevice.pw);
        }

        channelHandle = ipcamClient.getChannelStatus(deviceId);
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Communication mode routes audio as a voice call, which suits two-way talk. It changes
        // the device-wide audio mode, not just this activity's.
        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);

        DisplayMetrics dm = new DisplayMetrics();
        WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = manager.getDefaultDisplay();
        display.getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        // initViews must run before cameraView and the other view fields are used.
        orientation = getResources().getConfiguration().orientation;
        initViews(orientation);
        // 初始判断为16：9
        cameraView.setViewSize(screenWidth, screenWidth * 9 / 16, false);

        // The binder handles pinch and drag on cameraView inside glCameraViewBg.
        // setFullGroup(true) is applied to the whole group.
        GestureViewBinder gestureViewBinder = GestureViewBinder.bind(this, glCameraViewBg, cameraView);
        gestureViewBinder.setFullGroup(true);
        gestureViewBinder.setOnScaleListener(new GestureViewBinder.OnScaleListener() {
            @Override
            public void onScale(float v) {
                Log.i("gestureViewBinder", "scale = " + v);
            }

            @Override
            public void onOtherEvent(MotionEvent motionEvent) {

            }
        });
        // Registered after the binder, so this activity's onTouch becomes the view's own touch
        // listener.
        cameraView.setOnTouchListener(this);
    }
}
