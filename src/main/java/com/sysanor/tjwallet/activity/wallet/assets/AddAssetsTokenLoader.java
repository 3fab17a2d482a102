/*
 * Abstract Tron API task that holds the add-assets activity for its subclass, which hands the
 * found tokens back through onTokensLoaded.
 */
package com.sysanor.tjwallet.activity.wallet.assets;

import com.sysanor.tjwallet.entity.AssetsDetailsItemEntity;

import java.util.List;

import wallet.tron.TronApi;

/**
 * Receives the TRX token search of the add-assets screen (TrxTokenSearchCallback).
 */
public abstract class AddAssetsTokenLoader implements TronApi.ApiTask {
    public final AddAssetsActivity activity;

    public AddAssetsTokenLoader(AddAssetsActivity activity) {
        this.activity = activity;
    }

    public abstract void onTokensLoaded(List<AssetsDetailsItemEntity> list);
}
