/*
 * Reads and writes strings in one private SharedPreferences file used by the wallet SDK.
 */
package app.wallet.util;

import android.content.Context;

/**
 * 钱包SDK的SharedPreferences读写
 */
public class SpUtils {
    public static final String SP_NAME = "TJSJ_WALLET_SDK";

    public static boolean putString(Context context, String key, String value) {
        // commit() writes synchronously and returns whether the write succeeded, so callers can
        // check the result.
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    public static String getString(Context context, String key, String defValue) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getString(key, defValue);
    }
}
