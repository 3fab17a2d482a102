/*
 * Exercises the EIP-1559 transfer screens in Robolectric against a WalletServer started over an
 * in-memory Ledger. Each test publishes the server's URL through the tjwallet.server system
 * property. open builds a screen on a freshly credited wallet and waits for transferPending. send
 * goes further: it waits for the fees, runs submit through the confirm and password dialogs, and
 * returns the intent of the details screen that was started. Tests that cover three chains call
 * FreshAppState.reset between chains but reuse the one ledger and server built in setUp.
 */
package com.sysanor.tjwallet.activity.wallet.transfer.type2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.sysanor.blockchainwallet.entity.WalletInfo;
import com.sysanor.tjwallet.FreshAppState;
import com.sysanor.tjwallet.R;
import com.sysanor.tjwallet.activity.wallet.transfer.TransferTests;
import com.sysanor.tjwallet.activity.wallet.transferDetails.type2.BasicType2TransferDetailsActivity;
import com.sysanor.tjwallet.activity.wallet.transferDetails.type2.EthwType2TransferDetailsActivity;
import com.sysanor.tjwallet.activity.wallet.transferDetails.type2.MaticType2TransferDetailsActivity;
import com.sysanor.tjwallet.entity.AssetsDetailsItemEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.web3j.utils.Numeric;

import java.math.BigInteger;
import java.util.function.Predicate;

import app.wallet.model.coin.ChainType;
import app.wallet.model.coin.CoinDerivationPath;
import stub.server.Ledger;
import stub.server.Ledger.Chain;
import stub.server.WalletServer;

/**
 * ETH (coin and ERC-20), MATIC and ETHW: a send through each EIP-1559 transfer screen (address, amount, confirm,
 * password), signed with the wallet WalletManager made; the stand-in answers base and priority
 * fees in wei, checks the max fee against its base fee and applies the transaction. Also the
 * screens' refusals, and the speed-up on MATIC and ETHW.
 */
@RunWith(RobolectricTestRunner.class)
public class Type2TransferActivitiesTest {
    /**
     * Recipient of every send and refusal check; the balance assertions read the ledger at this
     * address.
     */
    private static final String TO = "0x1111111111111111111111111111111111111111";

    private Ledger ledger;
    private WalletServer server;

    @Before
    public void setUp() throws Exception {
        FreshAppState.reset();
        ledger = new Ledger();
        for (Chain chain : Chain.values()) {
            // Seeds price entries 0 and 1 for every chain under the same contract key that
            // sendsEth later uses for the native balance. This happens before the server starts,
            // so its first answers already see them.
            ledger.price(chain, "", 0, "7").price(chain, "", 1, "1");
        }
        // The server starts before its URL is published, so the screens' first requests reach a
        // running server.
        server = WalletServer.start(ledger);
        System.setProperty("tjwallet.server", server.url());
    }

    @After
    public void tearDown() {
        server.stop();
        // Clearing the property keeps later test classes from sending requests to this stopped
        // server.
        System.clearProperty("tjwallet.server");
    }

    /**
     * Creates a new wallet on the chain, credits it 1.5 of the native coin and describes the coin
     * with 18 decimals. gasLoaded lets each caller say when its screen holds fee data; the callers
     * here use gasLimit != null.
     */
    private <T extends BasicType2TransferActivity> Intent send(ChainType chainType, CoinDerivationPath path, Chain chain,
            Class<T> screen, String coin, Predicate<T> gasLoaded) throws Exception {
        WalletInfo wallet = TransferTests.wallet(chainType, path);
        ledger.credit(chain, wallet.getAddress(), "1.5");
        AssetsDetailsItemEntity asset = new AssetsDetailsItemEntity();
        asset.setAssetsName(coin);
        asset.setDecimals(18);
        return send(wallet, asset, screen, gasLoaded);
    }

    private <T extends BasicType2TransferActivity> Intent send(WalletInfo wallet, AssetsDetailsItemEntity asset,
            Class<T> screen, Predicate<T> gasLoaded) throws Exception {
        String coin = asset.getAssetsName();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra("_walletInfo", wallet).putExtra("_assetsDetailsItemEntity", asset);
        // setup() runs the activity through create, start and resume. The tests then treat
        // transferPending becoming true as the point at which loading is done.
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        TransferTests.waitFor(() -> activity.transferPending);

        activity.browserToAddressEditText.setText(TO);
        activity.transferMountEditText.setText("0.25");
        // Checks that the amount field shows its digits rather than masking them like a password.
        assertFalse("the amount reads as typed", activity.transferMountEditText.getTransformationMethod() instanceof android.text.method.PasswordTransformationMethod);
        // Waits for the fees before submitting, so the send is signed with loaded values.
        TransferTests.waitFor(() -> gasLoaded.test(activity));
        submit(activity, coin);
        // peekNextStartedActivity does not consume the intent, so the getNextStartedActivity call
        // below still returns it.
        TransferTests.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent details = shadowOf(activity).getNextStartedActivity();
        assertNotNull(coin + " details opened", details);
        return details;
    }

