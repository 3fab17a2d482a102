/*
 * Covers the app's start. WelcomeActivity opens Home when no wallet exists and Main when one does.
 * The tests also cover Home's create entry, the Me tab's rows and the wallet dialog. The file also
 * holds helpers used by the other tests: createWallet imports an ETH wallet from a fixed mnemonic
 * and adds its default assets, nextScreen waits for the next app screen that is started, and texts
 * gathers the visible texts of a view tree. Each test resets the app and starts a stub server with
 * NEWS_ENABLE and DISCOVER_ENABLE set to 1.
 */
package com.sysanor.tjwallet.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sysanor.blockchainwallet.entity.WalletInfo;
import com.sysanor.tjwallet.activity.wallet.createwallet.ServiceAgreementActivity;
import com.sysanor.tjwallet.utils.SharePreferencesHelper;

import com.sysanor.tjwallet.FreshAppState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.wallet.callback.WalletManager;
import app.wallet.model.ResultCode;
import app.wallet.model.WalletCreationMode;
import app.wallet.model.WalletSourceType;
import app.wallet.model.coin.ChainType;
import app.wallet.model.coin.CoinDerivationPath;
import stub.server.Ledger;
import stub.server.WalletServer;
import com.sysanor.tjwallet.R;

/** The start: WelcomeActivity opens Home without a wallet and Main, with its tabs, with one. */
@RunWith(RobolectricTestRunner.class)
public class StartPathTest {
    private WalletServer server;

    @Before
    public void startServer() throws Exception {
        FreshAppState.reset();
        Ledger ledger = new Ledger();
        // Both flags are switched on; the test with a wallet then expects a DApp tab among Main's
        // tabs.
        ledger.config.put("NEWS_ENABLE", "1");
        ledger.config.put("DISCOVER_ENABLE", "1");
        server = WalletServer.start(ledger);
        System.setProperty("tjwallet.server", server.url());
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("tjwallet.server");
    }

    @Test
    public void withoutWalletWelcomeOpensHomeWithCreateAndConnect() throws Exception {
        // No wallet exists after the reset, so Welcome must go to Home.
        Intent next = nextScreen(Robolectric.buildActivity(WelcomeActivity.class).setup().get());
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        List<String> texts = texts(home.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("Create or import a wallet"));
        assertTrue(texts.toString(), texts.contains("Connect a hardware key"));
    }

