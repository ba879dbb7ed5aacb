/*
 * Stand-in for the Baidu map SDK's BaiduMapAppNotSupportNaviException (com.baidu.mapapi.navi), not
 * the Baidu SDK: no map app on the device can navigate.
 */
package com.baidu.mapapi.navi;

public class BaiduMapAppNotSupportNaviException extends Exception {

    public BaiduMapAppNotSupportNaviException(String message) {
        super(message);
    }
}
