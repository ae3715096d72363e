/*
 * Shows the current account's details, taken from static AppUtils fields, and sends each row tap
 * to another activity. Nickname, phone/email and settings screens report back through request
 * codes 13, 14 and 15, and onActivityResult updates the matching text or returns to login.
 * Changing the avatar runs as a chain: the popup, then prepareImageFile, then the camera (10) or
 * album (11), then cropImage (12). The final result decodes the cropped file, saves a copy in app
 * storage and uploads it on a background thread. The handler then shows the bitmap and deletes the
 * temporary file. photoPath, photoFile, photoUri and avatarBitmap carry state between these
 * separate calls.
 */
package com.quavenia.anfang.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.quavenia.anfang.LoginActivity;
import com.quavenia.anfang.MyOrderActivity;
import com.quavenia.anfang.NickNameChangeActivity;
import com.quavenia.anfang.PersonSettingActivity;
import com.quavenia.anfang.PhoneNumberChangeActivity;
import com.quavenia.anfang.PushPhonesActivity;
import com.quavenia.anfang.ForgetPWDActivity;
import com.quavenia.anfang.R;
import com.quavenia.anfang.adapter.MessageDialog;
import com.quavenia.anfang.commutil.AppUtils;
import com.quavenia.anfang.commutil.LanguageUtil;
import com.quavenia.anfang.gcm.PushSyncManager;
import com.quavenia.anfang.net.FileUploader;
import com.quavenia.anfang.util.PrefUtil;
import com.quavenia.anfang.util.ToastUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 个人信息碎片
 */
public class PersonInfoFragment extends Fragment implements View.OnClickListener {
    //头像
    private LinearLayout avatarLayout;
    /**
     * Receives avatarBitmap when the handler gets message 5.
     */
    private ImageView avatarImage;
    //昵称
    private RelativeLayout nickNameLayout;
    private TextView nickNameText;
    /**
     * Looked up only when the language is English, and then only so it can be hidden.
     */
    private TextView phoneLineText;
    //手机号码
    private RelativeLayout phoneNumberLayout;
    private TextView phoneNumberText;
    //邮箱
    private RelativeLayout emailLayout;
    private TextView emailText;
    //密码修改
    private RelativeLayout pwdLayout;
    //收货地址
    private RelativeLayout addressLayout;
    //注销
    private RelativeLayout logoutLayout;
    //更改通知号码
    private RelativeLayout notifyNumberLayout;
    //设置
    private RelativeLayout settingLayout;
    //点击头像弹出框
    private PopupWindow popupWindow;
    private LinearLayout maskLayout;
    /**
     * These popup views are looked up again each time showPhotoPopup builds a new popup.
     */
    private TextView photoByCamText;
    private TextView photoByAlbumText;
    private TextView cancelText;
    //头像
    private Bitmap avatarBitmap;
    //照片路径
    private String photoPath = "";
    //照片文件
    private File photoFile;
    //照片大小
    private int picSize = 230;
    //用户名，密码
    private String user, pwd;
    private Context context;

    /**
     * No-argument constructor kept so the framework can recreate the fragment (the tab bar makes it
     * so); a fragment built this way has a null context field.
     */
    public PersonInfoFragment() {
    }

    /**
     * Stores a context; it is not restored when the framework recreates the fragment.
     */
    public PersonInfoFragment(Context context) {
        this.context = context;
    }

    /**
     * 主线程handler，处理显示头像
     */
    public Handler handler = new Handler() {
        // The handler is given to FileUploader during the avatar upload; a message with what == 5
        // shows the decoded avatar and removes the temporary photo file.
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 5) {
                avatarImage.setImageBitmap(avatarBitmap);
                // photoPath stays set after the delete, so prepareImageFile keeps the same path
                // and the next capture writes to the same file again.
                photoFile.delete();
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View rootView = inflater.inflate(R.layout.layout_base_info, container, false);
        initViews(rootView);
        return rootView;
    }


