/*
 * Runs the app's main screen: a bottom tab bar of five device-related fragments, plus a side
 * drawer whose items swap the device list, shop, more-services and personal-centre fragments in
 * one container by hiding and showing them. Background requests started here and in onResume all
 * report to one handler, keyed by message what. The list replies are parsed with Gson into public
 * static lists, which the static lookups and the cart count read from anywhere in the app. The
 * field currentPage is set by the drawer and the back key and picks both the toolbar action icon
 * and what that action opens, so every page switch also invalidates the options menu. Leaving the
 * app or changing user goes through a confirmation dialog.
 */
package com.quavenia.anfang;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PersistableBundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NotificationCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.navigation.NavigationView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hjm.bottomtabbar.BottomTabBar;
import com.quavenia.anfang.adapter.LoadingDialog;
import com.quavenia.anfang.adapter.MessageDialog;
import com.quavenia.anfang.bean.AddressBean;
import com.quavenia.anfang.bean.CartDataInfo;
import com.quavenia.anfang.bean.ColorBean;
import com.quavenia.anfang.bean.GsonResultBean;
import com.quavenia.anfang.bean.MoreServiceBean;
import com.quavenia.anfang.commutil.AppUtils;
import com.quavenia.anfang.commutil.MyBroadcastReceiver;
import com.quavenia.anfang.fragment.AddDeviceFragment;
import com.quavenia.anfang.fragment.DeviceListFragment;
import com.quavenia.anfang.fragment.HostListFragment;
import com.quavenia.anfang.fragment.MoreServiceFragment;
import com.quavenia.anfang.fragment.PersonCenterFragment;
import com.quavenia.anfang.fragment.PersonInfoFragment;
import com.quavenia.anfang.fragment.PhotoListFragment;
import com.quavenia.anfang.fragment.ShopMarketFragment;
import com.quavenia.anfang.gcm.PushSyncManager;
import com.quavenia.anfang.net.ApiRequests;
import com.quavenia.anfang.net.HttpPostTask;
import com.quavenia.anfang.util.PrefUtil;
import com.quavenia.anfang.util.ToastUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主界面
 */
