/*
 * Persists observer wallets as Gson JSON, one AllObWalletEntity per usbMacAddress key, in a
 * private preferences file that also holds an integer version entry. checkVersion compares that
 * stored version with mVersion. When it is missing or older, it runs setNewObWalletEntity, which
 * reloads every wallet, drops wallet entries without an address, rewrites FIL addresses and their
 * asset records in PersonalAssetsRecordSharedPreferences, and saves each wallet again under its
 * key. Reads go through getObWallet, which filters out ACL, MATIC, ETHW and DOGE entries before
 * returning. allMap caches the result of getAll and is refreshed by getAllObWalletList.
 */
package com.sysanor.tjwallet.sharepreferences;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.sysanor.blockchainwallet.entity.WalletInfo;
import com.sysanor.tjwallet.entity.AllObWalletEntity;
import com.sysanor.tjwallet.entity.AssetsDetailsItemEntity;
import com.sysanor.tjwallet.utils.LogUtils;
import com.sysanor.tjwallet.utils.SharePreferencesHelper;

import app.wallet.model.coin.ChainType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ObserverWalletListSharedPreferences {

    public Context context;
    public SharedPreferences mSharedPrefernces;
    public Gson gson;
    /**
     * Snapshot of the stored entries, taken in the constructor and again in getAllObWalletList;
     * deleteObWallet also removes keys from it.
     */
    public Map<String, String> allMap;
    public static ObserverWalletListSharedPreferences instance;
    public static final String OBSERVER_WALLET_KEY = "ob_sp_key";
    public SharedPreferences.Editor mSharedPreferncesEditor;

    // 版本号
    public int mVersion = 8;

    public ObserverWalletListSharedPreferences(Context context) {
        this.context = context;
        mSharedPrefernces = context.getSharedPreferences(OBSERVER_WALLET_KEY, Activity.MODE_PRIVATE);
        mSharedPreferncesEditor = mSharedPrefernces.edit();
        gson = new Gson();
        allMap = (Map<String, String>) mSharedPrefernces.getAll();
    }

    public static ObserverWalletListSharedPreferences getInstance(Context context) {
        // With a null context this returns whatever instance already exists, which is null before
        // the first call with a context.
        if (instance == null && context != null) {
            instance = new ObserverWalletListSharedPreferences(context);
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
    private void setNewObWalletEntity() {
        LogUtils.logError("修改观察者钱包缓存 =" + mVersion);
        List<AllObWalletEntity> oldList = getAllObWalletList();
        for (int i = 0; i < oldList.size(); i++) {
            AllObWalletEntity old = oldList.get(i);
            List<WalletInfo> wList = old.getWalletInfoList();
            for (int j = 0; j < wList.size(); j++) {
                WalletInfo walletInfo = wList.get(j);
                // Entries without an address are dropped, and j is stepped back so the element
                // that shifts into slot j is still checked.
                if (walletInfo.getAddress() == null) {
                    wList.remove(j);
                    j--;
                    continue;
                }
                //去掉=号
                if (walletInfo.getChain() == ChainType.FIL) {
                    //删除老的fil
                    String oldKey = walletInfo.getAddress() + walletInfo.getChain();
                    // The address is lowercased and every '=' removed, so "Ab=c" becomes "abc";
                    // oldKey was built before this step, so it still names the asset record stored
                    // under the original address.
                    String address = walletInfo.getAddress().toLowerCase().replace("=", "");
                    walletInfo.setAddress(address);
                    List<AssetsDetailsItemEntity> list = PersonalAssetsRecordSharedPreferences.getInstance(context).getAssetsList(
                            oldKey);
                    // Assets under the old key are removed one at a time only when the key
                    // actually changed; if the address was already lowercase with no '=', the keys
                    // are equal, the loop does not run and those assets stay.
                    for (int k = 0; !oldKey.equals(address + walletInfo.getChain()) && k < list.size(); k++) {
                        PersonalAssetsRecordSharedPreferences.getInstance(context).removeAssets(oldKey, list.get(k));
                    }
                    //添加新的fil资产
                    String newKey = address + walletInfo.getChain();
                    List<AssetsDetailsItemEntity> newKeyAssets =
                            PersonalAssetsRecordSharedPreferences.getInstance(context).getAssetsList(
                            newKey);
                    // When the rewritten address has no assets yet, the default FIL assets are
                    // created for it, so the migrated wallet still has an asset list.
                    if (newKeyAssets == null || newKeyAssets.size() == 0) {
                        SharePreferencesHelper.addDefaultAssets(context, address, ChainType.FIL);
                    }
                }
            }

            // The wallet is deleted and saved again under the same key so the edited address list
            // is persisted; because it was loaded through getObWallet, entries for the filtered
            // chains are also dropped from storage by this rewrite.
            String usbMacAddress = old.getUsbMacAddress();
            deleteObWallet(usbMacAddress);
            addObWallet(usbMacAddress, old);
        }
    }

    /**
     * 添加观察者钱包记录
     */
    public void addObWallet(String usbMacAddress, AllObWalletEntity allObWalletEntity) {
        String newRecord = gson.toJson(allObWalletEntity);
        mSharedPreferncesEditor.putString(usbMacAddress, newRecord);
        mSharedPreferncesEditor.commit();
    }

    /**
     * 修改观察者钱包的地址列表
     *
     * @param usbMacAddress
     * @param walletInfoList
     */
    public void changeWalletList(String usbMacAddress, List<WalletInfo> walletInfoList) {
        // getObWallet returns a fresh entity when nothing is stored, so this call also creates a
        // record that holds only the given list.
        AllObWalletEntity allObWalletEntity = getObWallet(usbMacAddress);
        allObWalletEntity.setWalletInfoList(walletInfoList);
        String newRecord = gson.toJson(allObWalletEntity);
        mSharedPreferncesEditor.putString(usbMacAddress, newRecord);
        mSharedPreferncesEditor.commit();
    }

    /**
     * 检测版本
     */
    public void checkVersion() {
        int version = 1;
        // A missing version entry counts as version 1 and always leads to migration, as does a
        // stored value below mVersion.
        if (mSharedPrefernces.contains(OBSERVER_WALLET_KEY + ":version")) {
            version = mSharedPrefernces.getInt(OBSERVER_WALLET_KEY + ":version", 1);
            LogUtils.log("ObserverWalletListSharedPreferences 当前版本是 = " + version);
            if (version >= mVersion) {
                return;
            }
        }
        // The new version is stored before the migration runs, so checkVersion starts the
        // migration at most once per upgrade.
        mSharedPrefernces.edit().putInt(OBSERVER_WALLET_KEY + ":version", mVersion).commit();
        setNewObWalletEntity();
    }

    public void deleteObWallet(String usbMacAddress) {
        allMap.remove(usbMacAddress);
        removeRecord(usbMacAddress);
    }

    /**
     * 获取全部观察者钱包
     *
     * @return
     */
    public List<AllObWalletEntity> getAllObWalletList() {
        List<AllObWalletEntity> allObWalletEntities = new ArrayList<>();
        // Re-read on every call so wallets added since construction are included; the values other
        // than the version entry are the JSON strings written by addObWallet, which is why the
        // version key is skipped.
        allMap = (Map<String, String>) mSharedPrefernces.getAll();
        for (String key : allMap.keySet()) {
            if (key.equals(OBSERVER_WALLET_KEY + ":version")) {
                continue;
            }
            AllObWalletEntity personalAssetsRecord = getObWallet(key);
            allObWalletEntities.add(personalAssetsRecord);
        }
        return allObWalletEntities;
    }

    /**
     * 获取对应的钱包对象（设备）
     *
     * @param usbMacAddress
     * @return
     */
    public AllObWalletEntity getObWallet(String usbMacAddress) {
        String json = "";
        json = getRecord(usbMacAddress);
        if (!json.equals("")) {
            AllObWalletEntity allObWalletEntity = gson.fromJson(json, AllObWalletEntity.class);
            // Iterates from the end so that removing element i does not shift any element still to
            // be visited.
            for (int i = allObWalletEntity.getWalletInfoList().size() - 1; i >= 0; i--) {
                //过滤acl、matic、ethw、doge钱包
                WalletInfo walletInfo = allObWalletEntity.getWalletInfoList().get(i);
                if (walletInfo.getChain() == ChainType.ACL
                        || walletInfo.getChain() == ChainType.MATIC
                        || walletInfo.getChain() == ChainType.ETHW
                        || walletInfo.getChain() == ChainType.DOGE) {
                    allObWalletEntity.getWalletInfoList().remove(i);
                }
            }

            return allObWalletEntity;
        } else {
            // For an unknown key an empty entity is returned, not null.
            return new AllObWalletEntity();
        }
    }

    /**
     * 删除某条观察者钱包记录
     */
    public void removeRecord(String usbMacAddress) {
        mSharedPreferncesEditor.remove(usbMacAddress);
        mSharedPreferncesEditor.commit();
    }
}
