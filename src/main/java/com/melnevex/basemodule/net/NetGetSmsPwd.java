/*
 * Requests an SMS verification code. It posts the account, an optional country, the verify type
 * and the account type to a URL read from preferences under "GET_SMS_PWD", falling back to
 * ConstService.POST_GET_SMS_PWD. The reply comes back to doNetGetPostResultNew, which reduces it
 * to "1" for code 1 or "" otherwise. That value goes to the callback set by getSmsPwd, which is
 * either the caller's callback or a default one that shows a toast.
 */
package com.melnevex.basemodule.net;

import android.content.Context;
import android.os.Message;

import com.melnevex.base.interfaces.InterfacesNetGetPostResult;
import com.melnevex.base.model.NetResult;
import com.melnevex.base.utils.UtilsNetResult;
import com.melnevex.base.utils.UtilsNetwork;
import com.melnevex.base.utils.UtilsSharedPreferences;
import com.melnevex.base.utils.UtilsString;
import com.melnevex.base.utils.view.UtilsDialog;
import com.melnevex.basemodule.ConstService;
import com.melnevex.basemodule.R;
import com.melraro.base.application.ApplicationInfo;
import com.melraro.base.net.NetGetPost;
import com.melraro.base.net.NetGetPostResult;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 获取短信验证码
 */
public class NetGetSmsPwd implements NetGetPostResult {

    private Context context = null;
    private NetGetPostToken netGetPostToken = null;
    private UtilsDialog utilsDialog = null;
    private int appType = 0;

    //请求结果集合
    private InterfacesNetGetPostResult interfacesNetGetPostResult;

    public NetGetSmsPwd(Context context, int appType) {
        super();
        this.context = context;
        this.utilsDialog = new UtilsDialog(context);
        this.netGetPostToken = new NetGetPostToken(context);
        this.appType = appType;
    }

    /**
     * 获取短信验证码
     * @param account
     * @param country
     * @param verifyType
     * @param interfacesNetGetPostResult
     */
    public void getSmsPwd(String account, String country, int verifyType, InterfacesNetGetPostResult interfacesNetGetPostResult) {
        // Each call replaces the callback, so if a second call starts before the first reply
        // arrives, the first reply goes to the second callback.
        this.interfacesNetGetPostResult = interfacesNetGetPostResult;

        // Without network nothing is posted and no callback runs.
        if(UtilsNetwork.isNetworkAvailable(context, 0)) {
            String url = UtilsSharedPreferences.getSharedPreferences(context, "GET_SMS_PWD", ConstService.POST_GET_SMS_PWD);
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("account", account);

            //国家不为空时传入
            if (!UtilsString.isEmpty(country)) {
                // An empty country is left out of the body entirely rather than sent as an empty
                // value.
                params.put("country", country);
            }

            // 验证类型
            params.put("verifyType", verifyType + "");
            params.put("accountType", ApplicationInfo.getInstance().getAccountType());
            Map<String, String> headers = new HashMap<String, String>();
            // When the caller gives no callback, this default closes the waiting dialog and shows
            // the parsed reply's description as a toast; doNetGetPostResultNew passes it only "1"
            // or "", so that string is all it parses.
            if (interfacesNetGetPostResult == null) {
                this.interfacesNetGetPostResult = new InterfacesNetGetPostResult() {

                    @Override
                    public void onPreExecuteNetGetPostV2Result() {
                        utilsDialog.showWaiting(context.getString(R.string.get_smspwd_wait));
                    }

                    @Override
                    public void onProgressUpdateNetGetPostV2Result(Integer handler) {

                    }

                    @Override
                    public void onPostExecuteNetGetPostV2Result(String result, Object flag) {
                        utilsDialog.dismiss();
                        NetResult mNetResult = UtilsNetResult.getNetResult(result, context);

                        utilsDialog.showToast(mNetResult.getDescription());
                        switch (mNetResult.getCode()) {
                            case 1:
                                NetGetSmsPwd.this.parseResultGetSmsPwd(mNetResult.getResult(), flag);
                                break;
                            default:
                                break;
                        }

                    }

                };
            }
            // Passing this as the receiver makes the reply arrive in doNetGetPostResultNew.
            NetGetPost netGetPost = new NetGetPost(context, true, this, true);
            netGetPost.execute(url, params, context.getString(R.string.get_smspwd_wait), "POST");
        }
    }

    private void parseResultGetSmsPwd(Object result, Object flag) {

    }


    @Override
    public void doNetGetPostResult(Message msg) {

    }

    @Override
    public void doNetGetPostResultNew(Object result) {
        // result must be a JSONObject; a missing or non-integer "code" throws, the catch prints
        // it, and no callback runs.
        JSONObject data = (JSONObject) result;
        try {
            if (data.getInt("code") == 1) {
                // Only the outcome is kept: e.g. a reply with "code" 1 becomes "1" and any other
                // code becomes "", so callers never see the server's message or data.
                interfacesNetGetPostResult.onPostExecuteNetGetPostV2Result("1", null);
            } else {
                interfacesNetGetPostResult.onPostExecuteNetGetPostV2Result("", null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