    private void initViews(View view) {
        maskLayout = (LinearLayout) view.findViewById(R.id.ll_mask);    //弹出框蒙板
        //头像
        avatarLayout = (LinearLayout) view.findViewById(R.id.rl_touxiang);
        avatarImage = (ImageView) view.findViewById(R.id.iv_touxiang);
        //昵称
        nickNameLayout = (RelativeLayout) view.findViewById(R.id.rl_nike_name);
        nickNameText = (TextView) view.findViewById(R.id.tv_nick_name);
        //手机号码
        phoneNumberLayout = (RelativeLayout) view.findViewById(R.id.rl_phone_number);
        phoneNumberText = (TextView) view.findViewById(R.id.tv_phone_number);
        //邮箱
        emailLayout = (RelativeLayout) view.findViewById(R.id.rl_email);
        emailText = (TextView) view.findViewById(R.id.tv_email);
        //密码
        pwdLayout = (RelativeLayout) view.findViewById(R.id.rl_pwd);
        //收货地址
        addressLayout = (RelativeLayout) view.findViewById(R.id.rl_shouhuo_address);
        //注销
        logoutLayout = (RelativeLayout) view.findViewById(R.id.rl_logout);

        //点击事件
        avatarLayout.setOnClickListener(this);
        nickNameLayout.setOnClickListener(this);
        phoneNumberLayout.setOnClickListener(this);
        emailLayout.setOnClickListener(this);
        pwdLayout.setOnClickListener(this);
        addressLayout.setOnClickListener(this);
        logoutLayout.setOnClickListener(this);

        // Scales a 180-pixel height from a 1080-pixel-wide reference, e.g. a 720-pixel-wide screen
        // gives 720 * 180 / 1080 = 120.
        int widthPixels = getResources().getDisplayMetrics().widthPixels;
        int img_Height = widthPixels * 180 / 1080;

        //设置选项
        settingLayout = (RelativeLayout) view.findViewById(R.id.rl_setting);
        settingLayout.setOnClickListener(this);
        notifyNumberLayout = (RelativeLayout) view.findViewById(R.id.rl_change_notify_number);
        notifyNumberLayout.setOnClickListener(this);


        //设置昵称，手机号，邮箱
        pwd = AppUtils.devicePassword;

        // The same string is shown as the nickname and used in the avatar file name in
        // prepareImageFile.
        user = AppUtils.deviceAddress;
        nickNameText.setText(user);

        // TextUtils.isEmpty covers both null and "", and either case shows the unbind text in red.
        if (TextUtils.isEmpty(AppUtils.deviceName)) {
            phoneNumberText.setText(R.string.unbind);
            phoneNumberText.setTextColor(getResources().getColor(R.color.red));
        } else {
            phoneNumberText.setText(AppUtils.deviceName);
        }

        if (TextUtils.isEmpty(AppUtils.deviceModel)) {
            emailText.setText(R.string.unbind);
            emailText.setTextColor(getResources().getColor(R.color.red));
        } else {
            emailText.setText(AppUtils.deviceModel);
        }

        // Only an exact "en" hides the phone line, the phone row and the notify-number row; every
        // other language keeps them.
        String languageswitch = LanguageUtil.getLanguage(getContext());
        if (languageswitch.equals("en")) { //英文环境隐藏该项
            phoneLineText = (TextView) view.findViewById(R.id.tv_phone_line);
            phoneLineText.setVisibility(View.GONE);
            phoneNumberLayout.setVisibility(View.GONE);
            notifyNumberLayout.setVisibility(View.GONE);
        }
    }


