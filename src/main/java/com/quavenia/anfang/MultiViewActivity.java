/*
 * Shows the live video of up to sixteen cameras in a landscape grid of GL views and lets the user
 * switch between 1, 4, 8 and 16 visible cells. Each cell is a group of four views at the same
 * index in the parallel lists. A cell's GL view tag holds the did of the camera it draws, and its
 * icon's two tags hold a state code (0 playing, 1 offline, 2 empty) and a did. Status callbacks
 * from the shared stream manager are moved to the UI thread, where they update the device bean and
 * the cell showing it. Shrinking the layout stops the hidden cells' streams and records them in
 * closedCams, and growing it or using the picker dialog restarts them. The manager callback is set
 * in onCreate and onResume and cleared in onPause, and onResume/onPause restart and pause every
 * tagged cell.
 */
package com.quavenia.anfang;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ixrelor.ipcam.lib.intface.RealLiveInfoInterface;
import com.ixrelor.ipcam.lib.stream.DeviceInfo;
import com.ixrelor.ipcam.lib.stream.FrameListener;
import com.ixrelor.ipcam.lib.stream.IntByteHolder;
import com.ixrelor.ipcam.lib.stream.IpcamMessage;
import com.ixrelor.ipcam.lib.stream.P2pManager;
import com.ixrelor.ipcam.lib.stream.StatusListener;
import com.ixrelor.ipcam.lib.stream.StreamCommand;
import com.ixrelor.ipcam.lib.view.CameraOpenGLView.OpenGLCameraView;
import com.ixrelor.ipcam.lib.view.CameraOpenGLView.CameraViewCallback;
import com.quavenia.anfang.adapter.LoadingDialog;
import com.quavenia.anfang.adapter.ChoiceDialog;
import com.quavenia.anfang.adapter.MessageDialog;
import com.quavenia.anfang.bean.CameraData;
import com.quavenia.anfang.bean.HostDevBean;
import com.quavenia.anfang.commutil.AppUtils;
import com.quavenia.anfang.commutil.LanguageUtil;
import com.quavenia.anfang.fragment.HostListFragment;
import com.quavenia.anfang.util.ToastUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MultiViewActivity extends AppCompatActivity implements View.OnClickListener, View.OnLongClickListener, StatusListener, RealLiveInfoInterface, CameraViewCallback {
    /**
     * Pixel size read in onCreate, before the landscape orientation is requested, with the
     * navigation bar height added to the height; applyGridLayout uses screenHeight for cell widths
     * and screenWidth for cell heights.
     */
    private int screenWidth;
    private int screenHeight;

    /**
     * Parallel lists filled by initViews in the same order, so index i in each list is the same
     * cell; glViews tags carry the did now drawn in that cell.
     */
    List<OpenGLCameraView> glViews = new ArrayList<>();
    List<ImageView> camIcons = new ArrayList<>();
    List<RelativeLayout> cellLayouts = new ArrayList<>();
    List<TextView> statusTexts = new ArrayList<>();

    /**
     * Padded with null to at least 16 entries in initViews; entry i is the device first bound to
     * cell i, and entries past index 15 are never read because the loops run over glViews.
     */
    List<HostDevBean> devices = new ArrayList<>();


    private ImageButton oneViewButton;//切换成一个窗口的按钮
    private ImageButton fourViewButton;//切换成四个窗口的按钮
    private ImageButton eightViewButton;//切换成八个窗口的按钮
    private ImageButton sixteenViewButton;//切换成16个窗口的按钮

    /**
     * The mode button now hidden because its layout is active; it starts as the sixteen-cell
     * button to match viewCount.
     */
    private ImageButton selectedModeButton;//选中的模式按钮

    private ImageButton backButton;//退出按钮
    private LinearLayout changeViewPanel;
    private ImageButton showChangePanelButton;

    /**
     * Shared stream manager singleton; onCreate finishes the activity when it is null, so the rest
     * of the class may assume it is set.
     */
    private P2pManager liveManager = null;

    private LoadingDialog devAdapter = null;

    /**
     * Set only by selectModeButton; onClick reads it before calling selectModeButton to choose
     * between closing and reopening cells, and onViewClick allows swaps only when it is 8.
     */
    private int viewCount = 16;//摄像头显示窗口的个数，预设的最大值是16

    /**
     * Created with no looper argument while the activity is built on the main thread, so its
     * messages and posted runnables run on the UI thread; it receives onDisconnected data and the
     * delayed restart from onDecodeFailed, and handleMessage stops once the did is no longer in
     * the host list.
     */
    private Handler msgHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle bundle = msg.getData();
            bundle.getByteArray("resp");
            String did = bundle.getString("did");

            HostDevBean hb = HostListFragment.findHostByDid(MultiViewActivity.this, did);
            if (hb == null) return;//设备已经被删除了
        }
    };

    /**
     * Time in ms of the last accepted swap in onViewClick; starting at 0 lets the first swap
     * through.
     */
    private long lastSwitchTime = 0;
    private ChoiceDialog cameraPicker;

    /**
     * Each entry has keys name, did, flg and glindex. Entries with flg "1" come from
     * closeViewsFrom and are restored to cell glindex by reopenViewsBelow; entries with flg "0"
     * come from a long-press removal and leave only through the picker. The picker lists all
     * entries, and isDeviceClosed matches any entry whatever its flg.
     */
    public List<Map<String, String>> closedCams = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Full-screen mode is set before the layout is inflated.
        AppUtils.setFullScreen(this, true);

        liveManager = P2pManager.getInstance();//直播对象

        // Without a manager there is nothing to show, so the activity ends; the return keeps the
        // rest of setup from using the null manager.
        if (liveManager == null) {
            ToastUtil.show(this, getString(R.string.init_fail));
            finish();
            return;
        }

        // The activity registers itself before any cell is bound so status changes for the bound
        // devices reach onStatus.
        liveManager.setCallback(this);

        DisplayMetrics metric = getResources().getDisplayMetrics();
        screenWidth = metric.widthPixels;     // 屏幕宽度（像素）
        screenHeight = metric.heightPixels;   // 屏幕高度（像素）
        // Full-screen mode hides the navigation bar, so its height is added back to get the whole
        // physical height.
        screenHeight += LanguageUtil.getNavigationBarHeight(this);

        //设置横屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        // The layout is inflated after the orientation request; initViews needs it for every
        // findViewById.
        setContentView(R.layout.activity_multi_view);

        // initViews must run first: it fills the four view lists and the padded devices list that
        // the loops below index.
        initViews();

        //统一初始化
        int w = screenWidth / 4;
        // Default size for a cell in the sixteen-cell grid, a quarter of each dimension; for a
        // 1080x2400 reading w is 270 and h is 600, and setAutoSize takes h first as the width.
        int h = screenHeight / 4;

        // For a bound device the cell gets preview stream mode 1, is initialised with the device's
        // channel, becomes that channel's frame listener and is tagged with the did; the status
        // text is empty when connected, otherwise the device name plus the disconnected text.
        for (int i = 0; i < glViews.size(); i++) {
            glViews.get(i).setIsSupportZoom(false);
            HostDevBean host = devices.get(i);
            if (host != null) {//有绑定设备设备
                //设置直播监听
                liveManager.setLiveInfoListener(host.did, this);
                liveManager.setStreamMode(host.did, 1);//预览码流
                glViews.get(i).initView(liveManager.findChannel(host.did));
                glViews.get(i).setAutoSize(h, w, false);
                liveManager.findChannel(host.did).setFrameListener(glViews.get(i));
                glViews.get(i).setOpenGLCamraInterface(this);
                glViews.get(i).setTag(host.did);
                if (host.online == CameraData.DEV_CONNECTED) {//在线
                    statusTexts.get(i).setText("");
                } else {
                    statusTexts.get(i).setText(host.name + " " + this.getString(R.string.connstus_disconnect));
                }
            } else {//没有绑定设备
                // An empty cell is sized and initialised without a channel and keeps a null tag,
                // so indexOfDevice skips it and the picker can fill it later.
                glViews.get(i).setAutoSize(h, w, false);
                glViews.get(i).initView();
                glViews.get(i).setOpenGLCamraInterface(this);
                glViews.get(i).setTag(null);
                statusTexts.get(i).setText(this.getString(R.string.none));
            }
        }

        //初始化摄头状态
        for (int i = 0; i < glViews.size(); i++) {
            // Icon states: empty or closed cells show the no-camera image with state 2 and no did;
            // connected devices hide the icon with state 0; other devices show the offline image
            // with state 1 and keep the did for long-press removal.
            if (devices.get(i) == null || isDeviceClosed(devices.get(i).did)) {

                camIcons.get(i).setImageResource(R.drawable.gl_no_cam);//没有绑定摄像头
                camIcons.get(i).setTag(R.id.mutl_iv_tag1, 2);
                camIcons.get(i).setTag(R.id.mutl_iv_tag2, null);
            } else {//绑定了摄像头
                HostDevBean device = devices.get(i);
                if (device.online == CameraData.DEV_CONNECTED) {//摄像头在线
                    camIcons.get(i).setVisibility(View.GONE);

                    camIcons.get(i).setTag(R.id.mutl_iv_tag1, 0);
                    camIcons.get(i).setTag(R.id.mutl_iv_tag2, device.did);
                } else {//摄像头不在线
                    camIcons.get(i).setImageResource(R.drawable.gl_cam_offline);

                    camIcons.get(i).setTag(R.id.mutl_iv_tag1, 1);
                    camIcons.get(i).setTag(R.id.mutl_iv_tag2, device.did);
                }


            }
        }//end 初始化摄头状态
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Collects the sixteen cells in order, so gl_n, iv_n, rl_n and tv_n all land at index n-1; the
     * layout must provide all of these ids. Also wires listeners and loads the padded device list.
     */
    private void initViews() {

        //16个显示窗口
        glViews.add((OpenGLCameraView) findViewById(R.id.gl_1));
        glViews.add((OpenGLCameraView) findViewById(R.id.gl_2));
        glViews.add((OpenGLCameraView) findViewById(R.id.gl_3));
        glViews.add((OpenGLCameraView) findViewById(R.id.gl_4));
        glViews.add((OpenGLCameraView) findViewById(R.id.gl_5));
        glViews.add((OpenGLCameraView) findViewById(R.id.gl_6));
        glViews.add((OpenGLCameraView) findViewById(R.id.gl_7));
        glViews.add((OpenGLCameraView) findViewById(R.id.gl_8));
        glViews.add((OpenGLCameraView) findViewById(R.id.gl_9));
        glViews.add((OpenGLCameraView) findViewById(R.id.gl_10));
        glViews.add((OpenGLCameraView) findViewById(R.id.gl_11));
        glViews.add((OpenGLCameraView) findViewById(R.id.gl_12));
        glViews.add((OpenGLCameraView) findViewById(R.id.gl_13));
        glViews.add((OpenGLCameraView) findViewById(R.id.gl_14));
        glViews.add((OpenGLCameraView) findViewById(R.id.gl_15));
        glViews.add((OpenGLCameraView) findViewById(R.id.gl_16));
        //16个状态图标：没摄像头，摄像头掉线
        camIcons.add((ImageView) findViewById(R.id.iv_1));
        camIcons.add((ImageView) findViewById(R.id.iv_2));
        camIcons.add((ImageView) findViewById(R.id.iv_3));
        camIcons.add((ImageView) findViewById(R.id.iv_4));
        camIcons.add((ImageView) findViewById(R.id.iv_5));
        camIcons.add((ImageView) findViewById(R.id.iv_6));
        camIcons.add((ImageView) findViewById(R.id.iv_7));
        camIcons.add((ImageView) findViewById(R.id.iv_8));
        camIcons.add((ImageView) findViewById(R.id.iv_9));
        camIcons.add((ImageView) findViewById(R.id.iv_10));
        camIcons.add((ImageView) findViewById(R.id.iv_11));
        camIcons.add((ImageView) findViewById(R.id.iv_12));
        camIcons.add((ImageView) findViewById(R.id.iv_13));
        camIcons.add((ImageView) findViewById(R.id.iv_14));
        camIcons.add((ImageView) findViewById(R.id.iv_15));
        camIcons.add((ImageView) findViewById(R.id.iv_16));

        //16个单元布局RelativeLayout
        cellLayouts.add((RelativeLayout) findViewById(R.id.rl_1));
        cellLayouts.add((RelativeLayout) findViewById(R.id.rl_2));
        cellLayouts.add((RelativeLayout) findViewById(R.id.rl_3));
        cellLayouts.add((RelativeLayout) findViewById(R.id.rl_4));
        cellLayouts.add((RelativeLayout) findViewById(R.id.rl_5));
        cellLayouts.add((RelativeLayout) findViewById(R.id.rl_6));
        cellLayouts.add((RelativeLayout) findViewById(R.id.rl_7));
        cellLayouts.add((RelativeLayout) findViewById(R.id.rl_8));
        cellLayouts.add((RelativeLayout) findViewById(R.id.rl_9));
        cellLayouts.add((RelativeLayout) findViewById(R.id.rl_10));
        cellLayouts.add((RelativeLayout) findViewById(R.id.rl_11));
        cellLayouts.add((RelativeLayout) findViewById(R.id.rl_12));
        cellLayouts.add((RelativeLayout) findViewById(R.id.rl_13));
        cellLayouts.add((RelativeLayout) findViewById(R.id.rl_14));
        cellLayouts.add((RelativeLayout) findViewById(R.id.rl_15));
        cellLayouts.add((RelativeLayout) findViewById(R.id.rl_16));

        //16个文字说明
        statusTexts.add((TextView) findViewById(R.id.tv_1));
        statusTexts.add((TextView) findViewById(R.id.tv_2));
        statusTexts.add((TextView) findViewById(R.id.tv_3));
        statusTexts.add((TextView) findViewById(R.id.tv_4));
        statusTexts.add((TextView) findViewById(R.id.tv_5));
        statusTexts.add((TextView) findViewById(R.id.tv_6));
        statusTexts.add((TextView) findViewById(R.id.tv_7));
        statusTexts.add((TextView) findViewById(R.id.tv_8));
        statusTexts.add((TextView) findViewById(R.id.tv_9));
        statusTexts.add((TextView) findViewById(R.id.tv_10));
        statusTexts.add((TextView) findViewById(R.id.tv_11));
        statusTexts.add((TextView) findViewById(R.id.tv_12));
        statusTexts.add((TextView) findViewById(R.id.tv_13));
        statusTexts.add((TextView) findViewById(R.id.tv_14));
        statusTexts.add((TextView) findViewById(R.id.tv_15));
        statusTexts.add((TextView) findViewById(R.id.tv_16));

        //设置摄像头图标点击监听
        for (ImageView iv : camIcons) {
            // Only the icons receive clicks; their state tag decides what a click or long press
            // does.
            iv.setOnClickListener(this);
            iv.setOnLongClickListener(this);
        }

        //选择显示模式的按钮初始化
        oneViewButton = (ImageButton) findViewById(R.id.ibtn_one_view);
        fourViewButton = (ImageButton) findViewById(R.id.ibtn_four_view);
        eightViewButton = (ImageButton) findViewById(R.id.ibtn_eight_view);
        sixteenViewButton = (ImageButton) findViewById(R.id.ibtn_sixteen_view);
        backButton = (ImageButton) findViewById(R.id.ibtn_back);

        // Matches the default viewCount of 16 so the first mode switch shows this button again.
        selectedModeButton = sixteenViewButton;
        //按钮点击监听
        oneViewButton.setOnClickListener(this);
        fourViewButton.setOnClickListener(this);
        eightViewButton.setOnClickListener(this);
        sixteenViewButton.setOnClickListener(this);
        backButton.setOnClickListener(this);

        changeViewPanel = (LinearLayout) findViewById(R.id.ll_change_view);
        showChangePanelButton = (ImageButton) findViewById(R.id.ibtn_show_change_view);

        showChangePanelButton.setOnClickListener(this);

        //加载相机列表
        devices = HostListFragment.listB1Devices();
        // Padding with null keeps devices.get(i) valid for each of the sixteen cells even with
        // fewer devices; for 3 devices, indexes 3 to 15 are filled with null.
        if (devices.size() < 16) {//补足空位
            for (int i = devices.size(); i < 16; i++) {
                devices.add(null);
            }
        }
    }

    /**
     * Handles the mode buttons, the panel show and hide buttons and the cell icons. Every mode
     * case stops or restarts streams first, then updates the selected button and viewCount, then
     * lays out the grid.
     */
    @Override
    public void onClick(View v) {
        Animation animation = null;
        switch (v.getId()) {

            // Stops and records every camera from cell index 1 upward, so only the first cell
            // keeps playing.
            case R.id.ibtn_one_view: {//1个窗口布局
                //关闭后面的视图
                closeViewsFrom(1);
                selectModeButton(oneViewButton);

                applyGridLayout(1);

            }
            break;
            // viewCount still holds the old mode here. Coming from 8 or 16, cells 4 to 15 are
            // closed; coming from 1, the cameras recorded for cells 1 to 3 are reopened.
            case R.id.ibtn_four_view: {//4个窗口布局
                //重新打开后面的视图
                if (viewCount > 4) {
                    closeViewsFrom(4);
                } else {
                    reopenViewsBelow(4);
                }
                selectModeButton(fourViewButton);

                applyGridLayout(4);

            }
            break;
            case R.id.ibtn_eight_view: {//8个窗口布局
                //重新打开后面的视图
                if (viewCount > 8) {
                    closeViewsFrom(8);
                } else {
                    reopenViewsBelow(8);
                }
                selectModeButton(eightViewButton);

                applyGridLayout(8);
            }
            break;
            // Reopens every camera recorded by an earlier shrink, whatever cell it came from.
            case R.id.ibtn_sixteen_view: {//16个窗口布局
                //重新打开后面的视图
                reopenViewsBelow(16);
                selectModeButton(sixteenViewButton);

                applyGridLayout(16);

            }
            break;
            // Slides the mode panel out; only when the animation ends is the panel removed and the
            // show button brought back.
            case R.id.ibtn_back: {//返回

                animation = AnimationUtils.loadAnimation(this, R.anim.anim_left_to_right_out);
                changeViewPanel.clearAnimation();
                animation.reset();
                changeViewPanel.setAnimation(animation);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        changeViewPanel.setVisibility(View.GONE);
                        showChangePanelButton.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                });

            }
            break;
            // The show button is hidden as soon as the slide-in starts, and the panel is made
            // visible when it ends.
            case R.id.ibtn_show_change_view: {//显示切换布局面板

                animation = AnimationUtils.loadAnimation(this, R.anim.anim_right_to_left_in);
                changeViewPanel.clearAnimation();
                animation.reset();
                changeViewPanel.setAnimation(animation);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        showChangePanelButton.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        changeViewPanel.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                });
            }
            break;
            // All sixteen icons share one handler; the cell index is found from the view id.
            case R.id.iv_1:
            case R.id.iv_2:
            case R.id.iv_3:
            case R.id.iv_4:
            case R.id.iv_5:
            case R.id.iv_6:
            case R.id.iv_7:
            case R.id.iv_8:
            case R.id.iv_9:
            case R.id.iv_10:
            case R.id.iv_11:
            case R.id.iv_12:
            case R.id.iv_13:
            case R.id.iv_14:
            case R.id.iv_15:
            case R.id.iv_16: {//点击摄像头图标 0正常，1掉线，2没有摄像头
                // The tag holds an Integer, read back through its string form. State 0 has no
                // branch, so a click on a playing cell's icon does nothing.
                int state = Integer.parseInt(v.getTag(R.id.mutl_iv_tag1).toString());
                if (state == 1) {//掉线图标
                    ToastUtil.show(this, getString(R.string.connstus_connecting));
                    return;
                } else if (state == 2) {
                    if (closedCams.size() == 0) {
                        ToastUtil.show(this, "没有可以添加的摄像头了");
                        return;
                    }
                    //打开摄像头列表，从列表中选择一个添加
                    final int viewIndex = indexOfViewId(v.getId());

                    // viewIndex is captured final so the dialog callback fills the cell that was
                    // tapped even after other clicks.
                    cameraPicker = new ChoiceDialog() {

                        @Override
                        public void onItemConfirmed(int itemID) {
                            // itemID indexes the closedCams list handed to the dialog, and -1
                            // means nothing was chosen, which keeps the dialog open after a toast.
                            if (itemID == -1) {
                                ToastUtil.show(MultiViewActivity.this, "你还没有选择摄像头");
                                return;
                            }
                            // The camera is shown first and its entry removed afterwards, so
                            // isDeviceClosed matches it until it is back on screen.
                            String did = closedCams.get(itemID).get("did");

                            showDeviceInView(did, viewIndex);

                            // Removal is by the map object, so only the chosen entry goes even if
                            // another entry has the same did.
                            closedCams.remove(closedCams.get(itemID));
                            cameraPicker.dismiss();
                        }
                    };

                    cameraPicker.show(this, closedCams);
                }
            }
        }
    }

    /***
     * 应用到窗口布局，根据窗口数目调整视图
     */
    public void applyGridLayout(int count) {

        // Makes the first count cells visible and hides the rest, then resizes each visible cell's
        // icon and GL view. In the 8 layout, cell 0 is three quarters of each dimension plus 8 px
        // and the others a quarter; for a 1080x2400 reading that is 1808x818 and 600x270. Then the
        // RelativeLayout rules of cells 3 and 4, the only cells whose position changes, are
        // rewritten.
        for (int i = 0; i < cellLayouts.size(); i++) {
            if (i < count) {
                cellLayouts.get(i).setVisibility(View.VISIBLE);

                // Multiplication comes before division, so sizes truncate once; half of 1080 is
                // 540.
                if (count == 1) {
                    RelativeLayout.LayoutParams glParams = (RelativeLayout.LayoutParams) camIcons.get(i).getLayoutParams();
                    glParams.width = screenHeight;
                    glParams.height = screenWidth;
                    camIcons.get(i).setLayoutParams(glParams);

                    glViews.get(i).setAutoSize(screenHeight, screenWidth, false);
                } else if (count == 4) {//4格布局
                    RelativeLayout.LayoutParams glParams = (RelativeLayout.LayoutParams) camIcons.get(i).getLayoutParams();
                    glParams.width = screenHeight * 1 / 2;
                    glParams.height = screenWidth * 1 / 2;
                    camIcons.get(i).setLayoutParams(glParams);

                    glViews.get(i).setAutoSize(screenHeight * 1 / 2, screenWidth * 1 / 2, false);

                } else if (count == 8) {
                    //一共8个窗口，第1个窗口视图比其它窗口视图大

                    if (i == 0) {
                        // The first cell is the large one that onViewClick swaps cameras into.
                        RelativeLayout.LayoutParams glParams = (RelativeLayout.LayoutParams) camIcons.get(i).getLayoutParams();
                        glParams.width = screenHeight * 3 / 4 + 8;
                        glParams.height = screenWidth * 3 / 4 + 8;
                        camIcons.get(i).setLayoutParams(glParams);

                        glViews.get(i).setAutoSize(screenHeight * 3 / 4 + 8, screenWidth * 3 / 4 + 8, false);
                    } else {
                        RelativeLayout.LayoutParams glParams = (RelativeLayout.LayoutParams) camIcons.get(i).getLayoutParams();
                        glParams.width = screenHeight * 1 / 4;
                        glParams.height = screenWidth * 1 / 4;
                        camIcons.get(i).setLayoutParams(glParams);

                        glViews.get(i).setAutoSize(screenHeight * 1 / 4, screenWidth * 1 / 4, false);
                    }

                } else if (count == 16) {
                    RelativeLayout.LayoutParams glParams = (RelativeLayout.LayoutParams) camIcons.get(i).getLayoutParams();
                    glParams.width = screenHeight * 1 / 4;
                    glParams.height = screenWidth * 1 / 4;
                    camIcons.get(i).setLayoutParams(glParams);

                    glViews.get(i).setAutoSize(screenHeight * 1 / 4, screenWidth * 1 / 4, false);
                }
            } else {
                cellLayouts.get(i).setVisibility(View.GONE);
            }
        }


        // For 1 cell only the first cell is visible, so no position rule needs changing.
        if (count == 1) {//一个窗口
            //不用改布局参数
        } else if (count == 4) {//4个窗口，一共两行两列，每个窗口的宽高都是原来的一半
            //rl_3,rl_4放到rl_1,rl_2的下面
            RelativeLayout.LayoutParams p3 = (RelativeLayout.LayoutParams) cellLayouts.get(2).getLayoutParams();
            // addRule with anchor 0 clears a rule, so anchors left by the 8 or 16 layout are
            // removed before cells 3 and 4 are placed in a second row under cell 1.
            p3.addRule(RelativeLayout.ALIGN_BOTTOM, 0);
            p3.addRule(RelativeLayout.RIGHT_OF, 0);

            p3.addRule(RelativeLayout.BELOW, R.id.rl_1);
            p3.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            cellLayouts.get(2).setLayoutParams(p3);

            RelativeLayout.LayoutParams p4 = (RelativeLayout.LayoutParams) cellLayouts.get(3).getLayoutParams();
            p4.addRule(RelativeLayout.ALIGN_BOTTOM, 0);
            p4.addRule(RelativeLayout.RIGHT_OF, 0);

            // RIGHT_OF is cleared and then set again to cell 3, placing cell 4 beside it in the
            // second row.
            p4.addRule(RelativeLayout.BELOW, R.id.rl_1);
            p4.addRule(RelativeLayout.RIGHT_OF, R.id.rl_3);
            cellLayouts.get(3).setLayoutParams(p4);
        } else if (count == 8) {//

            //rl_3放在rl_2下面、rl_1右边
            RelativeLayout.LayoutParams p3 = (RelativeLayout.LayoutParams) cellLayouts.get(2).getLayoutParams();
            // In the 8 layout cells 3 and 4 stack in a column right of the large cell 1, under
            // cell 2; rules from the 4 and 16 layouts are cleared first.
            p3.addRule(RelativeLayout.BELOW, 0);
            p3.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
            p3.addRule(RelativeLayout.RIGHT_OF, 0);

            p3.addRule(RelativeLayout.ALIGN_BOTTOM, 0);
            p3.addRule(RelativeLayout.BELOW, R.id.rl_2);
            p3.addRule(RelativeLayout.RIGHT_OF, R.id.rl_1);
            cellLayouts.get(2).setLayoutParams(p3);

            //rl_4放在rl_3下面、rl_1右边
            RelativeLayout.LayoutParams p4 = (RelativeLayout.LayoutParams) cellLayouts.get(3).getLayoutParams();
            p4.addRule(RelativeLayout.BELOW, 0);
            p4.addRule(RelativeLayout.RIGHT_OF, 0);

            p4.addRule(RelativeLayout.ALIGN_BOTTOM, 0);
            p4.addRule(RelativeLayout.BELOW, R.id.rl_3);
            p4.addRule(RelativeLayout.RIGHT_OF, R.id.rl_1);
            cellLayouts.get(3).setLayoutParams(p4);
        } else if (count == 16) {
            //rl_3,rl_4和rl_1底部对齐，排在同一行
            RelativeLayout.LayoutParams p3 = (RelativeLayout.LayoutParams) cellLayouts.get(2).getLayoutParams();
            // In the 16 layout cells 3 and 4 return to the first row, bottom-aligned with cell 1
            // and to the right of cell 2 and cell 3.
            p3.addRule(RelativeLayout.BELOW, 0);
            p3.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
            p3.addRule(RelativeLayout.RIGHT_OF, 0);

            p3.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.rl_1);
            p3.addRule(RelativeLayout.RIGHT_OF, R.id.rl_2);
            cellLayouts.get(2).setLayoutParams(p3);

            RelativeLayout.LayoutParams p4 = (RelativeLayout.LayoutParams) cellLayouts.get(3).getLayoutParams();
            p4.addRule(RelativeLayout.BELOW, 0);
            p4.addRule(RelativeLayout.RIGHT_OF, 0);

            p4.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.rl_1);
            p4.addRule(RelativeLayout.RIGHT_OF, R.id.rl_3);
            cellLayouts.get(3).setLayoutParams(p4);
        }
    }

    //隐藏被按下的按钮，重新显示之前选中的按钮
    public void selectModeButton(ImageButton btn) {
        // Pressing the active mode button again changes nothing here, so viewCount only changes on
        // a real switch.
        if (selectedModeButton != btn) {
            selectedModeButton.setVisibility(View.VISIBLE);//显示出来
            selectedModeButton = btn;
            selectedModeButton.setVisibility(View.GONE);
            switch (selectedModeButton.getId()) {
                case R.id.ibtn_one_view:
                    viewCount = 1;
                    break;
                case R.id.ibtn_four_view:
                    viewCount = 4;
                    break;
                case R.id.ibtn_eight_view:
                    viewCount = 8;
                    break;
                case R.id.ibtn_sixteen_view:
                    viewCount = 16;
                    break;
            }
        }
    }

    /**
     * When the host bean still reads as connected, playback stops, the channel loses its frame
     * listener and the cell's tag is cleared. Whether or not that happens, a shown cell gets the
     * offline image, state 1 and the did on its icon, so a long press can still find the camera.
     */
    private void onDeviceOffline(String did) {
        int index = indexOfDevice(did);
        HostDevBean host = HostListFragment.findHostByDid(this, did);
        if (host.online == CameraData.DEV_CONNECTED) {
            liveManager.setPlaying(did, false, (byte) 0, (byte) 0);
            liveManager.findChannel(did).setFrameListener((FrameListener) null);
            if (index != -1) {
                glViews.get(index).setTag(null);

            }
        }

        if (index != -1) {
            camIcons.get(index).setVisibility(View.VISIBLE);
            camIcons.get(index).setImageResource(R.drawable.gl_cam_offline);

            camIcons.get(index).setTag(R.id.mutl_iv_tag1, 1);
            camIcons.get(index).setTag(R.id.mutl_iv_tag2, did);
        }
    }

    /**
     * Stops the stream when the bean reads as connected, then frees the cell: null tag and the
     * none text. Used by the long-press removal, which sets the icon itself.
     */
    private void clearDeviceView(String did) {
        int index = indexOfDevice(did);
        HostDevBean host = HostListFragment.findHostByDid(this, did);
        if (host.online == CameraData.DEV_CONNECTED) {
            liveManager.setPlaying(did, false, (byte) 0, (byte) 0);
            liveManager.findChannel(did).setFrameListener((FrameListener) null);

        }

        if (index != -1) {
            glViews.get(index).setTag(null);
            statusTexts.get(index).setText(this.getString(R.string.none));
        }
    }

    //在指定的视图中显示摄像头视频
    public void showDeviceInView(String did, int index) {
        // A cell index of -1, such as indexOfDevice returns for a camera not on screen, makes this
        // a no-op.
        if (index == -1) return;
        OpenGLCameraView gl = glViews.get(index);
        if (gl == null) return;
        HostDevBean host = HostListFragment.findHostByDid(this, did);
        if (host == null) return;//设备已经被删除了
        // The cell is bound and tagged before the online check, so an offline camera still holds
        // its cell and starts drawing once it connects.
        liveManager.findChannel(did).setFrameListener(gl);
        gl.setTag(did);

        //判断摄像头是不是在线
        if (host != null && host.online == CameraData.DEV_CONNECTED) {//摄像头在线
            // A connected camera hides the icon, starts playing and starts the view rendering,
            // with state 0 on the icon.
            statusTexts.get(index).setText("");
            camIcons.get(index).setVisibility(View.GONE);//隐藏特征层

            liveManager.setPlaying(did, true, (byte) 0, (byte) 0);
            gl.startVideo(liveManager.findChannel(did), true);
            camIcons.get(index).setTag(R.id.mutl_iv_tag1, 0);
        } else {
            // Otherwise the cell shows the device name with the disconnected text and the offline
            // image with state 1; the did tag below is set in both cases.
            statusTexts.get(index).setText(host.name + " " + this.getString(R.string.connstus_disconnect));
            camIcons.get(index).setVisibility(View.VISIBLE);
            camIcons.get(index).setImageResource(R.drawable.gl_cam_offline);

            camIcons.get(index).setTag(R.id.mutl_iv_tag1, 1);
        }
        camIcons.get(index).setTag(R.id.mutl_iv_tag2, did);
    }

    //通过did找到它在glViews中的下标
    public int indexOfDevice(String did) {
        // Linear scan of the view tags; returns the first cell drawing did, or -1 when no cell has
        // it.
        for (int i = 0; i < glViews.size(); i++) {
            Object d = glViews.get(i).getTag();
            if (d == null) continue;
            if (d.toString().equals(did)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Called by the stream manager; all bean and view work is posted to the UI thread, and a did
     * no longer in the host list is ignored.
     */
    @Override
    public void onStatus(final IpcamMessage msg) {
        if (msg != null) {

            final String did = msg.did;
            Bundle bundle = new Bundle();
            bundle.putString("did", did);
            bundle.putByteArray("resp", null);


            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    HostDevBean bean = HostListFragment.findHostByDid(MultiViewActivity.this, did);
                    if (bean == null) return;
                    switch (msg.status) {
                        // Status 0 marks the bean disconnected and turns the cell that shows it to
                        // its offline state.
                        case 0://无效状态
                        {

                            bean.online = CameraData.DEV_DISCONNECT;
                            MultiViewActivity.this.onDeviceOffline(bean.did);
                        }
                        break;
                        case 1://正在连接
                        {
                            bean.online = CameraData.DEV_CONNECTING;
                        }
                        break;
                        // Types "00", "B1" and "C1" count as connected at once. Other types keep
                        // their previous online value, and the cell shows that state.
                        case 2://已经连接
                        {
                            if ("00".equals(bean.dev_type)) {
                                bean.online = CameraData.DEV_CONNECTED;
                            } else if ("A1".equals(bean.dev_type)) {
                                bean.online = CameraData.DEV_CONNECTING;
                                // An "A1" device stays in the connecting state and is sent a
                                // command with its encoded password, so showDeviceInView below
                                // draws its cell as offline until a later status marks it
                                // connected.
                                StreamCommand request = new StreamCommand(did, 0, 16, ToastUtil.PasswordEncoder.encode(bean.pw.getBytes()));
                                MultiViewActivity.this.liveManager.sendCommand(request);
                            } else if ("B1".equals(bean.dev_type) || "C1".equals(bean.dev_type)) {
                                bean.online = CameraData.DEV_CONNECTED;
                            }

                            // Runs for every status-2 device; when no cell shows the did, the
                            // index is -1 and nothing changes.
                            int index = MultiViewActivity.this.indexOfDevice(bean.did);
                            MultiViewActivity.this.showDeviceInView(bean.did, index);
                        }
                        break;
                        case 3://密码错误
                        {
                            // Status 3 marks the password wrong, stops the channel and stores the
                            // bean's password on it again.
                            bean.online = CameraData.DEV_PWD_WRONG;

                            MultiViewActivity.this.liveManager.stopChannel(bean.did);
                            //重设密码
                            MultiViewActivity.this.liveManager.setChannelPassword(bean.did, bean.pw);

                        }
                        break;
                    }
                }
            });//end runOnUiThread
        }//end if(msg!=null){
    }

    /**
     * Forwards the response bytes and first response value to msgHandler, which handles them on
     * the UI thread; the value becomes the message's what.
     */
    @Override
    public void onDisconnected(IpcamMessage msg) {
        if (msg != null) {
            final IntByteHolder holder = msg.response;

            final byte[] resp = holder.data;
            final int[] type = holder.values;
            String did = msg.did;
            Bundle bundle = new Bundle();
            bundle.putString("did", did);
            bundle.putByteArray("resp", resp);

            // obtainMessage takes a pooled Message already targeted at msgHandler.
            Message handleMsg = msgHandler.obtainMessage();
            handleMsg.what = type[0];
            handleMsg.setData(bundle);
            msgHandler.sendMessage(handleMsg);

        }
    }

    /**
     * Video size changes need no handling here.
     */
    @Override
    public void onVideoSize(int command, int pos) {
    }

    //点击视图时把它的摄像头和第一个视图交换
    @Override
    public void onViewClick(View view, String did) {
        // Swapping only works in the 8 layout, where cell 0 is the large one.
        if (viewCount != 8) return;//只有8个窗口的时候才能切换
        long curr = new Date().getTime();
        // Accepted swaps must be at least 10000 ms apart; after an accepted swap at 0, a click at
        // 5000 gets a toast and lastSwitchTime stays 0.
        if (curr - lastSwitchTime < 10000) {//10秒内只能切换一次
            ToastUtil.show(this, this.getString(R.string.switch_too_frequently));
            return;
        }
        lastSwitchTime = curr;

        // viewPos is the cell that was clicked, found from the did it draws.
        int viewPos = indexOfDevice(did);

        //和第一个视图交换did
        String currentDid = "";
        // A null tag on cell 0 means it shows no camera, which gives an empty currentDid.
        if (glViews.get(0).getTag() == null) {
            currentDid = "";
        } else {
            currentDid = glViews.get(0).getTag().toString();
        }
        // With cell 0 empty the camera just moves: cell 0 takes its did, listener and cleared
        // status, and the clicked cell becomes empty with state 2.
        if (TextUtils.isEmpty(currentDid)) {//表示第一个窗口没有打开视频，只要打开
            camIcons.get(0).setVisibility(View.GONE);

            camIcons.get(0).setTag(R.id.mutl_iv_tag1, 0);
            camIcons.get(0).setTag(R.id.mutl_iv_tag2, did);
            glViews.get(0).setTag(did);
            liveManager.findChannel(did).setFrameListener(glViews.get(0));
            statusTexts.get(0).setText("");


            //设置当前视图的状态
            glViews.get(viewPos).setTag(null);

            camIcons.get(viewPos).setVisibility(View.VISIBLE);
            camIcons.get(viewPos).setImageResource(R.drawable.gl_no_cam);

            camIcons.get(viewPos).setTag(R.id.mutl_iv_tag1, 2);
            camIcons.get(viewPos).setTag(R.id.mutl_iv_tag2, null);

        } else {//不空，交换
            // devA is the camera leaving cell 0. Both channels are disconnected and both views
            // reset to their new did before each channel's frame listener is pointed at its new
            // cell.
            HostDevBean devA = HostListFragment.findHostByDid(this, currentDid);
            //连接断开
            liveManager.disconnectChannel(did);
            //重置OpenGLView内部参数
            glViews.get(0).refreshDid(did);
            liveManager.findChannel(did).setFrameListener(glViews.get(0));
            glViews.get(0).setTag(did);
            camIcons.get(0).setTag(R.id.mutl_iv_tag2, did);
            // Icon and text changes in both cells follow devA's online value, not the value of the
            // camera moving into cell 0.
            if (devA.online != CameraData.DEV_CONNECTED) {//不在线
                camIcons.get(0).setVisibility(View.GONE);

                statusTexts.get(0).setText("");
            }

            // The old cell 0 camera goes into the clicked cell, which takes its did on the view
            // and icon tags.
            liveManager.disconnectChannel(currentDid);
            glViews.get(viewPos).refreshDid(currentDid);

            liveManager.findChannel(currentDid).setFrameListener(glViews.get(viewPos));
            glViews.get(viewPos).setTag(currentDid);
            camIcons.get(viewPos).setTag(R.id.mutl_iv_tag2, currentDid);
            if (devA.online != CameraData.DEV_CONNECTED) {
                camIcons.get(viewPos).setVisibility(View.VISIBLE);
                camIcons.get(viewPos).setImageResource(R.drawable.gl_cam_offline);

                statusTexts.get(viewPos).setText(HostListFragment.findHostByDid(this, currentDid).name + " " + this.getString(R.string.connstus_disconnect));
            }
        }
    }

    //停止视频流，300毫秒后重新绑定视图并打开视频流
    @Override
    public void onDecodeFailed(final String did) {
        // Playback stops and the view pauses at once. After 300 ms, run by msgHandler on the UI
        // thread, the cell found now is bound again and playback resumes.
        final int index = indexOfDevice(did);
        liveManager.setPlaying(did, false, (byte) 0, (byte) 0);
        glViews.get(index).startVideo(liveManager.findChannel(did), false);
        msgHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                MultiViewActivity.this.liveManager.findChannel(did).setFrameListener(MultiViewActivity.this.glViews.get(index));
                MultiViewActivity.this.liveManager.setPlaying(did, true, (byte) 0, (byte) 0);
            }
        }, 300L);
    }

    /**
     * Snapshot and time callbacks need no handling here.
     */
    @Override
    public void onSnapshot(Bitmap bitmap) {

    }

    @Override
    public void onTimeUpdate(long AvFrameTime) {

    }

    /**
     * 从视图中移除摄像头，让这些视图布局恢复成原来的样子
     */
    public void closeViewsFrom(int idx) {
        // For every cell from idx to 15 the cell is hidden with the no-camera image. A tagged
        // cell's stream is also stopped, its listener removed, its icon set to state 2, and it is
        // recorded with flg "1" and its index so reopenViewsBelow can restore it to the same cell.
        for (; idx < glViews.size(); idx++) {
            OpenGLCameraView glv = glViews.get(idx);
            Object tag = glv.getTag();
            // Cells with no tag are hidden without touching the icon's state tags or closedCams.
            if (tag == null) {

                cellLayouts.get(idx).setVisibility(View.GONE);
                camIcons.get(idx).setVisibility(View.VISIBLE);
                camIcons.get(idx).setImageResource(R.drawable.gl_no_cam);

            } else {
                // The did string from the tag names the channel to stop.
                liveManager.setPlaying(tag.toString(), false, (byte) 0, (byte) 0);
                liveManager.findChannel(tag.toString()).setFrameListener((FrameListener) null);

                cellLayouts.get(idx).setVisibility(View.GONE);
                camIcons.get(idx).setVisibility(View.VISIBLE);
                camIcons.get(idx).setImageResource(R.drawable.gl_no_cam);

                camIcons.get(idx).setTag(R.id.mutl_iv_tag1, 2);
                camIcons.get(idx).setTag(R.id.mutl_iv_tag2, null);
                statusTexts.get(idx).setText(R.string.none);

                glv.setTag(null);
                //保存到closedCams
                Map<String, String> map = new HashMap<>();
                // Clearing the tag above means a second call over the same cells adds no duplicate
                // entries; going 16 to 4 records cells 4 to 15, and 4 to 1 then adds cells 1 to 3.
                map.put("name", HostListFragment.findHostByDid(this, tag.toString()).name);
                map.put("did", tag.toString());
                map.put("flg", "1");
                map.put("glindex", String.valueOf(idx));

                closedCams.add(map);
            }
        }
    }

    /**
     * 重新打开view上显示的摄像头
     *
     * @param minIdx 只重新打开下标小于它的视图
     */
    public void reopenViewsBelow(int minIdx) {

        // Matches are gathered first and removed after the loop, since removing from closedCams
        // while iterating it would throw ConcurrentModificationException.
        List<Map<String, String>> toRemove = new ArrayList<>();

        for (Map<String, String> m : closedCams) {
            String isClose = m.get("flg");
            // Entries with flg "0" come from a long-press removal and stay closed until picked.
            if (!"1".equals(isClose)) continue;
            int idx = Integer.parseInt(m.get("glindex"));
            String did = m.get("did");
            // After 16 to 1, entries exist for cells 1 to 15; choosing 4 reopens cells 1 to 3 and
            // keeps cells 4 to 15 for a later 8 or 16.
            if (idx < minIdx) {

                showDeviceInView(did, idx);
                toRemove.add(m);

            }
        }

        // An entry is removed even if showDeviceInView returned early because its device was
        // deleted.
        closedCams.removeAll(toRemove);
    }

    /**
     * 通过ID找到列表相应下标
     *
     * @param viewId
     * @return 返回下标
     */
    public int indexOfViewId(int viewId) {
        // Maps an icon's view id to its cell index by position in camIcons; -1 when the id is not
        // a cell icon.
        for (int i = 0; i < camIcons.size(); i++) {

            if (camIcons.get(i).getId() == viewId) return i;
        }
        return -1;
    }

    /**
     * These listener callbacks need no handling in this screen.
     */
    @Override
    public void onDeviceList(ArrayList<DeviceInfo> deviceInfos) {

    }

    @Override
    public void onUpdateFpsAndOnlines(int fps, int count, int delay) {
    }

    @Override
    public void onConnected(IpcamMessage ipcamMessage) {

    }

    @Override
    public void onError(IpcamMessage ipcamMessage) {

    }

    @Override
    public void onRecvAudioData(byte[] bytes) {

    }

    @Override
    public void onInitMp4Res(int result) {

    }

    /**
     * Only offline icons (state 1) react. A confirm dialog can free the cell and list the camera
     * in the picker.
     */
    @Override
    public boolean onLongClick(View v) {
        // The state tag is set for every icon by onCreate.
        int state = Integer.parseInt(v.getTag(R.id.mutl_iv_tag1).toString());

        if (state == 1) {//掉线图标
            //弹出窗口提示是不是取消显示
            final String did = v.getTag(R.id.mutl_iv_tag2).toString();
            // The did comes from the icon tag, which keeps the did after onDeviceOffline clears
            // the view tag.
            final int index = indexOfViewId(v.getId());
            if (!TextUtils.isEmpty(did)) {

                final MessageDialog mDialog = new MessageDialog();

                mDialog.show(this,
                        this.getText(R.string.dialog_hint).toString(),
                        "是否停止观看" + HostListFragment.findHostByDid(this, did).name + "?",
                        this.getText(R.string.cancel).toString(), this.getText(R.string.ok).toString(),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mDialog.dismiss();
                            }
                        },
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // After clearDeviceView the cell becomes empty, with state 2 and
                                // no did, so a tap opens the picker.
                                clearDeviceView(did);

                                camIcons.get(index).setVisibility(View.VISIBLE);
                                camIcons.get(index).setImageResource(R.drawable.gl_no_cam);
                                camIcons.get(index).setTag(R.id.mutl_iv_tag1, 2);
                                camIcons.get(index).setTag(R.id.mutl_iv_tag2, null);

                                //保存到closedCams
                                Map<String, String> map = new HashMap<>();
                                map.put("name", HostListFragment.findHostByDid(MultiViewActivity.this, did).name);
                                map.put("did", did);
                                // flg "0" keeps this camera out of reopenViewsBelow; it comes back
                                // only through the picker.
                                map.put("flg", "0");
                                map.put("glindex", String.valueOf(index));
                                closedCams.add(map);

                                mDialog.dismiss();
                            }
                        });
            }
        }
        // Returning false leaves the event unconsumed, so the platform also delivers the click on
        // release, which for state 1 shows the connecting toast.
        return false;
    }

    /**
     * Releases the GL resources of each of the sixteen views as the activity goes away.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        for (OpenGLCameraView glv : glViews) {
            glv.releaseGl();
        }

    }

    /**
     * Also runs right after onCreate, so this is where bound cameras first start playing.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Registers again because onPause cleared the callback.
        liveManager.setCallback(this);
        //打开在线摄像头的视频
        for (int i = 0; i < glViews.size(); i++) {
            // Only bound, online cameras that are not closed restart. Cells that are closed or
            // offline stay paused. A cell's camera is its view's tag, as the picker and the swap
            // move cameras between cells.
            Object did = glViews.get(i).getTag();
            HostDevBean device = did == null ? null : HostListFragment.findHostByDid(this, did.toString());
            if (device == null || isDeviceClosed(device.did)) {

                //没有绑定摄像头

            } else {//绑定了摄像头
                // Only connected devices are played; others wait for onStatus to report a
                // connection.
                if (device.online == CameraData.DEV_CONNECTED) {//摄像头在线
                    liveManager.setPlaying(device.did, true, (byte) 0, (byte) 0);
                    glViews.get(i).startVideo(P2pManager.getInstance().findChannel(device.did), true);

                }
            }
        }
    }

    /**
     * Linear check over every closedCams entry, whatever its flg.
     */
    private boolean isDeviceClosed(String did) {
        for (Map<String, String> m : closedCams) {
            if (m.get("did").equals(did)) return true;
        }
        return false;
    }

    /**
     * Pauses in the opposite order of onResume: streams stop first, then the callback is cleared.
     */
    @Override
    protected void onPause() {
        super.onPause();
        // Every camera shown in a cell (its view's tag) is paused, and the callback is removed so
        // no status updates arrive while the activity is in the background.
        for (int i = 0; i < glViews.size(); i++) {
            Object did = glViews.get(i).getTag();
            HostDevBean device = did == null ? null : HostListFragment.findHostByDid(this, did.toString());
            if (device == null) {

                //没有绑定摄像头

            } else {//绑定了摄像头

                liveManager.setPlaying(device.did, false, (byte) 0, (byte) 0);
                // startVideo with false pauses the view's rendering, matching the true call in
                // onResume.
                glViews.get(i).startVideo(liveManager.findChannel(device.did), false);//暂停视频

            }
        }
        liveManager.setCallback(null);
    }
}
