/*
 * Keeps a most-recent-first history of RecentHistoryEntity values, capped at MAX, under one fixed
 * key of PreferenceHelper, and reads it back with fastjson type references. pushHistory reads the
 * list, removes a duplicate, trims the list and inserts the new entry at the front before saving
 * it.
 */
package com.sysanor.tjwallet.sharepreferences;

import android.content.Context;

import com.alibaba.fastjson.TypeReference;
import com.sysanor.tjwallet.entity.RecentHistoryEntity;

import java.util.ArrayList;
import java.util.List;

public class RecentHistorySharedPreferences {

    /**
     * Largest number of entries that pushHistory keeps.
     */
    public static final int MAX = 20;

    public static RecentHistorySharedPreferences instance;

    public PreferenceHelper helper;


    public RecentHistorySharedPreferences(Context context) {
        helper= PreferenceHelper.getInstance(context);
    }

    public static RecentHistorySharedPreferences getInstance(Context context) {
        if (instance == null) {
            instance = new RecentHistorySharedPreferences(context);
        }
        return instance;
    }

    /**
     * 读取历史记录
     */
    public List<RecentHistoryEntity> getHistory() {
        List<RecentHistoryEntity> nftList = helper.readEntity("wallet_preference:recent_history", new TypeReference<List<RecentHistoryEntity>>() {
        });
        // A null from readEntity, as when nothing has been saved yet, becomes an empty list.
        if (nftList == null) {
            nftList = new ArrayList<>();
        }
        return nftList;
    }

    /**
     * 插入新的历史记录
     *
     * @param entity
     */
    public void pushHistory(RecentHistoryEntity entity) {
        List<RecentHistoryEntity> nftList = helper.readEntity("wallet_preference:recent_history", new TypeReference<List<RecentHistoryEntity>>() {
        });
        if (nftList == null) {
            nftList = new ArrayList<>();
        }

        if (nftList.size() > 0) {
            int duplicateIndex = -1;
            for (int i = 0; i < nftList.size(); i++) {
                RecentHistoryEntity storedEntity = nftList.get(i);
                // A stored entry counts as a duplicate when its mid or its description equals that
                // of the new entry; the loop does not stop early, so with several matches only the
                // last matching index is removed.
                if (storedEntity.getMid() != null && storedEntity.getMid().equals(entity.getMid())
                        ||
                        storedEntity.getDescription() != null && storedEntity.getDescription().equals(entity.getDescription())) {
                    duplicateIndex = i;
                }
            }
            if (duplicateIndex >= 0)
                nftList.remove(duplicateIndex);
        }
        // Trimming drops the oldest entry, at the end. For example, with 20 stored and no
        // duplicate, one is removed to leave 19 and the insert brings it back to 20; if a
        // duplicate was removed, 19 remain and nothing is trimmed.
        if (nftList.size() >= MAX) {
            nftList.remove(nftList.size() - 1);
        }
        nftList.add(0, entity);
        helper.saveEntity("wallet_preference:recent_history", nftList);
    }
}
