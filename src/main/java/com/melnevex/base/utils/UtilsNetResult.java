/*
 * Parses a server reply of the form {"code":...,"description":...,"result":...} into a NetResult.
 * The result starts as code -1 with an empty description, so every failure path still returns a
 * usable object.
 */
package com.melnevex.base.utils;

import android.content.Context;

import com.melnevex.base.model.NetResult;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析网络请求返回的JSON：{"code":1,"description":"...","result":...}
 */
public class UtilsNetResult {

    /**
     * 返回为空或不是JSON对象时code为-1，description为空
     */
    public static NetResult getNetResult(String json, Context context) {
        NetResult netResult = new NetResult();
        netResult.setCode(-1);
        netResult.setDescription("");
        if (UtilsString.isEmpty(json)) {
            return netResult;
        }
        try {
            // Text that isn't a JSON object, such as "[1]", throws here, and the defaults are
            // returned.
            JSONObject jsonObject = new JSONObject(json);
            // Reading through UtilsMy means a code sent as "1" still gives 1, and a missing code
            // stays -1.
            netResult.setCode(UtilsMy.getJSONInt(jsonObject, "code", -1));
            netResult.setDescription(UtilsMy.getJSONString(jsonObject, "description", ""));
            if (!jsonObject.isNull("result")) {
                netResult.setResult(jsonObject.opt("result"));
            }
        } catch (JSONException e) {
            UtilsLog.e("UtilsNetResult", "##-->>getNetResult():" + e.toString());
        }
        return netResult;
    }
}
