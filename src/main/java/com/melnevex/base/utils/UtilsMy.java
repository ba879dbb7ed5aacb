/*
 * Reads values out of org.json objects without throwing. The four JSON getters first return their
 * default when the object, the key or the value is null or the key is absent, then convert what
 * opt returns. The int, object and array getters log a failed conversion and fall back to their
 * default.
 */
package com.melnevex.base.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON取值等常用方法：取不到时返回默认值，不抛异常
 */
public class UtilsMy {
    private static final String TAG = "UtilsMy";

    /**
     * 取字符串，jsonObject为null、没有该键或值为null时返回defaultValue
     */
    public static String getJSONString(JSONObject jsonObject, String key, String defaultValue) {
        // isNull is true both for a missing key and for JSONObject.NULL, so {"a":null} gives
        // defaultValue rather than "null".
        if (jsonObject == null || key == null || jsonObject.isNull(key)) {
            return defaultValue;
        }
        // Non-string values come back as text, so 12 gives "12" and a nested object gives its JSON
        // text.
        return jsonObject.opt(key).toString();
    }

    /**
     * 同getJSONString
     */
    public static String JSONGetString(JSONObject jsonObject, String key, String defaultValue) {
        return getJSONString(jsonObject, key, defaultValue);
    }

    /**
     * 取整数，值为数字或数字字符串，取不到时返回defaultValue
     */
    public static int getJSONInt(JSONObject jsonObject, String key, int defaultValue) {
        if (jsonObject == null || key == null || jsonObject.isNull(key)) {
            return defaultValue;
        }
        Object value = jsonObject.opt(key);
        if (value instanceof Number) {
            // A numeric value is truncated, so 12.9 gives 12.
            return ((Number) value).intValue();
        }
        try {
            // Strings are parsed as double, so "12.7" gives 12 and " 7 " gives 7. Text such as
            // "abc", or a boolean's "true", throws and gives defaultValue.
            return (int) Double.parseDouble(value.toString().trim());
        } catch (NumberFormatException e) {
            UtilsLog.e(TAG, "##-->>getJSONInt() " + key + ":" + e.toString());
            return defaultValue;
        }
    }

    /**
     * 取JSON对象，值为JSON字符串时先解析；取不到时返回null
     */
    public static JSONObject getJSONObject(JSONObject jsonObject, String key) {
        if (jsonObject == null || key == null || jsonObject.isNull(key)) {
            return null;
        }
        Object value = jsonObject.opt(key);
        if (value instanceof JSONObject) {
            return (JSONObject) value;
        }
        // A value stored as JSON text, such as "{\"a\":1}", is parsed into an object. Any other
        // type, or text that isn't an object, gives null.
        if (value instanceof String) {
            try {
                return new JSONObject((String) value);
            } catch (JSONException e) {
                UtilsLog.e(TAG, "##-->>getJSONObject() " + key + ":" + e.toString());
            }
        }
        return null;
    }

    /**
     * 取JSON数组，值为JSON字符串时先解析；取不到时返回null
     */
    public static JSONArray getJSONArray(JSONObject jsonObject, String key) {
        if (jsonObject == null || key == null || jsonObject.isNull(key)) {
            return null;
        }
        Object value = jsonObject.opt(key);
        if (value instanceof JSONArray) {
            return (JSONArray) value;
        }
        if (value instanceof String) {
            try {
                return new JSONArray((String) value);
            } catch (JSONException e) {
                UtilsLog.e(TAG, "##-->>getJSONArray() " + key + ":" + e.toString());
            }
        }
        return null;
    }

    /**
     * "1"、"true"（不区分大小写）为true，其他（含null）为false
     */
    public static boolean getBoolean(String value) {
        if (value == null) {
            return false;
        }
        value = value.trim();
        // After trimming, " TRUE " gives true, while "yes" and "0" give false.
        return "1".equals(value) || "true".equalsIgnoreCase(value);
    }
}
