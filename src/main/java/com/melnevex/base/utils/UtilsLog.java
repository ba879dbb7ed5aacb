/*
 * Thin wrappers over android.util.Log that read ConstBaseLibrary.isShowLog on every call. The flag
 * set by the ApplicationBaseLibrary constructor therefore switches all three levels on or off
 * together.
 */
package com.melnevex.base.utils;

import android.util.Log;

import com.melnevex.base.ConstBaseLibrary;

/**
 * 日志工具类，ConstBaseLibrary.isShowLog为true时输出
 */
public class UtilsLog {

    public static void v(String tag, String msg) {
        if (ConstBaseLibrary.isShowLog) {
            Log.v(tag, msg);
        }
    }

    public static void d(String tag, String msg) {
        if (ConstBaseLibrary.isShowLog) {
            Log.d(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (ConstBaseLibrary.isShowLog) {
            Log.e(tag, msg);
        }
    }
}
