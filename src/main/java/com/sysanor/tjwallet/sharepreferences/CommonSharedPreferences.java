/*
 * Keeps several unrelated settings and caches under fixed keys of one private preferences file,
 * reached through a lazily created shared instance. Simple values are stored directly, while lists
 * are stored as Gson JSON and parsed into new lists on each read. The ad records are rewritten
 * whole on every add, and every write uses commit, so it finishes before the call returns.
 */
package com.sysanor.tjwallet.sharepreferences;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sysanor.tjwallet.entity.HomeAdRecordEntity;
import com.sysanor.tjwallet.entity.TransferRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * Settings and caches of the app in the "common_sp" preferences file: the fiat currency, the last
 * total asset value and asset rows, the last transfer records, and which home ads not to show again.
 */
public class CommonSharedPreferences {

    public static final String COMMON_SP_KEY = "common_sp";
    private static final String CURRENCY = "currency";
    private static final String TOTAL_ASSET = "total_asset";
    private static final String TOTAL_ASSETS_RECORD = "total_assets_record";
    private static final String TOTAL_TRANSFER_RECORD = "total_transfer_record";
    private static final String AD_RECORD = "ad_record";

    public static CommonSharedPreferences instance;
    public SharedPreferences mSharedPrefernces;
    public Gson gson = new Gson();

    public CommonSharedPreferences(Context context) {
        mSharedPrefernces = context.getSharedPreferences(COMMON_SP_KEY, Activity.MODE_PRIVATE);
    }

    public static synchronized CommonSharedPreferences getInstance(Context context) {
        if (instance == null) {
            instance = new CommonSharedPreferences(context);
        }
        return instance;
    }

    /** 1 CNY, 2 USD. */
    public void changeCurrency(int currency) {
        mSharedPrefernces.edit().putInt(CURRENCY, currency).commit();
    }

    public int getCurrency() {
        // With nothing stored, the currency reads as 1, which is CNY by the note above. Any other
        // int passed to changeCurrency is stored unchecked.
        return mSharedPrefernces.getInt(CURRENCY, 1);
    }

    public void changeTotalAsset(String totalAsset) {
        mSharedPrefernces.edit().putString(TOTAL_ASSET, totalAsset).commit();
    }

    public String getTotalAsset() {
        return mSharedPrefernces.getString(TOTAL_ASSET, "");
    }

    /**
     * Gson serializes each element by its runtime fields, so a list of any element type can be
     * written under this key.
     */
    public void changeTotalAssetsRecord(List<?> records) {
        mSharedPrefernces.edit().putString(TOTAL_ASSETS_RECORD, gson.toJson(records)).commit();
    }

    public void changeTotalTranferRecord(List<? extends TransferRecord> records) {
        mSharedPrefernces.edit().putString(TOTAL_TRANSFER_RECORD, gson.toJson(records)).commit();
    }

    public List<TransferRecord> getTotalTranferRecord() {
        String json = mSharedPrefernces.getString(TOTAL_TRANSFER_RECORD, "");
        if (json.isEmpty()) {
            return new ArrayList<>();
        }
        // Reads back as plain TransferRecord objects even if a TransferRecode list was written,
        // because the TypeToken names TransferRecord.
        return gson.fromJson(json, new TypeToken<List<TransferRecord>>() {
        }.getType());
    }

    /** Replaces the stored record of the same ad time. */
    public void addAdRecord(HomeAdRecordEntity record) {
        List<HomeAdRecordEntity> records = adRecords();
        // Walks from the end so that a removal does not shift entries still to be checked. With
        // matches at indexes 1 and 3 of four entries, index 3 is removed first and then index 1,
        // so both are dropped.
        for (int i = records.size() - 1; i >= 0; i--) {
            if (records.get(i).getAdTime() == record.getAdTime()) {
                records.remove(i);
            }
        }
        // The new record is appended after the loop, so each add leaves at most one record per ad
        // time.
        records.add(record);
        mSharedPrefernces.edit().putString(AD_RECORD, gson.toJson(records)).commit();
    }

    /** Whether the ad of adTime may be shown: no record for it, or a record that says so. */
    public boolean getAdRecord(long adTime) {
        for (HomeAdRecordEntity record : adRecords()) {
            if (record.getAdTime() == adTime) {
                return record.isShow();
            }
        }
        return true;
    }

    private List<HomeAdRecordEntity> adRecords() {
        // Each call parses a fresh list, so edits to it stay local until addAdRecord writes the
        // list back.
        String json = mSharedPrefernces.getString(AD_RECORD, "");
        if (json.isEmpty()) {
            return new ArrayList<>();
        }
        return gson.fromJson(json, new TypeToken<List<HomeAdRecordEntity>>() {
        }.getType());
    }
}
