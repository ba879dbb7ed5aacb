/*
 * Sets up the base module at startup: writes the given host, service name and client credentials
 * into shared static fields, drops any saved APK download address, then rebuilds the service URLs.
 */
package com.melnevex.basemodule;

import android.content.Context;

import com.melnevex.base.utils.UtilsSharedPreferences;

/**
 * 初始化ApplicationBaseModule module
 */
public class ApplicationBaseModule {
    private Context context;

    public ApplicationBaseModule(Context context, String host, String service, String clientId, String secret) {
        this.context = context;
        ConstHostConfig.HOST = host;
        ConstHostConfig.SERVICE = service;
        ConstBaseModule.clientId = clientId;
        ConstBaseModule.secret = secret;
        UtilsSharedPreferences.remove(context,ConstBaseModule.SHARED_PREFERENCES_DOWNLOAD_APK_URL);
        // Must stay after the HOST and SERVICE assignments above, because init reads both to build
        // the request URLs.
        ConstService.init(context);
    }

}
