/*
 * Checks the server for a newer app build and, when one exists, shows an upgrade dialog that
 * either downloads the APK through ServiceUpgrade or opens the download page. getUpdateVersion
 * posts the request; the asynchronous result method checks the reply code and passes the result to
 * the parser, which stores required and downloadURL for the two button listeners. An optional
 * InterfacesUpgrade hears which button was pressed.
 */
package com.melnevex.basemodule.net;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.view.View;

import com.melnevex.base.interfaces.InterfacesNetGetPostResult;
import com.melnevex.base.service.ServiceUpgrade;
import com.melnevex.base.utils.UtilsAppInfo;
import com.melnevex.base.utils.UtilsLog;
import com.melnevex.base.utils.UtilsMy;
import com.melnevex.base.utils.UtilsNetwork;
import com.melnevex.base.utils.UtilsPhoneInfo;
import com.melnevex.base.utils.UtilsSharedPreferences;
import com.melnevex.base.utils.UtilsStartIntent;
import com.melnevex.base.utils.UtilsString;
import com.melnevex.base.utils.view.UtilsDialog;
import com.melnevex.basemodule.ConstBaseModule;
import com.melnevex.basemodule.ConstService;
import com.melnevex.basemodule.R;
import com.melnevex.basemodule.interfaces.InterfacesUpgrade;
import com.melraro.base.net.NetGetPost;
import com.melraro.base.net.NetGetPostResult;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:检查版本更新
 */

public class NetAppUpgrade implements NetGetPostResult {

    private final String TAG = "NetAppUpgrade";
    private InterfacesNetGetPostResult interfacesNetGetPostResult;
    private Context context;
    /**
     * "1" means a forced upgrade; set by the parser and read by listenerUpgradeNow to decide
     * whether the dialog may close.
     */
    private String required;
    /**
     * Set by the parser; listenerUpgradeNow picks the service or the browser path by its ".apk"
     * ending.
     */
    private String downloadURL;
    private UtilsDialog utilsDialog;
    private InterfacesUpgrade interfacesUpgrade;

    //开启 APP市场 下载
    private UtilsStartIntent utilsStartIntent;

    public void setInterfacesUpgrade(InterfacesUpgrade interfacesUpgrade) {
        this.interfacesUpgrade = interfacesUpgrade;
    }

    public NetAppUpgrade(Context context) {
        this.context = context;
        this.utilsDialog = new UtilsDialog(context);

    }

    /**
     * 检查版本更新
     */
    public void getUpdateVersion(String clientId, String status, InterfacesNetGetPostResult interfacesNetGetPostResult) {
        // The callback is used only when the reply lacks code 1 or a result; a found or absent
        // update in a valid reply does not reach it.
        this.interfacesNetGetPostResult = interfacesNetGetPostResult;
        if (UtilsNetwork.isNetworkAvailable(context)) {

            String token = UtilsSharedPreferences.getSharedPreferences(context, ConstBaseModule.SHARED_PREFERENCES_DEVICE_TOKEN, "");
            // Uses the update URL stored from a getConfig reply, or the fixed portal URL when none
            // was saved.
            String url = UtilsSharedPreferences.getSharedPreferences(context, ConstBaseModule.SHARED_PREFERENCES_UPDATE_VERSION_URL, ConstService.POST_GET_UPDATE_VERSION);

            Map<String, Object> params = new HashMap<String, Object>();

            params.put("clientId", clientId);
            // Sends the installed versionCode as a string; the server reply is compared against
            // this same number.
            params.put("clientVersion", "" + UtilsAppInfo.getVersionCode(context));
            params.put("status", status);
            params.put("OSVersion", "ANDROID-" + UtilsPhoneInfo.getVersionRelease());
            params.put("imei", UtilsPhoneInfo.getImei(context));

            Map<String, String> headers = new HashMap<String, String>();
            if (!UtilsString.isEmpty(token)) {
                headers.put("Authorization", "Bearer " + token);
            }

            NetGetPost netGetPost = new NetGetPost(context,false, this, true);

            netGetPost.execute(url, params, "", "POST");

        }
    }

