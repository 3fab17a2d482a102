/*
 * Records for each wallet address whether its mnemonic has been backed up, as one boolean entry
 * per address in a private preferences file, through a lazily created shared instance.
 */
package com.sysanor.tjwallet.sharepreferences;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * Whether the mnemonic of a wallet (by address) was backed up, in the "mnemonic_sp" preferences file.
 */
public class MnemonicSharedPreferences {

    public static final String MNEMONIC_SP_KEY = "mnemonic_sp";
    public static MnemonicSharedPreferences instance;
    public SharedPreferences mSharedPrefernces;

    public MnemonicSharedPreferences(Context context) {
        mSharedPrefernces = context.getSharedPreferences(MNEMONIC_SP_KEY, Activity.MODE_PRIVATE);
    }

    public static synchronized MnemonicSharedPreferences getInstance(Context context) {
        if (instance == null) {
            instance = new MnemonicSharedPreferences(context);
        }
        return instance;
    }

    public boolean isBackUpMnemonic(String address) {
        // The address itself is the key, so the same address in a different letter case counts as
        // a different wallet. An address never saved reads as false.
        return mSharedPrefernces.getBoolean(address, false);
    }

    public void saveBackUpMnemonic(String address, boolean backUp) {
        mSharedPrefernces.edit().putBoolean(address, backUp).commit();
    }
}
