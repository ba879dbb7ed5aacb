/*
 * Sends a request with a bearer token read from shared preferences under "DEVICE_TOKEN", and when
 * that entry is empty it first fetches a token through NetGetToken. execute stores every request
 * argument in fields, so both callbacks can re-run the same request. The token callback re-runs it
 * once a non-empty token is parsed. The reply callback is fed by doNetGetPostResultNew; on code
 * 401 it drops the stored token and re-runs the request, which sends control back through the
 * token fetch. The shared count field limits token fetches to three across both paths, and since
 * the fields hold a single request, a second execute replaces the first one's arguments.
 */
package com.melnevex.basemodule.net;

import android.content.Context;
import android.os.Message;
import android.util.Log;

import com.melnevex.base.interfaces.InterfacesNetGetPostResult;
import com.melnevex.base.model.NetResult;
import com.melnevex.base.utils.UtilsNetResult;
import com.melnevex.base.utils.UtilsNetwork;
import com.melnevex.base.utils.UtilsSharedPreferences;
import com.melnevex.base.utils.UtilsString;
import com.melnevex.basemodule.ConstBaseModule;
import com.melraro.base.net.NetGetPost;
import com.melraro.base.net.NetGetPostResult;
import com.melraro.base.utils.LogUtil;

import java.util.Map;

import org.json.JSONObject;

/**
 * 网络访问类--带token（检测token是否存在、失效，过期则重新获取）
 */

public class NetGetPostToken implements NetGetPostResult {

    /**
     * Number of token fetches started by execute. It is private and only ever incremented, so the
     * limit of three holds for the whole life of the instance.
     */
    private int count = 0;
    private Context context = null;
    private NetGetToken netGetToken = null;
    /**
     * Arguments of the latest execute call, kept so the callbacks can repeat that request; each
     * execute overwrites them.
     */
    private String url;
    private Map<String, Object> params;
    private Map<String, String> headers;
    private String method;
    private boolean isPictureCompression;
    private boolean bodyIsJson;
    private String flag1;

    //请求结果集合
    private InterfacesNetGetPostResult interfacesNetGetPostResult = null;

    public NetGetPostToken(Context context) {
        super();
        this.context = context;
    }

    /**
     * 带token执行网络请求，本地无token时先获取token
     *
     * @param url
     * @param params
     * @param headers
     * @param method
     * @param isPictureCompression
     * @param bodyIsJson
     * @param interfacesNetGetPostResult
     * @param flag
     */
    public void execute(String url, Map<String, Object> params, Map<String, String> headers, String method, boolean isPictureCompression, boolean bodyIsJson, InterfacesNetGetPostResult interfacesNetGetPostResult, String flag) {
        this.url = url;
        this.params = params;
        this.headers = headers;
        this.method = method;
        this.isPictureCompression = isPictureCompression;
        this.bodyIsJson = bodyIsJson;
        this.interfacesNetGetPostResult = interfacesNetGetPostResult;
        this.flag1 = flag;

        // With no network nothing is sent and no callback runs, so the caller gets no reply.
        if (UtilsNetwork.isNetworkAvailable(context, 0)) {
            String token = UtilsSharedPreferences.getSharedPreferences(context, "DEVICE_TOKEN", "");
            LogUtil.v("NetGetPostToken", "##-->>token：" + (UtilsString.isEmpty(token) ? "" : "***"));
            // An empty token starts a fetch whose callback re-runs execute instead of sending the
            // request now.
            if (UtilsString.isEmpty(token)) {
                if (netGetToken == null)
                    netGetToken = new NetGetToken(context);

                //最多尝试获取token三次
                if (count <= 2) {
                    // count is 0, 1 or 2 here, so at most three fetches start: at count 2 a fetch
                    // starts and count becomes 3, after which an empty token ends the call with no
                    // callback.
                    netGetToken.getToken(ConstBaseModule.clientId, ConstBaseModule.secret, interfacesNetGetPostResultGetToken);
                    count++;
                }
            } else {
                // headers must be a non-null, mutable map; the same map is reused on each retry,
                // so put replaces the previous Authorization value rather than adding another.
                headers.put("Authorization", "Bearer " + token);
                // Passing this as the receiver makes the reply come back through
                // doNetGetPostResultNew below.
                NetGetPost netGetPost = new NetGetPost(context, false, this, true);
                netGetPost.execute(url, params, "正在加载配置", method);
            }
    }
}