    /**
     * 解析结果getUpdateVersion
     *
     * @return 有新版本时为true
     */
    public boolean parseResultGetUpdateVersion(Object result, Object object) {

        int clientVersionOld = UtilsAppInfo.getVersionCode(context);
        try {
            // A null result, an empty or missing clientVersion, or a server version not above the
            // installed one all fall through to false without a dialog.
            if (result != null) {
                JSONObject jsonObject = (JSONObject) result;

                // 是否强制更新：1，强制更新
                required = UtilsMy.getJSONString(jsonObject, "required", "");
                // 客户端版本名称
                String clientVersionName = UtilsMy.getJSONString(jsonObject, "clientVersionName", "");
                // 下载地址
                downloadURL = UtilsMy.getJSONString(jsonObject, "downloadURL", "");
                // 发布说明
                String releaseNotes = UtilsMy.getJSONString(jsonObject, "releaseNotes", "");
                // 客户端版本
                String clientVersion = UtilsMy.getJSONString(jsonObject, "clientVersion", "");

                if (!UtilsString.isEmpty(clientVersion)) {
                    // A non-numeric value throws here; the catch below logs it and the method
                    // returns false.
                    int clientVersionNew = Integer.parseInt(clientVersion);
                    // Example: installed versionCode 12 and server "13" shows the dialog and
                    // returns true; server "12" returns false.
                    if (clientVersionOld < clientVersionNew) {
                        if (!UtilsString.isEmpty(downloadURL)) {
                            // Saved only when non-empty, so an earlier stored address is not
                            // cleared by a reply without one.
                            UtilsSharedPreferences.setSharedPreferences(context, ConstBaseModule.SHARED_PREFERENCES_DOWNLOAD_APK_URL, downloadURL);
                        }
                        String title = context.getString(R.string.upgrade_dialog_title);
                        String btUpgradeNow = context.getString(R.string.upgrade_dialog_bt_now);
                        if (!UtilsString.isEmpty(clientVersionName)) {
                            // Example: title "Upgrade" and version name "2.1" give "Upgrade:2.1".
                            title = title + ":" + clientVersionName;
                        }
                        // 没有发布说明时用标题作为内容
                        if (UtilsString.isEmpty(releaseNotes)) {
                            // Moves the title into the body and blanks the title, so the dialog
                            // body is never empty.
                            releaseNotes = title;
                            title = "";
                        }
                        // A forced upgrade gets only the "now" button, so the user cannot dismiss
                        // it through a "next" choice.
                        if (!UtilsString.isEmpty(required) && required.equals("1")) {
                            utilsDialog.showConfirm(title, releaseNotes, btUpgradeNow, listenerUpgradeNow);
                        } else {
                            String btUpgradeNext = context.getString(R.string.upgrade_dialog_bt_next);
                            utilsDialog.showConfirm(title, releaseNotes, btUpgradeNow, btUpgradeNext, listenerUpgradeNow, listenerUpgradeNext);
                        }
                        return true;
                    }
                }

            }

        } catch (Exception e) {
            if (!UtilsString.isEmpty(e.toString())) {
                UtilsLog.e(TAG, "##-->>NetAppUpgrade()-Exception:" + e.toString());
            }
        }
        return false;
    }


    private View.OnClickListener listenerUpgradeNow = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // For a forced upgrade the dialog stays open after the click, keeping the user in the
            // upgrade flow.
            if (UtilsString.isEmpty(required) || !required.equals("1")) {
                utilsDialog.dismiss();
            }
            if (UtilsString.isEmpty(downloadURL)) {
                utilsDialog.showToast(context.getString(R.string.upgrade_url_is_error));
            } else {
                // Only addresses ending in ".apk" are downloaded by ServiceUpgrade; any other
                // address is opened as a page.
                if (downloadURL.endsWith(".apk")) {
                    Intent updateService = new Intent(context, ServiceUpgrade.class);
                    //调用start方法启动服务的方式启动下载应用更新程序的服务
                    updateService.putExtra("downloadURL", downloadURL);
                    context.startService(updateService);
                } else {

                    if (utilsStartIntent == null) {
                        // Created on first use and reused on later clicks.
                        utilsStartIntent = new UtilsStartIntent(context);
                    }
                    utilsStartIntent.startOpenUrl(downloadURL);
                }
            }
            // Notified on every click of this button, including when the address was empty and
            // only a toast was shown.
            if (interfacesUpgrade != null) {
                interfacesUpgrade.onClickNow();
            }
        }
    };
    private View.OnClickListener listenerUpgradeNext = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Closes the dialog unconditionally; this button only exists for non-forced upgrades.
            utilsDialog.dismiss();
            if (interfacesUpgrade != null) {
                interfacesUpgrade.onClickNext();
            }
        }
    };


    @Override
    public void doNetGetPostResult(Message msg) {

    }

    @Override
    public void doNetGetPostResultNew(Object returnObject) {
        try {
            UtilsLog.e(TAG, "##-->>doNetGetPostResultNew " + returnObject.toString());
            JSONObject jsonObject = ((JSONObject) returnObject);
            int code = jsonObject.getInt("code");
            // Only code 1 with a non-null result is parsed; any other reply calls the caller back
            // with two empty values.
            if (code == 1 && !jsonObject.isNull("result")) {
                Object result = jsonObject.opt("result");
                parseResultGetUpdateVersion(result, null);
            } else {
                if (interfacesNetGetPostResult != null) {
                    interfacesNetGetPostResult.onPostExecuteNetGetPostV2Result("", "");
                }
            }
        } catch (JSONException e) {
            if (!UtilsString.isEmpty(e.toString())) {
                UtilsLog.e(TAG, "##-->>NetAppUpgrade()-Exception:" + e.toString());
            }
        }
    }

}
