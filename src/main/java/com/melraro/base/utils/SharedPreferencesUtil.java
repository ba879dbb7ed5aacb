/*
 * Reads and writes single values in one private preferences file, "doctorHome", which every method
 * opens anew, so a value stored by one call is seen by the others under the same key. The string,
 * boolean and long setters return commit's result, while remove, removeLogout and clear discard
 * it.
 */
package com.melraro.base.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences的工具类，需要存取键值时直接调用该工具类的方法即可。
 */
public class SharedPreferencesUtil {

	public static String getSharedPreferences(Context context, String keyName,
                                              String defaultValue) {

		/* 获取SharedPreferences对象 */
		SharedPreferences settings = context.getSharedPreferences(
				"doctorHome", Context.MODE_PRIVATE);
		// Gives defaultValue when the key is absent; a key stored as another type makes getString
		// throw ClassCastException.
		String value = settings.getString(keyName, defaultValue);
		return value;
	}

	public static boolean setSharedPreferences(Context context, String keyName,
                                               String value) {
		/* 获取SharedPreferences对象 */
		SharedPreferences settings = context.getSharedPreferences(
				"doctorHome", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(keyName, value);
		// commit writes synchronously and returns true only if the write reached storage.
		return editor.commit();
	}

	/**
	 * 判断键是否存在
	 * 
	 * @param context
	 * @param keyName
	 * @return
	 */
	public static boolean contains(Context context, String keyName) {
		SharedPreferences settings = context.getSharedPreferences(
				"doctorHome", Context.MODE_PRIVATE);
		return settings.contains(keyName);

	}

	/**
	 * 删除操作
	 * 
	 * @param context
	 * @param keyName
	 */
	public static void remove(Context context, String keyName) {
		SharedPreferences settings = context.getSharedPreferences(
				"doctorHome", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.remove(keyName);
		// The commit result is dropped, so callers cannot tell whether the removal was stored.
		editor.commit();
	}

	//退出登录时删除记录
	public static void removeLogout(Context context) {
		SharedPreferences settings = context.getSharedPreferences(
				"doctorHome", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		// All four keys are removed in one commit, and every other key in the file is kept.
		editor.remove("isInMain");
		editor.remove("SHARED_PREFERENCES_DEVICE_ID");
		editor.remove("userinfo_userId");
		editor.remove("testType");
		editor.commit();
	}

	public static void clear(Context context) {
		SharedPreferences settings = context.getSharedPreferences(
				"doctorHome", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		// Wipes every key, including those removeLogout leaves.
		editor.clear();
		editor.commit();
	}

	public static boolean getBooleanByName(Context context, String keyName,
                                           boolean defaultValue) {
		/* 获取SharedPreferences对象 */
		SharedPreferences settings = context.getSharedPreferences(
				"doctorHome", Context.MODE_PRIVATE);
		// As with strings, the default applies only when the key is absent, and a value of another
		// type throws ClassCastException.
		boolean value = settings.getBoolean(keyName, defaultValue);
		return value;
	}

	public static boolean setBooleanByName(Context context, String keyName,
                                           boolean value) {
		/* 获取SharedPreferences对象 */
		SharedPreferences settings = context.getSharedPreferences(
				"doctorHome", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean(keyName, value);
		return editor.commit();
	}

	/**
	 * 获取长整型
	 * 
	 * @param context
	 * @param keyName
	 * @param defaultValue
	 * @return
	 */
	public static long getLongByName(Context context, String keyName,
									 long defaultValue) {
		/* 获取SharedPreferences对象 */
		SharedPreferences settings = context.getSharedPreferences(
				"doctorHome", Context.MODE_PRIVATE);
		long value = settings.getLong(keyName, defaultValue);
		return value;
	}

	public static boolean setLongByName(Context context, String keyName,
                                        long value) {
		/* 获取SharedPreferences对象 */
		SharedPreferences settings = context.getSharedPreferences(
				"doctorHome", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putLong(keyName, value);
		return editor.commit();
	}
}
