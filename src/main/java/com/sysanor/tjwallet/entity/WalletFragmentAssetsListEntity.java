/*
 * Groups a list of AssetsDetailsItemEntity under one String key. The setter stores the caller's
 * list reference, and the getter hands back that same list.
 */
package com.sysanor.tjwallet.entity;

import java.util.List;

public class WalletFragmentAssetsListEntity {


    public String key;
    public List<AssetsDetailsItemEntity> assetsList;


    public List<AssetsDetailsItemEntity> getAssetsList() {
        return assetsList;
    }

    public String getKey() {
        return key;
    }

    public void setAssetsList(List<AssetsDetailsItemEntity> assetsList) {
        this.assetsList = assetsList;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
