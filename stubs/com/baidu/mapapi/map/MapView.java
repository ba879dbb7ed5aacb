/*
 * Stand-in for the Baidu map SDK's MapView (com.baidu.mapapi.map), not the Baidu SDK: no map can be
 * had, so this is a plain view holding the BaiduMap that keeps what the app sets on it (markers, map
 * status, location layer, info window). Destroying it clears that map.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class MapView extends View {

    private final BaiduMap map = new BaiduMap();

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaiduMap getMap() {
        return map;
    }

    /** Nothing to resume: no map is drawn. */
    public void onResume() {
    }

    /** Nothing to pause: no map is drawn. */
    public void onPause() {
    }

    public void onDestroy() {
        map.clear();
    }
}
