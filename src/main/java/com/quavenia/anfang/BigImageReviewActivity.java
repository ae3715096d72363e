/*
 * Shows one stored image full screen and lets the user share or save it. onCreate sends the token
 * and the intent's "key" to a URL-signing endpoint through HttpPostTask. The handler parses the
 * JSON reply, keeps "signurl" and has Glide draw it into the ImageView. onClick first captures the
 * ImageView's drawing cache as the bitmap, then shares it or saves it to a timestamped JPEG; QQ
 * and Twitter sharing need a file path. Capture and save do nothing until signUrl is set, and
 * capture also waits for Glide to report the image ready.
 */
package com.quavenia.anfang;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quavenia.anfang.adapter.LoadingDialog;
import com.quavenia.anfang.commutil.AppUtils;
import com.quavenia.anfang.commutil.StorageDirs;
import com.quavenia.anfang.net.HttpPostTask;
import com.quavenia.anfang.util.ToastUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 大图预览
 */
public class BigImageReviewActivity extends BaseShareActivity implements View.OnClickListener {

    private TextView titleView;
    private ImageView bigImage;
    private DisplayMetrics displayMetrics;
    private LinearLayout maskLayout;

    /**
     * Filled in the constructor from StorageDirs, so it is set before onCreate runs.
     */
    private String saveDir; // 保存路径
    /**
     * Set only after a successful JPEG compress; the QQ and Twitter shares reuse this file instead
     * of writing a new one.
     */
    private String savedPath; // 保存的路径

    /**
     * Compared with msg.what in the handler; the request task in onCreate is created with the same
     * 0.
     */
    private final int zeroCode = 0;
    /**
     * Static, and set to null after each dismiss, so the handler and onDestroy never dismiss it
     * twice.
     */
    private static LoadingDialog loadingDialog;
    private int screenWidth;
    /**
     * Stays null until the signing reply has status "0"; captureBitmap and saveImage return early
     * while it is null.
     */
    private String signUrl = null; // 签名后的url地址
    /**
     * Holds the ImageView's drawing cache rather than a decoded copy; onDestroy recycles it.
     */
    private Bitmap bitmap = null;
    /**
     * Set by the Glide listener once the bitmap is ready; without it a capture could grab only the
     * placeholder.
     */
    private boolean imageLoaded = false; // 图片是否已加载完成

    public BigImageReviewActivity() {
        saveDir = StorageDirs.getImageDir();
        savedPath = null;
        screenWidth = 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_review_big_image);

