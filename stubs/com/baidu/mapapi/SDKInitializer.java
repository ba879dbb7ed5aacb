/*
 * Stand-in for the Baidu map SDK's SDKInitializer (com.baidu.mapapi). This is not the Baidu SDK:
 * no map engine can be had here, so initializing only keeps the application context.
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    private static Context context;

    public static void initialize(Context ctx) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }
}
