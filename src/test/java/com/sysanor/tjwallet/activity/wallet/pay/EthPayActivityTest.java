/*
 * Drives the pay screens that a cashier app opens by intent, against a local WalletServer and
 * Ledger. One test walks the flow. With no wallet, the screen offers to create one. After an ETH
 * wallet is imported, credited and priced, pay() opens EthPayActivity, confirms with the password
 * and returns the result intent. The same is then done for FilPayActivity with a FIL wallet.
 * Finally, an order that closes in 1.5 s expires. order() builds the intent by component name and
 * checks that the screen is exported, and waitFor() pumps the main looper for up to 15 s of real
 * time.
 */
package com.sysanor.tjwallet.activity.wallet.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.sysanor.blockchainwallet.entity.WalletInfo;
import com.sysanor.tjwallet.FreshAppState;
import com.sysanor.tjwallet.R;
import com.sysanor.tjwallet.activity.wallet.transfer.TransferTests;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.web3j.utils.Numeric;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.wallet.callback.WalletManager;
import app.wallet.model.ResultCode;
import app.wallet.model.WalletCreationMode;
import app.wallet.model.WalletSourceType;
import app.wallet.model.coin.ChainType;
import app.wallet.model.coin.CoinDerivationPath;
import stub.server.Ledger;
import stub.server.WalletServer;

/** A cashier app's intent pays an ETH and a FIL order from the wallet and gets the hash back; past its close time it only counts out. */
@RunWith(RobolectricTestRunner.class)
public class EthPayActivityTest {
    private static final String SHOP = "0x2222222222222222222222222222222222222222";
    private static final String FIL_SHOP = "f3xfararbj3gxwjlxbnd4mwahy3bjgx7ufta7oq4bfvxcc3j63tscagsrypn3w3hdkhrqzjf7yj6w6vnzqy2eq";
    private WalletServer server;
    private Ledger ledger;

    @Before
    public void startServer() throws Exception {
        FreshAppState.reset();
        app.eth.api.EthApi.instance = null; // it keeps the Context of the first test that made it
        // This static instance is cleared as well, so it is built again within this test.
        app.wallet.observable.EthObservable.instance = null;
        ledger = new Ledger();
        server = WalletServer.start(ledger);
        System.setProperty("tjwallet.server", server.url());
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("tjwallet.server");
    }

