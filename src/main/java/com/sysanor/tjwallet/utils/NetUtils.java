/*
 * Maps the active network to one of three states: none when there is no active network or it is
 * not connected, Wi-Fi for a Wi-Fi connection, and mobile for any other connected type.
 */
package com.sysanor.tjwallet.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state of the device.
 */
public class NetUtils {

    public enum NetworkStatus {
        NETWORK_NONE,
        NETWORK_WIFI,
        NETWORK_MOBILE
    }

    public static NetworkStatus getNetworkStatus(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null manager is handled like having no active network, so the method returns
        // NETWORK_NONE instead of failing.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NetworkStatus.NETWORK_NONE;
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? NetworkStatus.NETWORK_WIFI : NetworkStatus.NETWORK_MOBILE;
    }
}
