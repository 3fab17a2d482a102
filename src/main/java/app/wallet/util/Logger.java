/*
 * Static wrappers over android.util.Log that all write under one shared, replaceable tag. The many
 * short aliases end up at three levels: debug, info and error.
 */
package app.wallet.util;

import android.util.Log;

/**
 * 钱包日志
 */
public class Logger {
    /**
     * It is volatile, so a tag set by logTag on one thread is seen by logging calls on other
     * threads and applies to every later call.
     */
    public static volatile String tag = "WalletSdk";

    public static void logTag(String newTag) {
        tag = newTag;
    }

    public static void logDebug(String message) {
        // String.valueOf passes a null message on as the text "null".
        Log.d(tag, String.valueOf(message));
    }

    public static void logInfo(String message) {
        Log.i(tag, String.valueOf(message));
    }

    public static void logMessage(String message) {
        Log.i(tag, String.valueOf(message));
    }

    public static void logError(String message) {
        Log.e(tag, String.valueOf(message));
    }

    public static void log(String message) {
        logDebug(message);
    }

    public static void d(String message) {
        logDebug(message);
    }

    public static void debug(String message) {
        logDebug(message);
    }

    public static void info(String message) {
        logInfo(message);
    }

    public static void e(String message) {
        logError(message);
    }

    public static void error(String message) {
        logError(message);
    }
}
