package com.melraro.base.utils;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date, text and Calendar conversions for the date pickers and stored records.
 */
public class UtilsDate {

	private Context context;

	public UtilsDate(Context context) {
		this.context = context;
	}

	/**
	 * The date in the pattern, e.g. "yyyy-MM-dd". Null gives "".
	 */
	public String parseDateToString(Date date, String format) {
		if (date == null) {
			return "";
		}
		return new SimpleDateFormat(format, Locale.CHINA).format(date);
	}

	/**
	 * The text read with the pattern; null when it is empty or doesn't match.
	 */
	public Date parseStringToDate(String date, String format) {
		if (date == null || date.trim().length() == 0) {
			return null;
		}
		try {
			return new SimpleDateFormat(format, Locale.CHINA).parse(date.trim());
		} catch (ParseException e) {
			return null;
		}
	}

	/**
	 * The date cut down to what the pattern holds, e.g. with "yyyy-MM-dd" the time of day becomes
	 * 00:00:00, so it equals stored birthdays. Null gives null.
	 */
	public Date parseDateToDate(Date date, String format) {
		if (date == null) {
			return null;
		}
		return parseStringToDate(parseDateToString(date, format), format);
	}

	/**
	 * A Calendar set to date; null gives the current time.
	 */
	public Calendar parseDateToCalendar(Date date) {
		Calendar calendar = Calendar.getInstance();
		if (date != null) {
			calendar.setTime(date);
		}
		return calendar;
	}

	/**
	 * The Calendar's time as a Date; null gives null.
	 */
	public Date parseCalendarToDate(Calendar calendar) {
		if (calendar == null) {
			return null;
		}
		return calendar.getTime();
	}
}