    @Test
    public void withWalletWelcomeOpensMainWithCardAssetsAndTabs() throws Exception {
        WalletInfo[] created = {createWallet()};

        Intent next = nextScreen(Robolectric.buildActivity(WelcomeActivity.class).setup().get());
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The wallet comes back in the _walletInfo extra and is compared by its address.
        assertEquals(created[0].getAddress(), ((WalletInfo) next.getSerializableExtra("_walletInfo")).getAddress());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // One second of looper time lets Main load the card and its assets before the texts are
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        List<String> texts = texts(main.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("Wallet1"));
        assertTrue(texts.toString(), texts.contains(created[0].getAddress()));
        assertTrue(texts.toString(), texts.contains("ETH"));
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("Wallet", "DApp", "Me")));
    }

    @Test
    public void homeCreateOpensTheServiceAgreementForANewWallet() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(com.sysanor.tjwallet.R.id.rel_create_wallet).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        // Skips intents that have no component, such as system screens, until an app screen is
        // found.
        while (next != null && next.getComponent() == null) {
            next = shadowOf(home).getNextStartedActivity();
        }
        assertEquals(ServiceAgreementActivity.class.getName(), next.getComponent().getClassName());
        // A new wallet is expected to open the agreement with _source set to 1.
        assertEquals(1, next.getIntExtra("_source", -1));
    }

    @Test
    public void theMeTabsRowsOpenTheirPages() throws Exception {
        WalletInfo wallet = createWallet();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("_walletInfo", wallet);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Drains Main's start-up intents, so the next read belongs to the tapped row.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // the permission request
        }
        main.findViewById(com.sysanor.tjwallet.R.id.rl_address_book).performClick();
        Intent book = shadowOf(main).getNextStartedActivity();
        assertEquals(com.sysanor.tjwallet.activity.me.addressbook.AddressBookActivity.class.getName(), book.getComponent().getClassName());
        // The address book is opened from Me with mark 0.
        assertEquals(0, book.getIntExtra("_address_book_mark", -1));
        main.findViewById(com.sysanor.tjwallet.R.id.rl_wallet_manager).performClick();
        assertEquals(com.sysanor.tjwallet.activity.me.managewallet.WalletManagerActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theWalletNameOpensTheWalletDialogWhoseListShowsEveryWalletAndATapMakesOneCurrent() throws Exception {
        WalletInfo wallet = createWallet();
        WalletInfo[] btc = new WalletInfo[1];
        // A second wallet, BTC on the segwit path, is imported from the same mnemonic, so the
        // dialog has two rows.
        WalletManager.getInstance().createHdWallet(RuntimeEnvironment.getApplication(), WalletCreationMode.IMPORTED_MNEMONIC, WalletSourceType.LOCAL,
                ChainType.BTC, 0, CoinDerivationPath.BTC_SEGWIT, "Start123456", "Btc1",
                "abandon abandon abandon abandon abandon abandon abandon abandon abandon abandon abandon about", "", (code, w) -> btc[0] = w);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("_walletInfo", wallet);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        main.findViewById(R.id.wallet_manager_layout).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("Software wallet"));
        ViewGroup list = dialog.findViewById(com.sysanor.tjwallet.R.id.wallet_wallet_list);
        assertEquals(2, list.getChildCount());
        dialog.findViewById(com.sysanor.tjwallet.R.id.hardware_tab_text).performClick();
        // The hardware tab hides the list and shows its empty text instead.
        assertTrue(!list.isShown() && texts(dialog.getWindow().getDecorView()).contains("No hardware wallet available"));
        dialog.findViewById(com.sysanor.tjwallet.R.id.wallet_tab_text).performClick();
        // Idling after switching back lets the list show again before a row is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        // Row 1 must be the BTC wallet, the second one created, and tapping it must make that
        // wallet current.
        list.getChildAt(1).findViewById(com.sysanor.tjwallet.R.id.itemLayout).performClick();
        assertEquals(btc[0].getAddress(), com.sysanor.tjwallet.sharepreferences.CurrentWalletSharedPreferences.getInstance(main).getCurrentWallet().getAddress());
    }

    public static WalletInfo createWallet() {
        Application app = RuntimeEnvironment.getApplication();
        WalletInfo[] created = new WalletInfo[1];
        // The callback must run before createHdWallet returns, and it keeps the wallet only on
        // SUCCESS, so a failure makes assertNotNull fail.
        WalletManager.getInstance().createHdWallet(app, WalletCreationMode.IMPORTED_MNEMONIC, WalletSourceType.LOCAL, ChainType.ETH, 0,
                CoinDerivationPath.ETH, "Start123456", "Wallet1",
                "abandon abandon abandon abandon abandon abandon abandon abandon abandon abandon abandon about", "",
                (code, wallet) -> created[0] = code == ResultCode.SUCCESS ? wallet : null);
        assertNotNull(created[0]);
        // Adds the default assets for this address and chain; Main's card expects to show ETH.
        SharePreferencesHelper.addDefaultAssets(app, created[0].getAddress(), created[0].getChain());
        return created[0];
    }

    /** The Activity the screen starts, after its requests are answered (system screens skipped). */
    static Intent nextScreen(Activity activity) throws InterruptedException {
        // Each round idles the looper first and then checks for a started intent. 50 rounds give
        // up to five seconds of looper time and about one second of real time before the
        // AssertionError.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                return next;
            }
        }
        throw new AssertionError("no screen started by " + activity.getClass().getSimpleName());
    }

    /**
     * Returns the trimmed text of every TextView that is shown, in tree order.
     */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    static void collect(View view, List<String> texts) {
        // isShown is false when the view or any ancestor is hidden, so whole hidden subtrees are
        // skipped.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString().trim());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
