/*
 * Builds a new map of HTTP request headers on each call, describing the session, the app and the
 * device. It covers the session token, app version, OS release, a fixed source "10", client type,
 * IMEI, network type, the package name as channel id and the logged-in user id. Two more headers
 * come from saved preferences and are added only when their stored value is non-empty.
 */
package com.melraro.base.utils;

import android.content.Context;
import android.os.Build;

import com.melnevex.base.utils.UtilsSharedPreferences;
import com.melnevex.base.utils.UtilsString;
import com.melraro.base.application.ApplicationConstants;
import com.melraro.base.application.ApplicationInfo;
import com.melraro.jpush.ExampleUtil;

import java.util.HashMap;
import java.util.Map;

public class UtilsHttpHeaders {
    public static Map<String, String> getHeaders(Context context) {
        Map<String, String> headers = new HashMap<>();
        headers.put("token", ApplicationConstants.getInstant(context).getToken());
        // Numeric values are turned into strings by appending an empty string.
        headers.put("version", ApplicationInfo.getInstance().version + "");
        headers.put("osVersion", Build.VERSION.RELEASE);
        headers.put("source", "10");
        headers.put("client", ApplicationInfo.getInstance().getAppType() + "");
        headers.put("imei", ExampleUtil.getImei(context, ""));
        headers.put("network", ExampleUtil.getNetworkType(context) + "");
        headers.put("channelid", ApplicationInfo.getInstance().packageName);
        headers.put("uid", ApplicationInfo.getInstance().loginUserId);

        String token = UtilsSharedPreferences.getSharedPreferences(context, "DEVICE_TOKEN", "");
        if (!UtilsString.isEmpty(token)) {
            // A saved device token is sent as a Bearer Authorization header; when none is stored,
            // the header is left out.
            headers.put("Authorization", "Bearer " + token);
        }

        String accountToken = UtilsSharedPreferences.getSharedPreferences(context,
                "SHARED_PREFERENCES_ACCOUNT_TOKEN", "");
        if (!UtilsString.isEmpty(accountToken)) {
            // The saved account token goes in its own Account header and is likewise left out when
            // empty.
            headers.put("Account", accountToken);
        }

        return headers;
    }
}
