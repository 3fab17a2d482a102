/*
 * Stores lists of AssetsDetailsItemEntity as Gson JSON in a private preferences file, with one
 * list per address key plus an integer version entry. Writes read the list, change it in memory
 * and commit the whole list back through a shared editor. getAssetsList and removeAssets first ask
 * CommonUtils.tTof for keys to use for the given address: when it returns an array those keys are
 * used, otherwise the address itself is the key. addAssetes and clearWalletAssetes always use the
 * address directly, and ObserverWalletListSharedPreferences calls getAssetsList and removeAssets
 * when it rewrites FIL addresses.
 */
package com.sysanor.tjwallet.sharepreferences;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sysanor.tjwallet.entity.AssetsDetailsItemEntity;
import com.sysanor.tjwallet.utils.CommonUtils;
import com.sysanor.tjwallet.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class PersonalAssetsRecordSharedPreferences {

    public Context context;
    public SharedPreferences mSharedPrefernces;
    public Gson gson;
    public static PersonalAssetsRecordSharedPreferences instance;
    public static final String ASSETS_TOKEN_SP_KEY = "assets_token_sp_key";
    public SharedPreferences.Editor mSharedPreferncesEditor;

    /**
     * Version that checkVersion writes and compares with the stored version entry.
     */
    public int mVersion = 0;

    public PersonalAssetsRecordSharedPreferences(Context context) {
        mSharedPrefernces = context.getSharedPreferences(ASSETS_TOKEN_SP_KEY, Activity.MODE_PRIVATE);
        mSharedPreferncesEditor = mSharedPrefernces.edit();
        gson = new Gson();
        this.context = context;
    }

    public static PersonalAssetsRecordSharedPreferences getInstance(Context context) {
        // With a null context this returns whatever instance already exists, which is null before
        // the first call with a context.
        if (instance == null && context != null) {
            instance = new PersonalAssetsRecordSharedPreferences(context);
        }
        return instance;
    }

    /**
     * 通过key獲取記錄
     */
    private String getRecord(String key) {
        return mSharedPrefernces.getString(key, "");
    }

    /**
     * 修改版本执行的方法
     */
    private void setNewAssets() {
    }

    /**
     * 添加资产列表记录
     *
     * @param assetesAddress
     * @param entity
     */
    public void addAssetes(String assetesAddress, AssetsDetailsItemEntity entity) {
        String json = "";
        List<AssetsDetailsItemEntity> assetsDetailsItemEntities;
        json = getRecord(assetesAddress);
        // For an existing list, an entry with the same assets name is replaced at its position so
        // the order is kept; otherwise the new entity is appended. For example, with [A, B]
        // stored, adding a new B gives [A, B'] and adding C gives [A, B, C].
        if (!json.equals("")) {
            assetsDetailsItemEntities = gson.fromJson(json, new TypeToken<List<AssetsDetailsItemEntity>>() {
            }.getType());
            boolean isUpdate = false;
            for (int i = 0; i < assetsDetailsItemEntities.size(); i++) {
                if (assetsDetailsItemEntities.get(i).getAssetsName().equals(entity.getAssetsName())) {
                    assetsDetailsItemEntities.remove(i);
                    assetsDetailsItemEntities.add(i, entity);
                    isUpdate = true;
                    break;
                }
            }
            if(!isUpdate){
                assetsDetailsItemEntities.add(entity);
            }
        } else {
            assetsDetailsItemEntities = new ArrayList<>();
            assetsDetailsItemEntities.add(entity);
        }
        String newRecord = gson.toJson(assetsDetailsItemEntities);
        mSharedPreferncesEditor.putString(assetesAddress, newRecord).commit();
    }


    /**
     * 检验版本并做对应的改动
     */
    public void checkVersion() {
        // When the version entry is missing or lower than mVersion, mVersion is stored and
        // setNewAssets is called; a stored version equal to or above mVersion leaves everything
        // unchanged.
        if (mSharedPrefernces.contains(ASSETS_TOKEN_SP_KEY + ":version")) {
            int version = mSharedPrefernces.getInt(ASSETS_TOKEN_SP_KEY + ":version", 1);
            LogUtils.log("PersonalAssetsRecordSharedPreferences 当前版本是 = " + version);
            if (version >= mVersion) {
                return;
            } else {
                mSharedPreferncesEditor.putInt(ASSETS_TOKEN_SP_KEY + ":version", mVersion).commit();
                setNewAssets();
                return;
            }
        } else {
            mSharedPreferncesEditor.putInt(ASSETS_TOKEN_SP_KEY + ":version", mVersion).commit();
            setNewAssets();
            return;
        }
    }

    /**
     * 清除指定缓存
     *
     * @param assetesAddress
     */
    public void clearWalletAssetes(String assetesAddress) {
        mSharedPreferncesEditor.remove(assetesAddress).commit();
    }

    public void deleteAllRecord() {
        // Clears every key in this file, the version entry included, so the next checkVersion
        // writes the version again.
        mSharedPreferncesEditor.clear().commit();
    }

    /**
     * 获取缓存对象
     *
     * @param assetesAddress
     * @return
     */
    public List<AssetsDetailsItemEntity> getAssetsList(String assetesAddress) {
        List<AssetsDetailsItemEntity> assetsDetailsItemEntities = new ArrayList<>();
        String json = "";
        // A non-null result lists the keys to try in order; the first key with a stored record
        // wins and later keys are not read. If none of them has a record, the empty list is
        // returned.
        String[] allUsbkey = CommonUtils.tTof(assetesAddress);
        if (allUsbkey != null) {
            for (int i = 0; i < allUsbkey.length; i++) {
                json = getRecord(allUsbkey[i]);
                if (!json.equals("")) {
                    assetsDetailsItemEntities = gson.fromJson(json,
                            new TypeToken<List<AssetsDetailsItemEntity>>() {
                            }.getType());
                    break;
                }
            }
            return assetsDetailsItemEntities;
        } else {
            // No alternative keys, so the address itself is looked up, giving an empty list when
            // nothing is stored.
            json = getRecord(assetesAddress);
            if (!json.equals("")) {
                assetsDetailsItemEntities = gson.fromJson(json,
                        new TypeToken<List<AssetsDetailsItemEntity>>() {
                        }.getType());
                return assetsDetailsItemEntities;
            } else {
                return assetsDetailsItemEntities;
            }
        }
    }

    /**
     * 删除对应资产
     *
     * @param assetesAddress
     * @param entity
     */
    public void removeAssets(String assetesAddress, AssetsDetailsItemEntity entity) {
        List<AssetsDetailsItemEntity> assetsDetailsItemEntities;
        String json = "";
        String[] allUsbkey = CommonUtils.tTof(assetesAddress);
        // Unlike getAssetsList, this updates every listed key that has a stored record, not only
        // the first one.
        if (allUsbkey != null) {
            for (int i = 0; i < allUsbkey.length; i++) {
                json = getRecord(allUsbkey[i]);
                if (json.equals("")) {
                    continue;
                }
                assetsDetailsItemEntities = gson.fromJson(json,
                        new TypeToken<List<AssetsDetailsItemEntity>>() {
                        }.getType());
                for (int j = 0; j < assetsDetailsItemEntities.size(); j++) {
                    // Entries are matched by assets name with exact, case-sensitive equals.
                    if (assetsDetailsItemEntities.get(j).getAssetsName().equals(entity.getAssetsName())) {
                        assetsDetailsItemEntities.remove(j);
                    }
                }
                String newRecord = gson.toJson(assetsDetailsItemEntities);
                mSharedPreferncesEditor.putString(allUsbkey[i], newRecord).commit();
            }
        } else {
            json = getRecord(assetesAddress);
            if (json.equals("")) {
                return;
            }
            assetsDetailsItemEntities = gson.fromJson(json,
                    new TypeToken<List<AssetsDetailsItemEntity>>() {
                    }.getType());
            for (int j = 0; j < assetsDetailsItemEntities.size(); j++) {
                if (assetsDetailsItemEntities.get(j).getAssetsName().equals(entity.getAssetsName())) {
                    assetsDetailsItemEntities.remove(j);
                }
            }
            // The list is written back even when no entry matched, so the stored JSON is
            // serialized again on every call.
            String newRecord = gson.toJson(assetsDetailsItemEntities);
            mSharedPreferncesEditor.putString(assetesAddress, newRecord).commit();
        }
    }
}
