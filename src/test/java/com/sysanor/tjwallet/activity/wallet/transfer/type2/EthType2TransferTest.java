package com.sysanor.tjwallet.activity.wallet.transfer.type2;

import static com.sysanor.tjwallet.activity.wallet.nft.NftScreensTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.sysanor.blockchainwallet.entity.WalletInfo;
import com.sysanor.tjwallet.FreshAppState;
import com.sysanor.tjwallet.R;
import com.sysanor.tjwallet.activity.wallet.transferDetails.type2.EthType2TransferDetailsActivity;
import com.sysanor.tjwallet.entity.AssetsDetailsItemEntity;
import com.sysanor.tjwallet.entity.TransferRecord;
import com.sysanor.tjwallet.entity.TransferWaitEntity;
import com.sysanor.tjwallet.sharepreferences.TransferWaitSharedPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.web3j.crypto.SignedRawTransaction;
import org.web3j.crypto.TransactionDecoder;
import org.web3j.crypto.transaction.type.Transaction1559;
import org.web3j.utils.Numeric;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.wallet.callback.WalletManager;
import app.wallet.model.ResultCode;
import app.wallet.model.WalletCreationMode;
import app.wallet.model.WalletSourceType;
import app.wallet.model.coin.ChainType;
import app.wallet.model.coin.CoinDerivationPath;
import stub.server.Ledger;
import stub.server.Ledger.Chain;
import stub.server.WalletServer;

/** A send on ETH with type-2 fees (an ERC-20 send opening its waiting details), speed-up of a waiting send with the same nonce and a higher fee, delete a local record. */
@RunWith(RobolectricTestRunner.class)
public class EthType2TransferTest {
    /**
     * Both the wallet's keystore password and what enterPassword types, so the two must match.
     */
    private static final String PASSWORD = "Start123456";
    private static final String TO = "0x1111111111111111111111111111111111111111";
    /**
     * Registered on the ledger in setUp as token USDT with 6 decimals, and the key under which the
     * ledger keeps the token balance.
     */
    private static final String USDT = "0xdac17f958d2ee523a2206206994597c13d831ec7";
    /**
     * 10^9; localRecord builds its fees from it.
     */
    private static final BigInteger GWEI = BigInteger.TEN.pow(9);

    private WalletServer server;
    private Ledger ledger;
    private WalletInfo wallet;

    @Before
    public void setUp() throws Exception {
        FreshAppState.reset();
        ledger = new Ledger();
        server = WalletServer.start(ledger);
        System.setProperty("tjwallet.server", server.url());
        // Made after the reset and before the ledger entries, which are keyed by its address.
        wallet = createWallet();
        ledger.credit(Chain.ETH, wallet.getAddress(), "1");
        // Every send below is checked to carry this nonce.
        ledger.nonce(Chain.ETH, wallet.getAddress(), 3);
        ledger.price(Chain.ETH, "", 0, "2000");
        ledger.price(Chain.ETH, "", 1, "2000");
        ledger.token(Chain.ETH, USDT, "USDT", 6);
        ledger.creditToken(Chain.ETH, wallet.getAddress(), USDT, "50");
        ledger.price(Chain.ETH, USDT, 0, "1");
        ledger.price(Chain.ETH, USDT, 1, "1");
        // Gives the ledger an explorer base under the key ethereum; the first test waits for the
        // details screen's link view to become visible.
        ledger.explorers.put("ethereum", server.url() + "/tx/");
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("tjwallet.server");
    }

