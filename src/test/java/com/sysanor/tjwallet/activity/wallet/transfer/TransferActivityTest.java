package com.sysanor.tjwallet.activity.wallet.transfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.sysanor.blockchainwallet.entity.WalletInfo;
import com.sysanor.tjwallet.FreshAppState;
import com.sysanor.tjwallet.R;
import com.sysanor.tjwallet.activity.wallet.importwallet.ImportWalletByMnemonicActivity;
import com.sysanor.tjwallet.entity.AssetsDetailsItemEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.math.BigInteger;

import app.wallet.model.coin.ChainType;
import app.wallet.model.coin.CoinDerivationPath;
import stub.server.Ledger;
import stub.server.Ledger.Chain;
import stub.server.UtxoService;
import stub.server.WalletServer;

/** ETH, BTC, FIL and TRX sends through the legacy multi-chain TransferActivity, applied by the server stand-in, and its refusals. */
@RunWith(RobolectricTestRunner.class)
public class TransferActivityTest {
    /**
     * Fresh in each test; tests credit, fund and read balances on it directly while the server
     * answers the screen from it.
     */
    private Ledger ledger;
    private WalletServer server;

    @Before
    public void setUp() throws Exception {
        // Cleared before the ledger and server are made, so no wallet or preference from an
        // earlier test carries into this one.
        FreshAppState.reset();
        ledger = new Ledger();
        for (Chain chain : Chain.values()) {
            // Each chain gets two price entries, at index 0 and 1, under the same asset key the
            // balance checks use; sendsBtcWithoutItsPrice swaps this ledger out to lose them.
            ledger.price(chain, "", 0, "7").price(chain, "", 1, "1");
        }
        server = WalletServer.start(ledger);
        // Set only after start so the property holds the running server's url; tearDown clears it
        // again.
        System.setProperty("tjwallet.server", server.url());
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("tjwallet.server");
    }

    @Test
    public void sendsEth() throws Exception {
        String to = "0x1111111111111111111111111111111111111111";
        WalletInfo wallet = TransferTests.wallet(ChainType.ETH, CoinDerivationPath.ETH);
        // 1 ETH covers the 0.25 sent plus the fee.
        ledger.credit(Chain.ETH, wallet.getAddress(), "1");
        TransferActivity activity = send(wallet, "ETH", 18, to, "0.25");
        // 0.25 at 18 decimals is 0.25 × 10^18 = 250000000000000000 base units at the recipient.
        assertEquals(new BigInteger("250000000000000000"), ledger.balance(Chain.ETH, to, ""));
        // 21000 gas at the stand-in's 5 Gwei
        assertEquals("0.0001050000ETH", ((TextView) activity.transferConfirmDialog.findViewById(R.id.confirm_fee)).getText().toString());
    }

    /** With the gas price request failing, the ETH screen stops its spinner, as it does when the price comes. */
    @Test
    public void stopsTheSpinnerWhenTheGasPriceRequestFails() throws Exception {
        // Stopped before the screen opens, so its gas price request fails from the start.
        server.stop();
        TransferActivity activity = open(TransferTests.wallet(ChainType.ETH, CoinDerivationPath.ETH), "ETH", 18);
        // open() has already run the looper for ten rounds, long enough for the failed request to
        // be handled.
        assertFalse(activity.refreshLayout.isRefreshing());
    }

