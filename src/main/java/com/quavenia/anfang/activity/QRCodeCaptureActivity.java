/*
 * Scans a QR code either from the live rear-camera preview or from an image picked through a
 * content chooser, and hands the decoded text back to the caller. onStart starts the preview and
 * recognition, and onStop stops them. The ZXingView reports results and brightness changes through
 * the QRCodeView.Delegate methods. A gallery pick arrives in onActivityResult, which decodes a
 * downsampled bitmap and passes it to the same view for decoding. The loading dialog shown for
 * that path is dismissed on success or on an IOException.
 */
package com.quavenia.anfang.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zxing.ZXingView;

import com.quavenia.anfang.R;
import com.quavenia.anfang.adapter.LoadingDialog;
import com.quavenia.anfang.commutil.AppUtils;

import java.io.IOException;
import java.io.InputStream;

/**
 * 二维码扫描界面
 */
public class QRCodeCaptureActivity extends AppCompatActivity implements View.OnClickListener, QRCodeView.Delegate {
    private TextView titleView;
    private ZXingView scanView;
    private TextView lightButton;

    private TextView albumButton;
    /**
     * Mirrors the flashlight state so each tap on the light button does the opposite of the last
     * one.
     */
    private boolean lightOn = false;
    /**
     * Pixel limit used to choose the downsampling factor for gallery images.
     */
    private int maxSize = 769;

    private Bitmap scannedBitmap;
    /**
     * Non-null only while a gallery image is being decoded; a live camera scan finds it null.
     */
    private LoadingDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrcode_capture);
        initToolbar();
        scanView = (ZXingView) findViewById(R.id.zxingview);
        scanView.setDelegate(this);

        lightButton = (TextView) findViewById(R.id.tv_scan_light);
        albumButton = (TextView) findViewById(R.id.tv_scan_album);
        lightButton.setOnClickListener(this);
        albumButton.setOnClickListener(this);
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText(getString(R.string.qr_code));
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.mipmap.ibtn_back_title);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        scanView.startCamera();// 打开后置摄像头开始预览，但是并未开始识别
        // Must follow startCamera, which only starts the preview without recognising anything.
        scanView.startSpotAndShowRect();// 开始识别
    }

    @Override
    protected void onStop() {
        scanView.stopCamera();// 关闭摄像头预览，并且隐藏扫描框
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        scanView.onDestroy();// 销毁二维码扫描控件
        super.onDestroy();
    }

    private void vibrateDevice() {
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        vibrator.vibrate(200);
    }

    @Override
    public void onScanQRCodeSuccess(String result) {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        Log.i("onScanQRCodeSuccess", "result:" + result);
        vibrateDevice();
        Intent i = new Intent();
        i.putExtra("RESULT", result);
        // The caller reads the decoded text from the "RESULT" extra.
        setResult(RESULT_OK, i);
        finish();

    }

    @Override
    public void onCameraAmbientBrightnessChanged(boolean isDark) {
        scanView.getScanBoxView().getTipText();
        // In the dark the tip gains a second line; otherwise only the first line is shown.
        if (isDark) {
                scanView.getScanBoxView().setTipText(getString(R.string.share_notice_title) + "\n" + getString(R.string.share_notice_title2));
        } else {
                scanView.getScanBoxView().setTipText(getString(R.string.share_notice_title));
        }
    }

    @Override
    public void onScanQRCodeOpenCameraError() {
        Log.e("onScanQRCodeSuccess", "打开相机出错");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_scan_light:
                if (lightOn) {
                    scanView.closeFlashlight();
                    AppUtils.setDrawableTop(this, lightButton, R.mipmap.qr_code_light_off);
                } else {
                    scanView.openFlashlight();
                    AppUtils.setDrawableTop(this, lightButton, R.mipmap.qr_code_light_on);
                }
                // Flipped after acting, so the first tap opens the flashlight.
                lightOn = !lightOn;
                break;
            case R.id.tv_scan_album:
                Intent intent = new Intent("android.intent.action.GET_CONTENT");
                intent.setType("image/*");
                // Request code 100 is the one handled in onActivityResult.
                this.startActivityForResult(Intent.createChooser(intent, getString(R.string.qr_select_image)), 100);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed pick is ignored and the camera scan keeps running.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 100:
                    progressDialog = new LoadingDialog(this, getString(R.string.qr_scanning), true);
                    progressDialog.show();
                    Uri imageUri = data.getData();
                    BitmapFactory.Options opts = new BitmapFactory.Options();
                    // first pass only reads the image size
                    opts.inJustDecodeBounds = true;
                    InputStream decodeStream;

                    try {
                        decodeStream = this.getContentResolver().openInputStream(imageUri);
                        BitmapFactory.decodeStream(decodeStream, null, opts);
                        decodeStream.close();
                        int imageHeight = opts.outHeight;
                        int imageWidth = opts.outWidth;

                        // Halves both sides, then doubles sampleSize until both halves fit.
                        // Example: 4000x3000 gives 2000 and 1500; sampleSize goes 1 to 2 to 4,
                        // where 500 and 375 fit, so the bitmap decodes at about 1000x750. For
                        // 1000x800, 500 and 400 already fit, so sampleSize stays 1.
                        int sampleSize = 1;
                        if (Math.max(imageHeight, imageWidth) > this.maxSize) {
                            int widthRatio = imageWidth / 2;
                            int heightRatio = imageHeight / 2;

                            for (; widthRatio / sampleSize > this.maxSize || heightRatio / sampleSize > this.maxSize; sampleSize *= 2) {
                                ;
                            }
                        }

                        opts.inSampleSize = sampleSize;
                        opts.inJustDecodeBounds = false;
                        // The first stream was consumed by the bounds pass, so a fresh one is
                        // opened for the real decode.
                        decodeStream = this.getContentResolver().openInputStream(imageUri);
                        this.scannedBitmap = BitmapFactory.decodeStream(decodeStream, null, opts);
                        decodeStream.close();
                        this.scanView.decodeQRCode(this.scannedBitmap);
                    } catch (IOException ex) {
                        // No result is set here, so the activity stays open for another try.
                        ex.printStackTrace();
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                    }
            }
        }
    }
}
