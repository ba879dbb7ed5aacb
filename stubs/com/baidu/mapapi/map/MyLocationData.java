/*
 * Stand-in for the Baidu map SDK's MyLocationData (com.baidu.mapapi.map), not the Baidu SDK: the
 * device's own place shown by the location layer, built with MyLocationData.Builder.
 */
package com.baidu.mapapi.map;

public class MyLocationData {

    private final double latitude;
    private final double longitude;
    private final float accuracy;

    private MyLocationData(Builder builder) {
        this.latitude = builder.latitude;
        this.longitude = builder.longitude;
        this.accuracy = builder.accuracy;
    }

    public double getLatitude() {
        return latitude;
    }

    public static class Builder {
        private double latitude;
        private double longitude;
        private float accuracy;

        public Builder latitude(double latitude) {
            this.latitude = latitude;
            return this;
        }

        public Builder longitude(double longitude) {
            this.longitude = longitude;
            return this;
        }

        public Builder accuracy(float accuracy) {
            this.accuracy = accuracy;
            return this;
        }

        public MyLocationData build() {
            return new MyLocationData(this);
        }
    }
}
