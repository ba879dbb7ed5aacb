/*
 * Reads this app's versionCode from the package manager, using the app's own package name. A
 * NameNotFoundException is logged and turned into 0, so callers get 0 instead of an exception.
 */
package com.melnevex.base.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 应用信息
 */
public class UtilsAppInfo {

    /**
     * 当前应用的版本号（versionCode），取不到时为0
     */
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            UtilsLog.e("UtilsAppInfo", "##-->>getVersionCode():" + e.toString());
            return 0;
        }
    }
}
