package com.melraro.jpush;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.melnevex.base.utils.UtilsPhoneInfo;

import java.util.List;

/**
 * Small device helpers: foreground check, IMEI and network type.
 */
public class ExampleUtil {

    /**
     * True when the app's process is the one in the foreground.
     */
    public static boolean isRunningForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        String packageName = context.getPackageName();
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (packageName.equals(process.processName)
                    && process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    /**
     * The device's IMEI, or imei when it can't be read.
     */
    public static String getImei(Context context, String imei) {
        String deviceImei = UtilsPhoneInfo.getImei(context);
        return TextUtils.isEmpty(deviceImei) ? imei : deviceImei;
    }

    /**
     * ConnectivityManager type of the active network (TYPE_WIFI, TYPE_MOBILE...), -1 when there is
     * none.
     */
    public static int getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return -1;
        }
        return info.getType();
    }
}
