/*
 * Shows a list of AlbumBean images in a ViewPager, in one of three modes chosen by the intent's
 * "type" extra: album detail with delete, selection preview that changes the picks held in
 * SelectPhotoActivity's static lists, or a single event snapshot. In event mode, when the event
 * has no local thumbnail path, it asks the device through P2pManager to send the picture. Status
 * and response callbacks are packed into Messages for respHandler, and the finished download
 * reaches resultHandler through onDownloadComplete, which then builds the pager. currentIndex
 * follows the visible page and is used by the menu, share, save and delete actions.
 */
package com.quavenia.anfang;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.ixrelor.ipcam.lib.intface.DownloadListener;
import com.ixrelor.ipcam.lib.stream.DeviceInfo;
import com.ixrelor.ipcam.lib.stream.IntByteHolder;
import com.ixrelor.ipcam.lib.stream.IpcamMessage;
import com.ixrelor.ipcam.lib.stream.P2pManager;
import com.ixrelor.ipcam.lib.stream.StatusListener;
import com.ixrelor.ipcam.lib.stream.StreamCommand;
import com.quavenia.anfang.adapter.AlbumPagerAdapter;
import com.quavenia.anfang.adapter.LoadingDialog;
import com.quavenia.anfang.adapter.MessageDialog;
import com.quavenia.anfang.bean.AlbumBean;
import com.quavenia.anfang.bean.CameraData;
import com.quavenia.anfang.bean.HostDevBean;
import com.quavenia.anfang.commutil.AppUtils;
import com.quavenia.anfang.commutil.StorageDirs;
import com.quavenia.anfang.fragment.AlbumPhotoFragment;
import com.quavenia.anfang.fragment.HostListFragment;
import com.quavenia.anfang.util.ByteUtils;
import com.quavenia.anfang.util.ToastUtil;
import com.tutk.IOTC.AVIOCTRLDEFs;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Implements four listener interfaces, so the same instance handles clicks, page changes, device
 * status messages and download results.
 */
public class BigImageActivity extends BaseShareActivity implements View.OnClickListener, ViewPager.OnPageChangeListener, StatusListener, DownloadListener {

    private ViewPager viewPager;

    /**
     * Pager data. In mode 1 this is assigned, not copied, from a SelectPhotoActivity static list,
     * so selecting or deselecting here changes that shared list too.
     */
    private List<AlbumBean> albums;
    /**
     * Index of the visible page. It starts at the "gv_postion" extra and is updated by
     * onPageSelected. In mode 2 resultHandler also uses it as an index into
     * EventList00Activity.photoEvents.
     */
    private int currentIndex;
    private LinearLayout deleteLayout;//删除按钮

