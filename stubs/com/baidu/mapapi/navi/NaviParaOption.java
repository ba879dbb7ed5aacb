/*
 * Stand-in for the Baidu map SDK's NaviParaOption (com.baidu.mapapi.navi), not the Baidu SDK: the
 * start and end points of a navigation request.
 */
package com.baidu.mapapi.navi;

import com.baidu.mapapi.model.LatLng;

public class NaviParaOption {

    LatLng startPoint;
    LatLng endPoint;

    public NaviParaOption startPoint(LatLng point) {
        startPoint = point;
        return this;
    }

    public NaviParaOption endPoint(LatLng point) {
        endPoint = point;
        return this;
    }
}
