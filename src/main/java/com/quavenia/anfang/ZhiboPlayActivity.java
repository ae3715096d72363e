/*
 * Drives a live video playback screen with two layouts: portrait, with a 200 dp video area, chat
 * list and bottom menu, and landscape full screen, with overlay buttons and a sliding comment
 * panel. Clicks on the orientation buttons only request an orientation. The layout swap happens in
 * onConfigurationChanged, which also sets the tags that onClick reads on the left and right
 * buttons. The bottom bar switches between a menu row and a comment input row, and the menu row
 * comes back 100 ms after the keyboard is dismissed. The add-photo button first prepares a share
 * file path, then opens the system image picker, whose result returns under request code 11.
 */
package com.quavenia.anfang;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.quavenia.anfang.commutil.AppUtils;
import com.quavenia.anfang.commutil.LanguageUtil;
import com.quavenia.anfang.util.PrefUtil;
import com.quavenia.anfang.util.ToastUtil;

import java.io.File;
import java.io.IOException;

public class ZhiboPlayActivity extends BaseShareActivity implements android.view.View.OnClickListener {


    private ImageButton addPhotoButton;
    private ImageButton leftButton;
    private ImageButton landscapeShareButton;
    private ImageButton landscapeFollowButton;
    private ImageButton landscapeSettingButton;
    private ImageButton rightButton;
    private ImageButton lockScreenButton;

    /**
     * Starts as landscape and changes only in onConfigurationChanged. onKeyDown reads it, so until
     * the first configuration change a back press is handled as if the screen were landscape.
     */
    private int screenOrientation = Configuration.ORIENTATION_LANDSCAPE;
    private LinearLayout liveCommunicationLayout;
    private ListView communicationList;
    private LinearLayout bottomMenuLayout;
    private LinearLayout menuLayout;
    private LinearLayout inputBar;
    private ScrollView commentScroll;


    private RelativeLayout surfaceContainer;
    private SurfaceView surfaceView;
    private TextView communicationView;
    private TextView sendGiftView;
    private TextView hostView;
    private TextView followView;
    private TextView zanNumberView;
    private TextView viewerCountView;
    private TextView messageView;
    private TextView takePhotoView;
    private TextView shareView;
    private TextView recordView;
    private TextView sendCommentView;

    private InputMethodManager inputMethodManager;
    private File shareFile;

    /**
     * Used only to post delayed layout changes on the main thread; handleMessage adds nothing to
     * the default.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    /**
     * Toggled by the follow buttons; liked blocks a second like for as long as this instance
     * lives.
     */
    private boolean followed = false;
    private boolean liked = false;

