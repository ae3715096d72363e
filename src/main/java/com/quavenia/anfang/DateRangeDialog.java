/*
 * Shows a full-width dialog anchored to the bottom of the screen, with five scroll pickers for
 * choosing a start and an end time inside the range given to the constructor. The constructor
 * parses the range and builds the views. show then computes the bounds, fills the first lists,
 * wires the picker listeners and moves the pickers to the initial time. Each scroll writes into
 * the shared Calendar current and starts a chain of delayed refreshes that rebuild the finer
 * lists. The chain ends by rewriting whichever text view startSelected points at, and confirming
 * reports both view texts.
 */
package com.quavenia.anfang;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 用于选择开始时间和结束时间的 Dialog
 */
public class DateRangeDialog {


    /**
     * Bit flags for the optional time pickers: HOUR is 1 and MINUTE is 2, so a mask of 3 has both
     * on and 0 has both off.
     */
    public enum TimeField {
        HOUR(0x01), MINUTE(0x01 << 1);
        public int i;

        TimeField(int i) {
            this.i = i;
        }
    }


    /**
     * Receives the texts of the start and end views when confirm is tapped; the start text is
     * date-only if show was given a date-only string and no picker change has rewritten it since.
     */
    public interface SelectListener {


        void onSelect(String startTime, String endTime);

    }

    public interface CancelListener {
        void onCancel();
    }


    /**
     * Used for resources and the window service; the dialog is built once, in the constructor.
     */
    private Context context;
    private Dialog dialog;

    private DatePickerView yearPicker, monthPicker, dayPicker, hourPicker, minutePicker;

    private TextView hourText, minuteText;
    /**
     * The start and end views both display a time and act as selectors for which bound the pickers
     * are editing.
     */
    private TextView tvSelect, tvCancel, startTimeView, endTimeView;

    /* 可选范围的开始时间和结束时间 */
    private Calendar startCalendar;
    private Calendar endCalendar;

    /**
     * Field values of the two bounds, with months 1-based, set by computeDiffs; every refresh
     * method compares current against them to decide where each list starts and stops.
     */
    private int startYear, startMonth, startDay, startHour, startMinute;
    private int endYear, endMonth, endDay, endHour, endMinute;

    private SelectListener callback;
    private CancelListener cancelListener;
    /**
     * Created by the first clearItems call in fillItems and then cleared and refilled in place;
     * setSelectedDate clears them without a null check, so show must run before it.
     */
    private ArrayList<String> yearItems, monthItems, dayItems, hourItems, minuteItems;

    /* 滚动选择改变年、月、日时记录的时间 */
    private Calendar current;

    /**
     * 1 + 2 = 3, so hours and minutes start enabled until setTimeFieldsVisible(false) clears both
     * bits.
     */
    private int enabledFields = TimeField.HOUR.i + TimeField.MINUTE.i;

    /**
     * Stays false when the constructor rejects a bound or show rejects its argument; every public
     * method then returns at once, and after a constructor rejection no views exist.
     */
    private boolean valid = false;


    /**
     * Set by computeDiffs; fillItems takes the first true flag in year, month, day, hour, minute
     * order, which is the coarsest field in which the bounds differ.
     */
    private boolean yearChanged;
    private boolean monthChanged;
    private boolean dayChanged;
    private boolean hourChanged;
    private boolean minuteChanged;

    /**
     * True while the start view is highlighted; showCurrentTime writes into the start view when
     * true and into the end view when false.
     */
    private boolean startSelected;


    /**
     * Both bounds must pass the strict yyyy-MM-dd HH:mm check; otherwise nothing is stored, no
     * dialog is built and valid stays false.
     */
    public DateRangeDialog(Context context, SelectListener callback, CancelListener cancelListener, String startTime, String endTime) {


        if (isValidFormat(startTime, "yyyy-MM-dd HH:mm") && isValidFormat(endTime, "yyyy-MM-dd HH:mm")) {
            valid = true;
            this.context = context;
            this.callback = callback;
            this.cancelListener = cancelListener;


            // current is its own Calendar, so scrolling the pickers never changes the bounds.
            current = Calendar.getInstance();
            startCalendar = Calendar.getInstance();
            endCalendar = Calendar.getInstance();
            // This lenient parse only sees strings the strict check has already accepted, so the
            // catch is not expected to run.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
            try {
                startCalendar.setTime(sdf.parse(startTime));
                endCalendar.setTime(sdf.parse(endTime));


            } catch (ParseException e) {
                e.printStackTrace();
            }
            // The dialog's content view must exist before bindViews looks its children up, hence
            // this order.
            createDialog();
            bindViews();
        }
    }


