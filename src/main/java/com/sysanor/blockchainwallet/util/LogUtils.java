/*
 * Sends debug, info and error messages to Logcat under one fixed tag.
 */
package com.sysanor.blockchainwallet.util;

import android.util.Log;

/**
 * Logcat output of the wallet module.
 */
public class LogUtils {
    private static final String TAG = "BlockchainWallet";

    public static void d(String msg) {
        // String.valueOf turns a null message into the text null before it reaches Log.
        Log.d(TAG, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