    @Override
    public void onClick(View v) {
        Intent intent;
        // One listener serves both the page rows and the popup buttons, so the cases below cover
        // ids from both layouts.
        switch (v.getId()) {
            case R.id.rl_touxiang:
                //修改头像
                showPhotoPopup();
                break;
            case R.id.rl_nike_name:
                //点击昵称
                intent = new Intent(getActivity(), NickNameChangeActivity.class);
                intent.putExtra("nick_name", nickNameText.getText().toString());
                // The edited name comes back as request code 13.
                startActivityForResult(intent, 13);
                break;
            case R.id.rl_phone_number:
                //修改手机号码
                intent = new Intent(getActivity(), PhoneNumberChangeActivity.class);
                // Phone and email share request code 14; the "mode" extra tells them apart, and
                // onActivityResult reads "mode" back from the result.
                intent.putExtra("mode", "phone");
                intent.putExtra("msg", phoneNumberText.getText());
                startActivityForResult(intent, 14);
                break;
            case R.id.rl_email:
                //修改邮箱
                intent = new Intent(getActivity(), PhoneNumberChangeActivity.class);
                intent.putExtra("mode", "email");
                intent.putExtra("msg", emailText.getText());
                startActivityForResult(intent, 14);
                break;
            case R.id.rl_pwd:
                //修改密码
                intent = new Intent(getActivity(), ForgetPWDActivity.class);
                intent.putExtra("old_pwd", pwd);
                intent.putExtra("email", emailText.getText().toString());
                // Sends an empty string rather than null when no phone is bound.
                intent.putExtra("phone", TextUtils.isEmpty(AppUtils.deviceName) ? "" : AppUtils.deviceName);
                startActivity(intent);
                break;
            case R.id.rl_change_notify_number:
                //修改通知电话号码页面
                startActivity(new Intent(getActivity(), PushPhonesActivity.class));
                break;
            case R.id.rl_shouhuo_address:

                startActivity(new Intent(getActivity(), MyOrderActivity.class));

                break;
            case R.id.rl_setting:
                startActivityForResult(new Intent(getActivity(), PersonSettingActivity.class), 15);
                break;
            // prepareImageFile leaves photoFile null when there is no external storage and no
            // earlier path, so the camera is not started.
            case R.id.tv_photo_by_cam:
                //点击拍照
                prepareImageFile();
                if (photoFile != null) {
                    takePhotoByCamera();
                }
                break;
            case R.id.tv_photo_by_xiangce:
                //点击相册
                prepareImageFile();
                if (photoFile != null) {
                    pickPhotoFromAlbum();
                }
                break;
            case R.id.tv_quit_app:
                // On confirm, clears the stored token and resets pendingCount, then opens login
                // and finishes the host activity; cancel only closes the dialog.
                MessageDialog dialog = new MessageDialog();
                dialog.show(getActivity(), getText(R.string.dialog_hint).toString(), getText(R.string.message).toString(), getText(R.string.cancel).toString(), getText(R.string.ok).toString(), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        AppUtils.saveString(getActivity(), "token", "");
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        PushSyncManager.pendingCount = 0;
                        startActivity(intent);
                        getActivity().finish();

                    }
                });
                break;
            case R.id.rl_logout:
                //注销
                MessageDialog dialog1 = new MessageDialog();
                dialog1.show(getContext(), getText(R.string.dialog_hint).toString(), getText(R.string.logout_message).toString(), getText(R.string.cancel).toString(), getText(R.string.ok).toString(), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog1.dismiss();
                        Log.d("dismissDialog", "点击了PersonSettingActivity  dismissDialog");
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog1.dismiss();
                        AppUtils.saveString(getContext(), "token", "");

                        HostListFragment.releaseClient();
                        AppUtils.saveString(getActivity(), "user_pwd", "");
                        PushSyncManager.pendingCount = 0;


                        HostListFragment.hostDevices.clear();
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        startActivity(intent);
                        getActivity().finish();
                    }
                });
                break;
            case R.id.tv_cancle:
                // Restores full brightness directly as well as through the dismiss listener.
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                setWindowAlpha(1.0f);
                break;
        }
    }


    /**
     * 显示选择照片popwindow
     */
    public void showPhotoPopup() {
        // A new popup is built on every avatar tap, replacing the popupWindow field and its button
        // fields.
        LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.popwindow_form_buttom, null);
        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
        popupWindow = new PopupWindow(linearLayout, -1, -2);
        photoByCamText = (TextView) linearLayout.findViewById(R.id.tv_photo_by_cam);
        photoByAlbumText = (TextView) linearLayout.findViewById(R.id.tv_photo_by_xiangce);
        cancelText = (TextView) linearLayout.findViewById(R.id.tv_cancle);
        photoByCamText.setOnClickListener(this);
        photoByAlbumText.setOnClickListener(this);
        cancelText.setOnClickListener(this);
        popupWindow.setFocusable(true);
        // Together with setFocusable, a background drawable lets a PopupWindow close on outside
        // touches and the back key.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Dims the activity while the popup is open; the dismiss listener below undoes it.
        setWindowAlpha(0.5f);
        popupWindow.setAnimationStyle(R.style.PopupAnimation);
        // Anchors the popup at the bottom, lifted by the navigation bar height so the bar does not
        // cover it.
        popupWindow.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.BOTTOM | Gravity.RIGHT,
                0, LanguageUtil.getNavigationBarHeight(getActivity()));
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(1.0f);
            }
        });
    }

    /**
     * 设置弹出时主Activity背景亮度
     */
    public void setWindowAlpha(float alpha) {
        // Changes the alpha of the whole activity window: 0.5 dims it, 1.0 restores it.
        WindowManager.LayoutParams layoutParams = getActivity().getWindow().getAttributes();
        layoutParams.alpha = alpha;
        getActivity().getWindow().setAttributes(layoutParams);
    }


    /**
     * 准备image文件
     */
    public void prepareImageFile() {
        String path = "";
        // The path is built only once; later calls keep the existing photoPath and photoFile. For
        // example, user "abc" gives <external storage>/ICare/abc_user_head_photo.jpg.
        if (photoPath.equals("")) {

            // Without external storage the user is told and no file is prepared.
            if (PrefUtil.hasSdCard()) {   //SD存在
                path = Environment.getExternalStorageDirectory()
                        + File.separator + "ICare" + File.separator;
                File filePath = new File(path);
                // mkdir creates only the last folder, which works here because the external
                // storage root already exists.
                if (!filePath.exists())  //不存在目录则新建
                    filePath.mkdir();
            } else {
                ToastUtil.show(getActivity(), getString(R.string.insert_sdcare));
                return;
            }
            photoPath = path + user + "_user_head_photo.jpg";
            photoFile = new File(photoPath);
        }
    }

    /**
     * 照相机拍照得到图片
     */
    public void takePhotoByCamera() {
        Intent intent;
        intent = new Intent("android.media.action.IMAGE_CAPTURE");
        // The camera writes the full image to photoFile, and the result comes back as request code
        // 10.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
        startActivityForResult(intent, 10);
    }

    /**
     * 从相册选择图片
     */
    public void pickPhotoFromAlbum() {
        Intent intent;
        intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        // The chosen image's URI comes back in the result data under request code 11.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
        startActivityForResult(intent, 11);
    }

    /**
     * Set by the camera or album result; the crop result decodes the file only when this is
     * non-null.
     */
    private Uri photoUri = null;

    /**
     * 裁剪照片
     */
    public void cropImage(Uri uri) {
        // Asks for a square crop of picSize by picSize (230 by 230) written into photoFile; the
        // result comes back as request code 12.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
        intent.putExtra("crop", true);
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", picSize);
        intent.putExtra("outputY", picSize);
        startActivityForResult(intent, 12);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returns early for result code 1, and for a cancelled camera, album or crop result;
        // other codes go on to the switch.
        if (resultCode == 1 || (requestCode >= 10 && requestCode <= 12 && resultCode == Activity.RESULT_CANCELED))
            return;
        switch (requestCode) {
            case 10:
                // The camera already wrote into photoFile, so that file is what gets cropped.
                photoUri = Uri.fromFile(photoFile);
                cropImage(photoUri);
                break;
            case 11:
                if (data != null) {
                    // The album result needs both data and its URI; otherwise nothing is cropped.
                    if (data.getData() != null) {
                        photoUri = data.getData();
                        cropImage(photoUri);
                    }
                }
                break;
            case 12:
                // The popup created in showPhotoPopup stays open through the camera or album and
                // crop steps and closes here.
                popupWindow.dismiss();
                try {
                    if (photoUri != null) {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // inSampleSize 2 halves each side, so a 230 by 230 crop decodes to about
                        // 115 by 115.
                        options.inSampleSize = 2;
                        avatarBitmap = BitmapFactory.decodeFile(photoPath, options);
                        // Keeps a copy in the app's files folder, named after AppUtils.deviceId.
                        AppUtils.saveBitmapSafely(avatarBitmap, getActivity().getFilesDir().getPath() + "/", AppUtils.deviceId + ".jpg");

                        // decodeFile returns null if the crop file cannot be read, and then
                        // nothing is uploaded.
                        if (avatarBitmap != null) {   // 上传头像至服务器
                            // The upload runs off the main thread; its outcome comes back through
                            // handler.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    FileUploader fileUploader = new FileUploader(handler, "admin", "admin");
                                    String token = AppUtils.loadString(getActivity(), "token", "");
                                    // The photo is sent only when a login token is stored.
                                    if (!TextUtils.isEmpty(token)) {
                                        Map<String, String> params = new HashMap<String, String>();
                                        params.put("token", token);
                                        fileUploader.postFile(params, "image", photoFile, photoFile.getName(), "https://user.example/devman/user/photo.html");
                                    }
                                }
                            }).start();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 13:
                if (data != null) {
                    String name = data.getStringExtra("nick_name");
                    nickNameText.setText(name);
                }
                break;
            case 14:
                if (data != null) {
                    String mode = data.getStringExtra("mode");
                    // The value under "phone_emali" goes to the phone row when mode is "phone",
                    // and to the email row for any other mode, including null.
                    String number = data.getStringExtra("phone_emali");
                    if ("phone".equals(mode)) {
                        phoneNumberText.setText(number);
                    } else {
                        emailText.setText(number);
                    }
                }
                break;
            case 15:
                if (data != null) {
                    String msg = data.getStringExtra("logout");
                    // Only the exact value "yes" returns to the login screen.
                    if (!TextUtils.isEmpty(msg) && "yes".equals(msg)) {
                        startActivity(new Intent(getActivity(), LoginActivity.class));
                        getActivity().finish();
                    }
                }
                break;
        }
        // Passes every result on to the base Fragment after the cases above.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
