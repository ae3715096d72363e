/*
 * Lets the user pick a gallery image, crop it to a square, and show up to three crops as
 * thumbnails. A click on the photo button prepares the output file and starts the picker with
 * request code 11. The picker's result goes to the system crop action with request code 12, which
 * writes into that same file. The crop's result is then decoded from photoPath into the next image
 * slot. photoPath and photoFile are shared by all three steps, so createPhotoFile must run before
 * either intent is built.
 */
package com.quavenia.anfang;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.quavenia.anfang.commutil.AppUtils;
import com.quavenia.anfang.util.PrefUtil;
import com.quavenia.anfang.util.ToastUtil;

import java.io.File;
import java.util.Date;

public class SuggestionActivity extends AppCompatActivity implements View.OnClickListener {
    private TextView titleView;
    private ImageButton photoButton;
    private ImageView image1View, image2View, image3View;
    private File photoFile;
    private TextView userView;
    /**
     * "00" marks that no output file exists yet; createPhotoFile replaces it once and nothing
     * resets it.
     */
    private String photoPath = "00";     //拍照后照片存放位置 和文件名
    private int cropSize = 300;       //剪切图片 大小

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suggestion);
        initViews();
    }

    private void initViews() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        titleView = findViewById(R.id.tv_title);
        titleView.setText(R.string.feedback);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.mipmap.ibtn_back_title);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        photoButton = findViewById(R.id.ibtn_get_photo);
        photoButton.setOnClickListener(this);
        image1View = findViewById(R.id.iv_1);
        image2View = findViewById(R.id.iv_2);
        image3View = findViewById(R.id.iv_3);
        userView = findViewById(R.id.tv_user);
        // The device name is preferred; the address is shown only when the name is empty, and if
        // both are empty the view keeps its layout text.
        if(!TextUtils.isEmpty(AppUtils.deviceName)){
            userView.setText(AppUtils.deviceName);
        }else if (!TextUtils.isEmpty(AppUtils.deviceAddress)){
            userView.setText(AppUtils.deviceAddress);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibtn_get_photo:
                createPhotoFile();        //创建新的照片文件
                pickImage();
        }
    }

    /**
     * 从系统相册选择图片
     */
    public void pickImage() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        intent.putExtra("output", Uri.fromFile(photoFile));
        startActivityForResult(intent, 11);
    }

    /**
     * Counts crop results and chooses the thumbnail slot; it is never decreased.
     */
    int photoCount = 0;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK ends handling here, before either request is processed
        // and without the superclass call.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == 11) {
            if (data != null && data.getData() != null) {
                cropImage(data.getData());          //如果获取到数据就调用剪切的方法
            }
        } else {
            if (requestCode == 12) {
                // The counter rises before decoding, so a failed decode still uses up a slot. The
                // first result goes to iv_1 and the second to iv_2, while the third and every
                // later one overwrite iv_3.
                photoCount++;
                try {
                    BitmapFactory.Options opts = new BitmapFactory.Options();
                    //下面这个设置是将图片边长变为原来的1/n
                    opts.inSampleSize = 2;
                    // A 300-pixel crop decoded with a sample size of 2 gives a 150 by 150 bitmap.
                    // Every result reads the same photoPath, so each slot shows the latest crop.
                    Bitmap primaryBitmap = BitmapFactory.decodeFile(photoPath, opts);
                    if (primaryBitmap != null) {
                        if (photoCount == 1) {
                            image1View.setImageBitmap(primaryBitmap);
                        } else if (photoCount==2){
                            image2View.setImageBitmap(primaryBitmap);
                        }else {
                            image3View.setImageBitmap(primaryBitmap);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 从系统相册选择图片剪切
     */
    public void cropImage(Uri uri) {
        // 调用系统中自带的图片剪裁
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        //下面这个crop=true是设置在开启的Intent中设置显示的View可以剪裁
        intent.putExtra("output", Uri.fromFile(photoFile));
        intent.putExtra("crop", true);
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是剪裁图片的宽高
        intent.putExtra("outputX", cropSize);
        intent.putExtra("outputY", cropSize);
        startActivityForResult(intent, 12);
    }

    /**
     * 创建照片文件
     */
    public void createPhotoFile() {
        String savePath = "";
        // Only the first call builds a file. Later calls keep the existing path, showing the
        // insert_sdcare toast only when no SD card is present, so every crop writes to that one file.
        if (photoPath.equals("00")) {
            savePath = "";
            if (PrefUtil.hasSdCard()) {//采用SD卡存储临时文件的路径
                // Without an SD card savePath stays empty and the file name below is a relative
                // path. mkdir creates only the single ICare level.
                savePath = Environment.getExternalStorageDirectory() + File.separator + "ICare" + File.separator;
                File Filesavepath = new File(savePath);
                if (!Filesavepath.exists()) {
                    Filesavepath.mkdir();
                }
            }
            // The current milliseconds are joined to a fixed suffix, so 1000 gives
            // "1000user_head_photo.jpg".
            photoPath = savePath + (new Date()).getTime() + "user_head_photo" + ".jpg";
            photoFile = new File(photoPath);
        } else if (!PrefUtil.hasSdCard()) {
            ToastUtil.show(SuggestionActivity.this, getString(R.string.insert_sdcare));
        }
    }
}
