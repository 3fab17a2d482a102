/*
 * Caches the local wallets grouped by chain and serves copies of them per chain. Each getInstance
 * call replaces the stored context and reloads the map through WalletManager, so the lists reflect
 * the wallet files at that call. getWalletListByChain can also append the watch-only wallets that
 * are saved for hardware keys.
 */
package com.sysanor.tjwallet.utils;

import android.content.Context;

import com.sysanor.blockchainwallet.entity.WalletInfo;
import com.sysanor.tjwallet.entity.AllObWalletEntity;
import com.sysanor.tjwallet.sharepreferences.ObserverWalletListSharedPreferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import app.wallet.callback.WalletManager;
import app.wallet.model.WalletSourceType;
import app.wallet.model.coin.ChainType;

/**
 * The software wallets of this phone by chain, read again from the wallet files on every
 * getInstance.
 */
public class WalletListHelper {

    private static WalletListHelper instance;
    private Context context;
    /**
     * Starts empty, so lookups made before the first load return empty lists instead of failing on
     * null.
     */
    private Map<ChainType, List<WalletInfo>> wallets = Collections.emptyMap();

    public static synchronized WalletListHelper getInstance(Context context) {
        if (instance == null) {
            instance = new WalletListHelper();
        }
        // Stores the application context rather than a screen's context, and falls back to the
        // given context when getApplicationContext returns null.
        instance.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        instance.reload();
        return instance;
    }

    private void reload() {
        // The local listing answers before getWalletList returns.
        WalletManager.getInstance().getWalletList(context, WalletSourceType.LOCAL, null, true, (resultCode, map) -> {
            if (map != null) {
                wallets = map;
            } else {
                // On a failed listing the cache is cleared rather than kept, so callers see no
                // wallets instead of stale ones.
                LogUtils.logError("WalletListHelper -- wallet list: " + resultCode);
                wallets = Collections.emptyMap();
            }
        });
    }

    private List<WalletInfo> of(ChainType chain) {
        List<WalletInfo> list = wallets.get(chain);
        // The returned list is always new, so callers may add to it or sort it without changing
        // the cache, though the WalletInfo objects are shared; a chain with no entry gives an
        // empty list.
        return list == null ? new ArrayList<>() : new ArrayList<>(list);
    }

    public List<WalletInfo> getSoftwareWalletInfoListAll() {
        List<WalletInfo> all = new ArrayList<>();
        // Goes through ChainType in declaration order, so the combined list is grouped by chain in
        // that order.
        for (ChainType chain : ChainType.values()) {
            all.addAll(of(chain));
        }
        return all;
    }

    public List<WalletInfo> getSoftwareWalletInfoListEth() {
        return of(ChainType.ETH);
    }

    public List<WalletInfo> getSoftwareWalletInfoListBTC() {
        return of(ChainType.BTC);
    }

    public List<WalletInfo> getSoftwareWalletInfoListFIL() {
        return of(ChainType.FIL);
    }

    public List<WalletInfo> getSoftwareWalletInfoListTRX() {
        return of(ChainType.TRX);
    }

    public List<WalletInfo> getSoftwareWalletInfoListDOGE() {
        return of(ChainType.DOGE);
    }

    public List<WalletInfo> getSoftwareWalletInfoListMATIC() {
        return of(ChainType.MATIC);
    }

    public List<WalletInfo> getSoftwareWalletInfoListETHW() {
        return of(ChainType.ETHW);
    }

    public List<WalletInfo> getSoftwareWalletInfoListBNB() {
        return of(ChainType.BNB);
    }

    /** NFC wallets are no longer made; always empty. */
    public List<WalletInfo> getSoftwareWalletInfoListNFC() {
        return new ArrayList<>();
    }

    /** The software wallets of chain, followed by the USB keys' wallets of chain when withHardware. */
    public List<WalletInfo> getWalletListByChain(ChainType chain, boolean withHardware) {
        // Starts from the copy made by of, so appending hardware wallets leaves the cache
        // unchanged; entries without a wallet list are skipped.
        List<WalletInfo> list = of(chain);
        if (withHardware) {
            for (AllObWalletEntity entity : ObserverWalletListSharedPreferences.getInstance(context).getAllObWalletList()) {
                if (entity.getWalletInfoList() == null) {
                    continue;
                }
                for (WalletInfo walletInfo : entity.getWalletInfoList()) {
                    if (walletInfo.getChain() == chain) {
                        list.add(walletInfo);
                    }
                }
            }
        }
        return list;
    }
}
