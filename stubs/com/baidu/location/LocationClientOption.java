/*
 * Stand-in for the Baidu location SDK's LocationClientOption (com.baidu.location), not the Baidu
 * SDK: how LocationClient is asked to locate. Only the address type changes what the stand-in
 * reports ("all" includes the address fields); the others are kept as given.
 */
package com.baidu.location;

public class LocationClientOption {

    boolean openGps;
    String coorType;
    String addrType;
    int priority;
    boolean cacheDisabled;

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public void setAddrType(String addrType) {
        this.addrType = addrType;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void disableCache(boolean disable) {
        this.cacheDisabled = disable;
    }
}
