/*
 * Opens an address in whichever external app handles ACTION_VIEW for it, logging instead of
 * crashing when no such app is installed.
 */
package com.melnevex.base.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * 打开外部应用
 */
public class UtilsStartIntent {
    private Context context;

    public UtilsStartIntent(Context context) {
        this.context = context;
    }

    /**
     * 用浏览器（或应用市场）打开链接
     */
    public void startOpenUrl(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Required because the stored context may not be an Activity, and starting an activity
        // from a non-Activity context needs a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            UtilsLog.e("UtilsStartIntent", "##-->>startOpenUrl():" + e.toString());
        }
    }
}
