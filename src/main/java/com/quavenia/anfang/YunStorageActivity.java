/*
 * Shows a device's cloud-stored photos or videos, one fragment at a time, with a calendar popup
 * for picking a day. onCreate reads the device id, builds the views and the calendar, then shows
 * the photo fragment; this order matters because the fragments receive calendarView and
 * selectedCalendar in their constructors. The tab clicks reset the date to today and swap
 * fragments. The month arrows resize dayFlags and send a query whose reply, handled in handler,
 * marks days on the calendar. Picking a day hands the year-month string to whichever fragment
 * mediaType selects. mediaType and selectedCalendar are static, so the fragments and later
 * activity instances see the same values.
 */
package com.quavenia.anfang;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.quavenia.anfang.adapter.HelpDialog;
import com.quavenia.anfang.adapter.LoadingDialog;
import com.quavenia.anfang.commutil.AppUtils;
import com.quavenia.anfang.commutil.LanguageUtil;
import com.quavenia.anfang.fragment.YunPhotoFragment;
import com.quavenia.anfang.fragment.YunPhotoFragment2;
import com.quavenia.anfang.net.HttpPostTask;
import com.quavenia.anfang.util.ToastUtil;
import com.quavenia.anfang.ui.MyCalendar;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One onClick serves both tab layouts and tells them apart by view id; onDaySelected receives
 * picks from calendarView.
 */
public class YunStorageActivity extends AppCompatActivity implements View.OnClickListener, MyCalendar.DaySelectListener {

    private TextView titleText;
    private TextView photoText, videoText;
    private ImageButton photoButton, videoButton;
    /**
     * Static, so the photo/video choice survives recreation of this activity from saved state; a
     * fresh start of the screen resets it to photo.
     */
    private static int mediaType = 0;// 当前显示的时photo 还是 video; 0:photo; 1:video
    private LinearLayout photoLayout, videoLayout;
    private LinearLayout maskLayout; // 蒙板

    private YunPhotoFragment2 photoFragment; // 云相册
    private YunPhotoFragment videoFragment; // 云视频
    /**
     * Used by switchFragment as the fragment to hide, and updated there whenever the shown
     * fragment changes.
     */
    private Fragment currentFragment; // 当前显示的是videoFragment 还是 photoFragment

    private PopupWindow popupWindow;
    private RelativeLayout popupView; // popupWindow 中的view
    private LinearLayout calendarContainer; // 日历的容器
    /**
     * Created in initCalendar and handed to each fragment, so it must exist before any fragment is
     * constructed.
     */
    public MyCalendar calendarView; // 日历view
    private TextView monthText, yearText; // 当前月份、年
    private ImageButton nextButton, lastButton; // 上一月、下一月button
    /**
     * One-based month (Calendar.MONTH + 1), so March is 3; the month arrows step it by one.
     */
    private int currentMonth; // 当前月份
    private int currentYear; // 当前年份
    /**
     * Index is day minus one, so day 7 lives at index 6. It starts with 32 slots, and each month
     * step replaces it with an array the length of that month (28 to 31).
     */
    private byte[] dayFlags;  // 可选的天；1表示有某种媒体文件存在，0表示没有
    private LoadingDialog loadingDialog; // 加载框
    /**
     * Each tab click and month step replaces this with a new Calendar instead of changing it in
     * place.
     */
    public static Calendar selectedCalendar; // 当前选中的日期

