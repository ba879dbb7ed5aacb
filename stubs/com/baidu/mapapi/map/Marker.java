/*
 * Stand-in for the Baidu map SDK's Marker (com.baidu.mapapi.map), not the Baidu SDK: a marker kept
 * by BaiduMap, made from the MarkerOptions it was added with.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class Marker {

    private final LatLng position;

    Marker(MarkerOptions options) {
        this.position = options.position;
    }

    public LatLng getPosition() {
        return position;
    }
}
