/*
 * Lets the user compose a post from text, exactly one of seven category tabs, and either photos or
 * one video, the last two picked in other activities opened from a bottom popup. Pressing send
 * reads the text on the main thread, then runs publishContent on a new thread. That method takes
 * the photo selection from SelectPhotoActivity's static list, uploads form fields plus image
 * files, parses the JSON reply and builds a CircleListBean. It reports back through resultHandler,
 * which re-enables send and, on success, broadcasts the bean and finishes. selectedTabs and
 * postType together track the chosen category and must change together.
 */
package com.quavenia.anfang;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quavenia.anfang.bean.AlbumBean;
import com.quavenia.anfang.bean.CircleListBean;
import com.quavenia.anfang.commutil.AppUtils;
import com.quavenia.anfang.commutil.LanguageUtil;
import com.quavenia.anfang.net.MultipartUploader;
import com.quavenia.anfang.net.UploadFile;
import com.quavenia.anfang.ui.ScalingImageTarget;
import com.quavenia.anfang.util.ToastUtil;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**生活圈——说说发布界面*/
public class SaySayActivity extends AppCompatActivity implements
        View.OnClickListener {

    /**
     * Hidden as soon as a photo or video result arrives; after that a thumbnail slot showing the
     * add icon reopens the popup instead.
     */
    private ImageButton addButton;

    private TextView cancelButton;

    private TextView sendButton;

    private TextView lifeTab;

    private TextView technologyTab;

    private TextView originalityTab;

    private TextView emotionTab;

    private TextView funnyTab;

    private TextView entertainmentTab;

    private TextView fashionTab;

    private TextView cameraOption;

    private TextView albumOption;

    private TextView cancelOption;

    /**
     * Inflated with no parent, so it lives only inside popupWindow; its camera and album options
     * are relabeled as video and photo in initViews.
     */
    private LinearLayout popupView;

    /**
     * Created once in initViews and reused; showPopupWindow shows it, and the option clicks and
     * the send click dismiss it.
     */
    private PopupWindow popupWindow;

    private ImageView imageView1;

    private ImageView imageView2;

    private ImageView imageView3;

    private ImageView imageView4;

    private ImageView imageView5;

    private ImageView imageView6;

    private EditText contentInput; // 文本内容

    private LinearLayout firstRow; // 第一行图标

    private LinearLayout secondRow; //第二行图标

    /**
     * Captured on the main thread before the upload thread starts, so publishContent works on a
     * snapshot of the text.
     */
    private String content; //输入文本

    /**
     * Holds iv_1 to iv_6 at indexes 0 to 5; onActivityResult addresses the slots by these indexes.
     */
    private List<ImageView> imageViews = new ArrayList<ImageView>();

    /**
     * Always holds exactly one element, the highlighted tab: onCreate seeds it and each tab click
     * clears it and adds the new tab, so get(0) in onClick never runs on an empty list.
     */
    List<TextView> selectedTabs = new ArrayList<>();

    private final int REQUEST_PHOTO = 10; //相册request请求码

    private final int REQUEST_VIDEO = 11; //视频request请求

    /**
     * Set to 1 in publishContent when photos are attached and to 0 otherwise.
     */
    private int mediaState = -1;

    /**
     * Filled from SelectPhotoActivity's static list at send time, not from an intent result.
     */
    private List<AlbumBean> selectedAlbums;

    /**
     * Sent as the "type" parameter; only the tab cases in onClick change it.
     */
    private String postType = "1"; //1：生活，2：科技，3：原创，4：情感，5：搞笑，6：娱乐，7：时尚
    /**
     * Local mirror of the post, rebuilt on each send and handed to resultHandler as the message
     * object.
     */
    private CircleListBean circleBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_say_say);
        // initViews must run first, because the next lines use lifeTab.
        initViews();
        lifeTab.setBackgroundResource(R.drawable.life_send_choose_background);
        lifeTab.setTextColor(getResources().getColor(R.color.white));
        // Highlighting the life tab and seeding selectedTabs matches the default postType "1", so
        // the first tab click has a previous tab to gray out.
        selectedTabs.add(lifeTab);
    }

    @SuppressWarnings("deprecation")
    private void initViews() {
        addButton = (ImageButton) findViewById(R.id.ibtn_add);
        addButton.setOnClickListener(this);
        // 关于popup window
        popupView = (LinearLayout) LayoutInflater.from(this).inflate(
                R.layout.popwindow_form_buttom, null);
        cameraOption = (TextView) popupView.findViewById(R.id.tv_photo_by_cam);
        albumOption = (TextView) popupView.findViewById(R.id.tv_photo_by_xiangce);
        cancelOption = (TextView) popupView.findViewById(R.id.tv_cancle);

        // 生活圈分类
        lifeTab = (TextView) findViewById(R.id.tv_life);
        technologyTab = (TextView) findViewById(R.id.tv_technology);
        originalityTab = (TextView) findViewById(R.id.tv_originality);
        emotionTab = (TextView) findViewById(R.id.tv_emotion);
        funnyTab = (TextView) findViewById(R.id.tv_funny);
        entertainmentTab = (TextView) findViewById(R.id.tv_entertainment);
        fashionTab = (TextView) findViewById(R.id.tv_fashion);

        // Only the texts change; the ids stay, so onClick still routes tv_photo_by_cam to the
        // video picker and tv_photo_by_xiangce to the photo picker.
        cameraOption.setText("视频");
        albumOption.setText("照片");

        cameraOption.setOnClickListener(this);
        albumOption.setOnClickListener(this);
        cancelOption.setOnClickListener(this);
        popupWindow = new PopupWindow(popupView, LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);

        imageView1 = (ImageView) findViewById(R.id.iv_1);
        imageView2 = (ImageView) findViewById(R.id.iv_2);
        imageView3 = (ImageView) findViewById(R.id.iv_3);
        imageView4 = (ImageView) findViewById(R.id.iv_4);
        imageView5 = (ImageView) findViewById(R.id.iv_5);
        imageView6 = (ImageView) findViewById(R.id.iv_6);

        imageViews.add(imageView1);
        imageViews.add(imageView2);
        imageViews.add(imageView3);
        imageViews.add(imageView4);
        imageViews.add(imageView5);
        imageViews.add(imageView6);

        firstRow = (LinearLayout) findViewById(R.id.ll_1);
        secondRow = (LinearLayout) findViewById(R.id.ll_2);
        cancelButton = (TextView) findViewById(R.id.tv_cancle1);
        sendButton = (TextView) findViewById(R.id.tv_send);
        contentInput = (EditText) findViewById(R.id.edit_content);

        cancelButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        lifeTab.setOnClickListener(this);
        technologyTab.setOnClickListener(this);
        originalityTab.setOnClickListener(this);
        emotionTab.setOnClickListener(this);
        funnyTab.setOnClickListener(this);
        entertainmentTab.setOnClickListener(this);
        fashionTab.setOnClickListener(this);
    }

    /**
     * 让EditText失去焦点、隐藏键盘
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The check runs only on ACTION_DOWN, and the event is always passed on afterwards, so the
        // touched view still gets the tap.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isTouchOutsideEditText(v, ev)) {
                hideKeyboard(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Returns false when nothing is focused or the focus is not an EditText, so the keyboard is
     * hidden only when a text field has focus.
     */
    private boolean isTouchOutsideEditText(View v, MotionEvent event) {
        if ((v != null) && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            //判断我们手指点击的范围在不在输入框的位置上
            return !(event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom);
        }
        return false;
    }

    private void hideKeyboard(IBinder token) {
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            // HIDE_NOT_ALWAYS leaves a keyboard that was opened with SHOW_FORCED on screen.
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // One switch serves the activity's views and the popup's options, because all of them use
        // this listener.
        switch (v.getId()) {
            case R.id.ibtn_add:
                showPopupWindow();
                break;
            case R.id.tv_cancle1:
                this.finish();
                break;
            case R.id.tv_send:
                popupWindow.dismiss();
                content = contentInput.getText().toString();
                // Send stays disabled until resultHandler handles the result, so a second upload
                // cannot start while one is in flight.
                sendButton.setEnabled(false);
                // publishContent runs off the main thread and never touches views itself; the
                // result comes back through resultHandler.
                Thread uploadThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        publishContent(content);
                    }
                });
                uploadThread.start();
                break;
            case R.id.tv_life:
                postType = "1";
                // Each tab case grays out the previous tab from selectedTabs, then highlights the
                // clicked one. With life selected, tapping technology grays life, whitens
                // technology and sets postType to "2"; tapping the already selected tab grays it
                // and re-highlights it at once.
                TextView lastTab = selectedTabs.get(0);
                lastTab.setBackgroundResource(R.drawable.life_send_not_choose_background);
                lastTab.setTextColor(getResources().getColor(R.color.gray));
                selectedTabs.clear();

                lifeTab.setBackgroundResource(R.drawable.life_send_choose_background);
                lifeTab.setTextColor(getResources().getColor(R.color.white));
                selectedTabs.add(lifeTab);
                break;
            case R.id.tv_technology:
                postType = "2";
                lastTab = selectedTabs.get(0);
                lastTab.setBackgroundResource(R.drawable.life_send_not_choose_background);
                lastTab.setTextColor(getResources().getColor(R.color.gray));
                selectedTabs.clear();

                technologyTab.setBackgroundResource(R.drawable.life_send_choose_background);
                technologyTab.setTextColor(getResources().getColor(R.color.white));
                selectedTabs.add(technologyTab);
                break;
            case R.id.tv_originality:
                postType = "3";
                lastTab = selectedTabs.get(0);
                lastTab.setBackgroundResource(R.drawable.life_send_not_choose_background);
                lastTab.setTextColor(getResources().getColor(R.color.gray));
                selectedTabs.clear();

                originalityTab.setBackgroundResource(R.drawable.life_send_choose_background);
                originalityTab.setTextColor(getResources().getColor(R.color.white));
                selectedTabs.add(originalityTab);
                break;
            case R.id.tv_emotion:
                postType = "4";
                lastTab = selectedTabs.get(0);
                lastTab.setBackgroundResource(R.drawable.life_send_not_choose_background);
                lastTab.setTextColor(getResources().getColor(R.color.gray));
                selectedTabs.clear();

                emotionTab.setBackgroundResource(R.drawable.life_send_choose_background);
                emotionTab.setTextColor(getResources().getColor(R.color.white));
                selectedTabs.add(emotionTab);
                break;
            case R.id.tv_funny:
                postType = "5";
                lastTab = selectedTabs.get(0);
                lastTab.setBackgroundResource(R.drawable.life_send_not_choose_background);
                lastTab.setTextColor(getResources().getColor(R.color.gray));
                selectedTabs.clear();

                funnyTab.setBackgroundResource(R.drawable.life_send_choose_background);
                funnyTab.setTextColor(getResources().getColor(R.color.white));
                selectedTabs.add(funnyTab);
                break;
            case R.id.tv_entertainment:
                postType = "6";
                lastTab = selectedTabs.get(0);
                lastTab.setBackgroundResource(R.drawable.life_send_not_choose_background);
                lastTab.setTextColor(getResources().getColor(R.color.gray));
                selectedTabs.clear();

                entertainmentTab.setBackgroundResource(R.drawable.life_send_choose_background);
                entertainmentTab.setTextColor(getResources().getColor(R.color.white));
                selectedTabs.add(entertainmentTab);
                break;
            case R.id.tv_fashion:
                postType = "7";
                lastTab = selectedTabs.get(0);
                lastTab.setBackgroundResource(R.drawable.life_send_not_choose_background);
                lastTab.setTextColor(getResources().getColor(R.color.gray));
                selectedTabs.clear();

                fashionTab.setBackgroundResource(R.drawable.life_send_choose_background);
                fashionTab.setTextColor(getResources().getColor(R.color.white));
                selectedTabs.add(fashionTab);
                break;
            case R.id.tv_photo_by_cam:
                // The video picker answers with REQUEST_VIDEO and the photo picker below with
                // REQUEST_PHOTO; onActivityResult branches on these codes.
                intent = new Intent(this, SelectVideoActivity.class);
                startActivityForResult(intent, REQUEST_VIDEO);
                popupWindow.dismiss();
                break;
            case R.id.tv_photo_by_xiangce:
                intent = new Intent(this, SelectPhotoActivity.class);
                startActivityForResult(intent, REQUEST_PHOTO);
                popupWindow.dismiss();
                break;
            case R.id.tv_cancle:
                popupWindow.dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Runs on the upload thread and always ends by sending exactly one message to resultHandler:
     * what 1 for empty input, what 0 with the outcome otherwise.
     */
    public void publishContent(String content) {
        this.selectedAlbums = SelectPhotoActivity.selectedAlbums;
        this.circleBean = new CircleListBean();
        // getText().toString() never returns null, so an empty message with no images is
        // detected by its length.
        if (content.isEmpty() && (this.selectedAlbums == null || this.selectedAlbums.size() <= 0)) {
            //没有任何输入/没有任何图片
            ToastUtil.show(SaySayActivity.this,getString(R.string.Please_input_text_content_or_add_images));
            // handleMessage re-enables send for any message but acts further only on what 0, so
            // this message just unlocks the button.
            this.resultHandler.sendEmptyMessage(1);
        } else {
            //发送内容
            Map<Object, Object> params = new HashMap<Object, Object>();
            params.put("content", content);
            params.put("ip", AppUtils.deviceStatus);
            params.put("userid", AppUtils.deviceId);
            params.put("longitude", AppUtils.deviceVersion);
            params.put("latitude", AppUtils.deviceToken);
            params.put("type", postType);
            params.put("platform", "ANDROID");
            List<CircleListBean.Images> businessImgs = new ArrayList<CircleListBean.Images>();
            UploadFile[] files = null;
            // Each selected album adds one UploadFile labeled "image" and one Images entry with
            // the same path, so both keep the selection order; 3 albums give files[0..2]. With no
            // photos, files stays null.
            if (this.selectedAlbums != null && this.selectedAlbums.size() > 0) {
                mediaState = 1;
                files = new UploadFile[this.selectedAlbums.size()];
                int i = 0;
                for (AlbumBean album : this.selectedAlbums) {
                    //生成upload
                    files[i] = new UploadFile(album.getPath(), "image");
                    businessImgs.add(new CircleListBean.Images(album.getPath(), "1"));
                    i++;
                }
            } else {
                mediaState = 0;
            }
            // The bean repeats the sent fields with zeroed counters and an empty reply list; its
            // id stays 0 unless a successful reply sets it.
            this.circleBean.setCreatePerson(Integer.parseInt(AppUtils.deviceId));
            this.circleBean.setCreatePersonName(AppUtils.deviceAddress);
            this.circleBean.setCreateTm(LanguageUtil.formatTime(new Date()));
            this.circleBean.setFollowState(0);
            this.circleBean.setId(0);
            this.circleBean.setImgs(businessImgs);
            this.circleBean.setIpAddr(AppUtils.deviceStatus);
            this.circleBean.setLatitude(AppUtils.deviceToken);
            this.circleBean.setLongitude(AppUtils.deviceVersion);
            this.circleBean.setPlatform("ANDROID");
            this.circleBean.setSharecnt(0);
            this.circleBean.setTopicContent(content);
            this.circleBean.setZanCnt(0);
            this.circleBean.setZanId(0);
            List<CircleListBean.Replys> reply = new ArrayList<CircleListBean.Replys>();
            this.circleBean.setReplys(reply);
            this.circleBean.setImgType(1);
            // dataRe stays -1 when resp is null or the JSON lacks "status", so those cases are
            // reported to the handler as failure.
            int dataRe = -1;
            int dataId;
            String data;
            Map<String, String> returnData;
            String status;
            MultipartUploader uploader = new MultipartUploader();
            // The form fields go in as map entries; files is null for a text-only post.
            String resp = uploader.upload("https://bbs.example/topic/add.html", params.entrySet(), files);
            if (resp != null) {
                Gson gson = new Gson();
                // The whole reply is read as a flat map of string keys to string values.
                returnData = gson.fromJson(resp, new TypeToken<Map<String, String>>() {
                }.getType());
                if (returnData != null && returnData.containsKey("status")) {
                    //成功获取
                    status = returnData.get("status");
                    // Any status other than "0" is parsed into dataRe, so a status of "3" reaches
                    // the handler as arg1 3 and shows the failure toast.
                    if (status == null || !"0".equals(status)) {
                        dataRe = Integer.parseInt(status);
                    } else {
                        //请求成功
                        data = returnData.get("data");
                        dataId = Integer.parseInt(data);
                        this.circleBean.setId(dataId);
                        dataRe = 0;
                    }
                }
            }
            // what 0, arg1 carries dataRe and obj the bean, which handleMessage broadcasts when
            // arg1 is 0.
            this.resultHandler.sendMessage(this.resultHandler.obtainMessage(0, dataRe, 0, this.circleBean));
        }
    }

    /**
     * Built by the no-argument constructor during field setup, so it is bound to the looper of the
     * thread creating the activity, normally the main thread; handleMessage can therefore touch
     * views.
     */
    private Handler resultHandler = new Handler() {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            //发送结果的反馈
            sendButton.setEnabled(true);
            if (msg.what == 0) {
                Object object = msg.obj;
                // arg1 0 is success; -1 (no reply or no status) and any non-zero status show the
                // failure toast and keep the activity open so the user can retry.
                if(msg.arg1 == 0){
                    //请求成功，广播新发布的内容
                    Intent currentBean = new Intent();
                    // Receivers registered for this action get the new post as the "bean" extra.
                    currentBean.setAction("Life Send Content");
                    currentBean.putExtra("bean",(CircleListBean)object);
                    SaySayActivity.this.sendBroadcast(currentBean);
                    SaySayActivity.this.finish();
                }else{
                    //请求失败
                    ToastUtil.show(SaySayActivity.this,"发送失败，请稍后重试。");
                }
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK are ignored, leaving the current thumbnails unchanged.
        if (resultCode == RESULT_OK) {
            // -1: the video picker was left with nothing picked.
            if (requestCode == REQUEST_VIDEO && (data == null || data.getIntExtra("nowPostion", 0) != -1)) {
                //只返回一段视频
                this.addButton.setVisibility(View.GONE);
                this.firstRow.setVisibility(View.VISIBLE);
                this.imageViews.get(1).setVisibility(View.VISIBLE);
                Glide.with(SaySayActivity.this)
                        .load(R.mipmap.life_circle_add).asBitmap().centerCrop().
                        diskCacheStrategy(DiskCacheStrategy.ALL).dontAnimate().
                        placeholder(R.mipmap.life_circle_video_default).into(new ScalingImageTarget(this.imageViews.get(1)));
                //添加imageview点击监听器，便于重新添加选择新的视频或图片
                this.imageViews.get(1).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showPopupWindow();
                    }
                });
                this.imageViews.get(2).setVisibility(View.GONE);
                this.imageViews.get(3).setVisibility(View.GONE);
                this.imageViews.get(4).setVisibility(View.GONE);
                this.imageViews.get(5).setVisibility(View.GONE);
                // Without extras the thumbnail in slot 0 is not set.
                if (data != null) {
                    int isLocalVideo = data.getIntExtra("isLocalVideo", 0);
                    int nowPostion = data.getIntExtra("nowPostion", 0);
                    // isLocalVideo 0 selects the deviceVideos list, anything else the mediaVideos
                    // list; nowPostion indexes the chosen list and defaults to 0.
                    if (isLocalVideo == 0) {
                        //local video
                        ByteArrayOutputStream bos = new ByteArrayOutputStream();
                        // The chosen video's bitmap becomes PNG bytes (PNG ignores the quality
                        // argument) for Glide to load into slot 0; the remote branch does the same
                        // from mediaVideos.
                        SelectVideoActivity.deviceVideos.get(nowPostion).getBitmap().compress(Bitmap.CompressFormat.PNG, 100, bos);
                        byte[] bytes = bos.toByteArray();
                        //清晰加载缩略图
                        Glide.with(SaySayActivity.this)
                                .load(bytes).asBitmap().centerCrop().
                                diskCacheStrategy(DiskCacheStrategy.ALL).dontAnimate().
                                placeholder(R.mipmap.life_circle_video_default).into(new ScalingImageTarget(this.imageViews.get(0)));
                    } else {
                        //remote video
                        ByteArrayOutputStream bos = new ByteArrayOutputStream();
                        SelectVideoActivity.mediaVideos.get(nowPostion).getBitmap().compress(Bitmap.CompressFormat.PNG, 100, bos);
                        byte[] bytes = bos.toByteArray();
                        //清晰加载缩略图
                        Glide.with(SaySayActivity.this)
                                .load(bytes).asBitmap().centerCrop().
                                diskCacheStrategy(DiskCacheStrategy.ALL).dontAnimate().
                                placeholder(R.mipmap.life_circle_video_default).into(new ScalingImageTarget(this.imageViews.get(0)));
                    }
                }
            } else if (requestCode == REQUEST_PHOTO) {
                // Number of photos picked; 3 or more also shows the second row. With 2 photos,
                // slots 0 and 1 show them, slot 2 shows the add icon and slots 3 to 5 are hidden.
                // With 6, every slot shows a photo and none shows the add icon.
                int currentPicturePostion = SelectPhotoActivity.selectedAlbums.size();
                if (currentPicturePostion >= 3) {
                    this.addButton.setVisibility(View.GONE);
                    this.firstRow.setVisibility(View.VISIBLE);
                    this.secondRow.setVisibility(View.VISIBLE);
                } else {
                    this.addButton.setVisibility(View.GONE);
                    this.firstRow.setVisibility(View.VISIBLE);
                }
                for (int i = 0; i < imageViews.size(); i++) {
                    if (i < currentPicturePostion) {
                        this.imageViews.get(i).setVisibility(View.VISIBLE);
                        // Clears any add listener left on this slot by an earlier result or the
                        // video layout, so tapping a photo does nothing.
                        this.imageViews.get(i).setOnClickListener(null);
                        Glide.with(SaySayActivity.this)
                                .load(SelectPhotoActivity.selectedAlbums.get(i).getPath()).asBitmap().centerCrop().
                                diskCacheStrategy(DiskCacheStrategy.ALL).dontAnimate().
                                placeholder(R.mipmap.life_circle_video_default).into(new ScalingImageTarget(this.imageViews.get(i)));
                    } else if (i == currentPicturePostion) {
                        this.imageViews.get(i).setVisibility(View.VISIBLE);
                        Glide.with(SaySayActivity.this)
                                .load(R.mipmap.life_circle_add).asBitmap().centerCrop().
                                diskCacheStrategy(DiskCacheStrategy.ALL).dontAnimate().
                                placeholder(R.mipmap.life_circle_video_default).into(new ScalingImageTarget(this.imageViews.get(i)));
                        this.imageViews.get(i).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showPopupWindow();
                            }
                        });
                    } else {
                        // Slots past the add slot are hidden and lose any old listener.
                        this.imageViews.get(i).setOnClickListener(null);
                        this.imageViews.get(i).setVisibility(View.GONE);
                    }
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * popupWindow
     */
    public void showPopupWindow() {
        // 设置popup的焦点
        this.popupWindow.setFocusable(true);
        // 设置popupwindow如果点击外面区域，便关闭。
        this.popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Dims the whole activity to half opacity; the dismiss listener set below restores full
        // opacity.
        setWindowAlpha(0.5f);
        this.popupWindow.setAnimationStyle(R.style.PopupAnimation);// 动画效果
        // Anchored bottom-right with a y offset of the height returned by LanguageUtil, so the
        // sheet sits above that margin.
        this.popupWindow.showAtLocation(this.getWindow().getDecorView(),
                Gravity.BOTTOM | Gravity.RIGHT,
                0, LanguageUtil.getNavigationBarHeight(this));
        // Set again on every show; each call replaces the previous listener, so only one restore
        // runs per dismiss.
        this.popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(1.0f);
            }
        });
    }

    public void setWindowAlpha(float alpha) {
        // The attributes are changed and then written back with setAttributes, which is what
        // applies the new alpha to the window.
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        lp.alpha = alpha;
        this.getWindow().setAttributes(lp);
    }

}