    /** Opens the screen on a new wallet holding 1.5 of the coin, once loaded, with TO and 0.25 typed. */
    private <T extends BasicType2TransferActivity> T open(ChainType chainType, CoinDerivationPath path, Chain chain,
            Class<T> screen, String coin) throws Exception {
        WalletInfo wallet = TransferTests.wallet(chainType, path);
        ledger.credit(chain, wallet.getAddress(), "1.5");
        AssetsDetailsItemEntity asset = new AssetsDetailsItemEntity();
        asset.setAssetsName(coin);
        asset.setDecimals(18);
        T activity = Robolectric.buildActivity(screen, new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra("_walletInfo", wallet).putExtra("_assetsDetailsItemEntity", asset)).setup().get();
        TransferTests.waitFor(() -> activity.transferPending);
        activity.browserToAddressEditText.setText(TO);
        activity.transferMountEditText.setText("0.25");
        return activity;
    }

    /** Taps send, confirms and gives the password. */
    private static void submit(BasicType2TransferActivity activity, String coin) throws InterruptedException {
        activity.findViewById(R.id.confirm_action_text).performClick();
        TransferTests.waitFor(() -> activity.transferConfirmDialog != null && activity.transferConfirmDialog.isShowing());
        // If the wait ends without the dialog showing, this assertion fails with the coin's name.
        assertTrue(coin + " confirm dialog", activity.transferConfirmDialog != null && activity.transferConfirmDialog.isShowing());
        activity.transferConfirmDialog.findViewById(R.id.confirm_button).performClick();
        TransferTests.waitFor(() -> activity.passwordDialog.isShowing());
        activity.passwordDialog.passwordInput.setText(TransferTests.PASSWORD);
        activity.passwordDialog.confirmButton.performClick();
    }

    /**
     * ETH, MATIC and ETHW error branches: the wallet's own address (typed with 0x), a malformed recipient
     * and an amount that the fee takes past the balance are refused with their toast before the
     * confirm dialog; a send whose nonce was used meanwhile shows the node's refusal and opens nothing.
     */
    @Test
    public void refusesOwnAddressBadRecipientLowBalanceAndTheNodesRefusal() throws Exception {
        refusals(ChainType.ETH, CoinDerivationPath.ETH, Chain.ETH, EthType2TransferActivity.class, "ETH",
                R.string.to_address_same_from_address, R.string.not_ETH_address, R.string.money_not_enough);
        FreshAppState.reset();
        refusals(ChainType.MATIC, CoinDerivationPath.MATIC, Chain.MATIC, MaticType2TransferActivity.class, "MATIC",
                R.string.to_address_same_from_address, R.string.not_MATIC_address, R.string.money_not_enough);
        FreshAppState.reset();
        refusals(ChainType.ETHW, CoinDerivationPath.ETHW, Chain.ETHW, EthwType2TransferActivity.class, "ETHW",
                R.string.transfer_local_address_tips2, R.string.ethw_invalid_address_tips, R.string.ethw_suff_balance_tip);
    }

