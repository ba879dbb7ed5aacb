/*
 * Stand-in for ShareSDK's OnekeyShare (cn.sharesdk.onekeyshare), not ShareSDK: no share app or
 * dialog can be had, so show() shares at once to one platform: the one named by the System
 * property "stub.share.platform", else the first enabled platform registered with ShareSDK (by
 * SortId). The content set here (title, title URL, text, URL, image path) goes through the
 * customize callback and is reported done to the callback's onComplete, with a Platform carrying
 * it (Platform.getShareParams()); the last share is also kept for getLastShared(). When the
 * property names the extra entry of setCustomerLogo (its label), that entry is picked instead.
 */
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import java.util.HashMap;
import java.util.List;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

public class OnekeyShare {

    public static final String PLATFORM_PROPERTY = "stub.share.platform";

    private String title;
    private String titleUrl;
    private String text;
    private String url;
    private String imagePath;
    private int notificationIcon;
    private String notificationTitle;
    private Bitmap customerLogo;
    private Bitmap customerLogoDisabled;
    private String customerLabel;
    private View.OnClickListener customerListener;
    private boolean dialogMode;
    private boolean silent;
    private ShareContentCustomizeCallback customizeCallback;
    private PlatformActionListener callback;
    private static Platform lastShared;

    public void setNotification(int icon, String title) {
        this.notificationIcon = icon;
        this.notificationTitle = title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleUrl(String titleUrl) {
        this.titleUrl = titleUrl;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    /** An extra entry of the share menu; the stand-in shows no menu, so it is only kept. */
    public void setCustomerLogo(Bitmap enableLogo, Bitmap disableLogo, String label, View.OnClickListener listener) {
        this.customerLogo = enableLogo;
        this.customerLogoDisabled = disableLogo;
        this.customerLabel = label;
        this.customerListener = listener;
    }

    public void setDialogMode() {
        this.dialogMode = true;
    }

    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
        this.customizeCallback = callback;
    }

    public void setCallback(PlatformActionListener callback) {
        this.callback = callback;
    }

    /** The platform of the last share done by show(), with what was shared; null before any. */
    public static Platform getLastShared() {
        return lastShared;
    }

    public void show(Context context) {
        String name = System.getProperty(PLATFORM_PROPERTY);
        if (name == null || name.trim().length() == 0) {
            List<String> names = ShareSDK.getEnabledPlatformNames();
            name = names.isEmpty() ? null : names.get(0);
        } else if (name.trim().equals(customerLabel) && customerListener != null) {
            // the property names the extra entry (setCustomerLogo's label): it is picked instead of a platform
            customerListener.onClick(null);
            return;
        }
        if (name == null) {
            if (callback != null) {
                callback.onError(new Platform(""), Platform.ACTION_SHARE,
                        new IllegalStateException("没有可分享的平台"));
            }
            return;
        }
        Platform platform = new Platform(name.trim());
        Platform.ShareParams params = new Platform.ShareParams();
        params.setTitle(title);
        params.setTitleUrl(titleUrl);
        params.setText(text);
        params.setUrl(url);
        params.setImagePath(imagePath);
        if (customizeCallback != null) {
            customizeCallback.onShare(platform, params);
        }
        platform.setShareParams(params);
        lastShared = platform;
        if (callback != null) {
            HashMap<String, Object> result = new HashMap<String, Object>();
            result.put("title", params.getTitle());
            result.put("titleUrl", params.getTitleUrl());
            result.put("text", params.getText());
            result.put("url", params.getUrl());
            result.put("imagePath", params.getImagePath());
            callback.onComplete(platform, Platform.ACTION_SHARE, result);
        }
    }
}
