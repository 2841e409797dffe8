/*
 * Classifies the active network as none, Wi-Fi or mobile using ConnectivityManager;
 * isNetworkAvailable reduces that result to a boolean.
 */
package com.torvovex.helper.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态
 */
public class NetTools {

    public enum NET_TYPE {
        TYPE_NONE, TYPE_WIFI, TYPE_MOBILE
    }

    public static NET_TYPE getNetType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // A missing service, no active network, and a network that is not yet connected all count
        // as TYPE_NONE.
        if (info == null || !info.isConnected()) {
            return NET_TYPE.TYPE_NONE;
        }
        // Any connected type other than Wi-Fi, such as Ethernet or Bluetooth tethering, is
        // reported as TYPE_MOBILE.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? NET_TYPE.TYPE_WIFI : NET_TYPE.TYPE_MOBILE;
    }

    public static boolean isNetworkAvailable(Context context) {
        return getNetType(context) != NET_TYPE.TYPE_NONE;
    }
}