    /**
     * own, invalid and low are the string resources each chain's screen uses for its three
     * refusals. ETHW uses different strings from ETH and MATIC.
     */
    private <T extends BasicType2TransferActivity> void refusals(ChainType chainType, CoinDerivationPath path, Chain chain,
            Class<T> screen, String coin, int own, int invalid, int low) throws Exception {
        T activity = open(chainType, path, chain, screen, coin);
        WalletInfo wallet = activity.walletInfo;
        // A non-empty fee text shows the fees have arrived, so the low-balance check includes a
        // real fee.
        TransferTests.waitFor(() -> activity.acceptGasTextView.length() > 0);

        // Numeric.prependHexPrefix adds 0x when the stored address lacks it, so the screen must
        // recognise its own address in the typed form.
        assertEquals(coin, activity.getString(own), refused(activity, Numeric.prependHexPrefix(wallet.getAddress()), "0.25"));
        assertEquals(coin, activity.getString(invalid), refused(activity, "0x1234", "0.25"));
        // 1.5 is the whole credited balance, so any fee takes the total past it. The message is
        // formatted with the coin name.
        assertEquals(coin, activity.getString(low, coin), refused(activity, TO, "1.5"));

        // Moves the ledger's nonce for the wallet to 1 after the screen has loaded its own. The
        // node then refuses the signed send with "nonce too low".
        ledger.nonce(chain, wallet.getAddress(), 1);
        // The last refused call left 1.5 in the field; 0.25 restores an amount the balance covers.
        activity.transferMountEditText.setText("0.25");
        submit(activity, coin);
        TransferTests.waitFor(() -> "nonce too low".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(coin, "nonce too low", ShadowToast.getTextOfLatestToast());
        // A refused send must not open the details screen.
        assertNull(coin, shadowOf(activity).getNextStartedActivity());
    }

    /** Types recipient and amount and taps send; returns the toast shown, with no confirm dialog. */
    private static String refused(BasicType2TransferActivity activity, String to, String amount) {
        // Clears earlier toasts, so the text returned below comes from this tap alone.
        ShadowToast.reset();
        activity.browserToAddressEditText.setText(to);
        activity.transferMountEditText.setText(amount);
        activity.findViewById(R.id.confirm_action_text).performClick();
        assertFalse(to, activity.transferConfirmDialog != null && activity.transferConfirmDialog.isShowing());
        return ShadowToast.getTextOfLatestToast();
    }

    /** ETH, MATIC and ETHW manual fees: a lone '.' typed into the max fee field neither crashes the screen nor lets send sign the earlier fees. */
    @Test
    public void aLoneDecimalPointInAFeeFieldNeitherCrashesNorSends() throws Exception {
        loneDecimalPoint(ChainType.ETH, CoinDerivationPath.ETH, Chain.ETH, EthType2TransferActivity.class, "ETH");
        FreshAppState.reset();
        loneDecimalPoint(ChainType.MATIC, CoinDerivationPath.MATIC, Chain.MATIC, MaticType2TransferActivity.class, "MATIC");
        FreshAppState.reset();
        loneDecimalPoint(ChainType.ETHW, CoinDerivationPath.ETHW, Chain.ETHW, EthwType2TransferActivity.class, "ETHW");
    }

    private <T extends BasicType2TransferActivity> void loneDecimalPoint(ChainType chainType, CoinDerivationPath path, Chain chain,
            Class<T> screen, String coin) throws Exception {
        T activity = open(chainType, path, chain, screen, coin);
        // With the switch on, the screen signs the fees typed by hand. aReloadKeepsTheTypedFees
        // shows nonceEditText feeds the max fee and gasLimitEditText the priority fee, both in
        // gwei.
        activity.gasSwitch.setChecked(true);
        activity.nonceEditText.setText("30");
        activity.gasLimitEditText.setText("2");
        // A valid max fee of 30 is typed first, then replaced by ".". The earlier value must not
        // be used for the send.
        activity.nonceEditText.setText(".");
        activity.findViewById(R.id.confirm_action_text).performClick();
        assertFalse(coin, activity.transferConfirmDialog != null && activity.transferConfirmDialog.isShowing());
    }

    /** ETH manual fees: a balance reload (pull refresh) after the fees are typed leaves them as typed, and the send is signed with them. */
    @Test
    public void aReloadKeepsTheTypedFees() throws Exception {
        EthType2TransferActivity activity = open(ChainType.ETH, CoinDerivationPath.ETH, Chain.ETH, EthType2TransferActivity.class, "ETH");
        activity.gasSwitch.setChecked(true);
        activity.nonceEditText.setText("100");
        // 100 gwei becomes 100 × 10^9 = 100000000000 wei for gasFeeCap, and 3 gwei becomes
        // 3000000000 wei for gasPremium, as asserted below.
        activity.gasLimitEditText.setText("3");
        // Clearing the flag and calling initListener again repeats the load, as a pull refresh
        // does. Waiting for the flag to return ensures the reload has finished before sending.
        activity.transferPending = false;
        activity.initListener();
        TransferTests.waitFor(() -> activity.transferPending);
        submit(activity, "ETH");
        TransferTests.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertNotNull("ETH details opened: " + ShadowToast.getTextOfLatestToast(), shadowOf(activity).getNextStartedActivity());
        // The newest ledger transaction is the one this send produced.
        Ledger.Tx sent = ledger.txs.get(ledger.txs.size() - 1);
        assertEquals(new BigInteger("100000000000"), sent.gasFeeCap);
        assertEquals(new BigInteger("3000000000"), sent.gasPremium);
    }

    @Test
    public void sendsAnErc20Token() throws Exception {
        String usdt = "0xdac17f958d2ee523a2206206994597c13d831ec7";
        // USDT is registered with 6 decimals, so the 0.25 typed becomes 0.25 × 10^6 = 250000 base
        // units at TO.
        ledger.token(Chain.ETH, usdt, "USDT", 6).price(Chain.ETH, usdt, 0, "7").price(Chain.ETH, usdt, 1, "1");
        WalletInfo wallet = TransferTests.wallet(ChainType.ETH, CoinDerivationPath.ETH);
        // The native credit of 1 pays the fee, while the 100 tokens fund the transfer itself.
        ledger.credit(Chain.ETH, wallet.getAddress(), "1").creditToken(Chain.ETH, wallet.getAddress(), usdt, "100");
        AssetsDetailsItemEntity asset = new AssetsDetailsItemEntity();
        asset.setAssetsName("USDT");
        asset.setContractAddress(usdt);
        asset.setDecimals(6);
        send(wallet, asset, EthType2TransferActivity.class, a -> a.gasLimit != null);
        assertEquals(BigInteger.valueOf(250000), ledger.balance(Chain.ETH, TO, usdt));
    }

    @Test
    public void sendsEth() throws Exception {
        send(ChainType.ETH, CoinDerivationPath.ETH, Chain.ETH, EthType2TransferActivity.class, "ETH", a -> a.gasLimit != null);
        // 0.25 ETH at 18 decimals is 250000000000000000 wei.
        assertEquals(new BigInteger("250000000000000000"), ledger.balance(Chain.ETH, TO, ""));
    }

    /** MATIC and ETHW sends wait in the pool; each is sped up from its details, and the node takes the re-signed one (same nonce, higher fees) in its place. */
    @Test
    public void sendsMaticAndEthwAndSpeedsThemUp() throws Exception {
        speedsUp(ChainType.MATIC, CoinDerivationPath.MATIC, Chain.MATIC, MaticType2TransferActivity.class,
                MaticType2TransferDetailsActivity.class, "MATIC", a -> a.gasLimit != null);
        FreshAppState.reset();
        speedsUp(ChainType.ETHW, CoinDerivationPath.ETHW, Chain.ETHW, EthwType2TransferActivity.class,
                EthwType2TransferDetailsActivity.class, "ETHW", a -> a.gasLimit != null);
    }

    private <T extends BasicType2TransferActivity> void speedsUp(ChainType chainType, CoinDerivationPath path, Chain chain, Class<T> screen,
            Class<? extends BasicType2TransferDetailsActivity> detailsScreen, String coin, Predicate<T> gasLoaded) throws Exception {
        // Adding the chain to held keeps its sends in the pool instead of applying them, so there
        // is a pending transaction to speed up.
        ledger.held.add(chain);
        Intent details = send(chainType, path, chain, screen, coin, gasLoaded);
        // The first pooled entry is the original send, kept here for comparison after mining.
        Ledger.Tx waiting = ledger.pool.get(0);
        // The intent returned by send is the same one the transfer screen started, so the details
        // screen opens as it would in the app.
        BasicType2TransferDetailsActivity speedUp = Robolectric.buildActivity(detailsScreen, details).setup().get();
        TransferTests.waitFor(() -> speedUp.confirmDialog != null);
        speedUp.findViewById(R.id.accelerateLayout).performClick();
        speedUp.confirmDialog.findViewById(R.id.confirm_button).performClick();
        TransferTests.waitFor(() -> speedUp.passwordDialog.isShowing());
        speedUp.passwordDialog.passwordInput.setText(TransferTests.PASSWORD);
        speedUp.passwordDialog.confirmButton.performClick();
        TransferTests.waitFor(() -> shadowOf(speedUp).peekNextStartedActivity() != null);
        assertNotNull(coin + " sped up: " + ShadowToast.getTextOfLatestToast(), shadowOf(speedUp).getNextStartedActivity());

        // Mining applies the pool. The last transaction must reuse the original nonce at a higher
        // gasPrice. A TO balance of exactly 0.25, not 0.5, shows only one of the two sends took
        // effect.
        ledger.mine(chain);
        Ledger.Tx mined = ledger.txs.get(ledger.txs.size() - 1);
        assertEquals(coin, waiting.nonce, mined.nonce);
        assertTrue(coin + " " + mined.gasPrice + " > " + waiting.gasPrice, mined.gasPrice.compareTo(waiting.gasPrice) > 0);
        assertEquals(coin, new BigInteger("250000000000000000"), ledger.balance(chain, TO, ""));
    }
}
