/*
 * Stand-in for the Baidu map SDK's BaiduMap (com.baidu.mapapi.map), not the Baidu SDK: there is no
 * map engine here, so the map is the state it keeps (centre and zoom, markers, the location layer
 * and the info window shown). A marker click reaches the listener through performMarkerClick,
 * called by a test in place of a tap.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BaiduMap {

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private final List<Marker> markers = new ArrayList<Marker>();
    private LatLng target;
    private float zoom = 12f;
    private boolean myLocationEnabled;
    private MyLocationConfiguration myLocationConfiguration;
    private MyLocationData myLocationData;
    private InfoWindow infoWindow;
    private OnMarkerClickListener onMarkerClickListener;

    BaiduMap() {
    }

    public void setMapStatus(MapStatusUpdate update) {
        apply(update);
    }

    /** Applies the change at once: the stand-in has no animation. */
    public void animateMapStatus(MapStatusUpdate update) {
        apply(update);
    }

    private void apply(MapStatusUpdate update) {
        if (update.target != null) {
            target = update.target;
        }
        if (!Float.isNaN(update.zoom)) {
            zoom = update.zoom;
        }
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
        myLocationConfiguration = configuration;
    }

    public void setMyLocationData(MyLocationData data) {
        myLocationData = data;
    }

    public Marker addOverlay(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        return marker;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    public void showInfoWindow(InfoWindow window) {
        infoWindow = window;
    }

    /**
     * Clicks a marker of this map: the registered listener gets it. Returns what the listener
     * returns, false when there is none or the marker is not on this map.
     */
    public boolean performMarkerClick(Marker marker) {
        if (onMarkerClickListener == null || !markers.contains(marker)) {
            return false;
        }
        return onMarkerClickListener.onMarkerClick(marker);
    }

    public List<Marker> getMarkers() {
        return Collections.unmodifiableList(markers);
    }

    public MyLocationData getMyLocationData() {
        return myLocationData;
    }

    public InfoWindow getInfoWindow() {
        return infoWindow;
    }

    void clear() {
        markers.clear();
        infoWindow = null;
        myLocationData = null;
        onMarkerClickListener = null;
    }
}
