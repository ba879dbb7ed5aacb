/*
 * Null-tolerant string helpers for emptiness, equality and whitespace removal.
 */
package com.melnevex.base.utils;

/**
 * 字符串工具类
 */
public class UtilsString {

    /**
     * 为null或长度为0时为true
     */
    public static boolean isEmpty(String string) {
        return string == null || string.length() == 0;
    }

    /**
     * 两个字符串是否相等，都为null时相等
     */
    public static boolean equals(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    /**
     * 去掉所有空白字符（空格、制表符、换行及全角空格）
     */
    public static String replaceSpace(String string) {
        if (string == null) {
            return null;
        }
        return string.replaceAll("[\\s\\u3000]", "");
    }
}