    @Test
    public void theOrderIsPaidAndExpiresWithTheCountdown() throws Exception {
        // No wallet yet: the wallet row offers to create one, through the agreement (source 4).
        EthPayActivity first = Robolectric.buildActivity(EthPayActivity.class, order(EthPayActivity.class, 60000, SHOP, 1)).setup().get();
        // The wallet row's text is filled asynchronously.
        waitFor(() -> first.walletNameText.getText().length() > 0);
        assertEquals(first.getString(R.string.create_wallet), first.walletNameText.getText().toString());
        first.walletNameText.performClick();
        assertEquals(4, shadowOf(first).getNextStartedActivity().getIntExtra("_source", 0));
        WalletInfo[] created = new WalletInfo[1];
        WalletManager.getInstance().createHdWallet(RuntimeEnvironment.getApplication(), WalletCreationMode.IMPORTED_MNEMONIC,
                WalletSourceType.LOCAL, ChainType.ETH, 0, CoinDerivationPath.ETH, "Start123456", "Wallet1",
                "abandon abandon abandon abandon abandon abandon abandon abandon abandon abandon abandon about", "",
                (code, wallet) -> created[0] = code == ResultCode.SUCCESS ? wallet : null);
        assertNotNull(created[0]);
        // prependHexPrefix adds 0x to the wallet's address before it is credited with 1 ETH in the
        // ledger.
        ledger.credit(Ledger.Chain.ETH, Numeric.prependHexPrefix(created[0].getAddress()), "1");
        ledger.price(Ledger.Chain.ETH, "", 0, "20000").price(Ledger.Chain.ETH, "", 1, "3000");

        Intent result = pay(EthPayActivity.class, order(EthPayActivity.class, 60000, SHOP, 1));
        assertEquals("o-17", result.getStringExtra("_orderNo"));
        assertTrue(result.getStringExtra("_hash").startsWith("0x"));
        // 0.01 ETH, the order's _payAmount, is 10^16 wei.
        assertEquals(new BigInteger("10000000000000000"), ledger.balance(Ledger.Chain.ETH, SHOP, ""));
        // paid holds the last screen pay() opened. 100000 × 5×10^9 wei is 5×10^14 wei, which is
        // 0.0005 ETH; stripTrailingZeros makes the text independent of the value's scale.
        assertEquals("0.0005", new BigDecimal(paid.transferRecord.getCumulativeGasUsed()).stripTrailingZeros().toPlainString()); // 100000 gas at 5 Gwei

        WalletInfo fil = TransferTests.wallet(ChainType.FIL, CoinDerivationPath.FIL);
        ledger.credit(Ledger.Chain.FIL, fil.getAddress(), "1").price(Ledger.Chain.FIL, "", 0, "30");
        result = pay(FilPayActivity.class, order(FilPayActivity.class, 60000, FIL_SHOP, 5));
        assertTrue(result.getStringExtra("_hash").startsWith("bafy"));
        // The 0.01 order also arrives as 10^16 base units, which means 18 decimals.
        assertEquals(new BigInteger("10000000000000000"), ledger.balance(Ledger.Chain.FIL, FIL_SHOP, ""));

        EthPayActivity late = Robolectric.buildActivity(EthPayActivity.class, order(EthPayActivity.class, 1500, SHOP, 1)).setup().get();
        // needsReconnect is waited for before the looper is advanced to expiry.
        waitFor(() -> late.needsReconnect); // loaded before it expires: a later load would arm submit again
        // Two seconds of looper time passes the 1.5 s close.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(late.getString(R.string.pay_expired), late.countdownText.getText().toString());
        assertTrue(late.actionBarView.isShown()); // the cashier's title and back arrow
        // After expiry, submit only finishes the screen without paying.
        late.submitButton.performClick();
        assertTrue(late.isFinishing());
    }

    /** The intent of a cashier app: the pay screen by its component name, which the manifest lets another app start. */
    private static Intent order(Class<?> screen, long closeInMillis, String shop, int chainType) {
        // chainType 1 gives coin name ETH; any other value, such as the 5 used for FIL, gives FIL.
        Intent intent = new Intent().setClassName("com.sysanor.tjwallet", screen.getName())
                .putExtra("_orderId", "o-17").putExtra("_coinName", chainType == 1 ? "ETH" : "FIL").putExtra("_chainType", chainType)
                .putExtra("_payAmount", "0.01").putExtra("_receiveAddress", shop).putExtra("_goodName", "Tea")
                .putExtra("_receiveName", "Shop").putExtra("_closeTimeStamp", System.currentTimeMillis() + closeInMillis);
        // Resolving the intent by component fails the test unless the manifest exports that
        // screen.
        assertTrue(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.exported);
        return intent;
    }

    /**
     * Static, so the test can read the last paid screen's transfer record after pay() returns.
     */
    private static BasicPayActivity paid;

    /** Pays the order with the wallet's password and returns the result the cashier gets. */
    private static <T extends BasicPayActivity> Intent pay(Class<T> screen, Intent order) throws InterruptedException {
        T pay = Robolectric.buildActivity(screen, order).setup().get();
        paid = pay;
        // waitFor does not fail on timeout, so the next assertion reports the latest toast as the
        // reason.
        waitFor(() -> pay.needsReconnect);
        assertTrue("loaded: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast(), pay.needsReconnect);
        pay.submitButton.performClick();
        waitFor(pay.passwordDialog::isShowing);
        assertTrue(pay.passwordDialog.isShowing());
        // The password the ETH wallet was imported with.
        pay.passwordDialog.passwordInput.setText("Start123456");
        pay.passwordDialog.confirmButton.performClick();
        waitFor(pay::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
        return shadowOf(pay).getResultIntent();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // The deadline is in real time, unlike until()'s fixed number of rounds. There is no final
        // idle, and a timeout passes silently.
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }
}
