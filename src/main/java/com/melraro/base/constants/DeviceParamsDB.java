package com.melraro.base.constants;

import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;

import com.melnevex.base.utils.UtilsPhoneInfo;
import com.melraro.base.ui.activity.MyApplication;
import com.melraro.jpush.ExampleUtil;

/**
 * Device and app facts sent as request headers (HttpRequestHeader), read when this class is first
 * used, after the application has started.
 */
public class DeviceParamsDB {

    public static String deviceModel = Build.MODEL;
    /** width*height in pixels */
    public static String deviceSize = getDeviceSize();
    public static String appVersion = String.valueOf(MyApplication.version);
    public static String systemVersion = Build.VERSION.RELEASE;
    public static String channelID = MyApplication.CHANNEL_ID;
    public static String channelName = MyApplication.CHANNEL_ID;
    /** ConnectivityManager type of the network at start, -1 offline */
    public static String currentNetType = MyApplication.mContext == null ? ""
            : String.valueOf(ExampleUtil.getNetworkType(MyApplication.mContext));
    /** IMEI */
    public static String deviceId = MyApplication.mContext == null ? ""
            : UtilsPhoneInfo.getImei(MyApplication.mContext);

    private static String getDeviceSize() {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        return metrics.widthPixels + "*" + metrics.heightPixels;
    }
}
