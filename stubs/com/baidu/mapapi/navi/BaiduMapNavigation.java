/*
 * Stand-in for the Baidu map SDK's BaiduMapNavigation (com.baidu.mapapi.navi), not the Baidu SDK:
 * navigation is handed to the Baidu map app, and there is no such app here, so opening it always
 * fails with BaiduMapAppNotSupportNaviException.
 */
package com.baidu.mapapi.navi;

import android.content.Context;

public class BaiduMapNavigation {

    public static void openBaiduMapNavi(NaviParaOption option, Context context)
            throws BaiduMapAppNotSupportNaviException {
        throw new BaiduMapAppNotSupportNaviException("no map app on this device can navigate from "
                + option.startPoint + " to " + option.endPoint);
    }

    /** Releases what a navigation started for this context holds; none is ever started here. */
    public static void finish(Context context) {
        // openBaiduMapNavi never starts a navigation, so there is nothing to release.
    }
}
