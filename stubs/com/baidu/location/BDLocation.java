/*
 * Stand-in for the Baidu location SDK's BDLocation (com.baidu.location), not the Baidu SDK: one
 * place reported by LocationClient. Without a fix getLocType() is LOC_TYPE_NONE and the place
 * fields are empty.
 */
package com.baidu.location;

public class BDLocation {

    /** A place was found (from the "stub.location" setting). */
    public static final int LOC_TYPE_FIX = 161;
    /** No place could be found. */
    public static final int LOC_TYPE_NONE = 62;

    int locType = LOC_TYPE_NONE;
    double latitude;
    double longitude;
    float radius;
    String country;
    String province;
    String city;
    String cityCode;
    String addrStr;

    public int getLocType() {
        return locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getRadius() {
        return radius;
    }

    public String getCountry() {
        return country;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getAddrStr() {
        return addrStr;
    }
}
