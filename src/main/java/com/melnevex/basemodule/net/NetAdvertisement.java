/*
 * Requests the start-screen advertisement from the portal service and hands the raw reply to the
 * caller's callback. getAdvertisement must run first, since it stores the callback that the
 * asynchronous result method later uses; a reply that also carries configuration is stored through
 * NetGetConfig.
 */
package com.melnevex.basemodule.net;

import android.content.Context;
import android.os.Message;
import android.util.Log;

import com.melnevex.base.interfaces.InterfacesNetGetPostResult;
import com.melnevex.base.utils.UtilsNetwork;
import com.melnevex.base.utils.UtilsSharedPreferences;
import com.melraro.base.application.ApplicationInfo;
import com.melraro.base.application.ServiceConstantsMod;
import com.melraro.base.net.NetGetPost;
import com.melraro.base.net.NetGetPostResult;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Description: 首页广告
 */

public class NetAdvertisement implements NetGetPostResult {

    private Context context;
    private InterfacesNetGetPostResult interfacesNetGetPostResult;

    public NetAdvertisement(Context context) {

        this.context = context;
    }

    /**
     * 获取首页广告
     */
    public void getAdvertisement(InterfacesNetGetPostResult interfacesNetGetPostResult) {
        this.interfacesNetGetPostResult = interfacesNetGetPostResult;
        // Without a network nothing is sent and the callback is never invoked.
        if (UtilsNetwork.isNetworkAvailable(context)) {

            // The portal base comes from a preference under a literal key name, with the
            // ServiceConstantsMod value as default; the endpoint path is appended below.
            String taolePortalService = UtilsSharedPreferences.getSharedPreferences(context, "SHARED_PREFERENCES_ADVERTISEMENT_PORTAL_SERVICE", ServiceConstantsMod.TAOLE_PORTAL_SERVICE);
            NetGetPost netGetPost = new NetGetPost(context, false, this, true);

            Map<String, Object> params = new HashMap<String, Object>();
            params.put("appId", ApplicationInfo.getInstance().getAppId());
            params.put("code", "start_adv");
            params.put("accountType", ApplicationInfo.getInstance().getAccountType());

            netGetPost.execute(taolePortalService + ServiceConstantsMod.POST_ACCOUNT_ADVERTISEMENT, params, "", "POST");
        }
    }

    @Override
    public void doNetGetPostResult(Message msg) {

    }

    @Override
    public void doNetGetPostResultNew(Object returnObject) {
        Log.d("NetAdvertisement","doNetGetPostResultNew: "+returnObject.toString());
        // 解析返回的配置: only a reply that carries one, as the parser removes each setting the reply lacks
        if (returnObject instanceof JSONObject && ((JSONObject) returnObject).has("getConfigURL")) {
            // parseResultGetConfig overwrites or removes every stored setting, so it runs only
            // when the reply passes the check above.
            NetGetConfig netGetConfig = new NetGetConfig(context);
            netGetConfig.parseResultGetConfig(returnObject, null);
        }
        // The callback receives the reply as a JSON string, not the parsed object, and is skipped
        // if none was given.
        if (interfacesNetGetPostResult != null) {
            interfacesNetGetPostResult.onPostExecuteNetGetPostV2Result(returnObject.toString(), null);
        }
    }
}
