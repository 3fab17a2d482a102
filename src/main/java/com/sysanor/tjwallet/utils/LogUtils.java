package com.sysanor.tjwallet.utils;

import android.util.Log;

/**
 * The app's logger: every message goes to logcat under the tag "TJWallet" unless a tag is given.
 */
public class LogUtils {

    public static final String TAG = "TJWallet";

    public static void log(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void log(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void logError(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void logError(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    /**
     * Logs the USB connection state a screen switched to (the numbers ViewCommonUtils.setConnectTypeImg shows).
     */
    public static void usbConnectTypeLog(String activityName, int connectType) {
        Log.d(TAG, activityName + " -- usb connect type = " + connectType);
    }
}
