/*
 * Parses text to a long, with 0 as the fallback.
 */
package com.melnevex.base.utils;

/**
 * 类型转换工具类
 */
public class UtilsTypeConversion {

    /**
     * 字符串转long，为空或格式不对时返回0
     */
    public static long parseLong(String value) {
        if (UtilsString.isEmpty(value)) {
            return 0;
        }
        try {
            // Trimming lets " 42 " parse to 42, while "4.2" or a value beyond the long range
            // yields 0, which looks the same as a real zero.
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            UtilsLog.e("UtilsTypeConversion", "##-->>parseLong():" + e.toString());
            return 0;
        }
    }
}
