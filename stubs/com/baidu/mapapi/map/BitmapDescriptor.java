/*
 * Stand-in for the Baidu map SDK's BitmapDescriptor (com.baidu.mapapi.map), not the Baidu SDK: an
 * icon given by a drawable resource (nothing draws it here), marked freed by recycle().
 */
package com.baidu.mapapi.map;

public class BitmapDescriptor {

    private final int resourceId;
    private boolean recycled;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    public void recycle() {
        recycled = true;
    }
}
