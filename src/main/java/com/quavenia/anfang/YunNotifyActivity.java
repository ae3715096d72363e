/*
 * Shows a device's SMS and voice notification records in two tabbed fragments, and lets the user
 * pick a day from a month calendar shown in a bottom popup. onCreate builds the views and the
 * calendar, then sends two requests: one for the user's cloud-notify service info (reply what 2)
 * and one for the days of the current month that have SMS records (reply what 4). Both replies
 * come back through one Handler. Service info is kept in cloudNotify and posted on EventBus. Day
 * replies fill a 32-slot flag array that is drawn on the calendar and kept per tab, and the latest
 * day with records is loaded into the active fragment. Month stepping, tab switches and replies
 * all update the same static displayDate and flag arrays, which are also handed to the fragments.
 */
package com.quavenia.anfang;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quavenia.anfang.adapter.HelpDialog;
import com.quavenia.anfang.adapter.LoadingDialog;
import com.quavenia.anfang.bean.GsonResultBean;
import com.quavenia.anfang.util.ToastUtil;
import com.quavenia.anfang.commutil.LanguageUtil;
import com.quavenia.anfang.commutil.AppUtils;
import com.quavenia.anfang.dto.UserCloudNotify;
import com.quavenia.anfang.dto.WhichDayOfMonth;
import com.quavenia.anfang.fragment.YunNotifySmsFragment;
import com.quavenia.anfang.fragment.YunNotifyVoiceFragment;
import com.quavenia.anfang.net.HttpPostTask;
import com.quavenia.anfang.ui.MyCalendar;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class YunNotifyActivity extends AppCompatActivity implements View.OnClickListener, MyCalendar.DaySelectListener {
    private RelativeLayout popupLayout;
    private PopupWindow popupWindow;
    private MyCalendar calendarView;
    private ImageButton lastMonthButton;
    private ImageButton nextMonthButton;
    private TextView monthText;
    private TextView yearText;
    private LinearLayout calendarContainer;
    private LinearLayout maskLayout;
    /**
     * The month being shown, public and static and passed to each fragment when it is built.
     * initDatePicker, month steps and first tab visits replace it with a calendar set to day 1. A
     * day reply moves it to the latest day that has records.
     */
    public static Calendar displayDate;
    /**
     * One byte per day of the shown month, at index day minus one; 1 means that day has records.
     * Its 32 slots cover any month. Every day reply replaces it with a new array.
     */
    public static byte[] dayFlags;
    /**
     * The last flag arrays received for SMS (msgType "0") and for voice. The calendar draws them
     * when the user returns to that tab.
     */
    public static byte[] smsDayFlags = null;
    public static byte[] voiceDayFlags = null;
    /**
     * displayMonth is 1-based (January is 1), unlike Calendar.MONTH.
     */
    private int displayYear;
    private int displayMonth;
    private String did;
    private String dateString;
    /**
     * The msgType of the latest queryDayLogs call. The day reply reads it to decide which per-tab
     * array receives the new flags.
     */
    private String msgType;
    private TextView titleText;
    private ImageButton messageButton;
    private ImageButton phoneButton;
    private TextView messageText;
    private TextView phoneText;
    private LinearLayout messageLayout;
    private LinearLayout phoneLayout;
    /**
     * 0 while the SMS tab is active, 1 for voice.
     */
    private int tabIndex = 0;
    private YunNotifySmsFragment smsFragment;
    private YunNotifyVoiceFragment voiceFragment;
    private Fragment currentFragment;
    private LoadingDialog loadingDialog;
    /**
     * Stays null until a service-info reply with status "0" arrives. The day-picker menu item and
     * the day queries made on a first tab visit both depend on it.
     */
    private UserCloudNotify cloudNotify = null;

    /**
     * The month each tab was showing when the user last left it, restored when the user comes back
     * to that tab.
     */
    private Calendar smsCalendar = null;
    private Calendar voiceCalendar = null;

    /**
     * The order of calls matters. initDatePicker sets displayDate and creates calendarView, and
     * showFragment passes both to the SMS fragment. requestCloudNotify opens the loading dialog,
     * so queryDayLogs finds it open and does not open a second one.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yun_notify);
        did = getIntent().getStringExtra("_did");
        initViews();
        String dateString = initDatePicker();
        requestCloudNotify();
        showFragment(savedInstanceState);
        // Asks for SMS ("0") record days from day 1 to the last day of the current month, for
        // example 30 in a 30-day month.
        queryDayLogs(dateString, "0", displayDate.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    private void initViews() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        titleText = findViewById(R.id.tv_title);
        titleText.setText(R.string.host_notification);
        // Blanks the toolbar's own title so only the tv_title text view shows a title.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.mipmap.ibtn_back_title);
        // The navigation arrow closes the activity. Both tab rows route to onClick, which tells
        // them apart by view id.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        messageButton = findViewById(R.id.ibtn_photo);
        phoneButton = findViewById(R.id.ibtn_video);
        messageText = findViewById(R.id.tv_yun_photo);
        phoneText = findViewById(R.id.tv_yun_video);
        messageLayout = findViewById(R.id.ll_photo);
        phoneLayout = findViewById(R.id.ll_video);
        messageLayout.setOnClickListener(this);
        phoneLayout.setOnClickListener(this);
        maskLayout = findViewById(R.id.ll_mask);
    }

    /**
     * Builds the month-picker popup, sets displayDate to day 1 of the current month, allocates
     * empty flag arrays and returns year text plus month text. For July that is the year followed
     * by "-07", the form queryDayLogs expects.
     */
    private String initDatePicker() {
        LayoutInflater inflater = LayoutInflater.from(this);
        popupLayout = (RelativeLayout) inflater.inflate(R.layout.popwindow_select_day, null);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the popup is full width and as tall as
        // its content.
        popupWindow = new PopupWindow(popupLayout, -1, -2);

        lastMonthButton = popupLayout.findViewById(R.id.ibtn_last);
        nextMonthButton = popupLayout.findViewById(R.id.ibtn_next);
        monthText = popupLayout.findViewById(R.id.tv_month);
        yearText = popupLayout.findViewById(R.id.tv_year);
        calendarContainer = popupLayout.findViewById(R.id.ll_cal);

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        // Field 5 is DAY_OF_MONTH, so the calendar points at the first of the month.
        calendar.set(5, 1);
        displayDate = calendar;
        displayYear = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so adding 1 gives 1 to 12. The month label gets a leading
        // hyphen and two digits, for example month 3 shows "-03".
        displayMonth = calendar.get(Calendar.MONTH) + 1;
        if (displayMonth == 0) {
            monthText.setText("-12");
            yearText.setText(String.valueOf(displayYear - 1));
        } else if (displayMonth < 10) {
            monthText.setText("-0" + displayMonth);
            yearText.setText(String.valueOf(displayYear));
        } else {
            monthText.setText("-" + String.valueOf(displayMonth));
            yearText.setText(String.valueOf(displayYear));
        }
        // Both arrows use the same listener class and differ only in the step direction passed in.
        lastMonthButton.setOnClickListener(new MonthStepListener(-1));
        nextMonthButton.setOnClickListener(new MonthStepListener(1));
        // All three arrays start empty, so the calendar marks no days until the first day reply
        // arrives.
        dayFlags = new byte[32];
        smsDayFlags = new byte[32];
        voiceDayFlags = new byte[32];
        initCalendarView();
        return yearText.getText().toString() + monthText.getText().toString();
    }

    /**
     * Shows the dimming mask behind the popup. The dismiss listener hides the mask again, so any
     * way of closing the popup also removes the mask.
     */
    public void showPopup() {
        maskLayout.setVisibility(View.VISIBLE);
        // A background drawable together with focusable lets a tap outside the popup, or the Back
        // key, dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setAnimationStyle(R.style.PopupAnimation);
        // Anchors the popup bottom-right, raised by the navigation bar height so it sits above the
        // system buttons.
        popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.RIGHT, 0, LanguageUtil.getNavigationBarHeight(this));
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                maskLayout.setVisibility(View.GONE);
            }
        });
    }
    /**
     * Keeps only the text before the last hyphen of the picked date, so "a-b-c" becomes "a-b". It
     * then closes the picker and passes that text to the active tab's fragment, creating the
     * fragment first if that tab has none yet.
     */
    @Override
    public void onDaySelected(View view, String date) {
        String dateString = date.substring(0, date.lastIndexOf("-"));
        Log.i("aaaa", "onDaySelectListener --- date = " + date);
        popupWindow.dismiss();
        maskLayout.setVisibility(View.GONE);
        // An empty prefix, as when the only hyphen is the date's first character, loads nothing.
        if (!TextUtils.isEmpty(dateString)) {
            if (tabIndex == 0) {
                if (smsFragment == null) {
                    smsFragment = new YunNotifySmsFragment(this, did, displayDate, calendarView);
                }
                smsFragment.loadLogsForDate(dateString);
            } else {
                if (voiceFragment == null) {
                    voiceFragment = new YunNotifyVoiceFragment(this, did, displayDate, calendarView);
                }
                voiceFragment.loadLogsForDate(dateString);
            }
        }
    }

    /**
     * Starts the calendar on the shared dayFlags array and registers this activity for day taps.
     * Later replies swap the flags in through setCalendar.
     */
    private void initCalendarView() {
        calendarView = new MyCalendar(this);
        calendarView.setFlag(dayFlags);
        calendarView.setOnDaySelectListener(this);
        calendarContainer.addView(calendarView);
    }

    /**
     * Sends the saved token to the service-info endpoint, and HttpPostTask reports back to the
     * handler with what 2. Whichever reply reaches the handler first dismisses the loading dialog
     * opened here.
     */
    public void requestCloudNotify() {
        loadingDialog = new LoadingDialog(YunNotifyActivity.this, getString(R.string.dialog_loading), false);
        loadingDialog.show();
        Map<String, String> params = new HashMap<>();
        params.put("token", AppUtils.loadString(YunNotifyActivity.this, "token"));
        Map URLs = new HashMap();
        URLs.put("url", "https://user.example/app_devMan/user/cloudnotify/info.html");
        new HttpPostTask(handler, 2).execute(new Map[]{URLs, params});
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_yun, menu);
        return true;
    }

    /**
     * The calendar item opens the day picker only once service info has loaded; until then it
     * shows the same message as a "-2" reply and returns true. The help item and all other items
     * reach the superclass call.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id != R.id.action_help) {
            if (id == R.id.action_ok) {
                if (cloudNotify == null) {
                    ToastUtil.show(YunNotifyActivity.this, "尚未购买此增值服务");
                    return true;
                }
                showPopup();
            }
        } else {
            showHelp();
        }
        return super.onOptionsItemSelected(item);
    }

    // what 2: cloud notify service info, what 4: days of the month that have records
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case 2:
                    // Both cases close the shared loading dialog and set it to null, so the next
                    // queryDayLogs opens a fresh one.
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }
                    if (message.obj != null) {
                        // The reply is parsed as a status wrapper around UserCloudNotify. Status
                        // "0" carries the data, "-2" gets the not-purchased toast, and any other
                        // status shows the server's error text.
                        GsonResultBean bean = (GsonResultBean) new Gson().fromJson(message.obj.toString(), new TypeToken<GsonResultBean<UserCloudNotify>>() {
                        }.getType());
                        if (bean == null) {
                            ToastUtil.show(YunNotifyActivity.this, getString(R.string.system_error_please_connect_system_managers));
                        } else if ("0".equals(bean.getStatus())) {
                            cloudNotify = (UserCloudNotify) bean.getData();
                            // Posts the service info to every EventBus subscriber registered for
                            // UserCloudNotify.
                            EventBus.getDefault().post(cloudNotify);
                        } else if ("-2".equals(bean.getStatus())) {
                            ToastUtil.show(YunNotifyActivity.this, "尚未购买此增值服务");
                        } else {
                            ToastUtil.show(YunNotifyActivity.this, bean.getError());
                        }
                    }
                    break;
                case 4:
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }
                    // The flags are rebuilt from scratch for each reply, so a reply whose status
                    // is not "0", or one with no days, leaves the month with no marked days.
                    dayFlags = new byte[32];
                    if (message.obj != null) {
                        try {
                            GsonResultBean bean = (GsonResultBean) new Gson()
                                    .fromJson(message.obj.toString(), new TypeToken<GsonResultBean<List<WhichDayOfMonth>>>() {
                                    }.getType());
                            if (bean != null) {
                                if ("0".equals(bean.getStatus())) {
                                    List<WhichDayOfMonth> monthList = (List) bean.getData();
                                    if (monthList != null && monthList.size() > 0) {
                                        int last_day_of_has_logs = -1;
                                        for (WhichDayOfMonth month : monthList) {
                                            // Server days are 1-based and slots are 0-based, so
                                            // day "17" sets slot 16. A non-numeric day, or one
                                            // outside 1 to 32, throws. The catch below then ends
                                            // the loop and keeps the slots already set.
                                            int day = Integer.valueOf(month.getDay()).intValue() - 1;
                                            // Tracks the largest slot seen; for example, days 3,
                                            // 17 and 9 leave 16.
                                            if (day > last_day_of_has_logs) {
                                                last_day_of_has_logs = day;
                                            }
                                            dayFlags[day] = (byte) 1;
                                        }
                                        Log.i("AAANNMMKL", "last_day_of_has_logs = " + last_day_of_has_logs);
                                        if (last_day_of_has_logs != -1) {
                                            // get(1) is YEAR and get(2) is MONTH. The shown date
                                            // moves to the latest day with records at midnight
                                            // (day 17 in the example above), and that day's
                                            // records load in the active tab's fragment if the
                                            // fragment exists.
                                            YunNotifyActivity.displayDate.set(YunNotifyActivity.displayDate.get(1),
                                                    YunNotifyActivity.displayDate.get(2), last_day_of_has_logs + 1, 0, 0, 0);
                                            if (tabIndex == 0) {
                                                if (smsFragment != null) {
                                                    smsFragment.loadLogsForDate(LanguageUtil.formatDate(displayDate));
                                                }
                                            } else if (voiceFragment != null) {
                                                voiceFragment.loadLogsForDate(LanguageUtil.formatDate(displayDate));
                                            }
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        ToastUtil.show(YunNotifyActivity.this, getString(R.string.system_error_please_connect_system_managers));
                    }
                    // msgType comes from the most recent queryDayLogs call, so the flags are
                    // stored under that query's type. The per-tab field and dayFlags then refer to
                    // the same array.
                    if ("0".equals(msgType)) {
                        smsDayFlags = dayFlags;
                    } else {
                        voiceDayFlags = dayFlags;
                    }
                    // Redraws the calendar on the shared month even when the reply was empty or
                    // failed.
                    calendarView.setCalendar(YunNotifyActivity.displayDate, dayFlags);
                    break;
            }
            super.handleMessage(message);
        }
    };

    /**
     * Adds the SMS fragment only on a fresh start. After a restore, the fragment manager brings
     * back its own fragments, and smsFragment stays null until onClick or onDaySelected creates
     * one.
     */
    public void showFragment(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            if (smsFragment == null) {
                smsFragment = new YunNotifySmsFragment(this, did, displayDate, calendarView);
            }
            currentFragment = smsFragment;
            transaction
                    .replace(R.id.yun_notify_fragment_content, currentFragment)
                    .commit();
        }
    }

    /**
     * Hides the old fragment rather than removing it, so both keep their state. The target is
     * added on its first visit and shown on later ones. Asking for the fragment that is already
     * current does nothing.
     */
    public void switchFragment(Fragment from, Fragment to) {
        if (currentFragment != to) {
            currentFragment = to;
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            if (!to.isAdded()) {
                transaction.hide(from).add(R.id.yun_notify_fragment_content, to).commit();
            } else {
                transaction.hide(from).show(to).commit();
            }
        }
    }

    // Steps the shown month back (-1) or forward (1) and reloads the days that have records
    class MonthStepListener implements View.OnClickListener {
        /**
         * Set by the constructor: -1 for the back arrow, 1 for the forward arrow. Any value other
         * than -1 takes the forward path.
         */
        private int direction = 1;

        public MonthStepListener(int direction) {
            this.direction = direction;
        }

        @Override
        public void onClick(View v) {
            String current;
            // Back path: decrements the 1-based displayMonth and parses it as day 1 of that month.
            // The labels and the query month are then taken from the parsed calendar.
            if (this.direction == -1) {
                displayMonth--;
                Calendar next_calendar = Calendar.getInstance();
                next_calendar.setTime(LanguageUtil.parseDate(displayYear + "-" + displayMonth + "-01"));
                next_calendar.set(5, 1);
                int next_month = next_calendar.get(Calendar.MONTH) + 1;
                if (next_month == 0) {
                    monthText.setText("-12");
                    yearText.setText(String.valueOf(next_calendar.get(Calendar.YEAR) - 1));
                } else if (next_month < 10) {
                    monthText.setText("-0" + next_month);
                    yearText.setText(String.valueOf(next_calendar.get(Calendar.YEAR)));
                } else {
                    monthText.setText("-" + String.valueOf(next_month));
                    yearText.setText(String.valueOf(next_calendar.get(Calendar.YEAR)));
                }
                displayDate = next_calendar;
                // Builds the query month as year, hyphen and two-digit month, for example "-04"
                // for April.
                current = String.valueOf(next_calendar.get(Calendar.YEAR)) + "-" + (next_calendar.get(Calendar.MONTH) + 1 < 10 ? "0" + (next_calendar.get(Calendar.MONTH) + 1) : String.valueOf(next_calendar.get(Calendar.MONTH) + 1));
                // The last day of the new month bounds the query, for example 31 for a 31-day
                // month.
                int days = YunNotifyActivity.this.displayDate.getActualMaximum(Calendar.DAY_OF_MONTH);
                // Queries the active tab's type: "0" for SMS, "1" for voice.
                if (tabIndex == 0) {
                    YunNotifyActivity.this.queryDayLogs(current, "0", days);
                } else {
                    YunNotifyActivity.this.queryDayLogs(current, "1", days);
                }
            } else {
                displayMonth++;
                Date date = new Date();
                // Date.getYear counts from 1900 and getMonth from 0, so both sides count months
                // since year 0. If today is in month 5 of year Y, stepping to month 6 compares
                // Y*12+6 with Y*12+5. The step is then undone and a toast shown, so the view never
                // moves past the current month.
                if (displayYear * 12 + displayMonth > (date.getYear() + 1900) * 12 + date.getMonth() + 1) {
                    displayMonth--;
                    ToastUtil.show(YunNotifyActivity.this, getString(R.string.recode_list_serch_befor));
                    return;
                }
                Calendar previous_calendar = Calendar.getInstance();
                previous_calendar.setTime(LanguageUtil.parseDate(displayYear + "-" + displayMonth + "-01"));
                previous_calendar.set(5, 1);
                int previous_month = previous_calendar.get(Calendar.MONTH) + 1;
                if (previous_month == 0) {
                    monthText.setText("-12");
                    yearText.setText(String.valueOf(previous_calendar.get(Calendar.YEAR) - 1));
                } else if (previous_month < 10) {
                    monthText.setText("-0" + previous_month);
                    yearText.setText(String.valueOf(previous_calendar.get(Calendar.YEAR)));
                } else {
                    monthText.setText("-" + String.valueOf(previous_month));
                    yearText.setText(String.valueOf(previous_calendar.get(Calendar.YEAR)));
                }
                displayDate = previous_calendar;
                current = String.valueOf(previous_calendar.get(Calendar.YEAR)) + "-" + (previous_calendar.get(Calendar.MONTH) + 1 < 10 ? "0" + (previous_calendar.get(Calendar.MONTH) + 1) : String.valueOf(previous_calendar.get(Calendar.MONTH) + 1));
                int days = YunNotifyActivity.this.displayDate.getActualMaximum(Calendar.DAY_OF_MONTH);
                if (YunNotifyActivity.this.tabIndex == 0) {
                    YunNotifyActivity.this.queryDayLogs(current, "0", days);
                } else {
                    YunNotifyActivity.this.queryDayLogs(current, "1", days);
                }
            }
        }
    }

    /**
     * Saves the shown month for the tab being left, then switches tabs only when the other tab is
     * tapped. Tapping the active tab just records its month.
     */
    @Override
    public void onClick(View v) {
        if (tabIndex == 1) {
            voiceCalendar = displayDate;
        } else if (tabIndex == 0) {
            smsCalendar = displayDate;
        }
        int id = v.getId();
        if (id != R.id.ll_photo) {
            // Voice tab. The first visit starts on the current month, queries its days if service
            // info is present and posts the service info again after 500 ms. Later visits post it
            // at once and restore the saved month and voice flags.
            if (id == R.id.ll_video && tabIndex == 0) {
                tabIndex = 1;
                phoneButton.setImageResource(R.mipmap.yun_notify_phone_select);
                phoneText.setTextColor(YunNotifyActivity.this.getResources().getColor(R.color.color_red_theme_us));
                messageButton.setImageResource(R.mipmap.yun_notify_messge_no_select);
                messageText.setTextColor(YunNotifyActivity.this.getResources().getColor(R.color.color_theme_black));
                if (voiceFragment == null) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(new Date());
                    calendar.set(5, 1);
                    displayDate = calendar;
                    voiceCalendar = displayDate;
                    updateDateText(voiceCalendar);
                    // Draws the last voice flags right away; the query below replaces them when
                    // its reply arrives.
                    calendarView.setCalendar(displayDate, voiceDayFlags);
                    voiceFragment = new YunNotifyVoiceFragment(this, did, displayDate, calendarView);
                    if (cloudNotify != null) {
                        String dateString;
                        // get(1) is YEAR and get(2) is the 0-based MONTH, so this rebuilds the
                        // year-hyphen-two-digit month string that queryDayLogs needs.
                        displayYear = displayDate.get(1);
                        displayMonth = displayDate.get(2) + 1;
                        if (displayMonth == 0) {
                            dateString = String.valueOf(displayYear - 1) + "-12";
                        } else if (displayMonth < 10) {
                            dateString = String.valueOf(displayYear) + "-0" + displayMonth;
                        } else {
                            dateString = String.valueOf(displayYear) + "-" + displayMonth;
                        }
                        queryDayLogs(dateString, "1", displayDate.getActualMaximum(Calendar.DAY_OF_MONTH));
                        // The delayed post runs on the main thread through the same handler, 500
                        // ms after switchFragment below has been called.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                EventBus.getDefault().post(cloudNotify);
                            }
                        }, 500);
                    }
                } else {
                    if (cloudNotify != null) {
                        EventBus.getDefault().post(cloudNotify);
                    }
                    updateDateText(voiceCalendar);
                    calendarView.setCalendar(voiceCalendar, voiceDayFlags);
                }
                switchFragment(currentFragment, voiceFragment);
            }
        } else if (tabIndex == 1) {
            tabIndex = 0;
            messageButton.setImageResource(R.mipmap.yun_notify_message_select);
            messageText.setTextColor(YunNotifyActivity.this.getResources().getColor(R.color.color_red_theme_us));
            phoneButton.setImageResource(R.mipmap.yun_notify_phone_no_select);
            phoneText.setTextColor(YunNotifyActivity.this.getResources().getColor(R.color.color_theme_black));
            if (smsFragment == null) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(new Date());
                calendar.set(5, 1);
                displayYear = calendar.get(Calendar.YEAR);
                displayMonth = calendar.get(Calendar.MONTH) + 1;
                if (displayMonth == 0) {
                    monthText.setText("-12");
                    yearText.setText(String.valueOf(displayYear - 1));
                } else if (displayMonth < 10) {
                    monthText.setText("-0" + displayMonth);
                    yearText.setText(String.valueOf(displayYear));
                } else {
                    monthText.setText("-" + String.valueOf(displayMonth));
                    yearText.setText(String.valueOf(displayYear));
                }
                displayDate = calendar;
                smsCalendar = displayDate;
                // Sets the labels and month fields from the new calendar; the block above already
                // set them from the same values.
                updateDateText(smsCalendar);
                calendarView.setCalendar(displayDate, smsDayFlags);
                smsFragment = new YunNotifySmsFragment(this, did, displayDate, calendarView);
                if (cloudNotify != null) {
                    String dateString;
                    displayYear = displayDate.get(1);
                    displayMonth = displayDate.get(2) + 1;
                    if (displayMonth == 0) {
                        dateString = String.valueOf(displayYear - 1) + "-12";
                    } else if (displayMonth < 10) {
                        dateString = String.valueOf(displayYear) + "-0" + displayMonth;
                    } else {
                        dateString = String.valueOf(displayYear) + "-" + displayMonth;
                    }
                    queryDayLogs(dateString, "0", displayDate.getActualMaximum(Calendar.DAY_OF_MONTH));
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            EventBus.getDefault().post(cloudNotify);
                        }
                    }, 500);
                }
            } else {
                if (cloudNotify != null) {
                    EventBus.getDefault().post(cloudNotify);
                }
                updateDateText(smsCalendar);
                calendarView.setCalendar(smsCalendar, smsDayFlags);
            }
            switchFragment(currentFragment, smsFragment);
        }
    }

    /**
     * Copies the year and the 1-based month from the calendar into the display fields and labels;
     * for example, month index 8 becomes "-09".
     */
    private void updateDateText(Calendar calendar) {
        displayYear = calendar.get(1);
        displayMonth = calendar.get(2) + 1;
        if (displayMonth == 0) {
            monthText.setText("-12");
            yearText.setText(String.valueOf(displayYear - 1));
        } else if (displayMonth < 10) {
            monthText.setText("-0" + YunNotifyActivity.this.displayMonth);
            yearText.setText(String.valueOf(displayYear));
        } else {
            monthText.setText("-" + String.valueOf(displayMonth));
            yearText.setText(String.valueOf(displayYear));
        }
    }

    /**
     * Stores the type and month for the handler, opens the loading dialog only if none is open,
     * and posts the month range with reply what 4. For date "Y-02" in a 28-day February,
     * monthStart is "Y-02-01" and monthEnd is "Y-02-28". last_day is never below 28 here, so it
     * always has two digits.
     */
    public void queryDayLogs(String date, String MsgType, int last_day) {
        msgType = MsgType;
        dateString = date;
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(YunNotifyActivity.this, getString(R.string.dialog_loading), false);
            loadingDialog.show();
        }
        Map<String, String> params = new HashMap<>();
        params.put("token", AppUtils.loadString(YunNotifyActivity.this, "token"));
        params.put("monthStart", date + "-01");
        params.put("monthEnd", date + "-" + last_day);
        params.put("msgType", MsgType);
        Map URLs = new HashMap();
        URLs.put("url", "https://user.example/app_devMan/smsvms/whichday/flg.html");
        new HttpPostTask(handler, 4).execute(new Map[]{URLs, params});
    }

    /**
     * Builds seven help rows, each a map pairing a "desc" string with an "icon" resource, and
     * shows them in a new HelpDialog in this order.
     */
    private void showHelp() {
        List<Map<String, Object>> maps = new ArrayList<>();
        Map<String, Object> map0 = new HashMap<>();
        map0.put("desc", getString(R.string.You_can_look_up_notification_record_of_SMS));
        map0.put("icon", R.mipmap.yun_notify_messge_no_select);
        maps.add(map0);

        Map<String, Object> map1 = new HashMap<>();
        map1.put("desc", getString(R.string.You_can_look_up_notification_record_of_voice));
        map1.put("icon", R.mipmap.yun_notify_phone_no_select);
        maps.add(map1);

        Map<String, Object> map2 = new HashMap<>();
        map2.put("desc", getString(R.string.You_can_turn_on_or_turn_off_notification_of_SMS_or_voice));
        map2.put("icon", R.mipmap.help_switch);
        maps.add(map2);

        Map<String, Object> map3 = new HashMap<>();
        map3.put("desc", getString(R.string.You_can_select_some_day_to_look_up_notification_record_of_SMS_or_voice));
        map3.put("icon", R.mipmap.yun_calc);
        maps.add(map3);

        Map<String, Object> map4 = new HashMap<>();
        map4.put("desc", getString(R.string.You_can_look_up_if_existed_notification_record_in_the_last_month));
        map4.put("icon", R.mipmap.left_arrow);
        maps.add(map4);

        Map<String, Object> map5 = new HashMap<>();
        map5.put("desc", getString(R.string.You_can_look_up_if_existed_notification_record_in_the_next_month));
        map5.put("icon", R.mipmap.right_arrow);
        maps.add(map5);

        Map<String, Object> map6 = new HashMap<>();
        map6.put("desc", getString(R.string.You_can_charge_for_SMS_or_voice_service));
        map6.put("icon", R.mipmap.help_pkage);
        maps.add(map6);
        HelpDialog dialog = new HelpDialog();
        dialog.showHelp(YunNotifyActivity.this, maps);
    }
}
