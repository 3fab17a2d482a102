/*
 * Caches transfer history per wallet: each wallet key names its own entry in the file, which holds
 * a Gson JSON list with one CoinTransferRecode per coin name. Every public method is synchronized
 * and does a full read, change and write of that wallet's list through read, find and write, so
 * calls on the shared instance do not overwrite each other's changes. replaceCoin builds a fresh
 * coin entry and passes it to addAssetsDetails, which swaps out the entry for the same coin or
 * appends a new one.
 */
package com.sysanor.tjwallet.sharepreferences;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sysanor.tjwallet.entity.CoinTransferRecode;
import com.sysanor.tjwallet.entity.TransferRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * The transfer history shown by the asset-details screen, per wallet key: one CoinTransferRecode
 * per coin, as Gson JSON in the "assets_details_sp" preferences file.
 */
public class AssetsDetailsSharedPreferences {

    public static final String ASSETS_DETAILS_SP_KEY = "assets_details_sp";
    public static AssetsDetailsSharedPreferences instance;
    public SharedPreferences mSharedPrefernces;
    public Gson gson = new Gson();

    public AssetsDetailsSharedPreferences(Context context) {
        mSharedPrefernces = context.getSharedPreferences(ASSETS_DETAILS_SP_KEY, Activity.MODE_PRIVATE);
    }

    public static synchronized AssetsDetailsSharedPreferences getInstance(Context context) {
        if (instance == null) {
            instance = new AssetsDetailsSharedPreferences(context);
        }
        return instance;
    }

    private List<CoinTransferRecode> read(String walletKey) {
        // A wallet key with nothing stored yields a new empty list rather than null, so callers
        // can add to it at once.
        String json = mSharedPrefernces.getString(walletKey, "");
        if (json.isEmpty()) {
            return new ArrayList<>();
        }
        return gson.fromJson(json, new TypeToken<List<CoinTransferRecode>>() {
        }.getType());
    }

    private void write(String walletKey, List<CoinTransferRecode> coins) {
        // commit blocks until the write finishes, on whichever thread calls it.
        mSharedPrefernces.edit().putString(walletKey, gson.toJson(coins)).commit();
    }

    private CoinTransferRecode find(List<CoinTransferRecode> coins, String coinName) {
        for (CoinTransferRecode coin : coins) {
            // The first entry with a matching, non-null coin name wins. A null coinName argument
            // matches nothing, so lookups with it report no coin.
            if (coin.getCoinName() != null && coin.getCoinName().equals(coinName)) {
                return coin;
            }
        }
        return null;
    }

    /** Stores the coin's history in place of the one kept for the same coin. */
    public synchronized void addAssetsDetails(String walletKey, CoinTransferRecode coinTransferRecode) {
        List<CoinTransferRecode> coins = read(walletKey);
        CoinTransferRecode old = find(coins, coinTransferRecode.getCoinName());
        if (old != null) {
            // An existing coin keeps its slot and only its data is replaced, while a new coin goes
            // to the end.
            coins.set(coins.indexOf(old), coinTransferRecode);
        } else {
            coins.add(coinTransferRecode);
        }
        write(walletKey, coins);
    }

    /** The kept records of the coin, or null when none are kept. */
    public synchronized List<TransferRecord> getCoinRecords(String walletKey, String coinName) {
        CoinTransferRecode coin = find(read(walletKey), coinName);
        // A null result can mean either that no entry exists for the coin or that the coin was
        // stored with a null list.
        return coin == null ? null : coin.getTransferRecodeList();
    }

    /** Whether the kept records of the coin reach back to its first transfer. */
    public synchronized boolean isHistoryComplete(String walletKey, String coinName) {
        CoinTransferRecode coin = find(read(walletKey), coinName);
        return coin != null && coin.isHistoryComplete();
    }

    public synchronized void replaceCoin(String walletKey, String coinName, List<TransferRecord> records, boolean historyComplete) {
        CoinTransferRecode coin = new CoinTransferRecode();
        coin.setCoinName(coinName);
        coin.setTransferRecodeList(records);
        coin.setHistoryComplete(historyComplete);
        addAssetsDetails(walletKey, coin);
    }

    public synchronized void removeRecord(String walletKey, String coinName) {
        List<CoinTransferRecode> coins = read(walletKey);
        CoinTransferRecode coin = find(coins, coinName);
        if (coin != null) {
            coins.remove(coin);
            write(walletKey, coins);
        }
    }
}
