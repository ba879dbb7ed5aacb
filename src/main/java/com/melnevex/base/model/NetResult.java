/*
 * Holds a parsed server reply. UtilsNetResult fills it, with code -1 and an empty description as
 * defaults, and result keeps whatever JSON value sat under "result", such as a JSONObject,
 * JSONArray or string.
 */
package com.melnevex.base.model;

/**
 * 网络请求返回结果：{"code":1,"description":"...","result":...}
 */
public class NetResult {
    private int code;
    private String description;
    private Object result;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Object getResult() {
        return result;
    }

    public void setResult(Object result) {
        this.result = result;
    }
}
