package com.quavenia.anfang.commutil;

import android.content.Context;
import android.content.res.Resources;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The phone's language as the server takes it, screen units, and the date texts the screens show
 * and parse: dates as "yyyy-MM-dd", times as "yyyy-MM-dd HH:mm:ss", in the phone's time zone.
 */
public class LanguageUtil {

	private static final String DATE = "yyyy-MM-dd";
	private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";

	/** "zh" when the phone's language is Chinese, "en" for any other. */
	public static String getLanguage(Context ctx) {
		Locale locale = ctx.getResources().getConfiguration().locale;
		if (locale != null && "zh".equals(locale.getLanguage())) {
			return "zh";
		}
		return "en";
	}

	public static int dpToPx(Context ctx, float dp) {
		return (int) (dp * ctx.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int pxToDp(Context ctx, float px) {
		return (int) (px / ctx.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** The height of the system navigation bar in pixels, 0 when the system names none. */
	public static int getNavigationBarHeight(Context ctx) {
		Resources res = ctx.getResources();
		int id = res.getIdentifier("navigation_bar_height", "dimen", "android");
		return id > 0 ? res.getDimensionPixelSize(id) : 0;
	}

	public static String getCurrentTime() {
		return new SimpleDateFormat(DATE_TIME, Locale.US).format(new Date());
	}

	/** Today as "yyyy-MM-dd". */
	public static String today() {
		return formatDate(new Date());
	}

	/** This month as "yyyy-MM". */
	public static String currentYearMonth() {
		return new SimpleDateFormat("yyyy-MM", Locale.US).format(new Date());
	}

	/** This year as "yyyy". */
	public static String currentYear() {
		return new SimpleDateFormat("yyyy", Locale.US).format(new Date());
	}

	public static String formatDate(Date date) {
		return new SimpleDateFormat(DATE, Locale.US).format(date);
	}

	public static String formatDate(Calendar calendar) {
		return formatDate(calendar.getTime());
	}

	/** Milliseconds since the epoch as "yyyy-MM-dd HH:mm:ss", in UTC when utc is true. */
	public static String formatTime(long millis, boolean utc) {
		SimpleDateFormat format = new SimpleDateFormat(DATE_TIME, Locale.US);
		if (utc) {
			format.setTimeZone(TimeZone.getTimeZone("UTC"));
		}
		return format.format(new Date(millis));
	}

	public static String formatTime(Date date) {
		return formatTime(date.getTime(), false);
	}

	/**
	 * Parses "yyyy-MM-dd" (trailing text is ignored). Out-of-range fields roll over, so
	 * "2024-13-01" is 2025-01-01 and "2024-0-01" is 2023-12-01. Null when the text is no date.
	 */
	public static Date parseDate(String text) {
		try {
			return new SimpleDateFormat(DATE, Locale.US).parse(text);
		} catch (ParseException e) {
			return null;
		}
	}

	/** Parses "yyyy-MM-dd HH:mm:ss"; null when the text is no such time. */
	public static Date parseDateTime(String text) {
		try {
			return new SimpleDateFormat(DATE_TIME, Locale.US).parse(text);
		} catch (ParseException e) {
			return null;
		}
	}

	/** The date as a Calendar: get(Calendar.YEAR), get(Calendar.MONTH) (0-based), ... */
	public static Calendar splitDate(String date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(parseDate(date));
		return calendar;
	}

	/** The number of days in the month of the date. */
	public static int parseLength(String date) {
		return splitDate(date).getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	/** The month of the date, two digits ("2024-05-12" gives "05"). */
	public static String toDayKey(String date) {
		return new SimpleDateFormat("MM", Locale.US).format(parseDate(date));
	}

	/** The date moved by the given number of days, as "yyyy-MM-dd". */
	public static String shiftDate(String date, int days) {
		Calendar calendar = splitDate(date);
		calendar.add(Calendar.DAY_OF_MONTH, days);
		return formatDate(calendar.getTime());
	}

	/** The day of the month of a "yyyy-MM-dd..." text. */
	public static int getDay(String date) {
		return splitDate(date).get(Calendar.DAY_OF_MONTH);
	}

	/** The month (1 to 12) of a "yyyy-MM-dd..." text. */
	public static int getMonth(String date) {
		return splitDate(date).get(Calendar.MONTH) + 1;
	}
}
