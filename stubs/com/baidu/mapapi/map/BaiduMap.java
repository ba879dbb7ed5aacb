/*
 * Stand-in for the Baidu map SDK's BaiduMap (com.baidu.mapapi.map), not the Baidu SDK: there is no
 * map engine here, so the map is the state it keeps (centre and zoom, markers, the location layer
 * and the info window shown), which MapView draws. A marker click reaches the listener through
 * performMarkerClick, called by MapView on a tap or directly by a test.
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

    private final MapView mapView;
    private final List<Marker> markers = new ArrayList<Marker>();
    private LatLng target;
    private float zoom = 12f;
    private boolean myLocationEnabled;
    private MyLocationConfiguration myLocationConfiguration;
    private MyLocationData myLocationData;
    private InfoWindow infoWindow;
    private OnMarkerClickListener onMarkerClickListener;

    BaiduMap(MapView mapView) {
        this.mapView = mapView;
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
        mapView.refresh();
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        mapView.refresh();
    }

    public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
        myLocationConfiguration = configuration;
        mapView.refresh();
    }

    public void setMyLocationData(MyLocationData data) {
        myLocationData = data;
        mapView.refresh();
    }

    public Marker addOverlay(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        mapView.refresh();
        return marker;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    public void showInfoWindow(InfoWindow window) {
        infoWindow = window;
        mapView.refresh();
    }

    public void hideInfoWindow() {
        infoWindow = null;
        mapView.refresh();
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

    /** Centre of the map: the last target set, else the first marker, else null. */
    public LatLng getTarget() {
        if (target != null) {
            return target;
        }
        return markers.isEmpty() ? null : markers.get(0).getPosition();
    }

    public float getZoomLevel() {
        return zoom;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public MyLocationConfiguration getMyLocationConfiguration() {
        return myLocationConfiguration;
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
