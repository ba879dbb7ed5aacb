package com.melraro.base.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期时间转换工具。Times of day are handled as minutes after midnight, e.g. "09:30" is 570.
 */
public class DatetimeUtil {

	public static final String FORMAT_DATE = "yyyy-MM-dd";
	public static final String FORMAT_MINUTE = "yyyy-MM-dd HH:mm";
	public static final String FORMAT_SECOND = "yyyy-MM-dd HH:mm:ss";

	/**
	 * Milliseconds since 1970 in the given pattern, e.g. (0, "yyyy-MM-dd") in UTC+8 gives
	 * "1970-01-01".
	 */
	public static String parseDate(long time, String format) {
		return new SimpleDateFormat(format, Locale.CHINA).format(new Date(time));
	}

	/**
	 * A "yyyy-MM-dd" text as a Date; null when it doesn't parse.
	 */
	public static Date parseDate(String date) {
		return parse(date, FORMAT_DATE);
	}

	/**
	 * A server time "yyyy-MM-dd HH:mm:ss" (or milliseconds/seconds since 1970 in digits) as a Date;
	 * null when it doesn't parse.
	 */
	public static Date parseDate2(String date) {
		if (date == null) {
			return null;
		}
		String s = date.trim();
		if (s.matches("[0-9]+")) {
			long time = Long.parseLong(s);
			// ten digits are seconds
			return new Date(s.length() <= 10 ? time * 1000 : time);
		}
		Date d = parse(s, FORMAT_SECOND);
		if (d == null) {
			d = parse(s, FORMAT_MINUTE);
		}
		if (d == null) {
			d = parse(s, FORMAT_DATE);
		}
		return d;
	}

	/**
	 * A message time as shown in the chat lists, "yyyy-MM-dd HH:mm". Null gives "".
	 */
	public static String parseDateToString(Date date) {
		if (date == null) {
			return "";
		}
		return new SimpleDateFormat(FORMAT_MINUTE, Locale.CHINA).format(date);
	}

	/**
	 * Re-formats a time text, e.g. ("2015-06-01 09:30:00", "yyyy-MM-dd HH:mm:ss", "HH:mm") gives
	 * "09:30". A text that doesn't match fromFormat is returned unchanged, null as "".
	 */
	public static String parseDateStr(String date, String fromFormat, String toFormat) {
		if (date == null) {
			return "";
		}
		Date d = parse(date, fromFormat);
		if (d == null) {
			return date;
		}
		return new SimpleDateFormat(toFormat, Locale.CHINA).format(d);
	}

	/**
	 * A server time ("yyyy-MM-dd HH:mm:ss" or digits since 1970) as "yyyy-MM-dd HH:mm" for lists.
	 * A text it can't read is returned unchanged, null as "".
	 */
	public static String parseDateString(String date) {
		if (date == null) {
			return "";
		}
		Date d = parseDate2(date);
		if (d == null) {
			return date;
		}
		return parseDateToString(d);
	}

	/**
	 * The day of date as "yyyy-MM-dd"; null stands for today.
	 */
	public static String getDateString(Date date) {
		if (date == null) {
			date = new Date();
		}
		return new SimpleDateFormat(FORMAT_DATE, Locale.CHINA).format(date);
	}

	/**
	 * "yyyy-MM-dd" from a DatePicker's values; month is zero-based as DatePicker reports it, e.g.
	 * (2015, 0, 5) gives "2015-01-05".
	 */
	public static String format(int year, int month, int dayOfMonth) {
		return String.format(Locale.CHINA, "%04d-%02d-%02d", year, month + 1, dayOfMonth);
	}

	/**
	 * "HH:mm" as minutes after midnight, e.g. "09:30" gives 570 and "24:00" 1440. Null or a text
	 * that isn't a time gives 0.
	 */
	public static int parseIntTime(String time) {
		if (time == null) {
			return 0;
		}
		String[] parts = time.trim().split(":");
		if (parts.length < 2) {
			return 0;
		}
		try {
			return Integer.parseInt(parts[0].trim()) * 60 + Integer.parseInt(parts[1].trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * Minutes after midnight as "HH:mm", e.g. 570 gives "09:30" and 1440 "24:00".
	 */
	public static String parseStringTime(int minutes) {
		return String.format(Locale.CHINA, "%02d:%02d", minutes / 60, minutes % 60);
	}

	/**
	 * The current time of day in minutes after midnight.
	 */
	public static int getCurrenIntTime() {
		Calendar calendar = Calendar.getInstance();
		return calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
	}

	/**
	 * Full years from a "yyyy-MM-dd" birthday to today, e.g. 30 for someone born 30 years and a day
	 * ago. A birthday that doesn't parse, or lies ahead, gives 0.
	 */
	public static int getAge(String birthday) {
		Date date = parse(birthday, FORMAT_DATE);
		if (date == null) {
			return 0;
		}
		Calendar birth = Calendar.getInstance();
		birth.setTime(date);
		Calendar now = Calendar.getInstance();
		int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
		if (now.get(Calendar.MONTH) < birth.get(Calendar.MONTH)
				|| (now.get(Calendar.MONTH) == birth.get(Calendar.MONTH)
				&& now.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH))) {
			age--;
		}
		return age < 0 ? 0 : age;
	}

	private static Date parse(String date, String format) {
		if (date == null) {
			return null;
		}
		try {
			return new SimpleDateFormat(format, Locale.CHINA).parse(date.trim());
		} catch (ParseException e) {
			return null;
		}
	}
}
