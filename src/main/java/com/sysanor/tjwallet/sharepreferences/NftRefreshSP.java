/*
 * Stores one long refresh time for each key the caller supplies, in a private preferences file,
 * through a single cached instance whose reused editor commits each change synchronously.
 */
package com.sysanor.tjwallet.sharepreferences;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class NftRefreshSP {
    public SharedPreferences mSharedPreferences;
    public static NftRefreshSP instance;
    public static final String NFT_REFRESH_SP = "NFT_REFRESH_SP";
    public SharedPreferences.Editor mSharedPreferencesEditor;

    @SuppressLint("CommitPrefEdits")
    public NftRefreshSP(Context context) {
        mSharedPreferences = context.getSharedPreferences(NFT_REFRESH_SP, Activity.MODE_PRIVATE);
        mSharedPreferencesEditor = mSharedPreferences.edit();
    }

    public static NftRefreshSP getInstance(Context context) {
        if (instance == null) {
            instance = new NftRefreshSP(context);
        }
        return instance;
    }


    public void changeNftRefreshTime(String key,long time) {
        // Overwrites any earlier time stored for the key.
        mSharedPreferencesEditor.putLong(key, time).commit();
    }

    public long getNftRefreshTime(String key) {
        // Returns -1 for a key that was never set, so callers can tell a missing time from a
        // stored one.
        return mSharedPreferences.getLong(key, -1);
    }
}
