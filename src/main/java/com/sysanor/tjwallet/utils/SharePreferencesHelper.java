package com.sysanor.tjwallet.utils;

import android.content.Context;

import com.sysanor.blockchainwallet.entity.WalletInfo;
import com.sysanor.tjwallet.entity.AllObWalletEntity;
import com.sysanor.tjwallet.entity.AssetsDetailsItemEntity;
import com.sysanor.tjwallet.sharepreferences.ObserverWalletListSharedPreferences;
import com.sysanor.tjwallet.sharepreferences.PersonalAssetsRecordSharedPreferences;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.wallet.model.AccountOwnerType;
import app.wallet.model.WalletSourceType;
import app.wallet.model.coin.ChainType;

/**
 * Writes the observer (watch-only) record of a hardware wallet and the default asset of a wallet
 * address.
 */
public class SharePreferencesHelper {

    /** Puts the chain's own coin in the asset list of address on chain, unless it is there. */
    public static void addDefaultAssets(Context context, String address, ChainType chain) {
        String key = address + chain;
        PersonalAssetsRecordSharedPreferences preferences = PersonalAssetsRecordSharedPreferences.getInstance(context);
        for (AssetsDetailsItemEntity item : preferences.getAssetsList(key)) {
            if (chain.name().equals(item.getAssetsName())) {
                return;
            }
        }
        AssetsDetailsItemEntity entity = new AssetsDetailsItemEntity();
        entity.assetsName = chain.name();
        entity.assetsCompleteName = chain.name();
        entity.assetsCompleteNameEn = chain.name();
        entity.chain = chain;
        entity.contractAddress = "";
        entity.decimals = chain == ChainType.BTC || chain == ChainType.DOGE ? 8 : chain == ChainType.TRX ? 6 : 18;
        entity.add = true;
        preferences.addAssetes(key, entity);
    }

    /**
     * A personal key: its wallets, stored under the key's mac address with the key's uuid and its
     * init time.
     */
    public static void addObHardware(Context context, List<WalletInfo> walletInfoList, String usbMacAddress, String uuid, long initTimeStamp) {
        AllObWalletEntity entity = new AllObWalletEntity();
        entity.setUuid(uuid);
        entity.setUsbMacAddress(usbMacAddress);
        entity.setHardwareName(usbMacAddress);
        entity.setUsbWalletType(AccountOwnerType.PERSON);
        entity.setUsbInitTimeStamp(initTimeStamp);
        entity.setTimeStamp(System.currentTimeMillis());
        entity.setWalletInfoList(walletInfoList);
        ObserverWalletListSharedPreferences.getInstance(context).addObWallet(usbMacAddress, entity);
    }

    /**
     * An enterprise group: the observer wallets of every chain, stored under the group's uuid as
     * hardware wallets (EXTERNAL, as the screens read them; the entry's COMPANY type marks the group).
     */
    public static void addObHardware(Context context, Map<ChainType, List<WalletInfo>> walletMap, String groupUUID, String groupName, long initTimeStamp) {
        List<WalletInfo> walletInfoList = new ArrayList<>();
        for (List<WalletInfo> list : walletMap.values()) {
            for (WalletInfo walletInfo : list) {
                walletInfo.setStorageSaveType(WalletSourceType.EXTERNAL);
            }
            walletInfoList.addAll(list);
        }
        AllObWalletEntity entity = new AllObWalletEntity();
        entity.setGorupUUID(groupUUID);
        entity.setUsbMacAddress(groupUUID);
        entity.setHardwareName(groupName);
        entity.setUsbWalletType(AccountOwnerType.COMPANY);
        entity.setUsbInitTimeStamp(initTimeStamp);
        entity.setTimeStamp(System.currentTimeMillis());
        entity.setWalletInfoList(walletInfoList);
        ObserverWalletListSharedPreferences.getInstance(context).addObWallet(groupUUID, entity);
    }
}
