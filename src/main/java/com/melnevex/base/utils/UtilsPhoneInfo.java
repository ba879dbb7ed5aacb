/*
 * Reads device identifiers and build properties. Any exception, such as a SecurityException when a
 * permission is missing, is logged and gives an empty string, and a null value also becomes an
 * empty string. getUniquePsuedoID builds a UUID from Build fields alone and asks for no
 * permission.
 */
package com.melnevex.base.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.util.UUID;

/**
 * 手机信息；取不到（无权限、无SIM卡等）时为空字符串
 */
public class UtilsPhoneInfo {
    private static final String TAG = "UtilsPhoneInfo";

    /**
     * IMEI
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImei(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // notNull maps a null id to "". A null TelephonyManager throws inside the try, so it
            // also ends as "".
            return notNull(tm.getDeviceId());
        } catch (Exception e) {
            UtilsLog.e(TAG, "##-->>getImei():" + e.toString());
            return "";
        }
    }

    /**
     * IMSI
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getIMSI(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return notNull(tm.getSubscriberId());
        } catch (Exception e) {
            UtilsLog.e(TAG, "##-->>getIMSI():" + e.toString());
            return "";
        }
    }

    /**
     * SIM卡序列号ICCID
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getICCID(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return notNull(tm.getSimSerialNumber());
        } catch (Exception e) {
            UtilsLog.e(TAG, "##-->>getICCID():" + e.toString());
            return "";
        }
    }

    /**
     * WIFI的MAC地址
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getMacAddress(Context context) {
        try {
            // The WifiManager is taken from the application context rather than the passed one, so
            // the service isn't tied to an Activity.
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            // A null WifiInfo is checked on its own because notNull only guards the string.
            return wifiInfo == null ? "" : notNull(wifiInfo.getMacAddress());
        } catch (Exception e) {
            UtilsLog.e(TAG, "##-->>getMacAddress():" + e.toString());
            return "";
        }
    }

    /**
     * 手机型号
     */
    public static String getPhoneModel() {
        return notNull(Build.MODEL);
    }

    /**
     * 系统版本，如"8.0.0"
     */
    public static String getVersionRelease() {
        return notNull(Build.VERSION.RELEASE);
    }

    /**
     * 由硬件信息生成的设备ID，不需要权限，同一型号同一序列号不变
     */
    @SuppressLint("HardwareIds")
    public static String getUniquePsuedoID() {
        // After the fixed "35", each Build field adds one digit, its length modulo 10. For
        // example, a BOARD of "msm8996" (length 7) adds 7 and a null field adds 0, so the string
        // is always 14 characters long.
        String devIDShort = "35" + notNull(Build.BOARD).length() % 10 + notNull(Build.BRAND).length() % 10
                + notNull(Build.DEVICE).length() % 10 + notNull(Build.DISPLAY).length() % 10
                + notNull(Build.HOST).length() % 10 + notNull(Build.ID).length() % 10
                + notNull(Build.MANUFACTURER).length() % 10 + notNull(Build.MODEL).length() % 10
                + notNull(Build.PRODUCT).length() % 10 + notNull(Build.TAGS).length() % 10
                + notNull(Build.TYPE).length() % 10 + notNull(Build.USER).length() % 10;
        String serial = notNull(Build.SERIAL);
        // The two String hash codes become the UUID's high and low 64 bits, each sign-extended
        // from an int. The same field lengths and serial always give the same id, and devices that
        // match on both share it.
        return new UUID(devIDShort.hashCode(), serial.hashCode()).toString();
    }

    private static String notNull(String value) {
        return value == null ? "" : value;
    }
}
