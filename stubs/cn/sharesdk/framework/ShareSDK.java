/*
 * Stand-in for ShareSDK's ShareSDK class (cn.sharesdk.framework), not ShareSDK: keeps the
 * platforms registered with setPlatformDevInfo; OnekeyShare shares through the enabled ones.
 */
package cn.sharesdk.framework;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ShareSDK {

    private static Context context;
    private static final Map<String, HashMap<String, Object>> DEV_INFO = new LinkedHashMap<String, HashMap<String, Object>>();

    public static void initSDK(Context ctx) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }

    public static synchronized void setPlatformDevInfo(String platformName, HashMap<String, Object> info) {
        DEV_INFO.put(platformName, new HashMap<String, Object>(info));
    }

    /**
     * Names of the registered platforms whose "Enable" is not false, in the order of their
     * "SortId" (numeric), then of registration.
     */
    public static synchronized List<String> getEnabledPlatformNames() {
        List<String> names = new ArrayList<String>();
        for (Map.Entry<String, HashMap<String, Object>> entry : DEV_INFO.entrySet()) {
            if (!"false".equals(String.valueOf(entry.getValue().get("Enable")))) {
                names.add(entry.getKey());
            }
        }
        final Map<String, HashMap<String, Object>> info = DEV_INFO;
        Collections.sort(names, new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                return Integer.compare(sortId(info.get(a)), sortId(info.get(b)));
            }
        });
        return names;
    }

    private static int sortId(HashMap<String, Object> info) {
        try {
            return Integer.parseInt(String.valueOf(info.get("SortId")).trim());
        } catch (NumberFormatException e) {
            return Integer.MAX_VALUE;
        }
    }
}
