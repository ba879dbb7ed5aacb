/*
 * Reports whether the active network is connected, and can show a short toast with
 * R.string.error_netlink when it isn't.
 */
package com.melnevex.base.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.melnevex.base.R;

/**
 * 网络状态
 */
public class UtilsNetwork {

    /**
     * 网络是否可用，不提示
     */
    public static boolean isNetworkAvailable(Context context) {
        return isNetworkAvailable(context, 0);
    }

    /**
     * 网络是否可用
     *
     * @param type 1：网络不可用时toast提示；0：不提示
     */
    public static boolean isNetworkAvailable(Context context, int type) {
        boolean available = false;
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager and no active network both count as unavailable.
        if (connectivityManager != null) {
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            available = networkInfo != null && networkInfo.isConnected();
        }
        // Only type 1 shows a toast; any other value stays silent. Toast.makeText needs a thread
        // with a Looper, so the toasting form belongs on the main thread.
        if (!available && type == 1) {
            Toast.makeText(context, R.string.error_netlink, Toast.LENGTH_SHORT).show();
        }
        return available;
    }
}
