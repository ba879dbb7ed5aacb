/*
 * Gets an API access token by posting the client id and secret, with grantType "client" and a set
 * of device identifiers, to a URL read from preferences under "GET_TOKEN_URL", falling back to
 * ConstService.POST_GET_TOKEN. The reply arrives in doNetGetPostResultNew. On code 1 it stores the
 * token and its expiresIn under "DEVICE_TOKEN" and "DEVICE_TOKEN_EXPIRES_IN", then passes the
 * whole JSON as a string to the callback stored by getToken. parseResultGetToken does the same
 * storing from an already extracted result object and also returns the token; NetGetPostToken
 * reads the token this way.
 */
package com.melnevex.basemodule.net;

import android.content.Context;
import android.os.Message;

import com.melnevex.base.interfaces.InterfacesNetGetPostResult;
import com.melnevex.base.model.NetResult;
import com.melnevex.base.utils.UtilsLog;
import com.melnevex.base.utils.UtilsMy;
import com.melnevex.base.utils.UtilsNetResult;
import com.melnevex.base.utils.UtilsNetwork;
import com.melnevex.base.utils.UtilsPhoneInfo;
import com.melnevex.base.utils.UtilsSharedPreferences;
import com.melnevex.base.utils.UtilsString;
import com.melnevex.basemodule.ConstService;
import com.melraro.base.net.NetGetPost;
import com.melraro.base.net.NetGetPostResult;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络访问类--获取API授权访问token
 */

public class NetGetToken implements NetGetPostResult {

    private final String TAG = NetGetToken.class.getName();
    private Context context = null;

    //请求结果集合
    private InterfacesNetGetPostResult interfacesNetGetPostResult = null;

    public NetGetToken(Context context) {
        super();
        this.context = context;
    }

    /**
     * 获取客户端token
     *
     * @param appId                      appId
     * @param secret                     secret秘钥
     * @param interfacesNetGetPostResult 请求结果集合
     */
    public void getToken(String appId, String secret, InterfacesNetGetPostResult interfacesNetGetPostResult) {
        // Replaced on each call, so replies go to the callback of the latest getToken.
        this.interfacesNetGetPostResult = interfacesNetGetPostResult;

        // With no network there is no request and no callback.
        if(UtilsNetwork.isNetworkAvailable(context)) {
            String url = UtilsSharedPreferences.getSharedPreferences(context, "GET_TOKEN_URL", ConstService.POST_GET_TOKEN);
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("appId", appId);//appId
            params.put("secret", secret);//密钥

            params.put("grantType", "client");
            // The value from getImei is sent twice, as deviceUUID and as imei.
            params.put("deviceUUID", UtilsPhoneInfo.getImei(context));//唯一机器id
            params.put("deviceModel", UtilsPhoneInfo.getPhoneModel());//机器型号
            params.put("deviceType", "0");//机器类型
            params.put("sysVersion", UtilsPhoneInfo.getVersionRelease());//操作系统版本
            params.put("imei", UtilsPhoneInfo.getImei(context));
            params.put("imisi", UtilsPhoneInfo.getIMSI(context));
            params.put("mac", UtilsPhoneInfo.getMacAddress(context));
            params.put("iccId", UtilsPhoneInfo.getICCID(context));
            params.put("buildSerial", UtilsPhoneInfo.getUniquePsuedoID());
            UtilsLog.e(TAG,"##-->>deviceUUID(Imei):"+UtilsPhoneInfo.getImei(context)+"\n;imisi:"+UtilsPhoneInfo.getIMSI(context)+"\n;iccId:"+UtilsPhoneInfo.getICCID(context));
            // When the caller gives no callback, a code 1 reply runs parseResultGetToken, which
            // writes the same token and expiry again after doNetGetPostResultNew has already
            // stored them.
            if (interfacesNetGetPostResult == null) {
                this.interfacesNetGetPostResult = new InterfacesNetGetPostResult() {
                    @Override
                    public void onPreExecuteNetGetPostV2Result() {

                    }

                    @Override
                    public void onProgressUpdateNetGetPostV2Result(Integer integer) {

                    }

                    @Override
                    public void onPostExecuteNetGetPostV2Result(String result, Object flag) {
                        NetResult mNetResult = UtilsNetResult.getNetResult(result, context);
                        switch (mNetResult.getCode()) {
                            case 1:
                                parseResultGetToken(mNetResult.getResult(), flag);
                                break;
                            default:
                                break;
                        }
                    }
                };
            }
            // Passing this as the receiver makes the reply come back through
            // doNetGetPostResultNew.
            NetGetPost netGetPost = new NetGetPost(context, false, this, true);
            netGetPost.execute(url, params, "", "POST");
        }
    }

    /**
     * Returns "" and stores nothing when result is null or not a JSONObject (the
     * ClassCastException is caught and logged). A result without "token" stores and returns "",
     * which NetGetPostToken treats as no token, and a missing expiresIn is stored as "0".
     */
    public String parseResultGetToken(Object result, Object flag) {
        String token = "";
        try {
            if (result != null) {
                JSONObject dataResult = (JSONObject) result;
                token = UtilsMy.getJSONString(dataResult, "token", "");
                int expiresIn = UtilsMy.getJSONInt(dataResult, "expiresIn", 0);
                UtilsSharedPreferences.setSharedPreferences(context, "DEVICE_TOKEN", token);
                // Stored as text, e.g. expiresIn 7200 becomes "7200".
                UtilsSharedPreferences.setSharedPreferences(context, "DEVICE_TOKEN_EXPIRES_IN", expiresIn+"");
            }
        } catch (Exception e) {
            if (!UtilsString.isEmpty(e.toString()))
                UtilsLog.e(TAG, "##-->>parseResultGetToken()-Exception:" + e.toString());
        }
        return token;
    }


    @Override
    public void doNetGetPostResult(Message msg) {

    }

    @Override
    public void doNetGetPostResultNew(Object result) {
        try {
            UtilsLog.e(TAG,"##-->>doNetGetPostResultNew token received");
            // A result that is not a JSONObject throws ClassCastException, which the JSONException
            // catch below does not handle; a missing "code" throws JSONException and goes to that
            // catch.
            JSONObject data = (JSONObject)result;
            if(data.getInt("code") == 1) {
                // If "result" is missing, getJSONObject throws JSONException. This is logged,
                // and the caller is still given the whole response.
                JSONObject dataResult = data.getJSONObject("result");

                String token=UtilsMy.getJSONString(dataResult,"token","");
                int expiresIn=UtilsMy.getJSONInt(dataResult,"expiresIn",0);
                UtilsSharedPreferences.setSharedPreferences(context, "DEVICE_TOKEN", token);
                UtilsSharedPreferences.setSharedPreferences(context, "DEVICE_TOKEN_EXPIRES_IN", expiresIn+"");
            }
            // The caller receives the full response for every code, with a null flag, and decides
            // on success itself.
            if(interfacesNetGetPostResult!=null)
                interfacesNetGetPostResult.onPostExecuteNetGetPostV2Result(result.toString(), null);
        } catch (JSONException e) {
            if (!UtilsString.isEmpty(e.toString()))
                UtilsLog.e(TAG, "##-->>parseResultGetToken()-Exception:" + e.toString());
            // After a JSON parse error the caller still gets the raw response, so a JSONException
            // does not leave it without a reply.
            if(interfacesNetGetPostResult!=null)
                interfacesNetGetPostResult.onPostExecuteNetGetPostV2Result(result.toString(), null);
        }
    }
}
