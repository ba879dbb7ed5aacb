/*
 * Opens a ShareSDK one-key share dialog for a text, a link and a local image, filling any empty
 * argument with a default. The defaults are the download page URL, a recommendation string and a
 * patients.png file in the app's external documents folder. The link is appended to the text, and
 * a custom copy button puts that combined text on the clipboard. A per-platform callback then
 * adjusts the share just before it is sent.
 */
package com.melraro.base.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

import com.melnevex.base.utils.UtilsSDCard;
import com.melraro.base.application.ServiceConstants;
import com.melraro.base.model.ShareSDKParms;
import com.melraro.patients.picc.R;

/**
 * 分享工具类
 */
public class UtilsDialogShare {

    private Context context;
    private UtilsDialog utilsDialog;
    /**
     * Default link used when the caller passes an empty url.
     */
    private static final String URL = ServiceConstants.WAP_PICC_DOWNLOAD_NEW;


    public UtilsDialogShare(Context context) {
        this.context = context;
        utilsDialog = new UtilsDialog(context);
    }


    /**
     * 分享
     */
    public void showShare(String text, String url, String pathImage) {
        if (TextUtils.isEmpty(url)) {
            url = URL;
        }

        if (TextUtils.isEmpty(text)) {
            text = context.getString(R.string.recommended_patients);
        }
        // Any non-empty pathImage is used exactly as given.
        String imagePath = TextUtils.isEmpty(pathImage) ? UtilsSDCard.getExternalFilesDirDocuments(context) + "patients.png" : pathImage;


        // Example: text "Hi" and url U become "Hi\nU"; this combined string is what the copy
        // button copies and what WechatMoments uses as its title.
        text = text + "\n" +  url;

        // The SDK and the WeChat settings are initialized on every call, before the dialog is
        // built.
        ShareSDK.initSDK(context);
        ShareSDKParms.getInstance().initWeiXin();//微信初始化
        OnekeyShare oks = new OnekeyShare();

        // 分享时Notification的图标和文字
        oks.setNotification(R.drawable.icon_patient, context.getString(com.example.calendarview.R.string.app_name));
        // title标题
        oks.setTitle(context.getString(R.string.share));
        // titleUrl是标题的网络链接
        oks.setTitleUrl(url);
        // text是分享文本
        oks.setText(text);
        // 分享链接
        oks.setUrl(url);

        // imagePath是图片的本地路径
        oks.setImagePath(imagePath);

        Bitmap logo = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.logo_copy);// 注意这里的内容应该为一个Bitmap对象，而不是一个资源ID
        String label = context.getResources().getString(com.melnevex.basemodule.R.string.copy);
        // A final copy is needed so the anonymous listener and the callback can capture the
        // combined text.
        final String textFinal = text;
        View.OnClickListener listener = new View.OnClickListener() {
            public void onClick(View v) {
                ClipboardManager clip = (ClipboardManager) context.getSystemService(context.CLIPBOARD_SERVICE);
                ClipData clipData = ClipData.newPlainText("copy", textFinal);
                clip.setPrimaryClip(clipData); //把要复制的内容放入剪切板
                utilsDialog.showToast(context.getString(com.melnevex.basemodule.R.string.copy_successful));

            }
        };
        oks.setCustomerLogo(logo, logo, label, listener);

        oks.setDialogMode();

        oks.setSilent(false);//显示编辑页面



        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
            @Override
            public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
                // WechatMoments gets the full text as its title and ShortMessage drops the image;
                // every other platform shares with the settings made above.
                if ("WechatMoments".equals(platform.getName())) {
                    paramsToShare.setTitle(textFinal);

                } else if ("ShortMessage".equals(platform.getName())) {
                    paramsToShare.setImagePath(null);
                }
            }
        });

        oks.show(context);
    }


}
