/*
 * Registers WeChat sharing credentials with ShareSDK for three targets: chat, moments and
 * favorites. getInstance creates one shared object on first use. initWeiXin picks a credential
 * pair by the application's package name and passes ShareSDK one parameter map per target, built
 * by addMapParms.
 */
package com.melraro.base.model;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.favorite.WechatFavorite;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.melraro.base.ui.activity.MyApplication;

import java.util.HashMap;

public class ShareSDKParms {
    public static ShareSDKParms shareSdk = null;
    String AppId = "";
    String AppSecret = "";

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static ShareSDKParms getInstance() {
        if (shareSdk == null) {
            shareSdk = new ShareSDKParms();
            return shareSdk;
        } else {
            return shareSdk;
        }

    }

    public void initWeiXin() {
        // A package name ending in dev selects the development pair; any other name selects the
        // release pair. Both branches use the same ids, sort order and enable flags.
        if (MyApplication.packageName.endsWith("dev")) {
            AppId = "YOUR_DEV_WECHAT_APP_ID";
            AppSecret = "YOUR_DEV_WECHAT_APP_SECRET";
            ShareSDK.setPlatformDevInfo(Wechat.NAME, addMapParms("4", true, "1", AppId, AppSecret));
            ShareSDK.setPlatformDevInfo(WechatMoments.NAME, addMapParms("5", true, "2", AppId, AppSecret));
            ShareSDK.setPlatformDevInfo(WechatFavorite.NAME, addMapParms("6", false, "6", AppId, AppSecret));
        } else {
            AppId = "YOUR_WECHAT_APP_ID";
            AppSecret = "YOUR_WECHAT_APP_SECRET";
            ShareSDK.setPlatformDevInfo(Wechat.NAME, addMapParms("4", true, "1", AppId, AppSecret));
            ShareSDK.setPlatformDevInfo(WechatMoments.NAME, addMapParms("5", true, "2", AppId, AppSecret));
            ShareSDK.setPlatformDevInfo(WechatFavorite.NAME, addMapParms("6", false, "6", AppId, AppSecret));
        }

    }

    /**
     * Builds the map ShareSDK reads for one platform. BypassApproval is always false, and Enable
     * is false only for the favorites entry.
     */
    private HashMap<String, Object> addMapParms(String Id, boolean Enable, String SortId, String AppId, String AppSecret) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("Id", Id);
        map.put("AppId", AppId);
        map.put("AppSecret", AppSecret);
        map.put("BypassApproval", false);
        map.put("Enable", Enable);
        map.put("SortId", SortId);
        return map;
    }

}
