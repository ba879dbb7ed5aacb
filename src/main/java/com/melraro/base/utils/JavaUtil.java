package com.melraro.base.utils;

/**
 * 通用的Java判断工具
 */
public class JavaUtil {

	/**
	 * True when the text is neither null nor made only of blanks, so " " counts as blank.
	 */
	public static boolean notNullOrBlank(String str) {
		return str != null && str.trim().length() > 0;
	}
}
