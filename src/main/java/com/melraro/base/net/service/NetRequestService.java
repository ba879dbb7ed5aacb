package com.melraro.base.net.service;

import android.content.Context;
import android.text.TextUtils;

import com.melraro.base.application.ServiceConstants;
import com.melraro.base.cache.ACache;
import com.melraro.base.utils.HttpClientUtil;
import com.melraro.base.utils.LogUtil;

import java.io.IOException;
import java.util.Map;
import java.util.TreeMap;

/**
 * Synchronous requests through HttpClientUtil; call it off the main thread. A path not starting
 * with "http" is taken relative to ServiceConstants.BASEURL. With needShowCache the last good reply
 * of the same request is kept in ACache and answered when the request fails.
 */
public class NetRequestService {

    private static final String TAG = "NetRequestService";

    private Context context;

    public NetRequestService(Context context) {
        this.context = context;
    }

    /**
     * @param method "GET" (the query is part of urlOrPath) or "POST" (params as form fields)
     * @return the reply's body; "" when it failed and nothing is cached
     */
    public String requestData(String method, String urlOrPath, Map<String, String> params, boolean needShowCache) {
        String url = urlOrPath.startsWith("http") ? urlOrPath : ServiceConstants.BASEURL + "/" + urlOrPath;
        String cacheKey = method + " " + url + " " + (params == null ? "" : new TreeMap<String, String>(params));
        String result = "";
        try {
            if ("GET".equals(method)) {
                result = HttpClientUtil.get(url, context);
            } else if ("POST".equals(method)) {
                result = HttpClientUtil.post(url, params, context);
            }
        } catch (IOException e) {
            LogUtil.e(TAG, "##-->>" + method + " " + url + " failed: " + e.getMessage());
            result = "";
        }
        if (needShowCache) {
            if (!TextUtils.isEmpty(result)) {
                ACache.get(context).put(cacheKey, result);
            } else {
                String cached = ACache.get(context).getAsString(cacheKey);
                if (cached != null) {
                    result = cached;
                }
            }
        }
        return result == null ? "" : result;
    }
}