    private AlbumPagerAdapter pagerAdapter;
    private RelativeLayout livePhotoLayout;//预览模式显示的布局
    private RelativeLayout parentLayout;//内容布局
    private LinearLayout maskLayout;
    /**
     * Set to the image directory in onCreate, then replaced by the current album path when the
     * tv_twitter_share button is used.
     */
    private String currentPath;
    private Bitmap bitmap;
    private TextView titleText;//标题
    private LinearLayout bottomLayout;//详情页显示的底部布局
    private TextView doneText;
    private Toolbar toolbar;
    private View titleView;
    private TextView osdTimeText;
    private TextView lineText;
    /**
     * Event time in seconds from the "time" extra. It is multiplied by 1000 wherever it is
     * formatted or stored, and it forms part of the download file name.
     */
    private long timestamp = 0;
    /**
     * Only assigned in mode 2 when the event has no local thumbnail, so it is null in every other
     * case; the lifecycle methods check for null before using it.
     */
    private P2pManager ipcamClient;
    private HostDevBean hostDev;
    private String deviceId;//设备id
    private int mode;//0 详情，1预览，2事件记录跳转过来的详情
    private LoadingDialog loadingDialog ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_big_image);

        // The local toolbar is the same view as the field set just below. Each mode branch clears
        // its title and calls setSupportActionBar again.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        this.toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Keeps the screen on for as long as this window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        bottomLayout = (LinearLayout) findViewById(R.id.ll_buttom);
        livePhotoLayout = (RelativeLayout) findViewById(R.id.rl_life_photo);
        maskLayout = (LinearLayout) findViewById(R.id.ll_mask);
        viewPager = (ViewPager) findViewById(R.id.pager);
        parentLayout = (RelativeLayout) findViewById(R.id.rl_parent);
        titleView = findViewById(R.id.in_title);

        mode = getIntent().getIntExtra("type", 0);//0 详情，1预览，2事件记录跳转过来的详情
        // Used both as the first page to show and, in mode 2, as the index of the event in
        // EventList00Activity.photoEvents. Mode 0 reads a separate "lv_postion" extra to pick the
        // album group.
        int lv_postion = getIntent().getIntExtra("gv_postion", 0);

        if (mode == 0) {//详情页图片的展示
            parentLayout.setBackgroundColor(getResources().getColor(R.color.white));
            titleText = (TextView) findViewById(R.id.tv_title);
            titleText.setText(getString(R.string.bigImage_title));
            toolbar.setTitle("");
            setSupportActionBar(toolbar);
            toolbar.setNavigationIcon(R.mipmap.ibtn_back_title);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            bottomLayout.setVisibility(View.VISIBLE);
            livePhotoLayout.setVisibility(View.GONE);
            deleteLayout = ((LinearLayout) findViewById(R.id.ll_delete));
            deleteLayout.setOnClickListener(this);

            // getAlbum returns a map, and only the list under its first key is shown. An empty map
            // would make next() throw.
            Map<String, List<AlbumBean>> map = AlbumPhotoFragment.getAlbum(getIntent().getIntExtra("lv_postion", 0));
            String key = map.keySet().iterator().next();
            albums = map.get(key);
        } else if (mode == 1) {//预览
            toolbar.setBackgroundColor(getResources().getColor(R.color.black));
            parentLayout.setBackgroundColor(getResources().getColor(R.color.half_translate));
            titleText = (TextView) findViewById(R.id.tv_title);
            titleText.setText("预览");
            titleText.setTextColor(getResources().getColor(R.color.white));
            toolbar.setTitle("");
            setSupportActionBar(toolbar);
            toolbar.setNavigationIcon(R.mipmap.real_live_land_back);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            livePhotoLayout.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.GONE);
            doneText = (TextView) findViewById(R.id.tv_done);
            doneText.setOnClickListener(this);
            // photoSource picks which static list is previewed: 0 the selected list, 1 the local
            // list, 2 the app list.
            if (SelectPhotoActivity.photoSource == 0) {
                albums = com.quavenia.anfang.SelectPhotoActivity.selectedAlbums;
            } else if (SelectPhotoActivity.photoSource == 1) {
                albums = com.quavenia.anfang.SelectPhotoActivity.localAlbums;
            } else if (SelectPhotoActivity.photoSource == 2) {
                albums = com.quavenia.anfang.SelectPhotoActivity.appAlbums;
            }
            // The done label reads "(selected/limit)  完成". The same text is rebuilt after every
            // select or deselect in onOptionsItemSelected.
            doneText.setText("(" + SelectPhotoActivity.selectedCount + "/" + AppUtils.defaultQuality + ")  完成");
        } else if (mode == 2) {//事件记录跳转过来
            osdTimeText = (TextView) findViewById(R.id.tv_osd_time);
            lineText = (TextView) findViewById(R.id.tv_line);
            lineText.setVisibility(View.GONE);
            parentLayout.setBackgroundColor(getResources().getColor(R.color.white));
            titleText = (TextView) findViewById(R.id.tv_title);
            titleText.setText(getString(R.string.bigImage_title));
            toolbar.setTitle("");
            setSupportActionBar(toolbar);
            toolbar.setNavigationIcon(R.mipmap.ibtn_back_title);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    stopAndFinish();
                }
            });
            bottomLayout.setVisibility(View.GONE);
            livePhotoLayout.setVisibility(View.GONE);
            deleteLayout = ((LinearLayout) findViewById(R.id.ll_delete));
            deleteLayout.setOnClickListener(this);

            deleteLayout.setVisibility(View.GONE);
            // Mode 2 shows at most one image. It is added here when a local thumbnail already
            // exists, or later by resultHandler once the device download finishes.
            albums = new ArrayList<>();
            timestamp = getIntent().getLongExtra("time", 0);
            osdTimeText.setText(com.quavenia.anfang.commutil.LanguageUtil.formatTime(timestamp * 1000, false));
            // A non-empty thumbpath means the snapshot is already on disk, so no device request is
            // made.
            if (EventList00Activity.photoEvents.get(lv_postion).thumbpath.length() > 0) {
                AlbumBean album = new AlbumBean();
                album.setName(com.quavenia.anfang.commutil.LanguageUtil.formatTime(timestamp * 1000, false));
                album.setPath(EventList00Activity.photoEvents.get(lv_postion).thumbpath);
                album.setTime(timestamp * 1000);
                // -1 matches neither the selected (1) nor the unselected (2) branch in
                // onOptionsItemSelected, so the select action leaves this entry unchanged.
                album.setIsCheckOrVisi(-1);
                albums.add(album);
            } else {
                // Registers for stream callbacks on this device id before checking whether the
                // device is online. The status and response messages then arrive through
                // onStatus/onDisconnected and are handled in respHandler.
                deviceId = getIntent().getStringExtra("did");
                hostDev = HostListFragment.findHostByDid(this, deviceId);
                ipcamClient = P2pManager.getInstance();
                ipcamClient.setStreamListener(deviceId, this);
                if (ipcamClient == null) {
                    ToastUtil.show(this, getString(R.string.init_fail));
                    return;
                }
                // isDeviceOnline shows a status toast and returns false unless the device state is
                // 2. In that case no request is sent and the pager stays empty.
                if (isDeviceOnline(this, hostDev)) {
                    byte[] aPicReqbuf = AVIOCTRLDEFs.SIoctrlDownloadFileReq.createBuff(1, EventList00Activity.photoEvents.get(lv_postion).utctime);
                    // Sends command 33068 with the download request built from the event's
                    // utctime. The device's reply comes back as message 33069 in respHandler,
                    // which carries the file size and starts recording to a file.
                    StreamCommand mNetCommand = new StreamCommand(deviceId, 0, 33068, aPicReqbuf);
                    ipcamClient.sendCommand(mNetCommand);

                }
            }
        }

        currentIndex = lv_postion;
        // The adapter is only created when there is data. In the mode 2 download path the list is
        // still empty here, and resultHandler creates the adapter later.
        if (this.albums.size() > 0) {
            pagerAdapter = new AlbumPagerAdapter(Glide.with(this), this.albums);
            viewPager.setAdapter(pagerAdapter);
            viewPager.setCurrentItem(lv_postion);//设置当前显示项
            viewPager.setOnPageChangeListener(this);
        }
        currentPath = StorageDirs.getImageDir();
    }

    /**
     * Clears the client callback before finishing, so a download that completes later is no longer
     * delivered to this activity.
     */
    private void stopAndFinish() {
        if(ipcamClient!=null)
            ipcamClient.setCallback(null);
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        stopAndFinish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(ipcamClient!=null) {
            ipcamClient.setStreamListener(deviceId, this);
            ipcamClient.setCallback(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(ipcamClient!=null)
            ipcamClient.setStreamListener(deviceId, null);

    }

    /**
     * Maps hostDev.online to a result: 2 online returns true; 1 connecting, 3 wrong password and 0
     * disconnected each show a toast and return false. A null device, or any other value, returns
     * false with no toast.
     */
    public boolean isDeviceOnline(Context context, HostDevBean hostDev) {
        if (hostDev == null) {
            return false;
        }
        if (hostDev.online == CameraData.DEV_CONNECTED) {
            return true;
        } else if (hostDev.online == CameraData.DEV_CONNECTING) {
            ToastUtil.show(context, context.getString(R.string.connstus_connecting));
        } else if (hostDev.online == CameraData.DEV_PWD_WRONG) {
            ToastUtil.show(context, context.getString(R.string.connstus_wrong_password));
        } else if (hostDev.online == CameraData.DEV_DISCONNECT) {
            ToastUtil.show(context, context.getString(R.string.connstus_disconnect));
        }
        return false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_share, menu);
        return true;

    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {

            case R.id.action_select:
                AlbumBean mAlbum = albums.get(currentIndex);
                if (mAlbum.getIsCheckOrVisi() == 2) {
                    if (com.quavenia.anfang.SelectPhotoActivity.selectedCount == AppUtils.defaultQuality) {//已达到可选数量上限
                        ToastUtil.show(this, "最多只能选择" + AppUtils.defaultQuality + "张");
                    } else {
                        mAlbum.setIsCheckOrVisi(1);//选中
                        SelectPhotoActivity.selectedCount++;
                        item.setIcon(R.mipmap.select_cb_select);//改变角标
                        com.quavenia.anfang.SelectPhotoActivity.selectedAlbums.add(mAlbum);//添加到集合中
                        doneText.setText("(" + SelectPhotoActivity.selectedCount + "/" + AppUtils.defaultQuality + ")  完成");
                    }
                } else if (mAlbum.getIsCheckOrVisi() == 1) {//选中则取消选择
                    // The count is only decreased while it is above zero, so it cannot drop below
                    // zero here.
                    if (com.quavenia.anfang.SelectPhotoActivity.selectedCount > 0) {
                        mAlbum.setIsCheckOrVisi(2);
                        item.setIcon(R.mipmap.select_cb_no_select);
                        com.quavenia.anfang.SelectPhotoActivity.selectedCount--;

                        com.quavenia.anfang.SelectPhotoActivity.selectedAlbums.remove(mAlbum);
                        doneText.setText("(" + SelectPhotoActivity.selectedCount + "/" + AppUtils.defaultQuality + ")  完成");
                    }
                }
                // Redraws the pages so the new check state of the album shows up.
                pagerAdapter.notifyDataSetChanged();
                return true;
            case R.id.action_share:
                // In mode 2 the list holds at most the one event image, so index 0 is shared
                // whatever the page index is.
                if (mode == 2) {
                    AlbumBean album = albums.isEmpty() ? null : albums.get(0);
                    if (album != null) {
                        ShareHelper.shareImage(this, album.getPath());
                    }
                } else {
                    AlbumBean album = albums.get(currentIndex);
                    if (album != null) {
                        ShareHelper.shareImage(this, album.getPath());
                    }
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onClick(View v) {
        // The share buttons decode the current file into the bitmap field and pass it to the share
        // helpers. Twitter receives a Uri parsed from the path, and QQ receives the path itself.
        switch (v.getId()) {
            case R.id.ll_delete://删除
                final AlbumBean album = albums.get(currentIndex);
                final String path = album.getPath();
                final File file = new File(path);
                // Deletion needs confirmation. Only the OK listener deletes: it removes the file
                // if it still exists, drops the entry from the list, then always returns RESULT_OK
                // and finishes, even when the file was already gone.
                final MessageDialog dialog = new com.quavenia.anfang.adapter.MessageDialog();
                dialog.show(BigImageActivity.this, getText(R.string.dialog_hint).toString(), getString(R.string.host_delete_dev),
                        getText(R.string.cancel).toString(), getText(R.string.ok).toString(),
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        }, new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                if (file.exists()) {
                                    file.delete();
                                    albums.remove(album);
                                }
                                setResult(RESULT_OK);
                                finish();
                            }
                        });
                break;
            case R.id.tv_done://完成，相册中预览后的完成，为返回事件
                finish();
                break;
            case R.id.tv_weixin_share://微信分享
                bitmap = BitmapFactory.decodeFile(albums.get(currentIndex).getPath());
                shareToWeixin(0, bitmap);
                break;
            case R.id.tv_facebook_share:
                bitmap = BitmapFactory.decodeFile(albums.get(currentIndex).getPath());
                facebookShareHelper.shareBitmap(bitmap);
                break;
            case R.id.tv_weixin_friends://微信朋友圈
                bitmap = BitmapFactory.decodeFile(albums.get(currentIndex).getPath());
                shareToWeixin(1, bitmap);
                break;
            case R.id.tv_twitter_share://Twitter
                currentPath = albums.get(currentIndex).getPath();
                intentShareHelper.shareImage("twitter", Uri.parse(currentPath));
                break;
            case R.id.tv_qq_share://QQ分享
                bitmap = BitmapFactory.decodeFile(albums.get(currentIndex).getPath());
                shareToQQ(albums.get(currentIndex).getPath());
                break;
            case R.id.tv_save_photo://保存
                savePhoto();
                // After saving, the share popup anchored on maskLayout is hidden.
                showSharePopup(maskLayout, false);
                break;
        }
    }

    /**
     * <保存图片到相册>
     */
    public void savePhoto() {
        // Decodes the current file and passes the bitmap to AppUtils.saveSnapshot, whose result
        // picks the toast.
        bitmap = BitmapFactory.decodeFile(albums.get(currentIndex).getPath());
        ToastUtil.show(BigImageActivity.this, getString(AppUtils.saveSnapshot(this, bitmap) ? R.string.save_success : R.string.save_fail));
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {//当前项
        // invalidateOptionsMenu makes onPrepareOptionsMenu run again, which updates the select
        // icon for the new page.
        currentIndex = position;
        invalidateOptionsMenu();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        // Only preview mode shows the check state. The bounds check keeps get() from throwing when
        // the index is past the end of the list.
        if (mode == 1) {
            if (currentIndex < albums.size()) {
                AlbumBean album = albums.get(currentIndex);
                if (menu.findItem(R.id.action_select) != null) {
                    if (album.getIsCheckOrVisi() == 1) {
                        menu.findItem(R.id.action_select).setIcon(R.mipmap.select_cb_select);
                    } else {
                        menu.findItem(R.id.action_select).setIcon(R.mipmap.select_cb_no_select);
                    }
                }
            }
        }

        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Full screen is switched by editing the window attributes' FLAG_FULLSCREEN bit and by adding
     * or clearing FLAG_LAYOUT_NO_LIMITS, so calling it with false undoes what true did.
     */
    private void setFullscreen(boolean enabled) {
        if (enabled) {
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(params);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else {
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(params);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // The orientation is read from the current resources. Landscape hides the title, toolbar
        // and bottom bar and goes full screen; portrait shows them again, the bottom bar only in
        // detail mode. Other orientation values change nothing.
        int configChanges = getResources().getConfiguration().orientation;
        if (configChanges == Configuration.ORIENTATION_LANDSCAPE) {
            bottomLayout.setVisibility(View.GONE);
            titleText.setVisibility(View.GONE);
            titleView.setVisibility(View.GONE);
            toolbar.setVisibility(View.GONE);
            setFullscreen(true);
        } else if (configChanges == Configuration.ORIENTATION_PORTRAIT) {
            bottomLayout.setVisibility(mode == 0 ? View.VISIBLE : View.GONE);
            titleText.setVisibility(View.VISIBLE);
            toolbar.setVisibility(View.VISIBLE);
            titleView.setVisibility(View.VISIBLE);
            setFullscreen(false);
        }

        // Re-applies immersive mode after every configuration change on devices that have a
        // navigation bar.
        if (AppUtils.hasNavigationBar(this))
            AppUtils.setImmersiveMode(getWindow());
    }

    @Override
    public void onConnected(IpcamMessage params) {
    }

    @Override
    public void onDisconnected(IpcamMessage params) {
        if (params != null) {
            // The first entry of the holder's values becomes the message code, and the raw bytes
            // go along as "resp" for respHandler to parse.
            IntByteHolder ibh = params.response;
            byte[] data = ibh.data;
            int[] types = ibh.values;
            String did = params.did;

            Bundle bundle = new Bundle();
            bundle.putString("did", did);
            bundle.putByteArray("resp", data);
            Message msg = respHandler.obtainMessage();
            msg.what = types[0];
            msg.setData(bundle);
            respHandler.sendMessage(msg);
        }
    }

    @Override
    public void onStatus(IpcamMessage params) {
        if (params != null) {
            String did = params.did;

            Bundle bundle = new Bundle();
            bundle.putString("did", did);
            // Status messages carry only the device id and type, with a null payload. The status
            // cases 0 to 3 in respHandler do not read data.
            bundle.putByteArray("resp", null);
            Message msg = respHandler.obtainMessage();
            msg.what = params.status;
            msg.setData(bundle);
            respHandler.sendMessage(msg);
        }
    }

    // 接收返回的数据
    private Handler respHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle bundle = msg.getData();
            byte[] data = bundle.getByteArray("resp");
            String did = bundle.getString("did");

            // Messages for a device id not found in the host list are dropped before any state
            // changes.
            final HostDevBean dev = HostListFragment.findHostByDid(BigImageActivity.this, did);
            if (dev == null) {
                return;
            }
            switch (msg.what) {
                case 0:  // 连接断开
                    dev.online = CameraData.DEV_DISCONNECT;
                    // The loading dialog is only dismissed for this activity's own device, and the
                    // field is nulled so that a later message does not dismiss it twice.
                    if (did.equals(deviceId) && loadingDialog != null) {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                        ToastUtil.show(BigImageActivity.this, getString(R.string.connstus_disconnect));
                    }
                    break;
                case 1:  // 连接中
                    dev.online = CameraData.DEV_CONNECTING;
                    break;
                case 2:  // 通道连接成功
                    // Channel type 1 needs a login first: the device password is encrypted, sent
                    // as command 16, and the state stays at 1 (connecting) until message 16
                    // reports the result. Any other channel type counts as online at once.
                    if (ipcamClient.getChannelType(deviceId) == 1) {

                        dev.online = CameraData.DEV_CONNECTING;
                        byte[] buff;
                        //字节包加密

                        buff = ToastUtil.PasswordEncoder.encode(dev.pw.getBytes());
                        StreamCommand command = new StreamCommand(did, 0, 16, buff);
                        ipcamClient.sendCommand(command);

                        Log.i("aaaa", "IOCTRL_DEV_LOGIN sent");

                    } else {
                        if (did.equals(deviceId) && loadingDialog != null) {

                            loadingDialog.dismiss();
                            loadingDialog = null;
                            ToastUtil.show(BigImageActivity.this, getString(R.string.connstus_connected));
                        }
                        dev.online = CameraData.DEV_CONNECTED;
                    }
                    break;
                case 3:  // 密码错误
                    dev.online = CameraData.DEV_PWD_WRONG;
                    ToastUtil.show(BigImageActivity.this, getString(R.string.connstus_wrong_password));
                    break;
                case 16:  // 登录结果，0为成功
                    // The first int of the response is the login status; 0 sets the device online
                    // (2), and any other value marks it as wrong password (3).
                    if (ByteUtils.readInt(data, 0) == 0) {
                        dev.online = CameraData.DEV_CONNECTED;
                        if (did.equals(deviceId) && loadingDialog != null) {
                            loadingDialog.dismiss();
                            loadingDialog = null;
                            ToastUtil.show(BigImageActivity.this, getString(R.string.connstus_connected));
                        }
                    } else {
                        dev.online = CameraData.DEV_PWD_WRONG;
                        if (did.equals(deviceId) && loadingDialog != null) {
                            loadingDialog.dismiss();
                            loadingDialog = null;
                            ToastUtil.show(BigImageActivity.this, getString(R.string.connstus_wrong_password));
                        }
                    }
                    break;
                case 33069:  // 下载图片的响应，包含文件大小
                    // A positive size starts recording the incoming image to the per-device image
                    // directory. The name is "1" followed by the timestamp, so timestamp 42 gives
                    // "142.jpg". A size of zero or less records nothing.
                    int imgsize = ByteUtils.readInt(data, 0);
                    Log.i("aaaa", "filesize:" + imgsize);
                    if (imgsize > 0) {
                        ipcamClient.setChannelRecord(did, true,
                                AppUtils.createImageDir(BigImageActivity.this, did) + "1" + timestamp + ".jpg");
                    }
                    break;
            }
        }
    };
    /**
     * Handles the String pair built in onDownloadComplete: info[0] is the error code as text,
     * info[1] the file path.
     */
    private Handler resultHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }
                    // On error code "0" the path is stored in the event list entry at currentIndex
                    // and added to localPhotoNames. The album entry is added and the pager rebuilt
                    // whatever the code was.
                    if (currentIndex != -1) {
                        String[] info = (String[]) msg.obj;
                        if (info[0].equals("0")) {
                            EventList00Activity.photoEvents.get(currentIndex).thumbpath = info[1];//保存缩略图的路径
                            EventList00Activity.localPhotoNames.add(info[1]);
                        }
                        String time = com.quavenia.anfang.commutil.LanguageUtil.formatTime(timestamp * 1000, false);
                        AlbumBean album = new AlbumBean();
                        album.setName(time);
                        album.setPath(info[1]);//保存缩略图的路径
                        album.setTime(timestamp * 1000);
                        album.setIsCheckOrVisi(-1);//不可见
                        albums.add(album);
                        // A new adapter is built because onCreate did not create one when the list
                        // was empty. The pager then jumps to page 0, the only image.
                        pagerAdapter = new AlbumPagerAdapter(Glide.with(BigImageActivity.this), albums);
                        viewPager.setAdapter(pagerAdapter);
                        viewPager.setCurrentItem(0);//设置当前显示项
                        viewPager.setOnPageChangeListener(BigImageActivity.this);
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public void onDeviceList(ArrayList<DeviceInfo> deviceList) {

    }

    @Override
    public void onError(IpcamMessage params) {

    }

    @Override
    public void onDownloadResult(int errcode, String path) {
        // Packs the error code and path into a String array, then posts it to resultHandler so
        // that the list and pager change on that handler's thread.
        String[] rt = new String[2];
        rt[0] = String.valueOf(errcode);
        rt[1] = path;

        Message msg = Message.obtain();
        msg.what = 0;
        msg.obj = rt;
        resultHandler.sendMessage(msg);

    }

    @Override
    public void onProgressUpdate(int downloadedSize) {

    }
}
