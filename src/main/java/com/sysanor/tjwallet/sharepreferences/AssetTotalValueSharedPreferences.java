/*
 * Stores total-asset entities as JSON strings in a private SharedPreferences file, keyed by
 * address, next to a version entry stored under the file name plus ":version". One lazily created
 * shared instance holds the preferences file, a single reused editor and a Gson converter. A
 * missing address reads back as a new empty entity. The list method walks every key except the
 * version entry.
 */
package com.sysanor.tjwallet.sharepreferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.sysanor.tjwallet.entity.AssetTotalValueEntity;
import com.sysanor.tjwallet.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * 总资产数据缓存
 */
public class AssetTotalValueSharedPreferences {

    public static AssetTotalValueSharedPreferences instance;
    public static final String ASSET_TOTAL_VALUE_KEY = "asset_total_value_sp_key";

    public SharedPreferences mSharedPrefernces;
    public SharedPreferences.Editor mSharedPreferncesEditor;
    //当前缓存数据结构的版本
    public int mVersion = 1;
    public Gson gson;

    public AssetTotalValueSharedPreferences(Context context) {
        mSharedPrefernces = context.getSharedPreferences(ASSET_TOTAL_VALUE_KEY, Context.MODE_PRIVATE);
        mSharedPreferncesEditor = mSharedPrefernces.edit();
        gson = new Gson();
    }

    public static AssetTotalValueSharedPreferences getInstance(Context context) {

        // The instance is built only on the first call with a non-null context; a null context
        // before that returns null.
        if (instance == null && context != null) {
            instance = new AssetTotalValueSharedPreferences(context);
        }
        return instance;
    }

    /**
     * 添加总资产缓存
     */
    public void addTotalAsset(String address, AssetTotalValueEntity entity) {
        String json = gson.toJson(entity);
        mSharedPreferncesEditor.putString(address, json);
        // commit writes synchronously, so the record is on disk when this returns.
        mSharedPreferncesEditor.commit();
    }

    //版本号不存在或低于当前版本时,写入当前版本
    public void checkVersion() {
        // A stored version at or above mVersion is left alone; a missing or lower one, for example
        // 0 when mVersion is 1, is overwritten with mVersion.
        if (mSharedPrefernces.contains(ASSET_TOTAL_VALUE_KEY + ":version")) {
            int version = mSharedPrefernces.getInt(ASSET_TOTAL_VALUE_KEY + ":version", 1);
            LogUtils.log("AssetTotalValueSharedPreferences 当前版本是 = " + version);
            if (version >= mVersion) {
                return;
            }
        }
        mSharedPrefernces.edit().putInt(ASSET_TOTAL_VALUE_KEY + ":version", mVersion).commit();
    }

    /**
     * 获取总资产缓存
     */
    public AssetTotalValueEntity getAssetTotal(String address) {
        String json = getRecord(address);
        // An empty string marks an absent key, which yields a fresh entity instead of null.
        if (!json.equals("")) {
            return gson.fromJson(json, AssetTotalValueEntity.class);
        } else {
            return new AssetTotalValueEntity();
        }
    }

    /**
     * 获取总资产缓存列表
     */
    public List<AssetTotalValueEntity> getAssetTotalValueList() {
        Set<String> addressSet = mSharedPrefernces.getAll().keySet();
        List<AssetTotalValueEntity> list = new ArrayList<>();
        for (String address : addressSet) {
            // The version entry holds an int, so reading it through getString as a record would
            // throw.
            if (!address.equals(ASSET_TOTAL_VALUE_KEY + ":version")) {
                list.add(getAssetTotal(address));
            }
        }
        return list;
    }

    /**
     * 读取指定键的资产总和缓存,不存在时返回空字符串
     */
    private String getRecord(String address) {
        return mSharedPrefernces.getString(address, "");
    }
}
