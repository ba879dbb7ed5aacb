/*
 * Fetches the app configuration and persists each setting in shared preferences under the
 * ConstBaseModule keys. getConfig posts through NetGetPostToken; unless the caller supplies its
 * own callback, a default one parses code-1 replies via parseResultGetConfig. That parser is also
 * called directly with an already decoded JSON object, as NetAdvertisement does. Stored URLs act
 * as overrides that the request classes read with ConstService defaults.
 */
package com.melnevex.basemodule.net;

import android.content.Context;

import com.melnevex.base.interfaces.InterfacesNetGetPostResult;
import com.melnevex.base.model.NetResult;
import com.melnevex.base.utils.UtilsAppInfo;
import com.melnevex.base.utils.UtilsLog;
import com.melnevex.base.utils.UtilsMy;
import com.melnevex.base.utils.UtilsNetResult;
import com.melnevex.base.utils.UtilsNetwork;
import com.melnevex.base.utils.UtilsPhoneInfo;
import com.melnevex.base.utils.UtilsSharedPreferences;
import com.melnevex.base.utils.UtilsString;
import com.melnevex.basemodule.ConstBaseModule;
import com.melnevex.basemodule.ConstService;
import com.melraro.base.application.Const;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Description:获取参数
 */

public class NetGetConfig{

    private final String TAG = NetGetConfig.class.getName();

    private NetGetPostToken netGetPostToken;

    private Context context;

    public NetGetConfig(Context context) {
        this.context = context;
        // Each instance owns one token-aware sender, reused for every getConfig call.
        this.netGetPostToken = new NetGetPostToken(context);

    }

    /**
     * 获取参数
     */
    public void getConfig(String status,String channelId,InterfacesNetGetPostResult interfacesNetGetPostResult){

        // Without a network no request is made and no callback runs.
        if (UtilsNetwork.isNetworkAvailable(context)){
            // A getConfigURL saved from an earlier reply takes precedence over the ConstService
            // default.
            String url = UtilsSharedPreferences.getSharedPreferences(context, ConstBaseModule.SHARED_PREFERENCES_GET_CONFIG_URL,
                    ConstService.POST_GET_CONFIG);

            Map<String, Object> params = new HashMap<String, Object>();

            params.put("clientId", ConstBaseModule.clientId);
            params.put("clientVersion",""+(UtilsAppInfo.getVersionCode(context)));
            params.put("status",status);
            params.put("OSVersion","ANDROID-"+UtilsPhoneInfo.getVersionRelease());
            params.put("channelId",channelId);
            params.put("imei",UtilsPhoneInfo.getImei(context));

            // Sent empty; adding auth headers is left to NetGetPostToken.
            Map<String, String> headers = new HashMap<String, String>();

            // A caller-supplied callback replaces this default entirely, so that caller must
            // itself pass the result to parseResultGetConfig if the settings should be stored.
            if(interfacesNetGetPostResult==null){
                interfacesNetGetPostResult = new InterfacesNetGetPostResult() {
                    @Override
                    public void onPreExecuteNetGetPostV2Result() {

                    }

                    @Override
                    public void onProgressUpdateNetGetPostV2Result(Integer progress) {

                    }

                    @Override
                    public void onPostExecuteNetGetPostV2Result(String returnResultJSON, Object object) {
                        NetResult mNetResult = UtilsNetResult.getNetResult(returnResultJSON,context);
                        // Only code 1 is handled; every other code leaves the stored settings
                        // untouched.
                        switch (mNetResult.getCode()){
                            case 1:
                                parseResultGetConfig(mNetResult.getResult(),object);
                                break;
                        }
                    }
                };
            }

            // The string tag "getConfig" and the two booleans are passed straight to
            // NetGetPostToken, whose meaning for them is not shown here.
            netGetPostToken.execute(url, params, headers, "POST", false, true, interfacesNetGetPostResult, "getConfig");


        }
    }

