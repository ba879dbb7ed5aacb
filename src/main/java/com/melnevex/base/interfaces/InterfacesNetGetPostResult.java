package com.melnevex.base.interfaces;

/**
 * 网络请求结果回调
 */
public interface InterfacesNetGetPostResult {
    /**
     * 请求开始前
     */
    void onPreExecuteNetGetPostV2Result();

    /**
     * 请求进度
     */
    void onProgressUpdateNetGetPostV2Result(Integer progress);

    /**
     * 请求结束，result为返回的JSON字符串
     */
    void onPostExecuteNetGetPostV2Result(String result, Object flag);
}
