/*
 * Stand-in for the Baidu location SDK's LocationClient (com.baidu.location), not the Baidu SDK:
 * there is no location device here. The place comes from the System property "stub.location" =
 * "province,city,cityCode,latitude,longitude,address" (the address is the rest of the text and may
 * hold commas). start() and, while started, requestLocation() each report one BDLocation to the
 * registered listeners, on the main thread after the call returns; with the property unset or
 * unreadable the report has no fix (its place fields are empty).
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    public static final String LOCATION_PROPERTY = "stub.location";

    private final Context context;
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    public LocationClient(Context context) {
        this.context = context;
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        started = true;
        report();
    }

    public void requestLocation() {
        if (started) {
            report();
        }
    }

    public void stop() {
        started = false;
    }

    private void report() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // a stop() between the request and the report drops the report
                if (!started) {
                    return;
                }
                BDLocation location = locate(System.getProperty(LOCATION_PROPERTY), option);
                for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
                    listener.onReceiveLocation(location);
                }
            }
        });
    }

    static BDLocation locate(String setting, LocationClientOption option) {
        BDLocation location = new BDLocation();
        if (setting == null || setting.trim().length() == 0) {
            return location;
        }
        String[] parts = setting.split(",", 6);
        if (parts.length < 5) {
            return location;
        }
        try {
            location.latitude = Double.parseDouble(parts[3].trim());
            location.longitude = Double.parseDouble(parts[4].trim());
        } catch (NumberFormatException e) {
            location.latitude = 0;
            location.longitude = 0;
            return location;
        }
        if (option != null && "all".equals(option.addrType)) {
            location.province = parts[0].trim();
            location.city = parts[1].trim();
            location.cityCode = parts[2].trim();
            location.addrStr = parts.length > 5 ? parts[5].trim() : null;
        }
        return location;
    }
}
