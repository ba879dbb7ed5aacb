/*
 * Stand-in for the Baidu map SDK's OpenClientUtil (com.baidu.mapapi.utils), not the Baidu SDK:
 * asks the device's app market for the Baidu map app, if the device has a market.
 */
package com.baidu.mapapi.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class OpenClientUtil {

    public static void getLatestBaiduMapApp(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.baidu.BaiduMap"));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        }
    }
}
