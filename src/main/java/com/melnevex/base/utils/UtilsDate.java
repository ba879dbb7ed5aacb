/*
 * Converts between Date, Calendar and strings, treating null input as the current time or as an
 * empty result, and strips the time part from date strings that use "T".
 */
package com.melnevex.base.utils;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期转换
 */
public class UtilsDate {
    private static final String TAG = "UtilsDate";
    private Context context;

    public UtilsDate(Context context) {
        this.context = context;
    }

    /**
     * Date转Calendar，date为null时为当前时间
     */
    public Calendar parseDateToCalendar(Date date) {
        Calendar calendar = Calendar.getInstance();
        if (date != null) {
            calendar.setTime(date);
        }
        return calendar;
    }

    /**
     * Calendar转Date，calendar为null时为当前时间
     */
    public Date parseCalendarToDate(Calendar calendar) {
        if (calendar == null) {
            return new Date();
        }
        return calendar.getTime();
    }

    /**
     * Date按格式转字符串，如"yyyy-MM-dd"；date为null时返回""
     */
    public String parseDateToString(Date date, String pattern) {
        if (date == null) {
            return "";
        }
        // Locale.CHINA keeps the output the same whatever the device locale is. A new
        // SimpleDateFormat is made on each call because one instance can't be shared across
        // threads.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    /**
     * 字符串按格式转Date，为空或格式不对时返回null
     */
    public Date parseStringToDate(String time, String pattern) {
        if (UtilsString.isEmpty(time)) {
            return null;
        }
        try {
            // parse reads from the start of the text and may ignore trailing text, so "2020-01-05
            // 08:30" with "yyyy-MM-dd" gives midnight of that day. Text it can't parse is logged
            // and gives null.
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(time);
        } catch (ParseException e) {
            UtilsLog.e(TAG, "##-->>parseStringToDate() " + time + ":" + e.toString());
            return null;
        }
    }

    /**
     * 去掉日期字符串中"T"及其后的时间部分，如"1990-01-01T00:00:00"为"1990-01-01"
     */
    public String parseT(String time) {
        if (UtilsString.isEmpty(time)) {
            return time;
        }
        int index = time.indexOf('T');
        // Only a "T" after the first character counts, so "T10:00" is returned unchanged.
        if (index > 0) {
            return time.substring(0, index);
        }
        return time;
    }
}