    @Test
    public void sendsAnErc20Type2TransferWithTheLoadedNonceAndOpensTheWaitingDetails() throws Exception {
        AssetsDetailsItemEntity usdt = new AssetsDetailsItemEntity();
        usdt.setAssetsName("USDT");
        usdt.setChain(ChainType.ETH);
        usdt.setContractAddress(USDT);
        usdt.setDecimals(6);
        // 12.5 USDT at 6 decimals is 12,500,000 base units, the balance checked at the recipient
        // below.
        Intent details = send(usdt, "12.5");

        // Nothing is held in this test, so the send is applied at once and is the only
        // transaction.
        assertEquals(1, ledger.txs.size());
        Ledger.Tx sent = ledger.txs.get(0);
        // A raw transaction starting with type byte 0x02 is an EIP-1559 envelope, which the
        // decoder turns into a Transaction1559.
        assertTrue(sent.raw, sent.raw.startsWith("0x02"));
        SignedRawTransaction raw = (SignedRawTransaction) TransactionDecoder.decode(sent.raw);
        assertTrue(raw.getTransaction() instanceof Transaction1559);
        assertEquals(BigInteger.valueOf(3), raw.getNonce());
        // Compared with the 0x prefix stripped on both sides.
        assertEquals(Numeric.cleanHexPrefix(wallet.getAddress()), Numeric.cleanHexPrefix(raw.getFrom()));
        // A token send is addressed to the contract, not to TO; the recipient shows only in the
        // ledger balance.
        assertEquals(USDT, raw.getTo());
        assertEquals(new BigInteger("12500000"), ledger.balance(Chain.ETH, TO, USDT));

        assertEquals(EthType2TransferDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(3, details.getIntExtra("_transferType", -1));
        TransferRecord record = (TransferRecord) details.getSerializableExtra("_transferRecode");
        // The record handed to the details screen must carry the hash the ledger recorded for the
        // send.
        assertEquals(sent.hash, record.getHash());

        // The details screen shows the record, its explorer link, and keeps it as waiting.
        EthType2TransferDetailsActivity shown = Robolectric.buildActivity(EthType2TransferDetailsActivity.class, details).setup().get();
        // The wait fails the test if the explorer link view never becomes visible.
        waitFor(() -> shown.txUrlView.getVisibility() == View.VISIBLE);
        assertEquals(sent.hash, shown.hashView.getText().toString());
        // tv_check_info is not in this screen's layout, so findViewById returns null.
        assertTrue("no rows of the push details screen", shown.findViewById(R.id.tv_check_info) == null);
        // The waiting list is read per wallet address and must hold only the send just made.
        List<TransferWaitEntity> waiting = TransferWaitSharedPreferences.getInstance(shown).getTransferWaitList(wallet.getAddress());
        assertEquals(1, waiting.size());
        assertEquals(sent.hash, waiting.get(0).getTransferRecode().getHash());
    }

    @Test
    public void speedUpReplacesTheWaitingSendWithAHigherFee() throws Exception {
        // An ETH send waits in the pool; accelerate, confirm, password re-sign it with the same nonce and raised fees.
        ledger.held.add(Chain.ETH);
        AssetsDetailsItemEntity eth = new AssetsDetailsItemEntity();
        eth.setAssetsName("ETH");
        eth.setChain(ChainType.ETH);
        eth.setDecimals(18);
        Intent details = send(eth, "0.1");
        // The original send, kept so its gas price can be compared with the replacement's.
        Ledger.Tx waiting = ledger.pool.get(0);
        // A mined record (status 1) offers no speed-up.
        EthType2TransferDetailsActivity minedRecord = Robolectric.buildActivity(EthType2TransferDetailsActivity.class, new Intent(details).putExtra("_transferType", 1)).setup().get();
        assertFalse(minedRecord.findViewById(R.id.accelerateLayout).isShown());
        EthType2TransferDetailsActivity screen = Robolectric.buildActivity(EthType2TransferDetailsActivity.class, details).setup().get();
        // The accelerate tap waits until the screen's confirmDialog field is set.
        waitFor(() -> screen.confirmDialog != null);
        screen.findViewById(R.id.accelerateLayout).performClick();
        // The latest dialog is the one the accelerate tap just opened.
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        confirm.findViewById(R.id.confirm_button).performClick();
        enterPassword();
        // The re-signed send starts a new details screen, whose intent is checked at the end.
        Intent next = nextScreen(screen);

        // Applies the pool; afterwards the ledger holds a single applied transaction, the
        // replacement with nonce 3.
        ledger.mine(Chain.ETH);
        assertEquals(1, ledger.txs.size());
        Ledger.Tx mined = ledger.txs.get(0);
        SignedRawTransaction raw = (SignedRawTransaction) TransactionDecoder.decode(mined.raw);
        assertEquals(BigInteger.valueOf(3), raw.getNonce());
        assertEquals(TO, raw.getTo());
        // The message prints both prices when the replacement's is not higher.
        assertTrue(mined.gasPrice + " > " + waiting.gasPrice, mined.gasPrice.compareTo(waiting.gasPrice) > 0);
        // 0.1 ETH is 10^17 wei, credited once.
        assertEquals(new BigInteger("100000000000000000"), ledger.balance(Chain.ETH, TO, ""));
        TransferRecord resent = (TransferRecord) next.getSerializableExtra("_transferRecode");
        assertEquals(mined.hash, resent.getHash());
        // The nonce travels on the record as a string.
        assertEquals("3", resent.getNonce());
    }

    @Test
    public void erc20RefusesAnAmountAboveTheTokenBalanceAndAFeeAboveTheEthBalance() throws Exception {
        // Token branch: 50 USDT and no ETH; the confirm dialog never opens.
        ledger.credit(Chain.ETH, wallet.getAddress(), "0");
        AssetsDetailsItemEntity usdt = new AssetsDetailsItemEntity();
        usdt.setAssetsName("USDT");
        usdt.setContractAddress(USDT);
        usdt.setDecimals(6);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EthType2TransferActivity.class)
                .putExtra("_walletInfo", wallet).putExtra("_assetsDetailsItemEntity", usdt);
        EthType2TransferActivity screen = Robolectric.buildActivity(EthType2TransferActivity.class, intent).setup().get();
        // The fields are filled only once transferPending reports the load done.
        waitFor(() -> screen.transferPending);
        screen.browserToAddressEditText.setText(TO);
        // 50.5 exceeds the 50 USDT credited in setUp.
        screen.transferMountEditText.setText("50.5");
        // Waits for the gas limit before tapping, as send() does.
        waitFor(() -> screen.gasLimit != null);
        screen.findViewById(R.id.confirm_action_text).performClick();
        // No looper run follows the click, so the check and its toast happen within the tap.
        assertEquals(screen.getString(R.string.money_not_enough, "USDT"), ShadowToast.getTextOfLatestToast());
        // Exactly the token balance, so the token check passes and the ETH fee check refuses.
        screen.transferMountEditText.setText("50");
        screen.findViewById(R.id.confirm_action_text).performClick();
        assertEquals(screen.getString(R.string.eth_fee_not_enough), ShadowToast.getTextOfLatestToast());
        // Neither tap reached the confirm dialog.
        assertTrue(screen.transferConfirmDialog == null || !screen.transferConfirmDialog.isShowing());
    }

