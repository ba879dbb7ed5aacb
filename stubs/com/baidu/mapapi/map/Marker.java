/*
 * Stand-in for the Baidu map SDK's Marker (com.baidu.mapapi.map), not the Baidu SDK: a marker kept
 * by BaiduMap, made from the MarkerOptions it was added with.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class Marker {

    private final LatLng position;
    final BitmapDescriptor icon;
    final int zIndex;
    final boolean draggable;

    Marker(MarkerOptions options) {
        this.position = options.position;
        this.icon = options.icon;
        this.zIndex = options.zIndex;
        this.draggable = options.draggable;
    }

    public LatLng getPosition() {
        return position;
    }
}
