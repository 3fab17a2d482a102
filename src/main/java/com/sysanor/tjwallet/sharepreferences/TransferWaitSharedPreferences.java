/*
 * Keeps each address's pending transfers as one JSON array in a private preferences file, keyed by
 * the address. Every change reads the whole list, edits it and writes it back with commit. The add
 * and remove methods are synchronized on the shared instance, so two such rounds cannot interleave
 * and lose an update. Removal by hash and by nonce both go through remove, which can be limited to
 * one coin.
 */
package com.sysanor.tjwallet.sharepreferences;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sysanor.tjwallet.entity.TransferWaitEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Transfers sent but not yet confirmed, per wallet address, as Gson JSON in the
 * "transfer_wait_sp" preferences file. A transfer is removed by its hash, or by its nonce once a
 * transfer with that nonce is confirmed.
 */
public class TransferWaitSharedPreferences {

    public static final String TRANSFER_WAIT_SP_KEY = "transfer_wait_sp";
    /**
     * Created by the first getInstance call; later calls return it and ignore their context.
     */
    public static TransferWaitSharedPreferences instance;
    public SharedPreferences mSharedPrefernces;
    public Gson gson = new Gson();

    public TransferWaitSharedPreferences(Context context) {
        mSharedPrefernces = context.getSharedPreferences(TRANSFER_WAIT_SP_KEY, Activity.MODE_PRIVATE);
    }

    public static synchronized TransferWaitSharedPreferences getInstance(Context context) {
        if (instance == null) {
            instance = new TransferWaitSharedPreferences(context);
        }
        return instance;
    }

    // The waiting transfers of the address, all coins.
    public List<TransferWaitEntity> getTransferWaitList(String address) {
        // The address itself is the preference key; an address with nothing stored yields a new
        // empty list.
        String json = mSharedPrefernces.getString(address, "");
        if (json.isEmpty()) {
            return new ArrayList<>();
        }
        return gson.fromJson(json, new TypeToken<List<TransferWaitEntity>>() {
        }.getType());
    }

    public synchronized void addTransferWait(String address, TransferWaitEntity entity) {
        List<TransferWaitEntity> list = getTransferWaitList(address);
        // Inserting at index 0 keeps the list newest first.
        list.add(0, entity);
        mSharedPrefernces.edit().putString(address, gson.toJson(list)).commit();
    }

    public synchronized void removeRecord(String address, String coinName, String hash) {
        remove(address, coinName, hash, false);
    }

    public synchronized void removeRecordByNonce(String address, String coinName, String nonce) {
        remove(address, coinName, nonce, true);
    }

    private void remove(String address, String coinName, String value, boolean byNonce) {
        List<TransferWaitEntity> list = getTransferWaitList(address);
        boolean changed = false;
        // Walks backward so that removing index i does not shift the entries still to visit; every
        // match is removed, not just the first.
        for (int i = list.size() - 1; i >= 0; i--) {
            TransferWaitEntity entity = list.get(i);
            // A null coinName matches entries of any coin; entries without a transfer record are
            // never removed.
            if (entity.getTransferRecode() == null || (coinName != null && !coinName.equals(entity.getCoinName()))) {
                continue;
            }
            String kept = byNonce ? entity.getTransferRecode().getNonce() : entity.getTransferRecode().getHash();
            // Nonces must match exactly, while hashes ignore case: removing hash "0xABC" also
            // drops an entry stored as "0xabc".
            if (kept != null && (byNonce ? kept.equals(value) : kept.equalsIgnoreCase(value))) {
                list.remove(i);
                changed = true;
            }
        }
        if (changed) {
            mSharedPrefernces.edit().putString(address, gson.toJson(list)).commit();
        }
    }
}
