/*
 * Converts between Calendar, epoch milliseconds and text: compact yyyyMMdd dates, h:mm:ss
 * durations and ISO-8601 UTC timestamps. Each call builds its own SimpleDateFormat, and parse
 * failures are rethrown as IllegalArgumentException carrying the bad input.
 */
package com.ixrelor.ipcam.lib.util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * 시간 관련 함수들이 포함된 클래스
 */
public class Util_Time {

	public synchronized static String yyyymmddToCalendar(Calendar calendar) {
		// Formats in the device's default time zone, not the calendar's own zone.
		final SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		String result = sdf.format(calendar.getTime());
		return result;
	}

	public synchronized static Calendar CalendarToyyyymmdd(String yyyyMMdd) {
		final SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		Calendar calendar = Calendar.getInstance();
		try {
			// The parsed date is local midnight; the parser is lenient, so out-of-range fields
			// roll over instead of failing.
			calendar.setTime(sdf.parse(yyyyMMdd));
		} catch (ParseException e) {
			throw new IllegalArgumentException("Invalid date: " + yyyyMMdd, e);
		}
		return calendar;
	}

	public synchronized static String millisecTohhmmss(long millisec) {
		// Hours are not wrapped at 24: 90061000 ms is 90061 s, giving 25:01:01; negative input
		// yields negative fields.
		int hours = (int) (millisec / 1000 / 3600);
		int minutes = (int) (millisec / 1000 / 60 % 60);
		int seconds = (int) (millisec / 1000 % 60);
		return String.format("%1$d:%2$02d:%3$02d", hours, minutes, seconds);
	}

	public synchronized static String millisecToISO8601(long millisec) {
		TimeZone timeZone = TimeZone.getTimeZone("UTC");
		// 'Z' is a quoted literal, so the formatter's zone must be UTC for the suffix to be true.
		DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
		formatter.setTimeZone(timeZone);
		Date date = new Date();
		date.setTime(millisec);
		return formatter.format(date);
	}

	public synchronized static String millisecToString(long millisec) {
		TimeZone timeZone = TimeZone.getTimeZone("UTC");
		// The day is taken in UTC, so it can differ from the local calendar day.
		DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		formatter.setTimeZone(timeZone);
		Date date = new Date();
		date.setTime(millisec);
		return formatter.format(date);
	}

	public synchronized static long iso8601ToUTC(String iso8601) {
		TimeZone timeZone = TimeZone.getTimeZone("UTC");
		DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
		formatter.setTimeZone(timeZone);
		Date date = new Date();
		try {
			// Only a literal Z suffix with whole seconds parses; offsets like +09:00 or fractional
			// seconds throw.
			date = formatter.parse(iso8601);
		} catch (ParseException e) {
			throw new IllegalArgumentException("Invalid timestamp: " + iso8601, e);
		}
		return date.getTime();
	}
}