    /**
     * 解析结果ParseResultGetConfig
     */
    public void parseResultGetConfig(Object result, Object object) {
        // A null result changes nothing; a non-JSONObject result fails the cast below and is only
        // logged.
        if(result!=null){
            try {
                JSONObject jsonObject = (JSONObject) result;
                // 获取Token的URL
                String getTokenURL = UtilsMy.getJSONString(jsonObject, "getTokenURL", "");
                // 获取配置的URL
                String getConfigURL = UtilsMy.getJSONString(jsonObject, "getConfigURL", "");
                // 检查版本更新的URL
                String updateVersionURL = UtilsMy.getJSONString(jsonObject, "updateVersionURL", "");
                // 获取短信验证码的URL
                String getSmsPwd = UtilsMy.getJSONString(jsonObject, "getSmsPwd", "");
                // IVR（语音留言）功能启用状态
                String ivrOn = UtilsMy.getJSONString(jsonObject, "ivrOn", "");

                // IVR（语音留言）客服电话
                String ivrCall = UtilsMy.getJSONString(jsonObject, "ivrCall", "");

                // kefuOn客服功能启用状态
                String kefuOn = UtilsMy.getJSONString(jsonObject, "kefuOn", "");
                // Tell1客服电话1
                String tell1 = UtilsMy.getJSONString(jsonObject, "Tell1", "");
                // Tell2客服电话2
                String tell2 = UtilsMy.getJSONString(jsonObject, "Tell2", "");
                // 客服电话
                String kefuCall = UtilsMy.getJSONString(jsonObject, "kefuCall", "");

                // 基础API url，
                String baseURL = UtilsMy.getJSONString(jsonObject, "baseURL", "");
                // 基础API url，
                String baseURL2 = UtilsMy.getJSONString(jsonObject, "baseURL2", "");
                // 基础API url，
                String baseURL3 = UtilsMy.getJSONString(jsonObject, "baseURL3", "");
                // 基础API url，
                String baseURLM = UtilsMy.getJSONString(jsonObject, "baseURLM", "");
                // SOCKET API url，
                String socketURL = UtilsMy.getJSONString(jsonObject, "socketURL", "");
                // CMS API url，
                String cmsURL = UtilsMy.getJSONString(jsonObject, "cmsURL", "");
                String isDebug = UtilsMy.getJSONString(jsonObject, "isDebug", "");

                // taolePortalService API url，
                String taolePortalService = UtilsMy.getJSONString(jsonObject, "taolePortalService", "");
                String baseURL4 = UtilsMy.getJSONString(jsonObject, "baseURL4", "");

                // 服务器状态
                Const.STATUS = UtilsMy.getJSONString(jsonObject, "status", "");

                // 把收到的参数保存
                save(ConstBaseModule.SHARED_PREFERENCES_GET_TOKEN_URL, getTokenURL);
                // Each save replaces or removes its key, so the stored configuration mirrors
                // exactly what this reply carried; a missing getConfigURL, for example, makes the
                // next getConfig fall back to ConstService.POST_GET_CONFIG.
                save(ConstBaseModule.SHARED_PREFERENCES_GET_CONFIG_URL, getConfigURL);
                save(ConstBaseModule.SHARED_PREFERENCES_UPDATE_VERSION_URL, updateVersionURL);
                save(ConstBaseModule.SHARED_PREFERENCES_GET_SMS_PWD, getSmsPwd);
                save(ConstBaseModule.SHARED_PREFERENCES_IVR_ON, ivrOn);
                save(ConstBaseModule.SHARED_PREFERENCES_IVR_CALL, ivrCall);
                save(ConstBaseModule.SHARED_PREFERENCES_KEFU_ON, kefuOn);
                save(ConstBaseModule.SHARED_PREFERENCES_KEFU_CALL, kefuCall);
                save(ConstBaseModule.SHARED_PREFERENCES_TELL1, tell1);
                save(ConstBaseModule.SHARED_PREFERENCES_TELL2, tell2);
                save(ConstBaseModule.SHARED_PREFERENCES_BASE_URL, baseURL);
                save(ConstBaseModule.SHARED_PREFERENCES_BASE_URL_2, baseURL2);
                save(ConstBaseModule.SHARED_PREFERENCES_BASE_URL_3, baseURL3);
                save(ConstBaseModule.SHARED_PREFERENCES_BASE_URL_M, baseURLM);
                save(ConstBaseModule.SHARED_PREFERENCES_SOCKET_URL, socketURL);
                save(ConstBaseModule.SHARED_PREFERENCES_CMS_URL, cmsURL);
                save(ConstBaseModule.SHARED_PREFERENCES_IS_DEBUG, isDebug);
                save(ConstBaseModule.SHARED_PREFERENCES_TAOLE_PORTAL_SERVICE, taolePortalService);
                save(ConstBaseModule.SHARED_PREFERENCES_BASE_URL_4, baseURL4);


            } catch (Exception e) {
                if (!UtilsString.isEmpty(e.toString())) {
                    UtilsLog.e(TAG, "##-->>parseResultGetConfig()-Exception:" + e.toString());
                }
            }
        }
    }

    /**
     * 保存参数，值为空时删除
     */
    private void save(String key, String value) {
        // An empty string removes the key rather than storing "", so readers get their own default
        // value instead of an empty one.
        if (!UtilsString.isEmpty(value)) {
            UtilsSharedPreferences.setSharedPreferences(context, key, value);
        } else {
            UtilsSharedPreferences.remove(context, key);
        }
    }
}
