/*
 * Stand-in for the Hyphenate IM SDK's EMCallBack (com.hyphenate), not the Hyphenate SDK: the
 * outcome of a login, logout or message send.
 */
package com.hyphenate;

public interface EMCallBack {

    void onSuccess();

    void onError(int code, String error);

    void onProgress(int progress, String status);
}
