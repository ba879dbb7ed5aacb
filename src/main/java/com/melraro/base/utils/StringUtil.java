package com.melraro.base.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 字符串工具类
 */
public class StringUtil {

	/** Separator of the lists that stringToArrayList and arrayListToString store as one text. */
	private static final String LIST_SEPARATOR = ",";

	/**
	 * True for null, "" and text made only of blanks.
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}

	public static boolean isNotEmpty(String str) {
		return !isEmpty(str);
	}

	/**
	 * True when the text has content and is not the literal "null" that JSON nulls turn into.
	 */
	public static boolean checkStr(String str) {
		return isNotEmpty(str) && !"null".equalsIgnoreCase(str.trim());
	}

	/**
	 * Keeps only letters, digits and Chinese characters, e.g. "张 三!" gives "张三". Null gives "".
	 */
	public static String format(String str) {
		if (str == null) {
			return "";
		}
		return str.replaceAll("[^a-zA-Z0-9\\u4E00-\\u9FA5]", "");
	}

	/**
	 * Removes every blank (spaces, tabs and the full-width space) but keeps line breaks, e.g.
	 * " 12 34 " gives "1234". Null gives "".
	 */
	public static String formatBlankSpace(String str) {
		if (str == null) {
			return "";
		}
		return str.replaceAll("[ \\t\\u3000\\u00A0]", "");
	}

	/**
	 * Turns "\r\n" and "\r" into "\n", collapses blank lines into one line break and drops the
	 * line breaks at both ends, e.g. "\na\n\n\nb\n" gives "a\nb". Null gives "".
	 */
	public static String formatNewlineToBlankSpace(String str) {
		if (str == null) {
			return "";
		}
		String s = str.replace("\r\n", "\n").replace('\r', '\n');
		s = s.replaceAll("\n[ \\t\\u3000]*(?=\n)", "");
		s = s.replaceAll("\n+", "\n");
		s = s.replaceAll("^\n+|\n+$", "");
		return s;
	}

	/**
	 * Counts the non-overlapping occurrences of sub in str, e.g. "a\nb\nc" has two "\n".
	 */
	public static int countString(String str, String sub) {
		if (str == null || sub == null || sub.length() == 0) {
			return 0;
		}
		int count = 0;
		int index = str.indexOf(sub);
		while (index != -1) {
			count++;
			index = str.indexOf(sub, index + sub.length());
		}
		return count;
	}

	/**
	 * True when the text is made only of digits, e.g. "13800000000".
	 */
	public static boolean isNumber(String str) {
		return str != null && str.matches("[0-9]+");
	}

	/**
	 * Splits a comma separated text into its items, dropping empty ones. "" gives an empty list.
	 */
	public static ArrayList<String> stringToArrayList(String str) {
		ArrayList<String> list = new ArrayList<String>();
		if (isEmpty(str)) {
			return list;
		}
		for (String item : str.split(LIST_SEPARATOR)) {
			if (item.length() > 0) {
				list.add(item);
			}
		}
		return list;
	}

	/**
	 * Joins the items with commas, the form stringToArrayList reads back. Null gives "".
	 */
	public static String arrayListToString(List<String> list) {
		StringBuilder sb = new StringBuilder();
		if (list != null) {
			for (String item : list) {
				if (item == null || item.length() == 0) {
					continue;
				}
				if (sb.length() > 0) {
					sb.append(LIST_SEPARATOR);
				}
				sb.append(item);
			}
		}
		return sb.toString();
	}
}