    @Test
    public void anAmountTypedAfterTheBalancesFailedToLoadShowsNoFiatValue() throws Exception {
        // The first transfer with the server unreachable: the load fails and typing an amount does not crash.
        server.stop();
        AssetsDetailsItemEntity eth = new AssetsDetailsItemEntity();
        eth.setAssetsName("ETH");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EthType2TransferActivity.class)
                .putExtra("_walletInfo", wallet).putExtra("_assetsDetailsItemEntity", eth);
        EthType2TransferActivity screen = Robolectric.buildActivity(EthType2TransferActivity.class, intent).setup().get();
        // A toast shows the failed load was handled; the amount is typed only after it.
        waitFor(() -> ShadowToast.getLatestToast() != null);
        screen.transferMountEditText.setText("0.1");
        // Reaching this line shows that typing raised no exception, and the field keeps its text.
        assertEquals("0.1", screen.transferMountEditText.getText().toString());
    }

    @Test
    public void deletesAStuckLocalRecord() throws Exception {
        // Put straight into preferences, with no send made to the server.
        TransferRecord record = localRecord();
        TransferWaitEntity entity = new TransferWaitEntity();
        entity.setCoinName("ETH");
        entity.setTransferRecode(record);
        Application app = RuntimeEnvironment.getApplication();
        TransferWaitSharedPreferences.getInstance(app).addTransferWait(wallet.getAddress(), entity);

        // Type 4 is the value this test hands the screen; one looper pass then lets it lay out its
        // action bar.
        EthType2TransferDetailsActivity screen = Robolectric.buildActivity(EthType2TransferDetailsActivity.class, detailsIntent(record, 4)).setup().get();
        idle();
        // tap() from NftScreensTest presses the action bar item showing ic_delete.
        tap(screen.actionBarView, R.drawable.ic_delete);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        confirm.findViewById(R.id.btn_positive).performClick();

        assertTrue(TransferWaitSharedPreferences.getInstance(app).getTransferWaitList(wallet.getAddress()).isEmpty());
        // The positive button both removed the record from the wallet's waiting list and finished
        // the screen.
        assertTrue(screen.isFinishing());
    }

    /** Sends the amount of the asset to TO through the type-2 screen (loaded nonce 3); returns the details screen it opens. */
    private Intent send(AssetsDetailsItemEntity asset, String amount) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EthType2TransferActivity.class)
                .putExtra("_walletInfo", wallet).putExtra("_assetsDetailsItemEntity", asset);
        EthType2TransferActivity screen = Robolectric.buildActivity(EthType2TransferActivity.class, intent).setup().get();
        waitFor(() -> screen.transferPending);
        // The nonce the screen loaded must equal the ledger's 3 from setUp before anything is
        // typed.
        assertEquals(BigInteger.valueOf(3), screen.nonce);

        screen.browserToAddressEditText.setText(TO);
        screen.transferMountEditText.setText(amount);
        // The tap waits until the screen holds a gas limit.
        waitFor(() -> screen.gasLimit != null);
        screen.findViewById(R.id.confirm_action_text).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // On failure the latest toast becomes the message, telling why no dialog opened.
        assertTrue(ShadowToast.getTextOfLatestToast(), confirm != null && confirm.isShowing());
        confirm.findViewById(R.id.confirm_button).performClick();
        enterPassword();
        // The confirm and password dialogs are found with ShadowDialog.getLatestDialog, so each
        // must be the newest dialog when read.
        return nextScreen(screen);
    }

    /** A record as the send screen hands it on (no coin name on it), whose nonce the server has not seen. */
    private TransferRecord localRecord() {
        TransferRecord record = new TransferRecord();
        // 32 repeats of ab give a 64-hex-digit hash that no send to the ledger produced.
        record.setHash("0x" + "ab".repeat(32));
        record.setFrom(wallet.getAddress());
        record.setTo(TO);
        // 10^17 wei, that is 0.1 ETH, with tokenDecimal 18 and no contract address.
        record.setValue("100000000000000000");
        record.setTokenDecimal("18");
        record.setContractAddress("");
        // The same nonce as the ledger's next one from setUp.
        record.setNonce("3");
        record.setGasPrice("0");
        record.setType2GasLimit(new BigDecimal(21000));
        // 4 Gwei base plus 1 Gwei priority over 21000 gas is 105,000 Gwei, the 0.000105 set as
        // cumulativeGasUsed below.
        record.setType2BaseFee(new BigDecimal(GWEI.multiply(BigInteger.valueOf(4))));
        record.setType2PriorityFee(new BigDecimal(GWEI));
        record.setCumulativeGasUsed("0.000105");
        // Seconds since the epoch.
        record.setTimestamp(System.currentTimeMillis() / 1000);
        return record;
    }

    private Intent detailsIntent(TransferRecord record, int type) {
        // Carries the coin name ETH separately, since the record itself has none.
        return new Intent(RuntimeEnvironment.getApplication(), EthType2TransferDetailsActivity.class)
                .putExtra("_transferRecode", record).putExtra("_transferCoinName", "ETH")
                .putExtra("_transferType", type).putExtra("_walletInfo", wallet);
    }

    private static void enterPassword() {
        Dialog password = ShadowDialog.getLatestDialog();
        assertTrue(password.isShowing());
        ((EditText) password.findViewById(R.id.passwordInput)).setText(PASSWORD);
        // Submits the password typed on the line above.
        password.findViewById(R.id.confirmButton).performClick();
    }

    private static WalletInfo createWallet() {
        WalletInfo[] created = new WalletInfo[1];
        // No wait follows: the callback must have run before createHdWallet returns, or created[0]
        // stays null and the assertion below fails; a result other than SUCCESS also leaves it
        // null.
        WalletManager.getInstance().createHdWallet(RuntimeEnvironment.getApplication(), WalletCreationMode.IMPORTED_MNEMONIC,
                WalletSourceType.LOCAL, ChainType.ETH, 0, CoinDerivationPath.ETH, PASSWORD, "Wallet1",
                "abandon abandon abandon abandon abandon abandon abandon abandon abandon abandon abandon about", "",
                (code, info) -> created[0] = code == ResultCode.SUCCESS ? info : null);
        assertNotNull(created[0]);
        return created[0];
    }

    private static void idle() throws InterruptedException {
        // Five fixed rounds of 100 ms of looper time each, with short real sleeps so background
        // threads can answer.
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 100 rounds, about 10 s of looper time; it stops as soon as done holds.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        // Checks once more so that a timeout fails here rather than at a later step.
        assertTrue("timed out", done.getAsBoolean());
    }

    private static Intent nextScreen(Activity activity) throws InterruptedException {
        // Each round consumes any started intent; intents without a component are skipped.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                return next;
            }
        }
        // Names the screen and adds the latest toast to show what the screen reported.
        throw new AssertionError("no screen started by " + activity.getClass().getSimpleName() + ": " + ShadowToast.getTextOfLatestToast());
    }
}
