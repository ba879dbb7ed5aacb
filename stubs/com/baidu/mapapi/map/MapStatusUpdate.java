/*
 * Stand-in for the Baidu map SDK's MapStatusUpdate (com.baidu.mapapi.map), not the Baidu SDK: a
 * change of the map's zoom level or of its centre, applied by BaiduMap.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatusUpdate {

    /** New centre, or null to keep the current one. */
    final LatLng target;
    /** New zoom level, or NaN to keep the current one. */
    final float zoom;

    MapStatusUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
