/*
 * Wraps android.util.Log and standard output so that each call writes only while
 * ApplicationInfo.isDebug is true. With the flag false, every method returns without output.
 */
package com.melraro.base.utils;

import android.util.Log;

import com.melraro.base.application.ApplicationInfo;

/**
 * LogCat日志工具类
 * 
 * isDebug = true：为调试版本，显示所有日志； isDebug = false：为发布版本，不输出日志
 */
public class LogUtil {

	public static void i(String tag, String msg) {
		if (ApplicationInfo.isDebug) {
			Log.i(tag, msg);
		}
	}

	public static void e(String tag, String msg) {
		if (ApplicationInfo.isDebug) {
			Log.e(tag, msg);
		}
	}

	public static void e(String tag, String msg, Throwable tr) {
		if (ApplicationInfo.isDebug) {
			Log.e(tag, msg, tr);
		}
	}

	public static void w(String tag, String msg) {
		if (ApplicationInfo.isDebug) {
			Log.w(tag, msg);
		}
	}

	public static void w(String tag, String msg, Throwable tr) {
		if (ApplicationInfo.isDebug) {
			Log.w(tag, msg, tr);
		}
	}

	public static void d(String tag, String msg) {
		if (ApplicationInfo.isDebug) {
			Log.d(tag, msg);
		}
	}

	public static void v(String tag, String msg) {
		if (ApplicationInfo.isDebug) {
			Log.v(tag, msg);
		}
	}

	/**
	 * Prints the stack trace to standard error instead of going through Log, so the output carries
	 * no tag.
	 */
	public static void e(Throwable ex) {
		if (ApplicationInfo.isDebug) {
			ex.printStackTrace();
		}
	}

	/**
	 * Writes e.toString() to standard output, so e must be non-null while debugging is on.
	 */
	public static void p(Object e) {
		if (ApplicationInfo.isDebug) {
			System.out.println(e.toString());
		}
	}

}
