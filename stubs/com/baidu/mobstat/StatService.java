/*
 * Stand-in for Baidu statistics' StatService (com.baidu.mobstat), not the Baidu SDK: page
 * statistics are not collected here, so these calls record nothing.
 */
package com.baidu.mobstat;

import android.content.Context;

public class StatService {

    public static void onPageStart(Context context, String pageName) {
        // statistics are not collected by the stand-in
    }

    public static void onPageEnd(Context context, String pageName) {
        // statistics are not collected by the stand-in
    }
}
