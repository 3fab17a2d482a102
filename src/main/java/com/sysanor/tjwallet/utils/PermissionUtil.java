/*
 * Reports whether the app currently holds the read-phone-state or the access-Wi-Fi-state runtime
 * permission; neither method requests a permission.
 */
package com.sysanor.tjwallet.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

public class PermissionUtil {

    public static boolean isHasReadPhoneState(Context context) {
        return context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isHasAccessWifiState(Context context) {
        return context.checkSelfPermission(Manifest.permission.ACCESS_WIFI_STATE) == PackageManager.PERMISSION_GRANTED;
    }
}