        this.displayMetrics = getResources().getDisplayMetrics();
        screenWidth = this.displayMetrics.widthPixels;

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(getResources().getColor(R.color.white));
        this.setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.mipmap.ibtn_back_title); // 一定要放在在setSupportActionBar(toolbar)下
        toolbar.setTitle(""); // 要放在在setSupportActionBar(toolbar)下
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BigImageReviewActivity.this.finish();
            }
        });
        String key = this.getIntent().getStringExtra("key"); // OSS服务器上的key
        this.titleView = (TextView) findViewById(R.id.tv_title);
        // The title is the text after the last slash, e.g. "dir/sub/photo.jpg" gives "photo.jpg";
        // a key with no slash gives lastIndexOf -1, so the whole key is shown.
        this.titleView.setText(key.substring(key.lastIndexOf("/") + 1));
        this.maskLayout = (LinearLayout) findViewById(R.id.ll_mask);
        this.bigImage = (ImageView) findViewById(R.id.iv_big);

        // request data
        loadingDialog = new LoadingDialog(this, this.getString(R.string.dialog_loading), false);
        // Stays on screen until the handler gets the reply, or until onDestroy.
        loadingDialog.show();

        String token = AppUtils.loadString(this, "token");
        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("token", token);
        paramMap.put("key", key);
        paramMap.put("m3u8flg", "1");
        // The endpoint URL travels in its own map, separate from the form parameters in paramMap.
        Map<String, String> pamap = new HashMap<String, String>();
        pamap.put("url", "https://api.vendor.example/devman/alioss/geturl.html");
        // The 0 is the request code the handler matches against zeroCode.
        HttpPostTask task = new HttpPostTask(this.handler, 0);
        task.execute(pamap, paramMap);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.menu_share, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_share) {
            // The share panel is anchored on the mask layout; its buttons come back to onClick.
            showSharePopup(this.maskLayout, true); // 显示分享面板
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        // Until the image has loaded, bitmap stays null, so every share button does nothing.
        captureBitmap(); // 截图
        if (null == this.bitmap) {
            return;
        }
        switch (v.getId()) {
            // 微信图片
            case R.id.tv_weixin_share: // 微信聊天
                shareToWeixin(0, this.bitmap);
                break;
            case R.id.tv_weixin_friends: // 微信朋友圈
                shareToWeixin(1, this.bitmap);
                break;
            case R.id.tv_facebook_share: // facebook图片分享
                facebookShareHelper.shareBitmap(this.bitmap);
                break;
            // 其他图片
            case R.id.tv_twitter_share: // twitter图片分享
                // Saves silently (action 0) only on the first share; later shares reuse savedPath.
                if (null == this.savedPath) {
                    saveImage(0);
                }
                intentShareHelper.shareImage("twitter", Uri.parse(this.savedPath));
                break;
            case R.id.tv_qq_share: // QQ
                if (null == this.savedPath) {
                    // 先保存图片
                    saveImage(0);
                }
                shareToQQ(this.savedPath);
                break;
            case R.id.tv_save_photo: // 手机相册保存
                // saveImage(1) always writes a new file named by the current time. Comparing with
                // the old path tells whether this call wrote one.
                String oldPath = this.savedPath;
                saveImage(1);
                // 最后通知图库更新
                if (this.savedPath != null && !this.savedPath.equals(oldPath)) {
                    this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                            Uri.parse("file://" + this.savedPath)));
                }
                break;
        }
    }

    /** 截取bitmap */
    private void captureBitmap() {
        if (null == this.signUrl || !this.imageLoaded) {
            return;
        }
        // Turning on the drawing cache and reading it renders the view's current pixels, which
        // include the bitmap Glide drew; an existing, unrecycled bitmap is reused.
        if ((this.bitmap == null) || this.bitmap.isRecycled()) {
            this.bigImage.setDrawingCacheEnabled(true);
            this.bitmap = this.bigImage.getDrawingCache();
        }
    }

    /**
     * 保存图片
     *
     * @param action 操作标识， 0-不提示，1-提示保存成功或失败
     */
    public void saveImage(int action) {
        if (null == this.signUrl) {
            return;
        }
        // The file name is the current time in epoch milliseconds, so each call writes a new file.
        File file = new File(this.saveDir, new Date().getTime() + ".jpg");
        if (this.bitmap == null || this.bitmap.isRecycled()) {
            if (action == 1) {
                // 保存失败
                ToastUtil.show(this, this.getString(R.string.save_fail));
            }
            return;
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            // Quality 100. If compress returns false, savedPath keeps its old value.
            if (this.bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)) {
                this.savedPath = file.getPath();
                if (action == 1) {
                    // 保存成功
                    ToastUtil.show(this, this.getString(R.string.save_success));
                }
            } else {
                if (action == 1) {
                    // 保存失败
                    ToastUtil.show(this, this.getString(R.string.save_fail));
                }
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            if (action == 1) {
                // 保存失败
                ToastUtil.show(this, this.getString(R.string.save_fail));
            }
        } finally {
            // The stream is closed even when compress fails or the file cannot be opened.
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 请求获取url地址的返回处理， 只有成功才会返回url地址
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Other message codes skip parsing but still fall through to dismissing the dialog.
            if (msg.what == zeroCode) {
                Object obj = msg.obj;
                if (obj != null) {
                    String value = obj.toString();
                    Gson gson = new Gson();
                    // Gson reads the whole reply as a map of strings, keyed by "status", "signurl"
                    // and "result".
                    Map<String, String> map = gson.fromJson(value,
                            new TypeToken<Map<String, String>>() {
                            }.getType());
                    if (map != null) {
                        if ("0".equals(map.get("status"))) {
                            signUrl = map.get("signurl");
                            Glide.with(BigImageReviewActivity.this)
                                    .load(signUrl).asBitmap()
                                    .listener(new RequestListener<String, Bitmap>() {
                                        @Override
                                        public boolean onException(Exception e, String model,
                                                Target<Bitmap> target, boolean isFirstResource) {
                                            // Returning false lets Glide handle the failure
                                            // itself; imageLoaded stays false, so capturing stays
                                            // blocked.
                                            return false;
                                        }

                                        @Override
                                        public boolean onResourceReady(Bitmap resource, String model,
                                                Target<Bitmap> target, boolean isFromMemoryCache,
                                                boolean isFirstResource) {
                                            imageLoaded = true;
                                            // Returning false lets Glide still place the bitmap
                                            // into bigImage.
                                            return false;
                                        }
                                    })
                                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                                    .placeholder(R.mipmap.markt_dan_default)
                                    .into(bigImage);
                        } else {
                            // For any status other than "0", the server's "result" text is shown.
                            ToastUtil.show(BigImageReviewActivity.this, map.get("result"));
                        }
                    }
                } else {
                    // An empty reply object shows the generic system error.
                    ToastUtil.show(BigImageReviewActivity.this,
                            BigImageReviewActivity.this.getString(R.string.sys_err));
                }
            }
            // Runs for every reply, success or not, so the dialog always goes away once the
            // request answers.
            if (null != loadingDialog) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != loadingDialog) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        // Recycles the captured cache bitmap and turns the view's drawing cache back off.
        if ((this.bitmap != null) && !this.bitmap.isRecycled()) {
            this.bitmap.recycle();
            this.bigImage.setDrawingCacheEnabled(false);
        }
    }
}
