package com.quavenia.anfang;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ixrelor.ipcam.lib.stream.P2pManager;
import com.ixrelor.ipcam.lib.stream.StatusListener;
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
import com.quavenia.anfang.util.ToastUtil;
import com.quavenia.anfang.commutil.AppUtils;
import com.quavenia.anfang.db.SiteRecorderDbHelper;
import com.quavenia.anfang.fragment.HostListFragment;
import com.quavenia.anfang.gcm.PushSyncManager;
import java.util.Map;

public class RealLive00Activity extends AppCompatActivity implements
        GestureDetector.OnGestureListener, View.OnClickListener,
        View.OnLongClickListener, View.OnTouchListener, StatusListener,
        RealLiveInfoInterface, CameraViewCallback {

    private OpenGLCameraView cameraView;

    private LinearLayout controlsLayout;

    private P2pManager ipcamClient = null;

    private boolean connected = false;
    private String deviceUid;
    private String deviceName;
    private HostDevBean hostDevice;
    private int screenWidth = 0;
    private int screenHeight = 0;
    private TextView fpsText;
    private HelpDialog deviceAdapter;
    private TextView captionL;
    private TextView captionN;
    private TextView captionP;
    private ImageView iconG;
    private ImageView iconH;
    private int connectMode = -1;
    private int elapsedSeconds = 0;
    private int hoursElapsed;
    private int minutesElapsed;
    private int secondsElapsed;
    private StringBuffer recordBuffer = new StringBuffer();
    /**
     * Runs once a second on messageHandler while recording and reschedules itself at the end, so
     * it keeps ticking until its callbacks are removed from that handler.
     */
    private Runnable timerRunnable = new Runnable() {
        @Override
        public void run() {
            recordBuffer.setLength(0);
            AppUtils.createVideoDir(RealLive00Activity.this,deviceUid);
            // Odd seconds hide both indicator icons and even seconds show them, so they blink at
            // half a second's rate, one second on and one second off.
            if (elapsedSeconds % 2 == 1) {
                iconG.setVisibility(View.GONE);
                iconH.setVisibility(View.GONE);
            } else {
                iconG.setVisibility(View.VISIBLE);
                iconH.setVisibility(View.VISIBLE);
            }
            // Splits the running count into h:m:s, each padded to two digits. For example, 3725
            // seconds gives "01:02:05". The hours value is never wrapped, so 100 hours or more
            // shows three digits.
            secondsElapsed = elapsedSeconds % 60;
            minutesElapsed = elapsedSeconds / 60 % 60;
            hoursElapsed = elapsedSeconds / 3600;
            if (hoursElapsed < 10) {
                recordBuffer.append("0" + hoursElapsed);
            } else {
                recordBuffer.append(hoursElapsed);
            }
            recordBuffer.append(":");
            if (minutesElapsed < 10) {
                recordBuffer.append("0" + minutesElapsed);
            } else {
                recordBuffer.append(minutesElapsed);
            }
            recordBuffer.append(":");
            if (secondsElapsed < 10) {
                recordBuffer.append("0" + secondsElapsed);
            } else {
                recordBuffer.append(secondsElapsed);
            }
            captionL.setText(recordBuffer);
            captionN.setText(recordBuffer);
            // The count goes up only after it is shown, so the first tick shows "00:00:00".
            elapsedSeconds++;
            messageHandler.postDelayed(this, 1000);
        }
    };
    private String sessionId = null;
    private boolean codeSent = false;
    private LoadingDialog2 loadingDialog = null;
    // 处理验证码请求结果和倒数计时按钮
    private Handler messageHandler2 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    if (null != loadingDialog) {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }
                    Object object_vfcode = msg.obj;// json
                    if (null != object_vfcode) {
                        Log.i("TT123456", "object_vfcode == " + object_vfcode.toString());
                        GsonResultBean<Map<String, String>> bean = new Gson().fromJson(object_vfcode.toString(),
                                new TypeToken<GsonResultBean<Map<String, String>>>() {
                                }.getType());
                        if (null != bean) {
                            String status = bean.getStatus();
                            // A successful request starts the countdown. Message 2 then re-posts
                            // itself every second until countdownSeconds reaches zero.
                            if ("0".equals(status)) {// 获取验证码成功
                                ToastUtil.showToast(RealLive00Activity.this, getString(R.string.vf_send_ok));
                                codeSent = true;
                                //set session_id and vf_code
                                sessionId = bean.getData().get("sessionId");
                                deviceAdapter.setCodeText(bean.getData().get("code"));
                                Log.i("aaaa", "sessionId:" + sessionId);
                                Message message = messageHandler2.obtainMessage(2);
                                messageHandler2.sendMessageDelayed(message, 1000L);
                            } else if ("-2".equals(status)) {// 手机号码错误
                                ToastUtil.showToast(RealLive00Activity.this, getString(R.string.phone_number_wrong));
                            } else if ("-3".equals(status)) {// 用户的token过期或无效
                                final SingleButtonDialog dialog = SingleButtonDialog.getInstance();
                                dialog.show(RealLive00Activity.this, getText(R.string.dialog_hint).toString(), getString(R.string.the_token_overdue_invalid), getString(R.string.recode_setting_off), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                        //清理token,跳转到登录界面
                                        AppUtils.saveString(RealLive00Activity.this, "token", "");
                                        HostListFragment.releaseClient();
                                        PushSyncManager.pendingCount = 0;
                                        HostListFragment.hostDevices.clear();
                                        Intent intent = new Intent(RealLive00Activity.this, LoginActivity.class);
                                        startActivity(intent);
                                        finish();
                                    }
                                });
                            } else if ("-4".equals(status)) {

                            }
                        } else {
                            ToastUtil.showToast(RealLive00Activity.this, getString(R.string.system_error_please_connect_system_managers));
                        }
                    } else {
                        ToastUtil.showToast(RealLive00Activity.this, getString(R.string.system_error_please_connect_system_managers));
                    }
                    break;
                case 1:
                    // Unlike case 0, this also checks isShowing before dismissing.
                    if (null != loadingDialog && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }
                    Object object_check_vfcode = msg.obj;
                    if (null != object_check_vfcode) {
                        Log.i("aaaa", "object_check_vfcode == " + object_check_vfcode.toString());
                        GsonResultBean<String> bean = new Gson().fromJson(object_check_vfcode.toString(),
                                new TypeToken<GsonResultBean<String>>() {
                                }.getType());
                        if (null != bean) {
                            if ("0".equals(bean.getStatus())) {
                                // Clearing codeSent after a successful check means the next
                                // protected change has to ask for a new code.
                                codeSent = false;
                                sendSmogSetting();
                            } else if ("-2".equals(bean.getStatus())) {// 验证码已经使用
                                ToastUtil.showToast(RealLive00Activity.this, getString(R.string.verification_code_used));
                            } else if ("-5".equals(bean.getStatus())) {// 验证码错误
                                ToastUtil.showToast(RealLive00Activity.this, getString(R.string.verification_code_error));
                            }
                        } else {// 系统异常，请联系系统管理
                            ToastUtil.showToast(RealLive00Activity.this, getString(R.string.system_error_please_connect_system_managers));
                        }
                    } else {// 系统异常，请联系系统管理
                        ToastUtil.showToast(RealLive00Activity.this, getString(R.string.system_error_please_connect_system_managers));
                    }
                    break;
                case 2:
                    // The counter is decremented before it is shown, so the first tick shows
                    // "59s". At zero the button is enabled again and the counter goes back to 60
                    // for the next request.
                    countdownSeconds--;
                    captionP.setText(countdownSeconds + "s");
                    if (countdownSeconds > 0) {
                        Message message = messageHandler2.obtainMessage(2);
                        messageHandler2.sendMessageDelayed(message, 1000L);
                        captionP.setEnabled(false);
                    } else {
                        captionP.setEnabled(true);
                        captionP.setText(R.string.get_vf_code);
                        countdownSeconds = 60;
                    }
                    break;
            }
        }
    };
    /**
     * This is static, so the countdown state is shared across instances. A new activity opened
     * during a countdown starts from the remaining value, not from 60.
     */
    private static int countdownSeconds = 60;
    private int orientation = Configuration.ORIENTATION_PORTRAIT;
    public static int activeInstances;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_real_live00);
        // A flag that is set to 1 rather than counted, so it only marks that this screen has been
        // created.
        activeInstances = 1;
        ipcamClient = P2pManager.getInstance();
        Log.i("aaaa","m_IpCamManager == null----" + (ipcamClient == null));
        // Without the P2P manager no stream can be set up, so onCreate stops here. In that case
        // the views are never created and every later use of cameraView would fail.
        if (ipcamClient == null) {
            ToastUtil.showToast(this, getString(R.string.init_fail));
            return;
        }
        connected = getIntent().getBooleanExtra("pushflag", false);

        connected = getIntent().getBooleanExtra("pushflag", false);

        // The "pushflag" extra may come as a boolean or as the string "true", depending on the
        // sender. Either form marks a launch from a push.
        String s = getIntent().getStringExtra("pushflag");
        if (s!=null){
            if ("true".equals(s)&&!connected){
                connected = true;
            }
        }
        codeSent = false;
        // A push launch passes "devName" and "did". A normal launch passes "_did" and "hostName".
        // If the process was restarted, the device list may be empty, so it is reloaded from the
        // database.
        if (connected) {
            deviceName = getIntent().getStringExtra("devName");
            deviceUid = getIntent().getStringExtra("did");
            if (HostListFragment.hostDevices.size() == 0) {
                HostListFragment.hostDevices = SiteRecorderDbHelper.getInstance(getApplicationContext()).getDevices(0);
            }
            Log.i("aaaa","did:" + deviceUid + "--ispush:" + connected + "mHostDatas.size:" + HostListFragment.hostDevices.size());
        } else {
            Bundle extras = getIntent().getExtras();
            deviceUid = extras.getString("_did");
            deviceName = extras.getString("hostName");
        }
        // hostDevice is used without a null check below, so deviceUid must match a known host.
        hostDevice = HostListFragment.findHostByDid(this,deviceUid);
        // For a device that is offline when launched from a push, the channel is stopped and
        // rebuilt with its flags and password before the status is read below.
        if (hostDevice.online == 0&&connected) {
            P2pManager.getInstance().setContext(getApplicationContext());
            P2pManager.getInstance().setContext(getApplicationContext(), AppUtils.getAvailableMemory(this));
            ipcamClient.stopChannelStream(hostDevice.did);
            ipcamClient.getOrCreateChannel(hostDevice.did);
            ipcamClient.setChannelFlag(hostDevice.did, 126);
            ipcamClient.setChannelPassword(hostDevice.did, hostDevice.pw);
        }
        connectMode = ipcamClient.getChannelStatus(deviceUid);
        AudioManager mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Communication mode sets the audio path for two-way talk with the camera.
        mAudioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        DisplayMetrics outMetrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(outMetrics);
        // 获取屏幕宽度和高度

        screenWidth = outMetrics.widthPixels;
        screenHeight = outMetrics.heightPixels;
        orientation = getResources().getConfiguration().orientation;

        initViews(orientation);
        // The video view is sized to a 16:9 box based on the screen width. For example, a width of
        // 1080 gives a height of 1080 * 9 / 16 = 607, since integer division drops the remainder.
        cameraView.setAutoSize(screenWidth, screenWidth * 9 / 16, false);
        cameraView.setOnTouchListener(this);
        // Below API 21 the view is switched into its big-screen mode.
        if (android.os.Build.VERSION.SDK_INT < 21) {
            cameraView.setisbigscreen(true);
        }

    }
}