public class MainActivity extends BaseShareActivity implements View.OnClickListener,
        NavigationView.OnNavigationItemSelectedListener {

    /**
     * Sets the final requestCode, the same value onRequestPermissionsResult handles, and builds
     * the single handler that each request in this class reports to. A Handler made without a
     * looper binds to the looper of the thread that constructs it, which is the main thread when
     * the system creates the activity, so the cases below may touch views and the menu.
     */
    public MainActivity() {
        requestCode = 100;
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // msg.obj carries the reply body; each case turns it into text with toString and
                // parses only when it is non-null.
                switch (msg.what) {
                    case 0:
                        // Cleared before parsing, so a null reply or any status other than "0"
                        // leaves colors empty, and getColorById then answers "" for every id.
                        colors.clear();
                        Object colorData = msg.obj;
                        if (colorData != null) {
                            Gson gson = new Gson();
                            // The anonymous TypeToken subclass keeps the full generic type, so
                            // Gson fills GsonResultBean with a typed list instead of raw maps.
                            Type type = new TypeToken<GsonResultBean<List<ColorBean>>>() {
                            }.getType();
                            GsonResultBean<List<ColorBean>> listGsonResultBean
                                    = gson.fromJson(colorData.toString(), type);
                            String status = listGsonResultBean == null ? null : listGsonResultBean.getStatus();
                            if ("0".equals(status)) {

                                // Replaces the static list with the parsed one rather than filling
                                // the list cleared above.
                                colors = listGsonResultBean.getData();
                            } else {
                                if ("-1".equals(status)) {
                                } else if ("-2".equals(status)) {
                                }
                            }

                        }
                        break;
                    case 1:
                        // Unlike the other list cases, moreServices is not cleared first, so a
                        // missing or failed reply keeps the services loaded earlier and
                        // findMoreServiceByNo still finds them.
                        Object moreServiceData = msg.obj;
                        if (moreServiceData != null) {
                            Gson gson = new Gson();
                            Type type = new TypeToken<GsonResultBean<List<MoreServiceBean>>>() {
                            }.getType();

                            GsonResultBean<List<MoreServiceBean>> listGsonResultBean
                                    = gson.fromJson(moreServiceData.toString(), type);
                            String status = listGsonResultBean == null ? null : listGsonResultBean.getStatus();
                            if ("0".equals(status)) {
                                moreServices = listGsonResultBean.getData();

                            } else {
                                if ("-1".equals(status)) {
                                } else if ("-2".equals(status)) {
                                }
                            }

                        }
                        break;
                    case 2:
                        // Both cart lists are emptied up front, so any reply whose status is not
                        // "0" makes getCartCount return 0.
                        serviceCartItems.clear();
                        proCartItems.clear();
                        Object cartData = msg.obj;
                        if (cartData != null) {
                            Gson gson = new Gson();
                            Type type = new TypeToken<GsonResultBean<CartDataInfo>>() {
                            }.getType();

                            GsonResultBean<CartDataInfo> cartGsonResultBean
                                    = gson.fromJson(cartData.toString(), type);
                            // An empty body parses to null, which takes the else branch.
                            String status = cartGsonResultBean == null ? null : cartGsonResultBean.getStatus();
                            if (cartGsonResultBean != null && "0".equals(status)) {
                                CartDataInfo cartDataInfo = cartGsonResultBean.getData();
                                serviceCartItems = cartDataInfo.getServicedata();
                                proCartItems = cartDataInfo.getProsdata();
                            } else {
                                if ("-1".equals(status)) {
                                } else if ("-2".equals(status)) {
                                } else if ("-3".equals(status)) {
                                } else if ("-4".equals(status)) {
                                }
                            }
                        }
                        // Runs whether or not the reply parsed, so onCreateOptionsMenu recomputes
                        // the cart icon from the new count; after a failed reply the count is 0
                        // and the shop pages show cartIcons[0].
                        invalidateOptionsMenu();
                        break;
                    case 3:
                        // Emptied first, so addresses stays empty when the reply is missing or its
                        // status is not "0".
                        addresses.clear();

                        Object addressListData = msg.obj;
                        if (addressListData != null) {
                            Gson gson = new Gson();
                            Type type = new TypeToken<GsonResultBean<List<AddressBean>>>() {
                            }.getType();

                            GsonResultBean<List<AddressBean>> addressListGsonResultBean
                                    = gson.fromJson(addressListData.toString(), type);
                            String status = addressListGsonResultBean == null ? null : addressListGsonResultBean.getStatus();
                            if ("0".equals(status)) {
                                addresses = addressListGsonResultBean.getData();

                            } else {
                                if ("-1".equals(status)) {
                                } else if ("-2".equals(status)) {
                                } else if ("-3".equals(status)) {
                                } else if ("-4".equals(status)) {
                                }
                            }

                        }
                        break;
                    case 4:
                        Object obj = msg.obj;
                        if (obj != null) {
                            try {
                                // Each get throws JSONException when its key is absent, and the
                                // catch below logs it; a "yes" reply without "note" or "link"
                                // therefore stops after hasUpdate is set to 1 and posts no
                                // notification.
                                JSONObject jsonObject = new JSONObject(obj.toString());
                                String status = (String) jsonObject.get("status");
                                String result = (String) jsonObject.get("result");
                                // Only "no" and "yes" change hasUpdate; any other result leaves
                                // the previous value in place.
                                if ("no".equals(result)) {
                                    hasUpdate = 0;
                                } else if ("yes".equals(result)) {
                                    hasUpdate = 1;
                                    note = (String) jsonObject.get("note");
                                    note = PrefUtil.decode(note);
                                    link = (String) jsonObject.get("link");
                                    link = "http://" + link;


                                    Intent mainIntent = new Intent(MainActivity.this, PersonSettingActivity.class);
                                    // If PersonSettingActivity is already in the task, the
                                    // activities above it are closed rather than another copy
                                    // being stacked on top.
                                    mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    mainIntent.putExtra("note", note);
                                    mainIntent.putExtra("link", link);


                                    //通过Builder创建一个通知，并设置相应参数
                                    PendingIntent pendingIntent = PendingIntent.getActivity(MainActivity.this,
                                            0, mainIntent, PendingIntent.FLAG_ONE_SHOT);
                                    // FLAG_ONE_SHOT lets the pending intent fire only once; the
                                    // channel id matches the channel created in onCreate on API 26
                                    // and up.
                                    NotificationCompat.Builder builder = new NotificationCompat.Builder(MainActivity.this, "fcm_default_channel")
                                            .setSmallIcon(R.mipmap.ic_launcher)
                                            .setContentTitle((CharSequence) "智慧生活")
                                            .setContentText("app更新提示")
                                            .setAutoCancel(true)
                                            .setShowWhen(true)
                                            .setContentIntent(pendingIntent);

                                    //通过builder获取Notification对象
                                    NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                                    Notification notification = builder.build();
                                    // Assigned after build, so the notification plays the default
                                    // sound; it is posted with the fixed id 0, so a later update
                                    // notice replaces an earlier one instead of adding a second.
                                    notification.defaults = Notification.DEFAULT_SOUND;
                                    //显示通知栏消息
                                    manager.notify(0, notification);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                }
                super.handleMessage(msg);
            }
        };
    }

    private DrawerLayout drawerLayout;
    NavigationView navigationView;
    private Toolbar toolbar;
    /**
     * Public and static, set in onCreate; code outside this class can reach it through the class.
     */
    public static BottomTabBar bottomTabBar;
    /**
     * Static and set in initToolbar; the tab listener, the drawer handlers and the back key all
     * rewrite it, so initToolbar must run before the tab bar is built.
     */
    private static TextView titleView;
    private ActionBarDrawerToggle drawerToggle;

    /**
     * Set in onCreate before the layout is inflated, and passed to the HostListFragment that the
     * drawer or back key may build.
     */
    public static MainActivity instance;

    /**
     * Each drawer fragment is created on first use and then kept, so later switches hide and show
     * the same instance and it keeps its state; deviceFragment is instead taken from
     * HostListFragment.instance in onCreate.
     */
    private HostListFragment deviceFragment;
    private ShopMarketFragment shopMarketFragment;
    private MoreServiceFragment moreServiceFragment;
    private PersonCenterFragment personCenterFragment;

    /**
     * The fragment now shown in the content container; switchFragment hides it when another page
     * is chosen.
     */
    private Fragment currentFragment;

    public static int tabIndex;
    public static int pendingCount;
    /**
     * 1 from onCreate until onDestroy sets it back to 0.
     */
    public static int activeFlag;

    /**
     * Drawer page shown: 0 device list, 1 shop, 2 life circle, 3 more services, 4 personal centre.
     * It picks the toolbar action icon and its target, and decides whether back asks to quit.
     */
    private int currentPage = 0;

    private LoadingDialog loadingDialog = null;
    /**
     * Filled only by handler case 0 and read through getColorById.
     */
    public static List<ColorBean> colors = new ArrayList<>();
    public static String note;
    public static String link;
    public static int lastSelected = -1;

    /**
     * Eleven icons: index n stands for a cart count n from 0 to 9, and the last one for 10 or
     * more, as chosen in onCreateOptionsMenu.
     */
    public int[] cartIcons = {R.mipmap.shop_car, R.mipmap.shop_car_1, R.mipmap.shop_car_2, R.mipmap.shop_car_3, R.mipmap.shop_car_4, R.mipmap.shop_car_5, R.mipmap.shop_car_6, R.mipmap.shop_car_7, R.mipmap.shop_car_8, R.mipmap.shop_car_9, R.mipmap.shop_car_more};


    /**
     * The service list comes from handler case 1, the two cart lists from case 2, and the
     * addresses from case 3; getCartCount sums the cart lists.
     */
    public static List<MoreServiceBean> moreServices = new ArrayList<>();
    public static List<CartDataInfo.ServiceData> serviceCartItems = new ArrayList<>();
    public static List<CartDataInfo.ProData> proCartItems = new ArrayList<>();
    public static List<AddressBean> addresses = new ArrayList<>();

    private final int requestCode;
    private Handler handler;
    /**
     * Stays 0 until the version check answers; case 4 sets 0 for "no" and 1 for "yes".
     */
    public static int hasUpdate = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.content_frame);
        initToolbar();

        // 保持屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        activeFlag = 1;
        // 监听网络改变
        MyBroadcastReceiver netReceiver = new MyBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE"); //监听网络改变
        registerReceiver(netReceiver, filter);
        com.quavenia.anfang.activity.LifeCirclePictureDetails.SentTopicReceiver.register(this);

        // 设置通知渠道
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            // create android channel
            NotificationChannel androidChannel = new NotificationChannel("fcm_default_channel", "google_alarm", NotificationManager.IMPORTANCE_DEFAULT);
            // The sound is the first entry of AppUtils.ALARM_SOUNDS, addressed as an
            // android.resource URI inside this package.
            androidChannel.setSound(Uri.parse("android.resource://" + getPackageName() + "/" + AppUtils.ALARM_SOUNDS[0])
                    , null);
            androidChannel.enableVibration(true);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(androidChannel);
            }
        }

        // 底部选项卡
        bottomTabBar = (BottomTabBar) findViewById(R.id.bottom_bar);
        // The five tabs take positions 0 to 4 in the order they are added, and each names its
        // fragment class rather than an instance.
        bottomTabBar.init(getSupportFragmentManager())
                .setImgSize(0.0F, 0.0F)
                .setFontSize(12.0F)
                .setTabPadding(4.0F, 4.0F, 4.0F)
                .setChangeColor(Color.parseColor("#4199fc"), Color.parseColor("#999999"))
                .addTabItem(getString(R.string.device), R.mipmap.liveselect_tabbar, R.mipmap.livenormal_tabbar, HostListFragment.class)
                .addTabItem(getString(R.string.host_event), R.mipmap.eventselect_tabbar, R.mipmap.eventnormal_tabbar, DeviceListFragment.class)
                .addTabItem(getString(R.string.add), R.mipmap.addselect_tabbar, R.mipmap.add_tabbar, AddDeviceFragment.class)
                .addTabItem(getString(R.string.host_photos), R.mipmap.albumselect_tabbar, R.mipmap.albumnormal_tabbar, PhotoListFragment.class)
                .addTabItem(getString(R.string.me2), R.mipmap.me_clicked, R.mipmap.me, PersonInfoFragment.class)
                .setTabBarBackgroundResource(R.color.white)
                .isShowDivider(true)
                .setOnTabChangeListener(new BottomTabBar.OnTabChangeListener() {
                    @Override
                    public void onTabChange(int position, String label) {
                        Log.i("TGA", "位置：" + position + "      选项卡：" + label);
                        // Titles follow the tab order, except position 2, which shows the Wi-Fi
                        // setup title rather than its add label.
                        switch (position) {
                            case 0:
                                titleView.setText((R.string.device));
                                break;
                            case 1:
                                titleView.setText((R.string.host_event));
                                break;
                            case 2:
                                titleView.setText((R.string.setup_WiFi));
                                break;
                            case 3:
                                titleView.setText((R.string.host_photos));
                                break;
                            case 4:
                                titleView.setText((R.string.me2));
                                break;
                        }
                    }

                });

        // The drawer's page 0 is the device list the first tab shows (made by the tab bar above).
        currentFragment = deviceFragment = HostListFragment.instance;

        // The app-update check: the server's reply comes to handler as what 4.
        try {
            // Sends the installed versionName together with the fixed argument "1"; if the package
            // lookup fails, the exception is logged and no check is made.
            ApiRequests.requestVersionCheck(this, "1", getPackageManager().getPackageInfo(getPackageName(), 0).versionName, handler, 4);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // The shop's colours (what 0) and services (what 1) for handler; the cart and addresses on each resume.
        new HttpPostTask(handler, 0).execute(Collections.singletonMap("url", "https://user.vendor.example/devMan/prod/colors.html"), Collections.singletonMap("token", AppUtils.loadString(this, "token")));
        new HttpPostTask(handler, 1).execute(Collections.singletonMap("url", "https://user.vendor.example/devMan/service/list.html"), Collections.singletonMap("token", AppUtils.loadString(this, "token")));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only code 100, the value stored in requestCode, is handled here. It pairs each
        // permission with its grant result by index, so both arrays must be the same length; every
        // other code goes to the superclass.
        switch (requestCode) {
            case 100:
                Map<String, Integer> perms = new HashMap<>();
                for (int i = 0; i < permissions.length; i++) {
                    perms.put(permissions[i], grantResults[i]);
                }

                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

    }

    /**
     * Must run before the tab bar is built because the tab listener writes to titleView; the empty
     * toolbar title leaves tv_title as the only visible title.
     */
    private void initToolbar() {

        toolbar = findViewById(R.id.toolbar);

        toolbar.setTitle("");

        setSupportActionBar(toolbar);

        titleView = findViewById(R.id.tv_title);
        titleView.setText(R.string.main_title);

        // The drawer: onNavigationItemSelected switches its pages.
        drawerLayout = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // The change-user button sits in the drawer's first header view, and its clicks go to
        // onClick.
        navigationView.getHeaderView(0).findViewById(R.id.tv_change_user).setOnClickListener(this);
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close);
        drawerLayout.addDrawerListener(drawerToggle);
        toolbar.setNavigationIcon(R.mipmap.menu_test);

    }

    /**
     * Scans moreServices in order and returns the first entry whose service number equals
     * serviceNo, or null when none matches or the list is empty; each entry's number must be
     * non-null because equals is called on it.
     */
    public static MoreServiceBean findMoreServiceByNo(String serviceNo) {
        for (MoreServiceBean m : moreServices) {
            if (m.getServiceno().equals(serviceNo)) {
                return m;
            }
        }
        return null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        activeFlag = 0;
        Log.i("aaaa", "push onDestroy");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here means that returning from another screen, such as the cart, redraws the
        // cart icon through case 2, and each request reads the saved token afresh.
        new HttpPostTask(handler, 2).execute(Collections.singletonMap("url", "https://user.vendor.example/devMan/cart/list.html"), Collections.singletonMap("token", AppUtils.loadString(this, "token")));
        new HttpPostTask(handler, 3).execute(Collections.singletonMap("url", "https://user.vendor.example/devMan/receipt/list.html"), Collections.singletonMap("token", AppUtils.loadString(this, "token")));
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onPostCreate(savedInstanceState, persistentState);
        // Brings the toggle's indicator in line with whether the drawer is open.
        drawerToggle.syncState();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed: on page 0 it asks before quitting, and on any other page it
        // returns to the device list instead of leaving.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 已经在主页面
            if (currentPage == 0) {
                final MessageDialog messageDialog = new MessageDialog();
                messageDialog.show(this, getText(R.string.dialog_hint).toString(), getText(R.string.message).toString(),
                        getText(R.string.cancel).toString(),
                        getText(R.string.ok).toString(), new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                messageDialog.dismiss();

                            }
                        }, new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                messageDialog.dismiss();

                                // 清除token
                                AppUtils.saveString(MainActivity.this, "wx_token", "");
                                AppUtils.saveString(MainActivity.this, "wx_open_id", "");

                                // 停止ipc
                                HostListFragment.stopIpcam();

                                // 结束进程
                                android.os.Process.killProcess(android.os.Process.myPid());
                            }

                        });
            } else {
                // Restores the same state the drawer's device item sets and marks that item
                // checked, so drawer, title and menu agree; a new device fragment is built only
                // when none was found.
                currentPage = 0;
                titleView.setText(R.string.main_title);
                toolbar.setNavigationIcon(R.mipmap.menu_test);
                navigationView.setCheckedItem(R.id.nav_dev);
                if (deviceFragment == null) {
                    deviceFragment = new HostListFragment(instance);
                }

                switchFragment(currentFragment, deviceFragment);
                invalidateOptionsMenu();
                drawerLayout.closeDrawer(Gravity.START);
            }

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        // Each handled item sets currentPage, the title and the icon, then swaps in its fragment,
        // creating it on first use; the menu is invalidated afterwards so the action icon follows
        // the new page.
        int id = menuItem.getItemId();

        if (id == R.id.nav_dev) {
            currentPage = 0;
            toolbar.setNavigationIcon(R.mipmap.menu_test);
            titleView.setText(R.string.main_title);
            if (deviceFragment == null) {
                deviceFragment = new HostListFragment(instance);
            }
            switchFragment(currentFragment, deviceFragment);
        } else if (id == R.id.nav_shop_market) {
            currentPage = 1;
            titleView.setText(R.string.main_shop_market);
            toolbar.setNavigationIcon(R.mipmap.menu_test);
            if (shopMarketFragment == null) {
                shopMarketFragment = new ShopMarketFragment(MainActivity.this);
            }
            switchFragment(currentFragment, shopMarketFragment);
        } else if (id == R.id.nav_life_circle) {
            // The life-circle item only shows a toast and returns false, so the item is not
            // checked and the menu refresh and drawer close below are skipped; currentPage is
            // still left at 2, so a later tap on the action button opens SaySayActivity.
            currentPage = 2;
            ToastUtil.show(this, getString(R.string.host_jijian_open));
            return false;
        } else if (id == R.id.nav_more_service) {
            currentPage = 3;
            titleView.setText(R.string.main_more_service);
            toolbar.setNavigationIcon(R.mipmap.menu_test);
            if (moreServiceFragment == null) {
                moreServiceFragment = new MoreServiceFragment(MainActivity.this);
            }
            switchFragment(currentFragment, moreServiceFragment);
        }  else if (id == R.id.nav_person_center) {
            currentPage = 4;
            titleView.setText(R.string.main_person_center);
            toolbar.setNavigationIcon(R.mipmap.menu_test);
            // getSupportFragmentManager() is called but its result is unused.
            getSupportFragmentManager();
            if (personCenterFragment == null) {
                personCenterFragment = new PersonCenterFragment(MainActivity.this);
            }

            switchFragment(currentFragment, personCenterFragment);
        }
        invalidateOptionsMenu();

        drawerLayout.closeDrawer(Gravity.START);
        return true;
    }



    /**
     * 替换显示的碎片
     */
    public void switchFragment(Fragment from, Fragment to) {
        // Leaves the fragments alone when to is already current. Otherwise it hides from, then
        // adds to into the content container the first time or shows it again later, so fragments
        // stay alive rather than being replaced. Callers pass currentFragment as from, since from
        // is what gets hidden, and the commit is applied asynchronously. Any loading dialog still
        // showing is dismissed in both cases.
        if (currentFragment != to) {
            currentFragment = to;

            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

            if (!to.isAdded()) {
                fragmentTransaction.hide(from).add(R.id.id_fragment_content, to).commit();
            } else {
                fragmentTransaction.hide(from).show(to).commit();
            }
        }
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    public static int getCartCount() {
        // Adds product cnt and service pronum across both cart lists and skips null entries;
        // products of 2 and 1 plus a service of 4 give 7, which selects cartIcons[7].
        int count = 0;
        for (CartDataInfo.ProData cd : proCartItems) {
            if (cd != null)
                count += cd.getCnt();
        }
        for (CartDataInfo.ServiceData cd : serviceCartItems) {

            if (cd != null)
                count += cd.getPronum();
        }
        return count;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Rebuilt after each invalidateOptionsMenu, such as after page switches and cart replies;
        // a count of 15 gives index min(15, 10) = 10, the last icon.
        getMenuInflater().inflate(R.menu.main_add, menu);
        // The shop pages show the cart with its item count, the other pages the add button.
        menu.findItem(R.id.action_add_host).setIcon(currentPage == 1 || currentPage == 3
                ? cartIcons[Math.min(getCartCount(), cartIcons.length - 1)] : R.mipmap.add_tabbar);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();
        // The single action button does what the current page needs; every item, handled or not,
        // is reported as consumed.
        if (id == R.id.action_add_host) {

            if (currentPage == 0) {

                // Started through deviceFragment, so the result with request code 1 goes to that
                // fragment's onActivityResult; deviceFragment must be non-null here.
                Intent intent = new Intent(this, SmartConfigActivity.class);
                deviceFragment.startActivityForResult(intent, 1);
            } else if (currentPage == 1) {
                Intent intent = new Intent(this, ShopCareActivity.class);
                startActivity(intent);
            } else if (currentPage == 2) {

                Intent intent = new Intent(this, SaySayActivity.class);
                startActivity(intent);
            } else if (currentPage == 3) {

                // The more-services page opens the same cart screen as the shop page.
                Intent intent = new Intent(this, ShopCareActivity.class);
                startActivity(intent);
            } else if(currentPage == 4){
                ToastUtil.show(this,"个人中心");
            }

        }

        return true;
    }

    public static String getColorById(String id) {
        // Returns the colour of the first entry whose id equals id, else ""; the list comes from
        // handler case 0, so before that reply, or after a failed one, every lookup returns "".
        for (ColorBean color : colors) {
            if (color.getId().equals(id)) {
                return color.getColor();
            }
        }
        return "";
    }

    @Override
    public void onClick(View v) {
        // Only the drawer header's change-user button is handled; confirming the dialog logs the
        // user out.
        switch (v.getId()) {
            case R.id.tv_change_user:
                final MessageDialog messageDialog = new MessageDialog();

                messageDialog.show(this, getText(R.string.dialog_hint).toString(), getText(R.string.message).toString(),
                        getText(R.string.cancel).toString(), getText(R.string.ok).toString(), new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                messageDialog.dismiss();
                            }
                        }, new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                messageDialog.dismiss();
                                // Clears the saved token, stops the camera link, resets
                                // PushSyncManager.pendingCount and clears
                                // HostListFragment.hostDevices, so none of this session stays in
                                // those statics; startActivity comes before finish, so the login
                                // screen takes this screen's place.
                                AppUtils.saveString(MainActivity.this, "token", "");

                                Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                                // 断开视频连接
                                HostListFragment.stopIpcam();
                                PushSyncManager.pendingCount = 0;
                                startActivity(intent);
                                HostListFragment.hostDevices.clear();
                                finish();

                            }

                        });
                break;
        }
    }

}
