/*
 * Stores any object as fastjson JSON text under a key the caller chooses, and reads it back into
 * the type a TypeReference names. It works through one lazily created shared instance over a
 * private preferences file.
 */
package com.sysanor.tjwallet.sharepreferences;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

/**
 * Objects kept as fastjson JSON in the "wallet_preference" preferences file.
 */
public class PreferenceHelper {

    public static final String PREFERENCE_NAME = "wallet_preference";
    public static PreferenceHelper instance;
    public SharedPreferences mSharedPrefernces;

    public PreferenceHelper(Context context) {
        mSharedPrefernces = context.getSharedPreferences(PREFERENCE_NAME, Activity.MODE_PRIVATE);
    }

    public static synchronized PreferenceHelper getInstance(Context context) {
        if (instance == null) {
            instance = new PreferenceHelper(context);
        }
        return instance;
    }

    /** The object kept under key, or null when nothing is kept. */
    public <T> T readEntity(String key, TypeReference<T> type) {
        // Defaults to null, unlike the string reads of the other stores, so a missing key is told
        // apart from stored text and yields null.
        String json = mSharedPrefernces.getString(key, null);
        return json == null ? null : JSON.parseObject(json, type);
    }

    public void saveEntity(String key, Object value) {
        // commit writes before returning and replaces any earlier value stored under the key.
        mSharedPrefernces.edit().putString(key, JSON.toJSONString(value)).commit();
    }
}