    /**
     * Empty until prepareShareFile builds it, then reused for every later pick.
     */
    private String sharePath = "";
    private Uri pickedImageUri = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhibo_play);
        initViews();
        //获取软键盘管理类
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    private void initViews() {
        leftButton = (ImageButton) findViewById(R.id.ibtn_left);
        // Tag 0 means portrait, where the left button closes the screen. onConfigurationChanged
        // sets it to 1 in landscape.
        leftButton.setTag(0);
        leftButton.setOnClickListener(this);

        landscapeShareButton = (ImageButton) findViewById(R.id.ibtn_lan_share);
        landscapeFollowButton = (ImageButton) findViewById(R.id.ibtn_lan_guanzhu);
        landscapeSettingButton = (ImageButton) findViewById(R.id.ibtn_lan_setting);
        rightButton = (ImageButton) findViewById(R.id.ibtn_right);
        lockScreenButton = (ImageButton) findViewById(R.id.ibtn_lan_lock_screen);

        addPhotoButton = (ImageButton) findViewById(R.id.ibtn_add_photo);
        // Tag 0 makes the next click ask for landscape, and tag 1 makes it ask for portrait.
        rightButton.setTag(0);
        rightButton.setOnClickListener(this);

        // Tag 0 shows the locked state; a click frees rotation and stores 1.
        lockScreenButton.setTag(0);
        lockScreenButton.setOnClickListener(this);

        landscapeSettingButton.setOnClickListener(this);
        addPhotoButton.setOnClickListener(this);
        landscapeFollowButton.setOnClickListener(this);

        communicationList = (ListView) findViewById(R.id.lv_communication);
        bottomMenuLayout = (LinearLayout) findViewById(R.id.ll_buttom_menu);
        surfaceView = (SurfaceView) findViewById(R.id.sf_surface_view);
        surfaceContainer = (RelativeLayout) findViewById(R.id.rl_sf);
        surfaceView.setOnClickListener(this);
        liveCommunicationLayout = (LinearLayout) findViewById(R.id.ll_live_communication);
        menuLayout = (LinearLayout) findViewById(R.id.ll_menu);
        inputBar = (LinearLayout) findViewById(R.id.ll_et);
        commentScroll = (ScrollView) findViewById(R.id.sv);

        communicationView = (TextView) findViewById(R.id.tv_communication);
        sendGiftView = (TextView) findViewById(R.id.tv_send_gift);
        hostView = (TextView) findViewById(R.id.tv_zhubo);
        followView = (TextView) findViewById(R.id.tv_guanzhu);
        zanNumberView = (TextView) findViewById(R.id.tv_zan_number);
        viewerCountView = (TextView) findViewById(R.id.tv_see_people);
        messageView = (TextView) findViewById(R.id.tv_msg);
        takePhotoView = (TextView) findViewById(R.id.tv_take_photo);
        shareView = (TextView) findViewById(R.id.tv_share);
        recordView = (TextView) findViewById(R.id.tv_recode);

        sendCommentView = (TextView) findViewById(R.id.tv_send_comment);

        communicationView.setOnClickListener(this);
        sendGiftView.setOnClickListener(this);
        hostView.setOnClickListener(this);
        followView.setOnClickListener(this);
        zanNumberView.setOnClickListener(this);
        messageView.setOnClickListener(this);
        takePhotoView.setOnClickListener(this);
        shareView.setOnClickListener(this);
        recordView.setOnClickListener(this);
        sendCommentView.setOnClickListener(this);

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Keeps the field in step for onKeyDown. Both branches set the left and right button tags
        // to match the new orientation, so the next click acts correctly even when the rotation
        // came from the sensor.
        screenOrientation = newConfig.orientation;
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            landscapeShareButton.setVisibility(View.VISIBLE);
            landscapeFollowButton.setVisibility(View.VISIBLE);
            landscapeSettingButton.setVisibility(View.VISIBLE);
            rightButton.setImageResource(R.drawable.btn_zhibo_no_full_screen);
            lockScreenButton.setVisibility(View.VISIBLE);
            menuLayout.setVisibility(View.VISIBLE);
            rightButton.setTag(1);
            leftButton.setTag(1);
            liveCommunicationLayout.setVisibility(View.GONE);
            bottomMenuLayout.setVisibility(View.GONE);
            liveCommunicationLayout.setVisibility(View.GONE);
            // In landscape the video container fills the whole screen.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            surfaceContainer.setLayoutParams(params);

            applyFullScreen(true);

        } else {

            // Hides the comment panel at once, without the slide animation, so it cannot stay open
            // into portrait.
            commentScroll.setVisibility(View.GONE);
            landscapeShareButton.setVisibility(View.GONE);
            landscapeFollowButton.setVisibility(View.GONE);
            landscapeSettingButton.setVisibility(View.GONE);
            rightButton.setImageResource(R.drawable.btn_zhibo_play_full_screen);
            lockScreenButton.setVisibility(View.GONE);
            menuLayout.setVisibility(View.GONE);
            rightButton.setTag(0);
            leftButton.setTag(0);
            liveCommunicationLayout.setVisibility(View.VISIBLE);
            bottomMenuLayout.setVisibility(View.VISIBLE);
            liveCommunicationLayout.setVisibility(View.VISIBLE);
            // Portrait gives the video a fixed 200 dp height, with the chat and menu shown below
            // it.
            int height = LanguageUtil.dpToPx(this, 200.0F);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, height);
            surfaceContainer.setLayoutParams(params);
            applyFullScreen(false);
        }

    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            // Works out the share file first because pickImage passes it as EXTRA_OUTPUT.
            case R.id.ibtn_add_photo:
                //从相册选取图片
                prepareShareFile();
                pickImage();
                break;
            // There is no break here, so the landscape follow button falls through to the same
            // toggle as the text follow view and both views always change together.
            case R.id.ibtn_lan_guanzhu:
                //如果未关注就关注，已经就取消关注
            case R.id.tv_guanzhu:
                //关注对方
                if (followed) {
                    followed = false;
                    //没有关注
                    followView.setBackgroundColor(getResources().getColor(R.color.color_red_theme_us));
                    followView.setTextColor(getResources().getColor(R.color.white));
                    landscapeFollowButton.setBackgroundResource(R.mipmap.zhibo_play_lan_guanzhu_no_select);
                    AppUtils.setDrawableLeft(this, followView, R.mipmap.zhibo_play_guanzhu_no_select);
                    ToastUtil.show(this, "取消关注成功");
                } else {
                    followView.setBackgroundColor(getResources().getColor(R.color.white));
                    followView.setTextColor(getResources().getColor(R.color.color_below_theme_black));
                    landscapeFollowButton.setBackgroundResource(R.mipmap.zhibo_play_lan_guanzhu_select);
                    AppUtils.setDrawableLeft(this, followView, R.mipmap.zhibo_play_guanzhu_select);
                    ToastUtil.show(this, "关注成功");
                    followed = true;
                }
                break;
            case R.id.ibtn_lan_lock_screen:
                //锁定屏幕
                int tag = (int) v.getTag();
                if (tag == 0) {
                    lockScreenButton.setImageResource(R.mipmap.zhibo_play_no_lock_screen);
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                    v.setTag(1);
                } else {
                    lockScreenButton.setImageResource(R.mipmap.zhibo_play_lock_screen);
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                    v.setTag(0);
                }
                break;
            case R.id.ibtn_lan_setting:
                //显示评论设置面板
                showCommentPanel();
                break;
            case R.id.ibtn_left:
                //如果是hanf屏就返回，否则就会到hanf竖屏
                int leftTag = (int) v.getTag();
                if (leftTag == 0) {
                    finish();
                    v.setTag(1);
                } else {
                    //回到竖屏
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                    v.setTag(0);
                }
                break;
            case R.id.ibtn_right:
                //满屏切换
                int tag2 = (int) v.getTag();
                if (tag2 == 0) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                    v.setTag(1);
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                    v.setTag(0);
                }
                break;
            case R.id.sf_surface_view:
                //隐藏编辑框
                inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        messageView.setVisibility(View.VISIBLE);
                        shareView.setVisibility(View.VISIBLE);
                        recordView.setVisibility(View.VISIBLE);
                        takePhotoView.setVisibility(View.VISIBLE);
                        addPhotoButton.setVisibility(View.GONE);
                        inputBar.setVisibility(View.GONE);
                        sendCommentView.setVisibility(View.GONE);
                    }
                }, 100);
                if (commentScroll.getVisibility() == View.VISIBLE) {
                    hideCommentPanel();
                }
                break;
            case R.id.tv_communication:
                //聊天
                ToastUtil.show(this, "聊天正在开发");
                break;
            case R.id.tv_send_gift:
                //打赏
                ToastUtil.show(this, "打赏正在开发");
                break;
            case R.id.tv_zhubo:
                //主播

                ToastUtil.show(this, "主播正在开发");
                break;

            case R.id.tv_zan_number:
                //赞
                if (!liked) {
                    int numStr = Integer.parseInt(zanNumberView.getText().toString());
                    zanNumberView.setText(String.valueOf(numStr + 1));
                    liked = true;

                } else {
                    ToastUtil.show(this, "已经点赞过了");
                }
                break;
            case R.id.tv_msg:
                //编辑
                messageView.setVisibility(View.GONE);
                shareView.setVisibility(View.GONE);
                recordView.setVisibility(View.GONE);
                takePhotoView.setVisibility(View.GONE);
                addPhotoButton.setVisibility(View.VISIBLE);
                inputBar.setVisibility(View.VISIBLE);
                sendCommentView.setVisibility(View.VISIBLE);
                inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                break;
            case R.id.tv_take_photo:
                //快照

                ToastUtil.show(this, "快照正在开发");
                break;

            case R.id.tv_share:
                //分享
                showSharePopup(null, false);
                break;
            case R.id.tv_recode:
                //录像
                ToastUtil.show(this, "录像正在开发");
                break;
            case R.id.tv_send_comment:
                //发送评论
                inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        messageView.setVisibility(View.VISIBLE);
                        shareView.setVisibility(View.VISIBLE);
                        recordView.setVisibility(View.VISIBLE);
                        takePhotoView.setVisibility(View.VISIBLE);
                        addPhotoButton.setVisibility(View.GONE);
                        inputBar.setVisibility(View.GONE);
                        sendCommentView.setVisibility(View.GONE);
                    }
                }, 100);

                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In landscape, back first asks for sensor orientation, and the key still goes on to the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && screenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);

        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Sets or clears FLAG_FULLSCREEN through the window attributes, and FLAG_LAYOUT_NO_LIMITS
     * through addFlags and clearFlags.
     */
    private void applyFullScreen(boolean isFullScreen) {

        if (isFullScreen) {
            //Full Screen
            WindowManager.LayoutParams attrs = getWindow()
                    .getAttributes();
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(attrs);
            getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        } else {
            //Free the Full Screen
            WindowManager.LayoutParams attrs = getWindow()
                    .getAttributes();
            // -1 ^ FLAG has every bit set except FLAG, so the AND clears only the fullscreen bit
            // and keeps all other flags.
            attrs.flags &= (-1 ^ WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attrs);
            getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }

    }

    /**
     * Slides the comment panel in; it is made visible just before the animation starts, since an
     * animation on a GONE view is never run.
     */
    public void showCommentPanel() {
        Animation outAni = AnimationUtils.loadAnimation(this, R.anim.anim_right_to_left_hanf_out);
        Animation inAni = AnimationUtils.loadAnimation(this, R.anim.anim_right_to_left_hanf_in);

        // Resets the freshly loaded animation so it starts from its first frame.
        outAni.reset();
        commentScroll.setVisibility(View.VISIBLE);
        commentScroll.startAnimation(outAni);
        outAni.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                commentScroll.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Removes the finished animation; the panel stays visible in its laid-out
                // position.
                commentScroll.clearAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    private void hideCommentPanel() {
        Animation inAni = AnimationUtils.loadAnimation(this, R.anim.anim_right_to_left_hanf_in);
        // The panel must be visible for the slide-out to draw. It goes GONE only when the
        // animation ends, so it still counts as visible during the slide.
        commentScroll.setVisibility(View.VISIBLE);
        // Drops any animation still attached, such as an unfinished slide-in, before the slide-out
        // starts.
        commentScroll.clearAnimation();

        inAni.reset();
        commentScroll.startAnimation(inAni);
        inAni.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                commentScroll.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }


        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 11 is the request code that pickImage uses.
        if (requestCode == 11) {

            // Restores the menu row after 100 ms, as after a video tap.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    messageView.setVisibility(View.VISIBLE);
                    shareView.setVisibility(View.VISIBLE);
                    recordView.setVisibility(View.VISIBLE);
                    takePhotoView.setVisibility(View.VISIBLE);
                    addPhotoButton.setVisibility(View.GONE);
                    inputBar.setVisibility(View.GONE);
                    sendCommentView.setVisibility(View.GONE);
                }
            }, 100);
            // When data or its Uri is null, only the menu row is restored.
            if (data != null && data.getData() != null) {
                pickedImageUri = data.getData();
                ToastUtil.show(this, "nadao==" + pickedImageUri.toString());
                try {
                    // Decodes the picked image through the content resolver. A read failure is
                    // only printed, and the screen stays as it was.
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), pickedImageUri);
                    if (bitmap != null) {
                        ToastUtil.show(this, "nadao");
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // super runs for every request code, including 11.
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void prepareShareFile() {
        // Builds the path only once, so later calls keep the first result even if the card state
        // changes.
        if (sharePath.equals("")) {
            String sharePathDir = "";
            if (PrefUtil.hasSdCard()) {
                // mkdir creates only this last folder, so its parent must already exist.
                sharePathDir = Environment.getExternalStorageDirectory() + File.separator + "ICare" + File.separator;
                File dir = new File(sharePathDir);
                if (!dir.exists()) {
                    dir.mkdir();
                }
            } else {
                // Without a card the folder part stays empty, and the path becomes a bare relative
                // file name.
                ToastUtil.show(this, getString(R.string.insert_sdcare));
            }
            sharePath = sharePathDir + "_share.jpg";
            shareFile = new File(sharePath);
        }
    }

    public void pickImage(){
        Intent intent;
        intent = new Intent(Intent.ACTION_PICK);
        // Picks from the external image store, where the user's photos are kept.
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        // shareFile must already be set, which onClick does by calling prepareShareFile first.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(shareFile));
        // 11 must match the check in onActivityResult.
        startActivityForResult(intent, 11);
    }

}
