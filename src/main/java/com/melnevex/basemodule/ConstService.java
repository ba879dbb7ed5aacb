/*
 * Builds the REST endpoint URLs from ConstHostConfig, choosing the dev or release host by
 * ApplicationInfo's isDev flag. Values are first computed at class load and recomputed by init,
 * which must run after the host settings are final.
 */
package com.melnevex.basemodule;

import android.content.Context;

import com.melraro.base.application.ApplicationInfo;

/**
 * ApplicationBaseModule module API地址
 */
public class ConstService {
    /**
     * Evaluated once when the class loads, from whatever ConstHostConfig holds at that moment;
     * init repeats this so later host changes take effect.
     */
    private static String MELNEVEX_SERVICE = (ApplicationInfo.getInstance().isDev?ConstHostConfig.HOST_DEV:ConstHostConfig.HOST) + "/" + ConstHostConfig.SERVICE + "/service/rest";
    private static String PORTAL = "http://api.clinicportal.example/taole-portal-service/service/rest";

    public static String POST_GET_TOKEN = MELNEVEX_SERVICE + "/util.Token/collection/getToken";// 获取Token
    public static String POST_GET_CONFIG = MELNEVEX_SERVICE + "/app.Parameter/collection/getConfig";// 参数
    /**
     * Built on the fixed PORTAL address and not recomputed by init, so host changes never affect
     * it.
     */
    public static String POST_GET_UPDATE_VERSION = PORTAL + "/us.AppVer/collection/getUpdateVersion";// 更新
    public static String POST_GET_SMS_PWD = MELNEVEX_SERVICE + "/acct.Account/collection/getSmsPwd";  //获取短信验证码

    /**
     * Rebuilds the base and every URL derived from it except the update-version URL; the context
     * argument is not read.
     */
    public static void init(Context context) {
        MELNEVEX_SERVICE = (ApplicationInfo.getInstance().isDev?ConstHostConfig.HOST_DEV:ConstHostConfig.HOST) + "/" + ConstHostConfig.SERVICE + "/service/rest";
        POST_GET_TOKEN = MELNEVEX_SERVICE + "/util.Token/collection/getToken";// 获取Token
        POST_GET_CONFIG = MELNEVEX_SERVICE + "/app.Parameter/collection/getConfig";// 参数
        POST_GET_SMS_PWD = MELNEVEX_SERVICE + "/acct.Account/collection/getSmsPwd";  //获取短信验证码
    }
}