    private void createDialog() {
        if (dialog == null) {
            dialog = new Dialog(context, R.style.time_dialog);
            // Not cancelable, so back presses and outside taps do not close it; only the cancel
            // and confirm buttons dismiss it.
            dialog.setCancelable(false);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            dialog.setContentView(R.layout.custom_date_picker);

            Window window = dialog.getWindow();
            window.setGravity(Gravity.BOTTOM);
            int windowWidth;
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics displayMetrics = new DisplayMetrics();
            // The display width in pixels becomes the window width, so with bottom gravity the
            // dialog spans the whole screen width.
            windowManager.getDefaultDisplay().getMetrics(displayMetrics);
            windowWidth = displayMetrics.widthPixels;
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = windowWidth;
            window.setAttributes(lp);
        }
    }

    /**
     * init all views and bind events
     */


    private void bindViews() {
        yearPicker = (DatePickerView) dialog.findViewById(R.id.year_pv);
        monthPicker = (DatePickerView) dialog.findViewById(R.id.month_pv);
        dayPicker = (DatePickerView) dialog.findViewById(R.id.day_pv);
        hourPicker = (DatePickerView) dialog.findViewById(R.id.hour_pv);
        minutePicker = (DatePickerView) dialog.findViewById(R.id.minute_pv);
        tvCancel = (TextView) dialog.findViewById(R.id.tv_cancle);

        tvSelect = (TextView) dialog.findViewById(R.id.tv_select);

        hourText = (TextView) dialog.findViewById(R.id.hour_text);
        minuteText = (TextView) dialog.findViewById(R.id.minute_text);
        startTimeView = (TextView) dialog.findViewById(R.id.tv_start_time);
        endTimeView = (TextView) dialog.findViewById(R.id.tv_end_time);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        // The start view begins highlighted, matching show setting startSelected to true.
        startTimeView.setText(sdf.format(startCalendar.getTime()));
        startTimeView.setBackground(context.getResources().getDrawable(R.drawable.my_btn_select));
        startTimeView.setTextColor(context.getResources().getColor(R.color.white));
        startTimeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switching to the start view moves the pickers and current to the time it shows,
                // so later scrolls continue from that value rather than from the end view's.
                startSelected = true;
                setSelectedDate(startTimeView.getText().toString());
                startTimeView.setBackground(context.getResources().getDrawable(R.drawable.my_btn_select));
                startTimeView.setTextColor(context.getResources().getColor(R.color.white));
                endTimeView.setTextColor(context.getResources().getColor(R.color.color3));
                endTimeView.setBackground(null);

            }
        });
        endTimeView.setText(sdf.format(endCalendar.getTime()));
        endTimeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same as for the start view, but later picker changes are written into the end
                // view.
                startSelected = false;
                setSelectedDate(endTimeView.getText().toString());
                startTimeView.setTextColor(context.getResources().getColor(R.color.color3));
                startTimeView.setBackground(null);
                endTimeView.setBackground(context.getResources().getDrawable(R.drawable.my_btn_select));
                endTimeView.setTextColor(context.getResources().getColor(R.color.white));
            }
        });


        // cancel / confirm buttons
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before dismiss, while the dialog is still showing.
                cancelListener.onCancel();
                dialog.dismiss();
            }
        });

        tvSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
                // Reports the text views as displayed, not current; picker changes reach them
                // through refreshMinutes and the minute listener.
                callback.onSelect(startTimeView.getText().toString(), endTimeView.getText().toString());
                dialog.dismiss();
            }
        });


    }

    /**
     * 比较开始时间和结束时间 初始化各个选择标记
     */
    private void computeDiffs() {
        startYear = startCalendar.get(Calendar.YEAR);
        // Calendar months are 0-based, so 1 is added here; every month list and comparison in this
        // class uses 1 to 12.
        startMonth = startCalendar.get(Calendar.MONTH) + 1;
        startDay = startCalendar.get(Calendar.DAY_OF_MONTH);
        startHour = startCalendar.get(Calendar.HOUR_OF_DAY);
        startMinute = startCalendar.get(Calendar.MINUTE);

        endYear = endCalendar.get(Calendar.YEAR);
        endMonth = endCalendar.get(Calendar.MONTH) + 1;
        endDay = endCalendar.get(Calendar.DAY_OF_MONTH);
        endHour = endCalendar.get(Calendar.HOUR_OF_DAY);
        endMinute = endCalendar.get(Calendar.MINUTE);

        // E.g. 2023-05-10 08:00 to 2024-02-03 18:30 gives yearChanged true, monthChanged false and
        // dayChanged true (10 differs from 3); fillItems only uses the year branch. For 2024-03-10
        // 08:00 to 2024-03-10 18:30, only hourChanged is true.
        yearChanged = startYear != endYear;

        monthChanged = !yearChanged && startMonth != endMonth;

        dayChanged = !monthChanged && startDay != endDay;

        hourChanged = !dayChanged && startHour != endHour;

        minuteChanged = !hourChanged && startMinute != endMinute;

        // current starts at the lower bound, which is the first item of every list that applyItems
        // selects.
        current.setTime(startCalendar.getTime());
    }


    /**
     * Builds the lists for the starting position, where current equals the lower bound. The
     * coarsest differing field spans start to end, and finer fields run from the bound's value to
     * their natural maximum. E.g. 2024-03-10 08:15 to 2024-03-12 09:00 takes the day branch: year
     * 2024, month 03, days 10 to 12, hours 08 to 23, minutes 15 to 59. If the bounds are equal, no
     * branch runs and every list stays empty, but show returns before reaching this in that case.
     */
    private void fillItems() {

        clearItems();

        if (yearChanged) {
            for (int i = startYear; i <= endYear; i++)
                yearItems.add(String.valueOf(i));
            for (int i = startMonth; i <= 12; i++) {
                monthItems.add(twoDigits(i));
            }

            // The days end at the length of the start month, e.g. 31 for March or 29 for February
            // 2024.
            for (int i = startDay; i <= startCalendar.getActualMaximum(Calendar.DAY_OF_MONTH); i++) {
                dayItems.add(twoDigits(i));
            }


            // A disabled field gets only the lower bound's value; updateScrollable then keeps it
            // from scrolling.
            if ((enabledFields & TimeField.HOUR.i) != TimeField.HOUR.i) {
                hourItems.add(twoDigits(startHour));
            } else {
                for (int i = startHour; i <= 23; i++)
                    hourItems.add(twoDigits(i));
            }
            if ((enabledFields & TimeField.MINUTE.i) != TimeField.MINUTE.i) {
                minuteItems.add(twoDigits(startMinute));
            } else {
                for (int i = startMinute; i <= 59; i++)
                    minuteItems.add(twoDigits(i));
            }


        } else if (monthChanged) {

            yearItems.add(String.valueOf(startYear));

            for (int i = startMonth; i <= endMonth; i++)
                monthItems.add(twoDigits(i));

            for (int i = startDay; i <= startCalendar.getActualMaximum(Calendar.DAY_OF_MONTH); i++)
                dayItems.add(twoDigits(i));

            if ((enabledFields & TimeField.HOUR.i) != TimeField.HOUR.i) {
                hourItems.add(twoDigits(startHour));
            } else {
                for (int i = startHour; i <= 23; i++)
                    hourItems.add(twoDigits(i));
            }
            if ((enabledFields & TimeField.MINUTE.i) != TimeField.MINUTE.i) {
                minuteItems.add(twoDigits(startMinute));
            } else {
                for (int i = startMinute; i <= 59; i++)
                    minuteItems.add(twoDigits(i));
            }

        } else if (dayChanged) {

            yearItems.add(String.valueOf(startYear));

            monthItems.add(twoDigits(startMonth));

            for (int i = startDay; i <= endDay; i++)
                dayItems.add(twoDigits(i));


            if ((enabledFields & TimeField.HOUR.i) != TimeField.HOUR.i) {
                hourItems.add(twoDigits(startHour));
            } else {
                for (int i = startHour; i <= 23; i++)
                    hourItems.add(twoDigits(i));
            }
            if ((enabledFields & TimeField.MINUTE.i) != TimeField.MINUTE.i) {
                minuteItems.add(twoDigits(startMinute));
            } else {
                for (int i = startMinute; i <= 59; i++)
                    minuteItems.add(twoDigits(i));
            }

        } else if (hourChanged) {

            yearItems.add(String.valueOf(startYear));

            monthItems.add(twoDigits(startMonth));


            dayItems.add(twoDigits(startDay));


            if ((enabledFields & TimeField.HOUR.i) != TimeField.HOUR.i) {
                hourItems.add(twoDigits(startHour));
            } else {
                for (int i = startHour; i <= endHour; i++)
                    hourItems.add(twoDigits(i));
            }

            if ((enabledFields & TimeField.MINUTE.i) != TimeField.MINUTE.i) {
                minuteItems.add(twoDigits(startMinute));
            } else {
                for (int i = startMinute; i <= 59; i++)
                    minuteItems.add(twoDigits(i));
            }


        } else if (minuteChanged) {
            // In the minute branch the hour list holds only startHour even with hours enabled,
            // since both bounds share that hour.
            yearItems.add(String.valueOf(startYear));

            monthItems.add(twoDigits(startMonth));


            dayItems.add(twoDigits(startDay));

            hourItems.add(twoDigits(startHour));


            if ((enabledFields & TimeField.MINUTE.i) != TimeField.MINUTE.i) {
                minuteItems.add(twoDigits(startMinute));
            } else {
                for (int i = startMinute; i <= endMinute; i++)
                    minuteItems.add(twoDigits(i));
            }

        }


        applyItems();

    }

    /**
     * E.g. 7 gives "07" and 12 gives "12"; every list item and built selection string uses this
     * form.
     */
    private String twoDigits(int digit) {
        return digit < 10 ? ("0" + String.valueOf(digit)) : String.valueOf(digit);
    }


    /**
     * Each list is allocated only on first use and emptied afterwards, so the same list objects go
     * to setData on every rebuild.
     */
    private void clearItems() {
        if (yearItems == null) {
            yearItems = new ArrayList<>();
        }
        if (monthItems == null)
            monthItems = new ArrayList<>();

        if (dayItems == null)
            dayItems = new ArrayList<>();

        if (hourItems == null)
            hourItems = new ArrayList<>();

        if (minuteItems == null)
            minuteItems = new ArrayList<>();

        yearItems.clear();
        monthItems.clear();
        dayItems.clear();
        hourItems.clear();
        minuteItems.clear();
    }


    /**
     * Each picker is moved to its first item, which matches current right after computeDiffs;
     * scrolling is then allowed according to list size.
     */
    private void applyItems() {


        yearPicker.setData(yearItems);
        monthPicker.setData(monthItems);
        dayPicker.setData(dayItems);
        hourPicker.setData(hourItems);
        minutePicker.setData(minuteItems);

        yearPicker.setSelected(0);
        monthPicker.setSelected(0);
        dayPicker.setSelected(0);
        hourPicker.setSelected(0);
        minutePicker.setSelected(0);
        updateScrollable();
    }

    /**
     * Each listener writes its field into current and then refreshes the next finer field; show
     * calls this every time it runs.
     */
    private void bindListeners() {


        yearPicker.setOnSelectListener(new DatePickerView.OnSelectListener() {
            @Override
            public void onSelect(String year) {
                current.set(Calendar.YEAR, Integer.parseInt(year));
                refreshMonths();
            }
        });


        monthPicker.setOnSelectListener(new DatePickerView.OnSelectListener() {
            @Override
            public void onSelect(String month) {
                // Calendar 的月份从0开始，所以month需要-1
                int day = current.get(Calendar.DAY_OF_MONTH);
                // The day is moved to 1 before the month changes, so a day the new month lacks
                // cannot roll over, and is then clamped back. E.g. 2023-01-31 with 02 chosen: day
                // 1, then February, whose maximum is 28, so current becomes 2023-02-28.
                current.set(Calendar.DAY_OF_MONTH, 1);
                current.set(Calendar.MONTH, Integer.parseInt(month) - 1);
                current.set(Calendar.DAY_OF_MONTH, Math.min(day, current.getActualMaximum(Calendar.DAY_OF_MONTH)));
                refreshDays();
            }
        });


        dayPicker.setOnSelectListener(new DatePickerView.OnSelectListener() {
            @Override
            public void onSelect(String day) {
                // Only the day changes here; the hour and minute lists are rebuilt for the new day
                // by refreshHours.
                current.set(Calendar.DAY_OF_MONTH, Integer.parseInt(day));

                refreshHours();
            }
        });

        hourPicker.setOnSelectListener(new DatePickerView.OnSelectListener() {
            @Override
            public void onSelect(String hour) {
                // refreshMinutes rebuilds the minute list for this hour, then updates the text
                // view and scrolling.
                current.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hour));
                refreshMinutes();
            }
        });


        minutePicker.setOnSelectListener(new DatePickerView.OnSelectListener() {
            @Override
            public void onSelect(String minute) {
                // A minute change needs no list rebuild, only the text view update.
                current.set(Calendar.MINUTE, Integer.parseInt(minute));
                showCurrentTime();

            }
        });

    }


    /**
     * Months start at startMonth in the start year, end at endMonth in the end year, and run 1 to
     * 12 otherwise. E.g. bounds 2023-10 to 2025-03: 2023 gives 10 to 12, 2025 gives 01 to 03 and
     * 2024 gives 01 to 12. The selection is taken from current's month.
     */
    private void refreshMonths() {
        monthItems.clear();

        int startTime;
        int endTime;
        int year = current.get(Calendar.YEAR);

        if (year == startYear) {
            startTime = startMonth;
            endTime = 12;
            for (int i = startTime; i <= endTime; i++)
                monthItems.add(twoDigits(i));
        } else if (year == endYear) {
            startTime = 1;
            endTime = endMonth;
            for (int i = startTime; i <= endTime; i++)
                monthItems.add(twoDigits(i));
        } else {
            startTime = 1;
            endTime = 12;
            for (int i = startTime; i <= endTime; i++)
                monthItems.add(twoDigits(i));
        }

        monthPicker.setData(monthItems);
        monthPicker.setSelected(twoDigits(current.get(Calendar.MONTH) + 1));
        animatePulse(monthPicker);


        // Each step posts the next after 100 ms (days, then hours, then minutes), so a year change
        // reaches the text view about 300 ms later; each step reads current when it runs.
        monthPicker.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshDays();
            }
        }, 100);


    }


    /**
     * The start month begins at startDay and the end month stops at endDay; any other month runs
     * from 1 to its length. The selection is taken from current's day.
     */
    private void refreshDays() {
        dayItems.clear();

        int startTime;
        int endTime;

        int year = current.get(Calendar.YEAR);
        int month = current.get(Calendar.MONTH) + 1;
        int day = current.get(Calendar.DAY_OF_MONTH);

        if (year == startYear && month == startMonth) {
            startTime = startDay;
            endTime = current.getActualMaximum(Calendar.DAY_OF_MONTH);
        } else if (year == endYear && month == endMonth) {
            startTime = 1;
            endTime = endDay;
        } else {
            startTime = 1;
            endTime = current.getActualMaximum(Calendar.DAY_OF_MONTH);
        }

        for (int i = startTime; i <= endTime; i++) {
            dayItems.add(twoDigits(i));
        }

        dayPicker.setData(dayItems);
        dayPicker.setSelected(twoDigits(day));
        animatePulse(dayPicker);


        dayPicker.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshHours();
            }
        }, 100);


    }


    /**
     * The hour list is rebuilt only when hours are enabled, but the delayed refreshMinutes call
     * runs either way, so the text view is still updated.
     */
    private void refreshHours() {
        if ((enabledFields & TimeField.HOUR.i) == TimeField.HOUR.i) {

            hourItems.clear();

            int startTime;
            int endTime;
            int year = current.get(Calendar.YEAR);
            int month = current.get(Calendar.MONTH) + 1;
            int day = current.get(Calendar.DAY_OF_MONTH);
            int hour = current.get(Calendar.HOUR_OF_DAY);

            // With bounds 2024-03-10 08:15 to 2024-03-12 09:00: day 10 gives 08 to 23, day 12
            // gives 00 to 09 and day 11 gives 00 to 23.
            if (year == startYear && month == startMonth && day == startDay) {
                startTime = startHour;
                endTime = 23;
            } else if (year == endYear && month == endMonth && day == endDay) {
                startTime = 0;
                endTime = endHour;
            } else {
                startTime = 0;
                endTime = 23;
            }

            for (int i = startTime; i <= endTime; i++)
                hourItems.add(twoDigits(i));

            hourPicker.setData(hourItems);
            hourPicker.setSelected(twoDigits(hour));
            animatePulse(hourPicker);
        }

        hourPicker.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshMinutes();
            }
        }, 100);
    }


    private void refreshMinutes() {
        // With minutes disabled, the minute list is not updated.
        if ((enabledFields & TimeField.MINUTE.i) == TimeField.MINUTE.i) {

            minuteItems.clear();

            int startTime;
            int endTime;

            int year = current.get(Calendar.YEAR);
            int month = current.get(Calendar.MONTH) + 1;
            int day = current.get(Calendar.DAY_OF_MONTH);
            int hour = current.get(Calendar.HOUR_OF_DAY);

            // Same rule one level down. With the same bounds, 10th at 08 gives minutes 15 to 59,
            // 12th at 09 gives only 00, and any other hour gives 00 to 59.
            if (year == startYear && month == startMonth && day == startDay && hour == startHour) {
                startTime = startMinute;
                endTime = 59;
            } else if (year == endYear && month == endMonth && day == endDay && hour == endHour) {
                startTime = 0;

                endTime = endMinute;
            } else {
                startTime = 0;

                endTime = 59;
            }

            for (int i = startTime; i <= endTime; i++)
                minuteItems.add(twoDigits(i));

            minutePicker.setData(minuteItems);
            minutePicker.setSelected(twoDigits(current.get(Calendar.MINUTE)));


            animatePulse(minutePicker);
        }

        // Picker changes reach the text views here and on minute scrolls; startSelected picks
        // which one.
        showCurrentTime();
        // Runs after the last rebuild of the chain, so scrolling follows the new list sizes.
        updateScrollable();
    }

    /**
     * Formats current rather than the picker texts, so the view shows whatever current holds when
     * this runs.
     */
    private void showCurrentTime() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        if (startSelected) {
            startTimeView.setText(sdf.format(current.getTime()));
        } else {
            endTimeView.setText(sdf.format(current.getTime()));
        }
    }

    /**
     * Fades the view out and back while scaling it to 1.3 and back over 200 ms, marking a list
     * that was just rebuilt.
     */
    private void animatePulse(View view) {

        PropertyValuesHolder holder1 = PropertyValuesHolder.ofFloat("alpha", 1f, 0f, 1f);
        PropertyValuesHolder holder2 = PropertyValuesHolder.ofFloat("scaleX", 1f, 1.3f, 1f);
        PropertyValuesHolder holder3 = PropertyValuesHolder.ofFloat("scaleY", 1f, 1.3f, 1f);
        ObjectAnimator.ofPropertyValuesHolder(view, holder1, holder2, holder3).setDuration(200).start();
    }

    /**
     * A picker scrolls only when its list has more than one item; hours and minutes also need
     * their flag, so a disabled field stays fixed even with several items.
     */
    private void updateScrollable() {
        yearPicker.setCanScroll(yearItems.size() > 1);

        monthPicker.setCanScroll(monthItems.size() > 1);

        dayPicker.setCanScroll(dayItems.size() > 1);

        hourPicker.setCanScroll(hourItems.size() > 1 && (enabledFields & TimeField.HOUR.i) == TimeField.HOUR.i);

        minutePicker.setCanScroll(minuteItems.size() > 1 && (enabledFields & TimeField.MINUTE.i) == TimeField.MINUTE.i);
    }


    /**
     * With no arguments every field is enabled again (3). Otherwise each listed bit is cleared:
     * from 3, passing HOUR and MINUTE gives 0, and passing them again keeps 0.
     */
    private int updateFieldFlags(TimeField... timeFields) {

        if (timeFields == null || timeFields.length == 0) {
            enabledFields = TimeField.HOUR.i + TimeField.MINUTE.i;
        } else {

            for (TimeField f : timeFields) {
                // AND with the complement clears one bit, e.g. 3 with HOUR (1) gives 2.
                enabledFields &= ~f.i;
            }
        }
        return enabledFields;
    }


    /**
     * Takes a yyyy-MM-dd string; a full date-time string also passes, since parse(String) accepts
     * text after the pattern. A rejected string sets valid to false, so every later call to a
     * public method does nothing.
     */
    public void show(String initTime) {
        if (!valid)
            return;
        if (!isValidFormat(initTime, "yyyy-MM-dd")) {
            valid = false;
            return;
        }
        Date initDate = startCalendar.getTime();
        Date endDate = endCalendar.getTime();
        // This compares the two bounds, not initTime; when the lower bound is not before the
        // upper, the dialog is not shown and valid stays true.
        if (initDate.getTime() >= endDate.getTime())
            return;
        valid = true;
        startSelected = true;
        // The start view shows initTime as given, so a date-only argument leaves it without a time
        // until a picker change rewrites it.
        startTimeView.setText(initTime);

        // computeDiffs must run first, because it sets the bound fields and current that
        // fillItems, the listeners and setSelectedDate read; fillItems also creates the lists that
        // setSelectedDate clears.
        computeDiffs();
        fillItems();

        bindListeners();

        // With a date-only initTime only year, month and day move; hour and minute keep the lower
        // bound's values set by computeDiffs.
        setSelectedDate(initTime);
        dialog.show();
    }

    /**
     * Lists already built by show are not rebuilt here; the flags shape the lists from the next
     * show or refresh on, so call this before show to affect the first lists.
     */
    public void setTimeFieldsVisible(boolean isVisible) {
        if (!valid)
            return;
        if (isVisible) {
            updateFieldFlags();
            hourPicker.setVisibility(View.VISIBLE);
            hourText.setVisibility(View.VISIBLE);
            minutePicker.setVisibility(View.VISIBLE);
            minuteText.setVisibility(View.VISIBLE);
        } else {
            updateFieldFlags(TimeField.HOUR, TimeField.MINUTE);
            hourPicker.setVisibility(View.GONE);
            hourText.setVisibility(View.GONE);
            minutePicker.setVisibility(View.GONE);
            minuteText.setVisibility(View.GONE);
        }
    }


    public void setLoop(boolean isLoop) {
        if (!valid)
            return;
        yearPicker.setIsLoop(isLoop);
        monthPicker.setIsLoop(isLoop);
        dayPicker.setIsLoop(isLoop);
        hourPicker.setIsLoop(isLoop);
        minutePicker.setIsLoop(isLoop);
    }


    /**
     * Moves the pickers and current to a yyyy-MM-dd or yyyy-MM-dd HH:mm string. It rebuilds the
     * lists by the same bound rules as the refresh methods, but at once, without delays and
     * without writing the text views.
     */
    public void setSelectedDate(String time) {
        if (!valid)
            return;
        // The string is split without checks; fewer than three date parts or a part that is not a
        // number throws.
        String[] dateAndTime = time.split(" ");
        String[] dateItems = dateAndTime[0].split("-");

        yearPicker.setSelected(dateItems[0]);

        current.set(Calendar.YEAR, Integer.parseInt(dateItems[0]));

        monthItems.clear();

        int startTime;
        int endTime;
        int year = current.get(Calendar.YEAR);


        if (year == startYear) {
            startTime = startMonth;
            endTime = 12;
            for (int i = startTime; i <= endTime; i++)
                monthItems.add(twoDigits(i));
        } else if (year == endYear) {
            startTime = 1;
            endTime = endMonth;
            for (int i = startTime; i <= endTime; i++)
                monthItems.add(twoDigits(i));
        } else {
            startTime = 1;
            endTime = 12;
            for (int i = startTime; i <= endTime; i++)
                monthItems.add(twoDigits(i));
        }

        monthPicker.setData(monthItems);

        monthPicker.setSelected(dateItems[1]);

        // The day goes to 1 before the month is set, so a current on the 31st moved to February
        // cannot roll into March; the real day is set once the day list is built.
        current.set(Calendar.DAY_OF_MONTH, 1);
        current.set(Calendar.MONTH, Integer.parseInt(dateItems[1]) - 1);

        animatePulse(monthPicker);


        dayItems.clear();

        int month = current.get(Calendar.MONTH) + 1;


        if (year == startYear && month == startMonth) {
            startTime = startDay;
            endTime = current.getActualMaximum(Calendar.DAY_OF_MONTH);
        } else if (year == endYear && month == endMonth) {
            startTime = 1;
            endTime = endDay;
        } else {
            startTime = 1;
            endTime = current.getActualMaximum(Calendar.DAY_OF_MONTH);
        }

        for (int i = startTime; i <= endTime; i++)
            dayItems.add(twoDigits(i));

        dayPicker.setData(dayItems);
        dayPicker.setSelected(dateItems[2]);
        current.set(Calendar.DAY_OF_MONTH, Integer.parseInt(dateItems[2]));

        animatePulse(dayPicker);


        // A date-only string skips both time lists, leaving current's hour and minute as they
        // were.
        if (dateAndTime.length == 2) {
            String[] timeItems = dateAndTime[1].split(":");


            if ((enabledFields & TimeField.HOUR.i) == TimeField.HOUR.i) {
                hourItems.clear();

                int day = current.get(Calendar.DAY_OF_MONTH);
                if (year == startYear && month == startMonth && day == startDay) {
                    startTime = startHour;
                    endTime = 23;
                } else if (year == endYear && month == endMonth && day == endDay) {
                    startTime = 0;
                    endTime = endHour;
                } else {
                    startTime = 0;
                    endTime = 23;
                }

                for (int i = startTime; i <= endTime; i++)
                    hourItems.add(twoDigits(i));

                hourPicker.setData(hourItems);
                hourPicker.setSelected(timeItems[0]);

                current.set(Calendar.HOUR_OF_DAY, Integer.parseInt(timeItems[0]));


                animatePulse(hourPicker);
            }

            if ((enabledFields & TimeField.MINUTE.i) == TimeField.MINUTE.i) {
                minuteItems.clear();
                int day = current.get(Calendar.DAY_OF_MONTH);
                int hour = current.get(Calendar.HOUR_OF_DAY);
                // When hours are disabled, current's hour has not been set from the string, so its
                // earlier value is compared here.
                if (year == startYear && month == startMonth && day == startDay && hour == startHour) {
                    startTime = startMinute;
                    endTime = 59;
                } else if (year == endYear && month == endMonth && day == endDay && hour == endHour) {
                    startTime = 0;
                    endTime = endMinute;
                } else {
                    startTime = 0;
                    endTime = 59;
                }

                for (int i = startTime; i <= endTime; i++)
                    minuteItems.add(twoDigits(i));

                minutePicker.setData(minuteItems);
                minutePicker.setSelected(timeItems[1]);
                current.set(Calendar.MINUTE, Integer.parseInt(timeItems[1]));


                animatePulse(minutePicker);
            }
        }
        updateScrollable();
    }


    /**
     * Non-lenient parsing rejects out-of-range values such as 2024-02-30 or 25:00; any exception
     * while parsing gives false.
     */
    private boolean isValidFormat(String time, String format) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(format, Locale.CHINA);
        // This local valid hides the field of the same name; the field is not touched here.
        boolean valid = true;

        try {

            dateFormat.setLenient(false);


            dateFormat.parse(time);
        } catch (Exception e) {
            valid = false;
        }

        return valid;
    }
}
