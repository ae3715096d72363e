/*
 * Requests a server signature for sharing one device, then builds a JSON payload from the intent
 * extras, that signature and the request time, encrypts it with AesUtils and shows it as a QR
 * code. onCreate reads the extras and calls requestQrcode, whose HttpPostTask reports back to
 * ShareQrcodeHandler with message code 0. The handler parses the reply and encodes the QR bitmap
 * on a worker thread, then switches to the UI thread to show it and start a 300-second countdown.
 * The refresh button stays disabled until that countdown reaches zero, and clicking it repeats the
 * request.
 */
package com.quavenia.anfang.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.quavenia.anfang.R;
import com.quavenia.anfang.bean.GsonResultBean;
import com.quavenia.anfang.commutil.AppUtils;
import com.quavenia.anfang.net.AesUtils;
import com.quavenia.anfang.net.HttpPostTask;
import com.quavenia.anfang.net.ShareUrls;
import com.quavenia.anfang.util.ToastUtil;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class DeviceShareQrcodeActivity extends AppCompatActivity implements View.OnClickListener {

    private String did;
    private String deviceId;
    private int access;
    private String deviceName;
    /**
     * Set by requestQrcode just before each request and reused in the QR payload, so the signed
     * request and the payload carry the same timestamp.
     */
    private long time = 0;
    private String pwd;
    /**
     * Static, so it is written by the encoding thread and read on the UI thread; releaseResources
     * recycles it.
     */
    private static Bitmap qrcodeBitmap;

    private TextView titleView;
    private ImageView qrcodeImage;
    private Button refreshButton;

    private ShareQrcodeHandler handler = new ShareQrcodeHandler(this);
    /**
     * Seconds left before refresh is allowed; it is reset to 300 when it expires, so the next QR
     * code starts a full countdown.
     */
    private int countdown = 300;
    /**
     * Each run takes one second off and, while time remains, reschedules itself one second later;
     * for example, the first run after a QR code appears shows 299s. When it reaches 0 it stops
     * rescheduling and re-enables refresh.
     */
    private Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            countdown--;
            if (countdown > 0) {
                handler.postDelayed(this, 1000);
                refreshButton.setText(getText(R.string.share_code_refresh) + "(" + countdown + "s)");
            } else {
                handler.removeCallbacks(this);
                refreshButton.setEnabled(true);
                refreshButton.setText(getText(R.string.share_code_refresh));
                countdown = 300;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_share_qrcode);
        initToolbar();
        initViews();
        Intent intent = getIntent();
        if (intent != null) {
            did = intent.getStringExtra("did");
            deviceId = intent.getStringExtra("deviceId");
            pwd = intent.getStringExtra("pwd");
            access = intent.getIntExtra("access", 0);
            deviceName = intent.getStringExtra("name");
            // The request is only sent when an intent exists; getStringExtra returns null for a
            // missing extra, and that null goes into the request map.
            requestQrcode();
        }
    }

    private void requestQrcode() {
        time = System.currentTimeMillis();
        Map<String, String> map = new HashMap<>();
        map.put("token", AppUtils.loadString(this, "token"));
        map.put("did", did);
        map.put("deviceId", deviceId);
        map.put("access", String.valueOf(access));
        map.put("time", String.valueOf(time));
        Map<String, String> url = new HashMap<>();
        url.put("url", ShareUrls.signUrl);
        // Code 0 is what handleMessage checks before it parses the reply.
        HttpPostTask task = new HttpPostTask(handler, 0);
        task.execute(url, map);
    }

    private void initViews() {
        qrcodeImage = findViewById(R.id.iv_qrcode);
        refreshButton = findViewById(R.id.btn_refresh_qrcode);
        // Refresh stays off until a QR code has been shown and its countdown has run out.
        refreshButton.setEnabled(false);
        refreshButton.setOnClickListener(this);
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText(getString(R.string.share_device));
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.mipmap.ibtn_back_title);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Frees the bitmap and cancels the countdown before finishing; onDestroy calls
                // this again, and the isRecycled check keeps the second call from recycling twice.
                releaseResources();
                DeviceShareQrcodeActivity.this.finish();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_refresh_qrcode:
                requestQrcode();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releaseResources();
    }

    private void releaseResources() {
        // The image is cleared before the bitmap is recycled, so the view is not left holding a
        // recycled bitmap.
        qrcodeImage.setImageDrawable(null);
        if (qrcodeBitmap != null && !qrcodeBitmap.isRecycled()) qrcodeBitmap.recycle();
        handler.removeCallbacks(countdownTask);
    }

    /**
     * Static with a weak reference, so queued messages and countdown posts do not keep a closed
     * activity alive; messages arriving after it is collected are dropped.
     */
    private static class ShareQrcodeHandler extends Handler {
        private final WeakReference<DeviceShareQrcodeActivity> activityRef;

        public ShareQrcodeHandler(DeviceShareQrcodeActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final DeviceShareQrcodeActivity activity = activityRef.get();
            if (activity == null) return;
            if (msg.what == 0) {
                if (msg.obj != null) {
                    Gson gson = new Gson();
                    // A status of "0" means success and the data field holds the signature; any
                    // other status shows the server's error text, and a missing body or failed
                    // parse shows the network error message.
                    GsonResultBean<String> bean = gson.fromJson(msg.obj.toString(), new TypeToken<GsonResultBean<String>>() {}.getType());
                    if (bean != null) {
                        if ("0".equals(bean.getStatus())) {
                            // Build the share payload, encode it and render it as a QR code
                            final String sign = bean.getData();
                            JsonObject jsonObject = new JsonObject();
                            jsonObject.addProperty("type", 0);
                            jsonObject.addProperty("did", activity.did);
                            jsonObject.addProperty("deviceId", activity.deviceId);
                            jsonObject.addProperty("access", activity.access);
                            jsonObject.addProperty("time", activity.time);
                            // masterId comes from the static AppUtils.deviceId, not from the
                            // intent extras.
                            jsonObject.addProperty("masterId", AppUtils.deviceId);
                            jsonObject.addProperty("sign", sign);
                            jsonObject.addProperty("pwd", activity.pwd);
                            jsonObject.addProperty("name", activity.deviceName);
                            final String jsonStr = jsonObject.toString();
                            // Encryption runs on the UI thread; only the QR encoding is moved to a
                            // background thread.
                            final String encode = AesUtils.encrypt(jsonStr);
                            if (!TextUtils.isEmpty(jsonStr)) {
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Log.i("input_account",Thread.currentThread().getName()+"--aaaa name");
                                        // The QR code is 200dp converted to pixels for this
                                        // screen, drawn in black.
                                        qrcodeBitmap = cn.bingoogolapple.qrcode.zxing.QRCodeEncoder.syncEncodeQRCode(encode, cn.bingoogolapple.qrcode.core.BGAQRCodeUtil.dp2px(activity, 200),
                                                Color.BLACK);
                                        if (qrcodeBitmap != null) {
                                            activity.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // The activity may have closed while encoding ran,
                                                    // so its views are left alone.
                                                    if (activity.isFinishing() || activity.isDestroyed()) return;
                                                    activity.qrcodeImage.setImageBitmap(qrcodeBitmap);
                                                    activity.refreshButton.setEnabled(false);
                                                    // Any pending countdown is removed first so that
                                                    // only one countdown chain runs after a refresh.
                                                    activity.handler.removeCallbacks(activity.countdownTask);
                                                    activity.handler.postDelayed(activity.countdownTask, 1000);
                                                }
                                            });
                                        }
                                    }
                                }).start();
                            }
                        } else {
                            ToastUtil.show(activity, bean.getError());
                        }
                    } else {
                        ToastUtil.show(activity, activity.getString(R.string.net_work_err));
                    }
                } else {
                    ToastUtil.show(activity, activity.getString(R.string.net_work_err));
                }
            }
        }
    }
}
