/*
 * Stand-in for the Baidu location SDK's BDLocationListener (com.baidu.location), not the Baidu
 * SDK: receives the places LocationClient reports.
 */
package com.baidu.location;

public interface BDLocationListener {

    void onReceiveLocation(BDLocation location);
}
