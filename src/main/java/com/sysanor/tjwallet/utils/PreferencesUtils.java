/*
 * Reads and writes string settings in one private SharedPreferences file. getString returns
 * defaultValue when the key is absent, and putString commits synchronously on the calling thread
 * and returns whether the write succeeded.
 */
package com.sysanor.tjwallet.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * App settings kept in the "app_settings" preferences file (e.g. "appLanguage").
 */
public class PreferencesUtils {

    public static final String PREFERENCE_NAME = "app_settings";

    public static String getString(Context context, String key, String defaultValue) {
        return preferences(context).getString(key, defaultValue);
    }

    public static boolean putString(Context context, String key, String value) {
        return preferences(context).edit().putString(key, value).commit();
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }
}
