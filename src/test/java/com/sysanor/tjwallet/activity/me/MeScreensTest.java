package com.sysanor.tjwallet.activity.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;

import com.sysanor.blockchainwallet.entity.WalletInfo;
import com.sysanor.tjwallet.R;
import com.sysanor.tjwallet.activity.me.managewallet.WalletDetailsActivity;
import com.sysanor.tjwallet.activity.me.managewallet.WalletManagerActivity;
import com.sysanor.tjwallet.activity.me.settings.LanguageActivity;
import com.sysanor.tjwallet.utils.PreferencesUtils;

import com.sysanor.tjwallet.FreshAppState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.core.AppConfig;
import app.wallet.callback.WalletManager;
import app.wallet.model.WalletCreationMode;
import app.wallet.model.WalletSourceType;
import app.wallet.model.coin.ChainType;
import app.wallet.model.coin.CoinDerivationPath;

/** The Me tab's pages: language choice and the wallet manager. */
@RunWith(RobolectricTestRunner.class)
public class MeScreensTest {
    @Before
    public void freshApp() throws Exception {
        FreshAppState.reset();
    }


    @Test
    public void choosingALanguageStoresItAndStartsTheAppAgain() {
        LanguageActivity activity = Robolectric.buildActivity(LanguageActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.lv_list);
        list.performItemClick(null, 1, 1);
        assertEquals(AppConfig.LANGUAGES[1], PreferencesUtils.getString(activity, "appLanguage", ""));
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.sysanor.tjwallet.activity.WelcomeActivity", restart.getComponent().getClassName());
    }

    @Test
    public void theWalletManagerListsTheWalletsAndOpensOnesDetails() {
        Application app = RuntimeEnvironment.getApplication();
        WalletInfo[] created = new WalletInfo[1];
        WalletManager.getInstance().createHdWallet(app, WalletCreationMode.IMPORTED_MNEMONIC, WalletSourceType.LOCAL, ChainType.ETH, 0,
                CoinDerivationPath.ETH, "Secret1234", "Listed",
                "abandon abandon abandon abandon abandon abandon abandon abandon abandon abandon abandon about", "",
                (code, wallet) -> created[0] = wallet);
        assertNotNull(created[0]);

        WalletManagerActivity activity = Robolectric.buildActivity(WalletManagerActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.lv_list);
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(WalletDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(created[0].getAddress(), ((WalletInfo) details.getSerializableExtra("_walletInfo")).getAddress());
    }
}
