/*
 * Builds a month grid as a list of comma-joined strings: blank padding cells come first so day 1
 * sits under its weekday, then one cell per day carrying that day's flag byte. setFlag resets to
 * the current month and calls showMonth, while setCalendar renders whatever month the caller
 * supplies with its own flag array. Both inflate the layout once, pass the strings to a
 * CalendarAdapter in the grid, and register a click handler that builds a text value from the
 * tapped cell and hands it to the DaySelectListener.
 */
package com.quavenia.anfang.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.quavenia.anfang.R;
import com.quavenia.anfang.adapter.CalendarAdapter;
import com.quavenia.anfang.commutil.LanguageUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class MyCalendar extends LinearLayout {

    private Context context;

    /**
     * 系统当前时间
     */
    private int month ; //月
    /**
     * Together with month, which is 1-based here, these are set only by initCurrentMonth and read
     * by getMonthCalendar.
     */
    private int year ;  //年
    private View calendarView ;
    private CalendarAdapter adapter ;
    /**
     * Indexed by day minus one; it must hold at least as many entries as the shown month has days,
     * or fillCells throws.
     */
    private byte [] flags ;
    /**
     * Cell strings shown by the adapter; setCalendar clears and refills this same list, while
     * showMonth replaces it with a new one.
     */
    private List<String> days;

    public MyCalendar(Context context) {
        super(context);
        this.context = context ;
    }

    public MyCalendar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context ;
    }

    /**
     * 设置监听事件
     * @param listener      DaySelectListener
     */
    public void setOnDaySelectListener(DaySelectListener listener) {
        this.listener = listener;
    }

    private DaySelectListener listener;

    /**
     * 设置flag
     * @param flags     每个月天的数据
     */
    public void setFlag(byte [] flags) {
        this.flags = flags;
        // Always jumps back to the current month, so a month shown earlier through setCalendar is
        // replaced.
        initCurrentMonth();
        showMonth(0) ;
    }

    /**
     * 初始化日历
     */
    private void initCurrentMonth() {
        Calendar cal = Calendar.getInstance();
        Date date = new Date();
        cal.setTime(date);
        year = cal.get(Calendar.YEAR);
        month = cal.get(Calendar.MONTH) + 1 ; //月份加一
    }

    /**
     * Parses year, month plus movePage and day 1 through LanguageUtil, then forces day 1 so the
     * weekday read later is that of the month's first day.
     */
    private Calendar getMonthCalendar(int movePage) {
        Calendar calendar = Calendar.getInstance();
        Date date = LanguageUtil.parseDate(year+"-"+(month+movePage)+"-01");
        calendar.setTime(date);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        return calendar;
    }

    /**
     * Unlike showMonth, the calendar is used as given: padding comes from its current DAY_OF_WEEK,
     * so day 1 lands in the right column only if the calendar is set to day 1. flag needs an entry
     * for every day of that month.
     */
    public void setCalendar(Calendar calendar, byte [] flag){
        if(calendar == null || flag == null) {
            return ;
        }
        if(days == null){
            days = new ArrayList<>() ;
        }
        days.clear();
        int paddingDays = getFirstWeekdayOffset(calendar);
        int maxDays = getDaysInMonth(calendar) ;
        String date = calendar.get(Calendar.YEAR) + "-" + padTwoDigits(calendar.get(Calendar.MONTH) + 1) ;

        fillCells(paddingDays, maxDays, date,flag);

        if(calendarView == null) {
            // With attachToRoot true, inflate returns this view itself, so findViewById below
            // searches the children just inflated into it.
            calendarView = LayoutInflater.from(context).inflate(R.layout.comm_calendar, this, true);
        }

        MyGridView gridView = (MyGridView)calendarView.findViewById(R.id.gv_calendar);
        // An existing adapter is given the refilled list instead of a new adapter being set on the
        // grid.
        if(adapter!= null){
            adapter.setDays(days);
        }else{
            adapter = new CalendarAdapter(context,days);
            gridView.setAdapter(adapter);
        }
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> arg0, View v, int position, long arg3) {
                // A cell splits into [year-month, day, flag]; padding cells give " " at index 1
                // and are ignored. For "YYYY-MM,5,1" the listener receives "YYYY-MM-05-1": index
                // 0, the zero-padded day, then index 2.
                String param = (((String) arg0.getAdapter().getItem(position)).split(","))[1];
                if(!" ".equals(param)) {
                    String y = ((String) arg0.getAdapter().getItem(position)).split(",")[0];
                    String m = ((String) arg0.getAdapter().getItem(position)).split(",")[2];
                    if(Integer.parseInt(param) < 10){
                        param = "0" + ((String) arg0.getAdapter().getItem(position)).split(",")[1];
                    }
                    String day = y + "-" + param + "-" + m;
                    if(listener != null) {
                        listener.onDaySelected(v, day);
                    }
                }
            }
        });
    }

    /**
     * 展示某一个月的日期
     * @param movePage          位置
     */
    private void showMonth(int movePage) {
        // A fresh list and adapter are built on every call, so any earlier adapter is dropped from
        // the grid.
        days = new ArrayList<>() ;
        Calendar cal = this.getMonthCalendar(movePage);
        int paddingDays = getFirstWeekdayOffset(cal);
        int maxDays = getDaysInMonth(cal) ;
        String date = cal.get(Calendar.YEAR) + "-" + padTwoDigits(cal.get(Calendar.MONTH) + 1) ;
        fillCells(paddingDays, maxDays, date,flags);
        // The layout is inflated into this view once and reused on later calls.
        if(calendarView == null) {
            calendarView = LayoutInflater.from(context).inflate(R.layout.comm_calendar, this, true);
        }
        MyGridView gridView = (MyGridView)calendarView.findViewById(R.id.gv_calendar);
        adapter = new CalendarAdapter(context,days);
        gridView.setAdapter(adapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> arg0, View v, int position, long arg3) {
                String param = (((String) arg0.getAdapter().getItem(position)).split(","))[1];
                if(!" ".equals(param)) {
                    String y = ((String) arg0.getAdapter().getItem(position)).split(",")[0];
                    String m = ((String) arg0.getAdapter().getItem(position)).split(",")[2];
                    if(Integer.parseInt(param) < 10){
                        param = "0" + ((String) arg0.getAdapter().getItem(position)).split(",")[1];
                    }
                    String day = y + "-" + param + "-" + m;
                    if(listener != null) {
                        listener.onDaySelected(v, day);
                    }
                }
            }
        });
    }
    /**
     * 选择监听接口
     */
    public interface DaySelectListener {
        /**
         * time is the text built in the click handler: year-month, a two-digit day and the cell's
         * flag, joined by hyphens.
         */
        void onDaySelected(View view, String time);
    }

    /**
     * 组装日历
     * @param paddingDays       边距
     * @param maxDays           最大天数
     * @param date              年月
     */
    private void fillCells(int paddingDays, int maxDays, String date,byte [] flag) {
        if(days != null){
            days.clear();
        }else{
            return ;
        }
        for(int i = 0; i < paddingDays; i++) {
            days.add(" "+","+" "+","+0+"");
        }

        for(int i = 1; i <= maxDays; i++) {
            days.add(date+","+String.valueOf(i)+","+flag[i-1]);
        }
    }

    /**
     * 补0
     * @param value       值
     */
    private String padTwoDigits(int value) {
        // 7 gives "07" and 12 gives "12".
        return (value < 10) ? "0" + value : value + "";
    }

    /**
     * 获取最大天数
     * @param calendar      日历
     * @return              天
     */
    private int getDaysInMonth(Calendar calendar){
        // The actual length of that month, 28 to 31, leap years included.
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * 获取边距天数
     * @param calendar      日历
     * @return              天数
     */
    private int getFirstWeekdayOffset(Calendar calendar){
        // DAY_OF_WEEK runs from SUNDAY (1) to SATURDAY (7), so the offset is 0 to 6 blank cells
        // for a grid that starts on Sunday; a month starting on Wednesday (4) gets 3.
        int weekday = calendar.get(Calendar.DAY_OF_WEEK);
        return weekday - Calendar.SUNDAY;
    }
}