    //获取token结果回调，成功后重新执行请求
    private InterfacesNetGetPostResult interfacesNetGetPostResultGetToken = new InterfacesNetGetPostResult() {

        // Pre-execute and progress events are passed on only when the caller supplied a callback.
        @Override
        public void onPreExecuteNetGetPostV2Result() {
            if (interfacesNetGetPostResult != null)
                interfacesNetGetPostResult.onPreExecuteNetGetPostV2Result();
        }

        @Override
        public void onProgressUpdateNetGetPostV2Result(Integer handler) {
            if (interfacesNetGetPostResult != null)
                interfacesNetGetPostResult.onProgressUpdateNetGetPostV2Result(handler);
        }

        @Override
        public void onPostExecuteNetGetPostV2Result(String result, Object flag) {
            // NetGetToken's reply arrives here as the full response string; only code 1 can store
            // a token and repeat the original request.
            NetResult mNetResult = UtilsNetResult.getNetResult(result, context);

            switch (mNetResult.getCode()) {
                case 1:
                    // parseResultGetToken writes the token to DEVICE_TOKEN, so the repeated
                    // execute finds it and takes the request branch.
                    String token = netGetToken.parseResultGetToken(mNetResult.getResult(), flag);
                    if (!UtilsString.isEmpty(token)) {
                        NetGetPostToken.this.execute(NetGetPostToken.this.url,
                                NetGetPostToken.this.params,
                                NetGetPostToken.this.headers,
                                NetGetPostToken.this.method,
                                NetGetPostToken.this.isPictureCompression,
                                NetGetPostToken.this.bodyIsJson,
                                NetGetPostToken.this.interfacesNetGetPostResult,
                                NetGetPostToken.this.flag1);
                        break;
                    }
                    //token为空时按其他结果处理
                default:
                    // On a failed fetch, or code 1 with no token, the caller receives the token
                    // response itself rather than a reply to its own request.
                    if (interfacesNetGetPostResult != null)
                        interfacesNetGetPostResult.onPostExecuteNetGetPostV2Result(result, flag);
                    break;
            }

        }

    };

    //请求结果回调，token失效时重新获取
    private InterfacesNetGetPostResult interfacesNetGetPostResult1 = new InterfacesNetGetPostResult() {

        @Override
        public void onPreExecuteNetGetPostV2Result() {
            if (interfacesNetGetPostResult != null)
                interfacesNetGetPostResult.onPreExecuteNetGetPostV2Result();
        }

        @Override
        public void onProgressUpdateNetGetPostV2Result(Integer handler) {
            if (interfacesNetGetPostResult != null)
                interfacesNetGetPostResult.onProgressUpdateNetGetPostV2Result(handler);
        }

        @Override
        public void onPostExecuteNetGetPostV2Result(String result, Object flag) {
            NetResult mNetResult = UtilsNetResult.getNetResult(result, context);

            switch (mNetResult.getCode()) {
                //登录token错误重新登录
                case 401:
                    // Removing DEVICE_TOKEN makes execute fetch a new token, and that is where
                    // count grows. Starting from 0, three 401 replies in a row each trigger a
                    // fetch (count 1, 2, 3); a fourth 401 finds count 3 and falls through to the
                    // caller.
                    if (count <= 2) {
                        UtilsSharedPreferences.remove(context, "DEVICE_TOKEN");
                        NetGetPostToken.this.execute(NetGetPostToken.this.url,
                                NetGetPostToken.this.params,
                                NetGetPostToken.this.headers,
                                NetGetPostToken.this.method,
                                NetGetPostToken.this.isPictureCompression,
                                NetGetPostToken.this.bodyIsJson,
                                NetGetPostToken.this.interfacesNetGetPostResult,
                                NetGetPostToken.this.flag1);
                        break;
                    }
                    //尝试次数用完时按其他结果处理
                default:
                    // Any code other than 401, including success, reaches the caller unchanged.
                    if (interfacesNetGetPostResult != null)
                        interfacesNetGetPostResult.onPostExecuteNetGetPostV2Result(result, flag);
                    break;
            }

        }

    };

    @Override
    public void doNetGetPostResult(Message msg) {

    }

    @Override
    public void doNetGetPostResultNew(Object result) {
        Log.d(NetGetPostToken.class.getSimpleName(), "doNetGetPostResultNew: " + result);
        // The config call's reply has its config handed to the config parser before the caller is
        // notified; any other reply would remove every stored setting. result must be non-null for
        // toString.
        if ("getConfig".equals(flag1))
            new NetGetConfig(context).parseResultGetConfig(((JSONObject) result).opt("result"), null);

        // Every reply goes through the 401 check above and reaches the caller as a string with a
        // null flag, not flag1.
        interfacesNetGetPostResult1.onPostExecuteNetGetPostV2Result(result.toString(), null);
    }
}
