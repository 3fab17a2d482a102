package com.sysanor.tjwallet;

import java.lang.reflect.Field;

/**
 * Robolectric keeps static fields from one test to the next, while a real process starts without
 * them: the preference singletons and chain APIs would still hold the previous test's preferences, and the
 * application its current wallet. Tests of screens call reset() first.
 */
public final class FreshAppState {
    private static final String[] SINGLETONS = {
            "com.sysanor.tjwallet.sharepreferences.AddressSharedPreferences",
            "com.sysanor.tjwallet.sharepreferences.AssetTotalValueSharedPreferences",
            "com.sysanor.tjwallet.sharepreferences.AssetsDetailsSharedPreferences",
            "com.sysanor.tjwallet.sharepreferences.CommonSharedPreferences",
            "com.sysanor.tjwallet.sharepreferences.CurrentWalletSharedPreferences",
            "com.sysanor.tjwallet.sharepreferences.InformationListSharedPreferences",
            "com.sysanor.tjwallet.sharepreferences.MnemonicSharedPreferences",
            "com.sysanor.tjwallet.sharepreferences.NftAddSharedPreferences",
            "com.sysanor.tjwallet.sharepreferences.NftRefreshSP",
            "com.sysanor.tjwallet.sharepreferences.ObserverWalletListSharedPreferences",
            "com.sysanor.tjwallet.sharepreferences.PersonalAssetsRecordSharedPreferences",
            "com.sysanor.tjwallet.sharepreferences.PostMsgSharedPreferences",
            "com.sysanor.tjwallet.sharepreferences.RecentHistorySharedPreferences",
            "com.sysanor.tjwallet.sharepreferences.SearchHistorySharedPreferences",
            "com.sysanor.tjwallet.sharepreferences.TransferWaitSharedPreferences",
            // The chain APIs keep the first Context they get and sign with its wallet files.
            "api.bnb.BnbApi",
            "api.btc.BtcApi",
            "app.doge.api.DogeApi",
            "app.eth.api.EthApi",
            "app.fil.api.FilecoinApi",
            "app.matic.api.MaticApi",
            "app.quavevel.api.EthwApi",
    };

    private FreshAppState() {
    }

    public static void reset() throws Exception {
        for (String name : SINGLETONS) {
            Field field = Class.forName(name).getField("instance");
            field.set(null, null);
        }
        WalletApplication.currentWalletInfo = null;
        WalletApplication.usbWalletInfo = null;
    }
}
