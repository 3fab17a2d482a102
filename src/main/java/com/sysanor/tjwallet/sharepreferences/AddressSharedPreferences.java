/*
 * Reads and writes the whole address book as one Gson JSON array under a single entry of a private
 * preferences file, through a lazily created shared instance. Every save replaces the stored list,
 * so callers read the list, change it and save it back.
 */
package com.sysanor.tjwallet.sharepreferences;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sysanor.tjwallet.entity.AddressEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The address book, as Gson JSON in the "address_sp" preferences file.
 */
public class AddressSharedPreferences {

    public static final String ADDRESS_SP_KEY = "address_sp";
    public static AddressSharedPreferences instance;
    public SharedPreferences mSharedPrefernces;
    public Gson gson = new Gson();

    public AddressSharedPreferences(Context context) {
        mSharedPrefernces = context.getSharedPreferences(ADDRESS_SP_KEY, Activity.MODE_PRIVATE);
    }

    /**
     * Only the first caller's Context opens the file, and later contexts are ignored. synchronized
     * keeps two threads from creating two instances.
     */
    public static synchronized AddressSharedPreferences getInstance(Context context) {
        if (instance == null) {
            instance = new AddressSharedPreferences(context);
        }
        return instance;
    }

    public List<AddressEntity> getAddressList() {
        String json = mSharedPrefernces.getString(ADDRESS_SP_KEY, "");
        if (json.isEmpty()) {
            return new ArrayList<>();
        }
        return gson.fromJson(json, new TypeToken<List<AddressEntity>>() {
        }.getType());
    }

    public void saveAddressList(List<AddressEntity> addressList) {
        // apply updates the in-memory preferences at once and writes to disk in the background,
        // unlike the commit that the other stores use.
        mSharedPrefernces.edit().putString(ADDRESS_SP_KEY, gson.toJson(addressList)).apply();
    }
}
