/*
 * Saves and loads the chosen wallet as Gson JSON under one key of its own private preferences
 * file, through a lazily created shared instance.
 */
package com.sysanor.tjwallet.sharepreferences;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.sysanor.blockchainwallet.entity.WalletInfo;

/**
 * Keeps the wallet the user last chose, as Gson JSON in the "current_wallet_sp" preferences file.
 */
public class CurrentWalletSharedPreferences {

    public static final String CURRENT_WALLET_SP_KEY = "current_wallet_sp";
    public static CurrentWalletSharedPreferences instance;
    public SharedPreferences mSharedPrefernces;
    public Gson gson = new Gson();

    public CurrentWalletSharedPreferences(Context context) {
        mSharedPrefernces = context.getSharedPreferences(CURRENT_WALLET_SP_KEY, Activity.MODE_PRIVATE);
    }

    public static synchronized CurrentWalletSharedPreferences getInstance(Context context) {
        if (instance == null) {
            instance = new CurrentWalletSharedPreferences(context);
        }
        return instance;
    }

    public void changeCurrentWallet(WalletInfo walletInfo) {
        // Null is stored as an empty string, which getCurrentWallet reads back as null. Passing
        // null therefore clears the choice instead of storing "null".
        mSharedPrefernces.edit().putString(CURRENT_WALLET_SP_KEY, walletInfo == null ? "" : gson.toJson(walletInfo)).commit();
    }

    /** The stored wallet, or null when none was chosen. */
    public WalletInfo getCurrentWallet() {
        String json = mSharedPrefernces.getString(CURRENT_WALLET_SP_KEY, "");
        // Gson builds a new WalletInfo on each call, so changes to the returned object are not
        // saved until it is passed back to changeCurrentWallet.
        return json.isEmpty() ? null : gson.fromJson(json, WalletInfo.class);
    }
}