    private String deviceId; // _did


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yun);

        // Passed to every fragment and sent as "did" in the month query.
        deviceId = getIntent().getStringExtra("_did");
        // 初始化各个view
        initViews();
        // Must run before showInitialFragment, because initCalendar inside it creates
        // calendarView, which the photo fragment constructor takes.
        initCalendarPopup();
        // 显示初始的fragment
        showInitialFragment(savedInstanceState);
    }

    /**
     * 初始化popupWindow
     */
    private void initCalendarPopup() {
        popupView = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.popwindow_select_day, null);
        popupWindow = new PopupWindow(popupView, WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        lastButton = (ImageButton) popupView.findViewById(R.id.ibtn_last);
        nextButton = (ImageButton) popupView.findViewById(R.id.ibtn_next);
        monthText = (TextView) popupView.findViewById(R.id.tv_month);
        yearText = (TextView) popupView.findViewById(R.id.tv_year);
        calendarContainer = (LinearLayout) popupView.findViewById(R.id.ll_cal);

        Date date = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        currentYear = calendar.get(Calendar.YEAR);
        // The label shows "-" plus a two-digit month: month 3 gives "-03" and month 11 gives
        // "-11", with the year in its own label.
        currentMonth = calendar.get(Calendar.MONTH) + 1;
        if (currentMonth == 0) {
            monthText.setText("-12");
            yearText.setText(String.valueOf(currentYear - 1));
        } else if (currentMonth < 10) {
            monthText.setText("-0" + currentMonth);
            yearText.setText(String.valueOf(currentYear));
        } else {
            monthText.setText("-" + String.valueOf(currentMonth));
            yearText.setText(String.valueOf(currentYear));
        }
        // The fragment created right after in showInitialFragment receives this same Calendar
        // instance.
        selectedCalendar = calendar;

        // Each arrow gets its own listener with a fixed step: -1 goes back a month and 1 goes
        // forward.
        lastButton.setOnClickListener(new MonthStepListener(-1));
        nextButton.setOnClickListener(new MonthStepListener(1));
        selectedCalendar.getActualMaximum(Calendar.DATE);
        // 32 slots cover days 1 to 31 (indices 0 to 30) until the first month query resizes the
        // array.
        dayFlags = new byte[32];
        initCalendar();
    }

    /**
     * 初始化各个view
     */
    private void initViews() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        titleText = findViewById(R.id.tv_title);
        titleText.setText(R.string.yun_storage_title);
        // The empty toolbar title leaves the custom tv_title text as the only heading.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.mipmap.ibtn_back_title);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                YunStorageActivity.this.finish();
            }
        });

        photoButton = (ImageButton) findViewById(R.id.ibtn_photo);
        videoButton = (ImageButton) findViewById(R.id.ibtn_video);
        photoText = (TextView) findViewById(R.id.tv_yun_photo);
        videoText = (TextView) findViewById(R.id.tv_yun_video);
        photoLayout = (LinearLayout) findViewById(R.id.ll_photo);
        videoLayout = (LinearLayout) findViewById(R.id.ll_video);
        maskLayout = (LinearLayout) findViewById(R.id.ll_mask);
        // Both tab layouts route to this activity's onClick, which branches on the clicked view's
        // id.
        photoLayout.setOnClickListener(this);
        videoLayout.setOnClickListener(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_yun, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Help opens a dialog and action_ok opens the calendar popup; in both cases the result of
        // super is returned.
        switch (id) {
            case R.id.action_help:
                showHelp();
                break;
            case R.id.action_ok:
                showCalendarPopup();    // 显示日历控件；
                break;
        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * 显示初始的fragment
     */
    public void showInitialFragment(Bundle savedInstanceState) {
        // A null bundle means a fresh start, so a new photo fragment replaces the container
        // content and mediaType is forced back to photo.
        if (savedInstanceState == null) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager()
                    .beginTransaction();
            if (photoFragment == null) {

                photoFragment = new YunPhotoFragment2(this, deviceId, selectedCalendar, calendarView);
            }
            currentFragment = photoFragment;
            mediaType = 0;
            fragmentTransaction.replace(R.id.yun_fragment_content, photoFragment).commit();
        } else {
            // On recreation the fragment manager has already restored the container's fragment.
            // Picking it up by type points the matching field at it, while the other field stays
            // null until a tab click or day pick creates it.
            Fragment restored = getSupportFragmentManager().findFragmentById(R.id.yun_fragment_content);
            currentFragment = restored;
            if (restored instanceof YunPhotoFragment2) {
                photoFragment = (YunPhotoFragment2) restored;
            } else if (restored instanceof YunPhotoFragment) {
                videoFragment = (YunPhotoFragment) restored;
            }
        }
    }

    /**
     * 切换fragment  from to
     *
     * @param from：从哪个fragment
     * @param to：切换到哪个fragment
     */
    public void switchFragment(Fragment from, Fragment to) {
        // Does nothing when the target is already current, so no transaction is committed.
        if (currentFragment != to) {
            currentFragment = to;
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // A fragment not yet added is added on top and the old one is only hidden. Because
            // onClick builds a new instance on every tab switch, the add branch is the one taken
            // there.
            if (!to.isAdded()) { // 先判断是否被add过
                transaction.hide(from).add(R.id.yun_fragment_content, to).commit(); // 隐藏当前的fragment，add下一个到Activity中
            } else {
                transaction.hide(from).show(to).commit(); // 隐藏当前的fragment，显示下一个
            }
        }
    }

    @Override
    public void onClick(View v) {
        // 切换当前的日期为点击当前月 ；日期选择的界面默认是显示当前月
        Date date = new Date();
        // Any tab click, even on the tab already active, first resets the month labels,
        // currentYear, currentMonth and selectedCalendar to today.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        currentYear = calendar.get(Calendar.YEAR);
        currentMonth = calendar.get(Calendar.MONTH) + 1;
        if (currentMonth == 0) {
            monthText.setText("-12");
            yearText.setText(String.valueOf(currentYear - 1));
        } else if (currentMonth < 10) {
            monthText.setText("-0" + currentMonth);
            yearText.setText(String.valueOf(currentYear));
        } else {
            monthText.setText("-" + String.valueOf(currentMonth));
            yearText.setText(String.valueOf(currentYear));
        }
        selectedCalendar = calendar;
        switch (v.getId()) {
            case R.id.ll_photo:
                // Only a switch away from video changes anything; clicking the active photo tab
                // stops after the date reset.
                if (mediaType == 1) { // 切换到photo时，如果原来是video
                    mediaType = 0;
                    photoButton.setImageResource(R.mipmap.yun_photo_select);
                    photoText.setTextColor(getResources().getColor(R.color.color_red_theme_us));
                    videoButton.setImageResource(R.mipmap.yun_video_no_select);
                    videoText.setTextColor(getResources().getColor(R.color.color_theme_black));
                    // The new fragment receives the freshly reset selectedCalendar, so it starts
                    // on the current month.
                    photoFragment = new YunPhotoFragment2(this, deviceId, selectedCalendar, calendarView);
                    switchFragment(currentFragment, photoFragment);
                    // Redraws the calendar with the photo fragment's static dayMarks, not with
                    // this activity's dayFlags.
                    calendarView.setCalendar(selectedCalendar, YunPhotoFragment2.dayMarks);
                }
                break;
            case R.id.ll_video:
                if (mediaType == 0) { // 切换到video时，如果原来是photo
                    mediaType = 1;
                    videoButton.setImageResource(R.mipmap.yun_video_select);
                    videoText.setTextColor(getResources().getColor(R.color.color_red_theme_us));
                    photoButton.setImageResource(R.mipmap.yun_photo_no_select);
                    photoText.setTextColor(getResources().getColor(R.color.color_theme_black));
                    videoFragment = new YunPhotoFragment(this, deviceId,selectedCalendar, calendarView);
                    switchFragment(currentFragment, videoFragment);
                    // YunPhotoFragment.dayFlags here is that fragment's static field, a separate
                    // array from this activity's dayFlags.
                    calendarView.setCalendar(selectedCalendar, YunPhotoFragment.dayFlags);
                }
                break;
        }

    }

    /**
     * 显示日历popupWindow
     */
    public void showCalendarPopup() {
        // The mask dims the screen behind the popup; the dismiss listener set below hides it
        // again.
        maskLayout.setVisibility(View.VISIBLE);
        // 设置popupWindow 屏幕外点击消失
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Together with the background drawable, focus lets a touch outside the popup dismiss it.
        popupWindow.setFocusable(true);

        // 设置弹出窗体的动画
        popupWindow.setAnimationStyle(R.style.PopupAnimation);
        // Anchored at the bottom right and lifted by the navigation bar height so it sits above
        // that bar.
        popupWindow.showAtLocation(getWindow().getDecorView(),
                Gravity.RIGHT | Gravity.BOTTOM, 0,
                LanguageUtil.getNavigationBarHeight(this));
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                maskLayout.setVisibility(View.GONE);
            }
        });
    }


    /**
     * 日历控件初始化
     */
    private void initCalendar() {
        // setFlag receives the dayFlags array as it is now. Later months reach the calendar
        // through setCalendar in the handler instead.
        calendarView = new MyCalendar(this); // 初始化日历
        // 设置有媒体文件的天的标记
        calendarView.setFlag(dayFlags);

        // 设置日期选择监听
        calendarView.setOnDaySelectListener(this);
        // 将日历控件添加到容器View中去
        calendarContainer.addView(calendarView);
    }

    /**
     * 日历天Item的监听器
     */
    @Override
    public void onDaySelected(View view, String date) {
        // Splits at the last hyphen: for a year-month-day string, ym is the year-month part and
        // day is the number after it. Only ym is passed on to the fragments.
        String ym = date.substring(0, date.lastIndexOf("-"));
        String day = date.substring(date.lastIndexOf("-") + 1, date.length());
        // A day of "0" shows a "no files" toast and leaves the popup open.
        if (day.equals("0")) {
            ToastUtil.show(YunStorageActivity.this, getString(R.string.recode_no_recode_files));
        } else {
            popupWindow.dismiss();
            maskLayout.setVisibility(View.GONE);
            // mediaType decides which fragment loads the day; a missing fragment is constructed
            // first with the current selectedCalendar and calendarView.
            if (mediaType == 0) { // 加载某天的云相册信息
                // 查询某日的图片
                if (ym != null) {
                    if (photoFragment == null) {
                        photoFragment = new YunPhotoFragment2(this, deviceId,selectedCalendar,calendarView);
                    }
                    photoFragment.loadPhotosForDay(ym);
                }
            } else { // 加载某天的云视频信息
                if (ym != null) {
                    if (videoFragment == null) {
                        videoFragment = new YunPhotoFragment(this, deviceId,selectedCalendar,calendarView);
                    }
                    videoFragment.loadDay(ym);
                }
            }
        }
    }

    /**
     * 查询某月的那些天有视频文件
     */
    public void queryRecordDays(String ym, String type) {
        String imgvoddir = "";
        // "0" maps to "img" and "1" maps to "vod"; any other type returns before the loading
        // dialog or the request.
        if ("0".equals(type)) { // 查询选中月所拥有的图片资源的日期
            imgvoddir = "img";
        } else if ("1".equals(type)) { // 查询选中月所拥有的视频资源的日期
            imgvoddir = "vod";
        } else {
            return;
        }
        // The handler dismisses and clears this dialog when the reply arrives.
        loadingDialog = new LoadingDialog(this, getString(R.string.dialog_loading), false);
        loadingDialog.show();
        String token = AppUtils.loadString(this, "token");
        Map<String, String> param = new HashMap<>();
        param.put("token", token);
        param.put("rootdir", "icare");
        param.put("prefix", "day_");
        param.put("did", deviceId);
        // 年月去掉分隔符
        ym = ym.replace("-", "");
        param.put("ym", ym);
        param.put("imgvoddir", imgvoddir);
        Map<String, String> url = new HashMap<>();
        url.put("url", "https://user.cloud.example/devman/alioss/whichdayofmonth.html");
        // The handler below acts only on messages whose what is 1, the code given to this task.
        new HttpPostTask(handler, 1).execute(url, param);
    }

    /**
     * 查询某月的那些天有视频文件 Handler消息
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Closes the loading dialog first, so it goes away whatever the reply holds.
            if (msg.what == 1) {// 查询
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
                if (msg.obj != null) {
                    String result = msg.obj.toString();
                    JSONObject object = null;
                    try {
                        object = new JSONObject(result);
                        String status = (String) object.get("status");
                        // Status "0" marks days only when "count" is numeric and equals the length
                        // of the data array. Each entry's one-based "day" sets dayFlags[day - 1] =
                        // 1, so day "7" sets index 6.
                        if (status.equals("0")) {
                            String countStr = (String) object.get("count");
                            if (AppUtils.isNumeric(countStr)) {
                                int count = Integer.parseInt(countStr);
                                JSONArray dataArray = object.getJSONArray("data");
                                if (dataArray != null && dataArray.length() == count) {
                                    for (int i = 0; i < dataArray.length(); i++) {
                                        JSONObject data = dataArray.getJSONObject(i);
                                        if (data != null) {
                                            String dayStr = (String) data.get("day");
                                            dayFlags[Integer.valueOf(dayStr) - 1] = 1; // 该月有媒体文件的天
                                        }
                                    }
                                }
                            }
                        } else if (status.equals("-2")) { // 没有视频记录文件
                            ToastUtil.show(YunStorageActivity.this, getString(R.string.recode_no_recodes));
                        } else {
                            String error = (String) object.get("error");
                            ToastUtil.show(YunStorageActivity.this, error);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Runs even when msg.obj is null or parsing failed. The calendar then shows
                // whatever dayFlags holds, which after a month step is the new all-zero array
                // unless days were marked above.
                calendarView.setCalendar(selectedCalendar, dayFlags);
            }
            super.handleMessage(msg);
        }
    };

    /**
     * 上一月、下一月View的点击监听器类
     */
    class MonthStepListener implements View.OnClickListener {

        /**
         * Fixed per instance by the constructor; only -1 is tested, and any other value takes the
         * forward branch.
         */
        private int step = 1; // 1表示下一月，-1表示上一月

        public MonthStepListener(int step) {
            this.step = step;
        }

        @Override
        public void onClick(View v) {
            // Going back has no limit. The new month is parsed as the first day of currentYear and
            // currentMonth through LanguageUtil.parseDate, and the labels are formatted as in
            // initCalendarPopup.
            if (step == -1) {
                currentMonth--;
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(LanguageUtil.parseDate(currentYear + "-" + currentMonth + "-" + "01"));
                calendar.set(Calendar.DATE, 1);
                int month = calendar.get(Calendar.MONTH) + 1;

                if (month == 0) {
                    monthText.setText("-12");
                    yearText.setText(String.valueOf(calendar.get(Calendar.YEAR) - 1));
                } else if (month < 10) {
                    monthText.setText("-0" + month);
                    yearText.setText(String.valueOf(calendar.get(Calendar.YEAR)));
                } else {
                    monthText.setText("-" + String.valueOf(month));
                    yearText.setText(String.valueOf(calendar.get(Calendar.YEAR)));
                }
                selectedCalendar = calendar;
                // ym is not zero-padded: month 4 gives the year, "-", then "4". queryRecordDays
                // then removes the hyphen.
                String ym = String.valueOf(selectedCalendar.get(Calendar.YEAR)) + "-"
                        + String.valueOf(selectedCalendar.get(Calendar.MONTH) + 1);
                // The new array matches the month's real length (for example 30 for April), and
                // the query reply fills it.
                int days = selectedCalendar.getActualMaximum(Calendar.DATE);
                dayFlags = new byte[days];

                // Queries image days while the photo tab is active and video days otherwise.
                if (mediaType == 0) {
                    queryRecordDays(ym, "0");
                } else {
                    queryRecordDays(ym, "1");
                }
            } else {
                currentMonth++;
                Date date = new Date();
                // Date.getMonth is zero-based, hence +1. Stepping past the current calendar month
                // is undone with a toast; in June (getMonth 5) a step to 7 is rejected.
                if (currentMonth > (date.getMonth() + 1)) { // 当前时间之前 查询不到
                    currentMonth--;
                    ToastUtil.show(YunStorageActivity.this, getString(R.string.recode_list_serch_befor));
                } else {
                    // Same steps as the back branch: parse the first of the month, set the labels,
                    // replace selectedCalendar, resize dayFlags and query.
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(LanguageUtil.parseDate(currentYear + "-" + currentMonth + "-" + "01"));
                    calendar.set(Calendar.DATE, 1);
                    int month = calendar.get(Calendar.MONTH) + 1;
                    if (month == 0) {
                        monthText.setText("-12");
                        yearText.setText(String.valueOf(calendar.get(Calendar.YEAR) - 1));
                    } else if (month < 10) {
                        monthText.setText("-0" + month);
                        yearText.setText(String.valueOf(calendar.get(Calendar.YEAR)));
                    } else {
                        monthText.setText("-" + String.valueOf(month));
                        yearText.setText(String.valueOf(calendar.get(Calendar.YEAR)));
                    }
                    selectedCalendar = calendar;
                    String ym = String.valueOf(selectedCalendar.get(Calendar.YEAR)) + "-"
                            + String.valueOf(selectedCalendar.get(Calendar.MONTH) + 1);
                    int days = selectedCalendar.getActualMaximum(Calendar.DATE);
                    dayFlags = new byte[days];

                    if (mediaType == 0) {
                        queryRecordDays(ym, "0");
                    } else {
                        queryRecordDays(ym, "1");
                    }

                }
            }
        }
    }

    /**
     * 帮助提示
     */
    private void showHelp() {
        // Each entry pairs a "desc" string with an "icon" drawable id. HelpDialog receives the
        // seven entries in this order: photos, videos, switch, day pick, previous month, next
        // month and service purchase.
        List<Map<String, Object>> list = new ArrayList<>();
        Map<String, Object> item = new HashMap<>();
        item.put("desc", getString(R.string.You_can_look_up_all_images_of_cloud_snapshot));
        item.put("icon", R.mipmap.yun_photo_no_select);
        list.add(item);
        item = new HashMap<>();
        item.put("desc", getString(R.string.You_can_look_up_all_videos_of_cloud_record));
        item.put("icon", R.mipmap.yun_video_no_select);
        list.add(item);
        item = new HashMap<>();
        item.put("desc", getString(R.string.You_can_turn_on_or_turn_off_cloud_snapshot_or_record));
        item.put("icon", R.mipmap.help_switch);
        list.add(item);
        item = new HashMap<>();
        item.put("desc", getString(R.string.You_can_select_some_day_to_look_up_cloud_snapshot_or_record));
        item.put("icon", R.mipmap.yun_calc);
        list.add(item);
        item = new HashMap<>();
        item.put("desc", getString(R.string.You_can_look_up_if_existed_cloud_snapshot_or_record_in_the_last_month));
        item.put("icon", R.mipmap.left_arrow);
        list.add(item);
        item = new HashMap<>();
        item.put("desc", getString(R.string.You_can_look_up_if_existed_cloud_snapshot_or_record_in_the_next_month));
        item.put("icon", R.mipmap.right_arrow);
        list.add(item);
        item = new HashMap<>();
        item.put("desc", getString(R.string.You_can_charge_for_cloud_snapshot_or_record_service));
        item.put("icon", R.mipmap.help_pkage);
        list.add(item);
        new HelpDialog().showHelp(this, list);
    }


}
