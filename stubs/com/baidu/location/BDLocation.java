/*
 * Stand-in for the Baidu location SDK's BDLocation (com.baidu.location), not the Baidu SDK: one
 * place reported by LocationClient. Without a fix the place fields are empty.
 */
package com.baidu.location;

public class BDLocation {

    double latitude;
    double longitude;
    float radius;
    String country;
    String province;
    String city;
    String cityCode;
    String addrStr;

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
