/*
 * Keeps lists of NFT entries as fastjson arrays in a private preferences file, with one list per
 * key that the caller supplies. Each method reads the whole list through getRecord, parses it,
 * changes it in memory and writes the full JSON back through the shared editor, so every change
 * rewrites the whole list and is committed synchronously. addNftEntity counts an entry as already
 * present when tokenId and contractAddress match exactly, while removeRecord matches them ignoring
 * case. getInstance caches one instance that all callers share.
 */
package com.sysanor.tjwallet.sharepreferences;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.sysanor.tjwallet.entity.nft.NftInfoEntity;
import com.sysanor.tjwallet.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class NftAddSharedPreferences {

    public SharedPreferences mSharedPreferences;
    /**
     * Created on the first getInstance call and reused afterwards; contexts passed to later calls
     * are ignored.
     */
    public static NftAddSharedPreferences instance;
    public static final String NFT_ADD_KEY = "nft_add_sp_key";
    /**
     * One editor is created once and reused by every write; each write ends with commit, which
     * saves synchronously.
     */
    public SharedPreferences.Editor mSharedPreferencesEditor;

    @SuppressLint("CommitPrefEdits")
    public NftAddSharedPreferences(Context context) {
        mSharedPreferences = context.getSharedPreferences(NFT_ADD_KEY, Activity.MODE_PRIVATE);
        mSharedPreferencesEditor = mSharedPreferences.edit();
    }

    public static NftAddSharedPreferences getInstance(Context context) {
        if (instance == null) {
            instance = new NftAddSharedPreferences(context);
        }
        return instance;
    }

    /**
     * 通过key獲取記錄
     */
    private String getRecord(String key) {
        // Returns an empty string when the key has never been written, and the callers treat that
        // as an empty list.
        return mSharedPreferences.getString(key, "");
    }

    /**
     * 添加NFT记录，已存在时返回false
     */
    public boolean addNftEntity(NftInfoEntity entity, String keyof) {
        String result = getRecord(keyof);
        List<NftInfoEntity> nftInfoEntities;
        // No stored list yet, so the new entity becomes the only element and the first add for a
        // key always returns true.
        if (CommonUtils.isEmpty(result)) {
            nftInfoEntities = new ArrayList<>();
            nftInfoEntities.add(entity);
        } else {
            nftInfoEntities = JSON.parseArray(result, NftInfoEntity.class);
            for (int i = 0; i < nftInfoEntities.size(); i++) {
                // Exact, case-sensitive match on both tokenId and contractAddress; for example,
                // token 7 at contract "Ab" is not a duplicate of token 7 at "ab" here.
                if (entity.getTokenId().equals(nftInfoEntities.get(i).getTokenId())&&entity.getContractAddress().equals(nftInfoEntities.get(i).getContractAddress())) {
                    return false;
                }
            }
            nftInfoEntities.add(entity);
        }
        // The whole list, earlier entries included, is serialized again and replaces the stored
        // value.
        String newRecord = JSON.toJSONString(nftInfoEntities);
        mSharedPreferencesEditor.putString(keyof, newRecord).commit();
        return true;
    }

    public void deleteRecord(String keyof) {
        String temp = getRecord(keyof);
        // Nothing is stored, so there is nothing to remove and the commit is skipped.
        if (CommonUtils.isEmpty(temp)) {
            return;
        }
        mSharedPreferencesEditor.remove(keyof).commit();
    }

    public List<NftInfoEntity> getContractInfoEntityList(String keyof, String contractAddress) {
        String result = getRecord(keyof);
        if (CommonUtils.isEmpty(result)) {
            return new ArrayList<>();
        }
        List<NftInfoEntity> nftInfoEntities = JSON.parseArray(result, NftInfoEntity.class);
        List<NftInfoEntity> nftInfoEntityList = new ArrayList<>();
        // Keeps only entries whose contractAddress equals the argument exactly; a key with nothing
        // stored yields a new empty list instead.
        for (int i = 0; i < nftInfoEntities.size(); i++) {
            if (nftInfoEntities.get(i).getContractAddress().equals(contractAddress)) {
                nftInfoEntityList.add(nftInfoEntities.get(i));
            }
        }
        return nftInfoEntityList;
    }

    public List<NftInfoEntity> getNftInfoEntityList(String keyof) {
        String result = getRecord(keyof);
        if (CommonUtils.isEmpty(result)) {
            return new ArrayList<>();
        }
        // Returns the whole parsed list for the key, in the order the entries were added.
        return JSON.parseArray(result, NftInfoEntity.class);
    }

    public void removeRecord(String keyof, NftInfoEntity nftInfoEntity) {
        String result = getRecord(keyof);
        if (CommonUtils.isEmpty(result)) {
            return;
        }
        List<NftInfoEntity> nftInfoEntities = JSON.parseArray(result, NftInfoEntity.class);
        if (nftInfoEntities.size()<1){
            return;
        }
        // Every matching entry is removed, not only the first; stepping i back after a removal
        // makes the next pass read the element that shifted into position i.
        for (int i = 0; i < nftInfoEntities.size(); i++) {
            NftInfoEntity storedEntity=nftInfoEntities.get(i);
            if (storedEntity.getContractAddress().equalsIgnoreCase(nftInfoEntity.getContractAddress()) && storedEntity.getTokenId().equalsIgnoreCase(nftInfoEntity.getTokenId())) {
                nftInfoEntities.remove(i);
                i--;
            }
        }
        // The list is written back even when it is now empty, as the JSON text of an empty array.
        String newRecord = JSON.toJSONString(nftInfoEntities);
        mSharedPreferencesEditor.putString(keyof, newRecord).commit();
    }

}