    @Test
    public void sendsBtc() throws Exception {
        String to = "1BoatSLRHtKNngkdXEeobR76b53LETtpyT";
        // A wallet imported on the mnemonic import screen.
        ImportWalletByMnemonicActivity importing = Robolectric.buildActivity(ImportWalletByMnemonicActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ImportWalletByMnemonicActivity.class)
                        .putExtra("_chainType", ChainType.BTC).putExtra("_source", 1)).setup().get();
        ((EditText) importing.findViewById(R.id.et_secret)).setText(TransferTests.MNEMONIC);
        ((EditText) importing.findViewById(R.id.et_wallet_name)).setText("Imported");
        ((EditText) importing.findViewById(R.id.et_password)).setText(TransferTests.PASSWORD);
        ((EditText) importing.findViewById(R.id.et_password_again)).setText(TransferTests.PASSWORD);
        // Importing starts the next screen with the new wallet in its _walletInfo extra, read on
        // the next line; getNextStartedActivity also consumes that intent.
        importing.findViewById(R.id.tv_import).performClick();
        WalletInfo wallet = (WalletInfo) shadowOf(importing).getNextStartedActivity().getSerializableExtra("_walletInfo");
        // Gives the imported address 0.01 BTC to spend from.
        UtxoService.fund(ledger, Chain.BTC, wallet.getAddress(), "0.01");
        send(wallet, "BTC", 8, to, "0.004");
        // 0.004 BTC at 8 decimals is 400,000 base units.
        assertEquals(BigInteger.valueOf(400000), ledger.balance(Chain.BTC, to, ""));
    }

    /** With no BTC price to be had, the fee is still shown and the send goes ahead. */
    @Test
    public void sendsBtcWithoutItsPrice() throws Exception {
        // Replaces setUp's server and priced ledger with one holding no prices, and points the
        // property at the new url.
        server.stop();
        ledger = new Ledger();
        server = WalletServer.start(ledger);
        System.setProperty("tjwallet.server", server.url());
        String to = "1BoatSLRHtKNngkdXEeobR76b53LETtpyT";
        WalletInfo wallet = TransferTests.wallet(ChainType.BTC, CoinDerivationPath.BTC_SEGWIT);
        UtxoService.fund(ledger, Chain.BTC, wallet.getAddress(), "0.01");
        // send() reaching the next screen shows that the fee and confirm steps passed without a
        // price.
        send(wallet, "BTC", 8, to, "0.004");
        assertEquals(BigInteger.valueOf(400000), ledger.balance(Chain.BTC, to, ""));
    }

    @Test
    public void sendsFilAndTrx() throws Exception {
        String fil = "f3xfararbj3gxwjlxbnd4mwahy3bjgx7ufta7oq4bfvxcc3j63tscagsrypn3w3hdkhrqzjf7yj6w6vnzqy2eq";
        WalletInfo wallet = TransferTests.wallet(ChainType.FIL, CoinDerivationPath.FIL);
        ledger.credit(Chain.FIL, wallet.getAddress(), "3");
        // 1.5 × 10^18 = 1500000000000000000 base units.
        send(wallet, "FIL", 18, fil, "1.5");
        assertEquals(new BigInteger("1500000000000000000"), ledger.balance(Chain.FIL, fil, ""));

        // Only app state is cleared between the two halves; the ledger and server carry on.
        FreshAppState.reset();
        String trx = "TLa2f6VPqDgRE67v1736s7bJ8Ray5wYjU7";
        wallet = TransferTests.wallet(ChainType.TRX, CoinDerivationPath.TRX);
        ledger.credit(Chain.TRX, wallet.getAddress(), "100");
        send(wallet, "TRX", 6, trx, "12");
        // 12 TRX at 6 decimals is 12,000,000.
        assertEquals(BigInteger.valueOf(12000000), ledger.balance(Chain.TRX, trx, ""));
    }

    /**
     * Error branches: on ETH a malformed recipient and an amount the fee takes past the balance are
     * refused before the confirm dialog, and the node's refusal of a send whose nonce was used
     * meanwhile is shown; on BTC the own address and a malformed recipient are refused.
     */
    @Test
    public void refusesBadRecipientLowBalanceOwnAddressAndTheNodesRefusal() throws Exception {
        String to = "0x1111111111111111111111111111111111111111";
        WalletInfo wallet = TransferTests.wallet(ChainType.ETH, CoinDerivationPath.ETH);
        ledger.credit(Chain.ETH, wallet.getAddress(), "1");
        // One screen serves the three ETH cases in turn; each refused() call rewrites both fields.
        TransferActivity eth = open(wallet, "ETH", 18);
        // The recipient is malformed, so the address check refuses it before any balance check.
        assertEquals(eth.getString(R.string.not_ETH_address), refused(eth, "0x1234", "0.25"));
        // Sending the whole 1 ETH leaves nothing for the fee, so the balance check refuses.
        assertEquals(eth.getString(R.string.money_not_enough, "ETH"), refused(eth, to, "1"));
        ledger.nonce(Chain.ETH, wallet.getAddress(), 1);
        submit(eth, to, "0.25");
        TransferTests.waitFor(() -> "nonce too low".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("nonce too low", ShadowToast.getTextOfLatestToast());
        // A refused send starts no further screen.
        assertNull(shadowOf(eth).getNextStartedActivity());

        // Clears app state before the BTC wallet is made; the ledger stays.
        FreshAppState.reset();
        wallet = TransferTests.wallet(ChainType.BTC, CoinDerivationPath.BTC_SEGWIT);
        UtxoService.fund(ledger, Chain.BTC, wallet.getAddress(), "0.01");
        TransferActivity btc = open(wallet, "BTC", 8);
        // The wallet's own address is refused as a recipient.
        assertEquals(btc.getString(R.string.wallet_address_same), refused(btc, wallet.getAddress(), "0.004"));
        // Differs from sendsBtc's recipient only in its last character.
        assertEquals(btc.getString(R.string.not_BTC_address), refused(btc, "1BoatSLRHtKNngkdXEeobR76b53LETtpyX", "0.004"));
    }

    /** Types recipient and amount and taps send; returns the toast shown, with no confirm dialog. */
    private static String refused(TransferActivity activity, String to, String amount) throws InterruptedException {
        activity.addressEdit.setText(to);
        activity.amountEdit.setText(amount);
        // Ten fixed looper rounds let the text watchers and any requests they start settle before
        // the tap.
        TransferTests.waitFor(() -> false, 10);
        // Reset so that shownToastCount counts only this tap's toasts and the latest toast is this
        // tap's.
        ShadowToast.reset();
        activity.confirmButton.performClick();
        TransferTests.waitFor(() -> ShadowToast.shownToastCount() > 0, 30);
        // The recipient is the failure message, naming which case opened the dialog; a dialog
        // never made counts as not showing.
        assertFalse(to, activity.transferConfirmDialog != null && activity.transferConfirmDialog.isShowing());
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Returns after ten looper rounds, giving the screen's start-up requests time to answer;
     * nothing is asserted about them.
     */
    private static TransferActivity open(WalletInfo wallet, String coin, int decimals) throws InterruptedException {
        // Only the coin name and decimals are set on the entity handed to the screen.
        AssetsDetailsItemEntity eth = new AssetsDetailsItemEntity();
        eth.setAssetsName(coin);
        eth.setDecimals(decimals);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TransferActivity.class)
                .putExtra("_walletInfo", wallet).putExtra("_assetsDetailsItemEntity", eth);
        // setup() takes the screen through create, start and resume.
        TransferActivity activity = Robolectric.buildActivity(TransferActivity.class, intent).setup().get();
        TransferTests.waitFor(() -> false, 10);
        return activity;
    }

    private TransferActivity send(WalletInfo wallet, String coin, int decimals, String to, String amount) throws Exception {
        TransferActivity activity = open(wallet, coin, decimals);
        submit(activity, to, amount);
        // peekNextStartedActivity leaves the intent in place, so the assertion below can still
        // consume it.
        TransferTests.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);

        // Fails the test when no screen was started within the wait.
        assertNotNull(shadowOf(activity).getNextStartedActivity());
        return activity;
    }

    /** Types recipient and amount, taps send, confirms and gives the password. */
    private static void submit(TransferActivity activity, String to, String amount) throws InterruptedException {
        activity.addressEdit.setText(to);
        activity.amountEdit.setText(amount);
        TransferTests.waitFor(() -> false, 10);
        activity.confirmButton.performClick();
        // The confirm dialog may be made after the click returns, so the looper runs until it
        // shows.
        TransferTests.waitFor(() -> activity.transferConfirmDialog != null && activity.transferConfirmDialog.isShowing());
        assertTrue("confirm dialog", activity.transferConfirmDialog != null && activity.transferConfirmDialog.isShowing());
        // The password dialog is asserted right after this click with no looper run between, so
        // the click opens it directly.
        activity.transferConfirmDialog.findViewById(R.id.confirm_button).performClick();
        assertTrue("password dialog", activity.passwordDialog.isShowing());
        activity.passwordDialog.passwordInput.setText(TransferTests.PASSWORD);
        // Returns straight after submitting; callers wait for the outcome themselves.
        activity.passwordDialog.confirmButton.performClick();
    }
}
