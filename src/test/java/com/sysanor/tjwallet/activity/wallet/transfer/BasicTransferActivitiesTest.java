/*
 * Tests the coin-send screens for each supported chain against a local WalletServer backed by an
 * in-memory Ledger. Each test opens a screen with a wallet and an asset in the intent extras,
 * funds the wallet on the ledger, and sends through the TransferTests helpers. It then checks that
 * the details screen opened and that the ledger moved the amount in the chain's smallest unit. The
 * refusal tests type bad input and read the toast that replaces the confirm dialog. The
 * address-book test passes a picked address from SelectAddressBookActivity back as an activity
 * result. A new server is started before each test and stopped after it.
 */
package com.sysanor.tjwallet.activity.wallet.transfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import android.content.Intent;

import com.android.volley.VolleyError;
import com.sysanor.blockchainwallet.entity.WalletInfo;
import com.sysanor.tjwallet.FreshAppState;
import com.sysanor.tjwallet.R;
import com.sysanor.tjwallet.entity.AddressEntity;
import com.sysanor.tjwallet.sharepreferences.AddressSharedPreferences;
import com.sysanor.tjwallet.activity.wallet.assets.TransferDetailsActivity;
import com.sysanor.tjwallet.activity.wallet.createwallet.CreateWalletStepOneActivity;
import com.sysanor.tjwallet.entity.AssetsDetailsItemEntity;

import org.bitcoinj.core.LegacyAddress;
import org.junit.After;
import org.libdohj.params.DogecoinMainNetParams;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.web3j.utils.Numeric;

import java.math.BigInteger;
import java.util.Collections;

import app.common.api.ErrorCode;
import app.wallet.model.coin.ChainType;
import app.wallet.model.coin.CoinDerivationPath;
import stub.server.Ledger;
import stub.server.Ledger.Chain;
import stub.server.UtxoService;
import stub.server.WalletServer;
import wallet.transfer.callback.FilMessageCallback;

/**
 * ETH (legacy gas price), BTC, FIL, TRX (and TRC20) and DOGE: a coin send through each chain's type-1 screen from a
 * software wallet; the stand-in checks the signed transaction and moves the coins, and the screen
 * opens the waiting transfer's details, and the screens' refusals. The recipient picked in SelectAddressBookActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class BasicTransferActivitiesTest {
    private Ledger ledger;
    private WalletServer server;

    @Before
    public void setUp() throws Exception {
        FreshAppState.reset();
        ledger = new Ledger();
        // Gives every chain two price entries for its native coin (empty token key) before the
        // server starts, so any screen opened below finds prices for its coin.
        for (Chain chain : Chain.values()) {
            ledger.price(chain, "", 0, "7").price(chain, "", 1, "1");
        }
        server = WalletServer.start(ledger);
        // The app reads the server's URL from this system property. tearDown clears it so that a
        // later test cannot reach a stopped server.
        System.setProperty("tjwallet.server", server.url());
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("tjwallet.server");
    }

    /**
     * Builds the intent that every send screen here expects: the wallet plus an asset that holds
     * only its name and decimals. The decimals decide how the typed amount is scaled. For example,
     * 18 turns "0.25" into 250000000000000000.
     */
    private static <T extends BasicTransferActivity> T open(Class<T> screen, WalletInfo wallet, String coin, int decimals) {
        AssetsDetailsItemEntity asset = new AssetsDetailsItemEntity();
        asset.setAssetsName(coin);
        asset.setDecimals(decimals);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra("_walletInfo", wallet).putExtra("_assetsDetailsItemEntity", asset);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** A wallet made on the create screens from a new mnemonic. */
    private static WalletInfo created(ChainType chain) {
        // Drives the real create flow. The name and password fields are set directly and
        // createWallet is called. The new wallet is then read from the "_walletInfo" extra of the
        // screen that createWallet started.
        Intent create = new Intent(RuntimeEnvironment.getApplication(), CreateWalletStepOneActivity.class)
                .putExtra("_chainType", chain).putExtra("_source", 1).putExtra("_addSource", 0);
        CreateWalletStepOneActivity one = Robolectric.buildActivity(CreateWalletStepOneActivity.class, create).setup().get();
        one.walletName = "Mine" + chain;
        one.password = TransferTests.PASSWORD;
        one.createWallet();
        return (WalletInfo) shadowOf(one).getNextStartedActivity().getSerializableExtra("_walletInfo");
    }

    /**
     * Every successful send must open TransferDetailsActivity. The test also requires
     * _transferType to be 3.
     */
    private static void assertDetailsOpened(Intent next) {
        assertNotNull("details opened", next);
        assertEquals(TransferDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(3, next.getIntExtra("_transferType", 0));
    }

    @Test
    public void sendsEthWithAGasPrice() throws Exception {
        String to = "0x1111111111111111111111111111111111111111";
        WalletInfo wallet = TransferTests.wallet(ChainType.ETH, CoinDerivationPath.ETH);
        ledger.credit(Chain.ETH, wallet.getAddress(), "1");
        assertDetailsOpened(TransferTests.send(open(EthTransferActivity.class, wallet, "ETH", 18), to, "0.25"));
        // Worked number: 0.25 ETH at 18 decimals is 250,000,000,000,000,000 wei. The recipient's
        // balance starts at zero, so this is exactly the amount that arrived.
        assertEquals(new BigInteger("250000000000000000"), ledger.balance(Chain.ETH, to, ""));
    }

    @Test
    public void sendsBtcFromUnspentOutputs() throws Exception {
        String to = "1BoatSLRHtKNngkdXEeobR76b53LETtpyT";
        // A wallet made on the create screens: its address is the one the screen signs for.
        WalletInfo wallet = created(ChainType.BTC);
        // UTXO chains are funded through UtxoService, which gives the address spendable outputs,
        // instead of through a plain ledger credit.
        UtxoService.fund(ledger, Chain.BTC, wallet.getAddress(), "0.01");
        assertDetailsOpened(TransferTests.send(open(BtcTransferActivity.class, wallet, "BTC", 8), to, "0.004"));
        // 0.004 BTC at 8 decimals is 400,000 satoshi.
        assertEquals(BigInteger.valueOf(400000), ledger.balance(Chain.BTC, to, ""));
    }

    @Test
    public void sendsDogeFromUnspentOutputs() throws Exception {
        // Encodes a 20-byte hash with Dogecoin main-net parameters, which gives a well-formed DOGE
        // recipient address.
        String to = LegacyAddress.fromPubKeyHash(DogecoinMainNetParams.get(), new byte[20]).toBase58();
        WalletInfo wallet = TransferTests.wallet(ChainType.DOGE, CoinDerivationPath.DOGE);
        UtxoService.fund(ledger, Chain.DOGE, wallet.getAddress(), "100");
        assertDetailsOpened(TransferTests.send(open(DogeTransferActivity.class, wallet, "DOGE", 8), to, "12"));
        // 12 DOGE at 8 decimals is 1,200,000,000 of the smallest unit.
        assertEquals(BigInteger.valueOf(1200000000L), ledger.balance(Chain.DOGE, to, ""));
    }

    @Test
    public void sendsATrc20Token() throws Exception {
        String usdt = "TR7NHqjeKQxGTCi8q8ZY4pL8otSzgjLj6t";
        String to = "TLa2f6VPqDgRE67v1736s7bJ8Ray5wYjU7";
        // Registers the token contract on TRX with 6 decimals and its own two price entries. The
        // wallet needs both TRX (credited below) and the token.
        ledger.token(Chain.TRX, usdt, "USDT", 6).price(Chain.TRX, usdt, 0, "7").price(Chain.TRX, usdt, 1, "1");
        WalletInfo wallet = TransferTests.wallet(ChainType.TRX, CoinDerivationPath.TRX);
        ledger.credit(Chain.TRX, wallet.getAddress(), "100").creditToken(Chain.TRX, wallet.getAddress(), usdt, "50");
        AssetsDetailsItemEntity asset = new AssetsDetailsItemEntity();
        asset.setAssetsName("USDT");
        // Setting a contract address on the asset is what makes this a token send instead of a TRX
        // send.
        asset.setContractAddress(usdt);
        asset.setDecimals(6);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TrxTransferActivity.class)
                .putExtra("_walletInfo", wallet).putExtra("_assetsDetailsItemEntity", asset);
        TrxTransferActivity activity = Robolectric.buildActivity(TrxTransferActivity.class, intent).setup().get();
        assertDetailsOpened(TransferTests.send(activity, to, "12.5"));
        // 12.5 USDT at 6 decimals is 12,500,000, read from the recipient's balance under the
        // token's contract key.
        assertEquals(BigInteger.valueOf(12500000), ledger.balance(Chain.TRX, to, usdt));
    }

    @Test
    public void sendsFil() throws Exception {
        String to = "f3xfararbj3gxwjlxbnd4mwahy3bjgx7ufta7oq4bfvxcc3j63tscagsrypn3w3hdkhrqzjf7yj6w6vnzqy2eq";
        WalletInfo wallet = TransferTests.wallet(ChainType.FIL, CoinDerivationPath.FIL);
        ledger.credit(Chain.FIL, wallet.getAddress(), "3");
        assertDetailsOpened(TransferTests.send(open(FilTransferActivity.class, wallet, "FIL", 18), to, "1.5"));
        // 1.5 FIL at 18 decimals is 1,500,000,000,000,000,000.
        assertEquals(new BigInteger("1500000000000000000"), ledger.balance(Chain.FIL, to, ""));
    }

    @Test
    public void aFilSigningRequestThatFailsOnTheNetworkEndsTheSend() throws Exception {
        WalletInfo wallet = TransferTests.wallet(ChainType.FIL, CoinDerivationPath.FIL);
        FilTransferActivity fil = open(FilTransferActivity.class, wallet, "FIL", 18);
        // Waits until the screen has finished loading. The spinner is then turned on by hand so
        // the test can check that the failure callback turns it off.
        TransferTests.waitFor(() -> fil.pendingTransfer);
        fil.refreshLayout.setRefreshing(true);
        new FilMessageCallback(fil).onFail(new VolleyError());
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(fil.refreshLayout.isRefreshing());
        // The expected toast is the transfer_failed text, a colon, and the code of
        // PARAM_NO_NET_WORK_ERROR.
        assertEquals(fil.getString(R.string.transfer_failed) + ":" + ErrorCode.PARAM_NO_NET_WORK_ERROR.getCode(), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sendsTrx() throws Exception {
        String to = "TLa2f6VPqDgRE67v1736s7bJ8Ray5wYjU7";
        WalletInfo wallet = TransferTests.wallet(ChainType.TRX, CoinDerivationPath.TRX);
        ledger.credit(Chain.TRX, wallet.getAddress(), "100");
        assertDetailsOpened(TransferTests.send(open(TrxTransferActivity.class, wallet, "TRX", 6), to, "12"));
        // 12 TRX at 6 decimals is 12,000,000.
        assertEquals(BigInteger.valueOf(12000000), ledger.balance(Chain.TRX, to, ""));
    }

    /** BNB, MATIC and ETHW: the other EVM chains' type-1 screens, each signing for its own chain id. */
    @Test
    public void sendsOnTheOtherEvmChains() throws Exception {
        String to = "0x1111111111111111111111111111111111111111";
        Object[][] screens = {
                {ChainType.BNB, CoinDerivationPath.BNB, Chain.BSC, BscScanTransferActivity.class, "BNB"},
                {ChainType.MATIC, CoinDerivationPath.MATIC, Chain.MATIC, MaticTransferActivity.class, "MATIC"},
                {ChainType.ETHW, CoinDerivationPath.ETHW, Chain.ETHW, EthwTransferActivity.class, "ETHW"},
        };
        for (Object[] s : screens) {
            // Each row resets app state so the previous chain's wallet does not carry over. The
            // ledger and server stay the same, and each row credits only its own chain.
            FreshAppState.reset();
            WalletInfo wallet = TransferTests.wallet((ChainType) s[0], (CoinDerivationPath) s[1]);
            ledger.credit((Chain) s[2], wallet.getAddress(), "1");
            @SuppressWarnings("unchecked")
            Class<? extends BasicTransferActivity> screen = (Class<? extends BasicTransferActivity>) s[3];
            assertDetailsOpened(TransferTests.send(open(screen, wallet, (String) s[4], 18), to, "0.25"));
            // The coin name is the assert message, so a failure names the chain that broke.
            assertEquals((String) s[4], new BigInteger("250000000000000000"), ledger.balance((Chain) s[2], to, ""));
        }
    }

    @Test
    public void theRecipientComesFromTheAddressBook() throws Exception {
        String saved = "0x2222222222222222222222222222222222222222";
        WalletInfo wallet = TransferTests.wallet(ChainType.ETH, CoinDerivationPath.ETH);
        // A second, created ETH wallet is needed so the address book has an own wallet to pick.
        // The funded wallet sends, and this one can receive.
        WalletInfo own = created(ChainType.ETH);
        ledger.credit(Chain.ETH, wallet.getAddress(), "1");
        AddressEntity entry = new AddressEntity();
        entry.setAddressName("Bob");
        entry.setAddress(saved);
        // The saved entry is stored with chain type 1. It is written to preferences before the
        // send screen opens.
        entry.setChainType(1);
        AddressSharedPreferences.getInstance(RuntimeEnvironment.getApplication()).saveAddressList(Collections.singletonList(entry));
        EthTransferActivity transfer = open(EthTransferActivity.class, wallet, "ETH", 18);
        TransferTests.waitFor(() -> transfer.pendingTransfer);
        transfer.addressPickLayout.performClick();
        // Robolectric keeps started activities and those started for a result in separate queues,
        // so both queues are checked for the same start.
        ShadowActivity.IntentForResult pick = shadowOf(transfer).getNextStartedActivityForResult();
        assertEquals(SelectAddressBookActivity.class.getName(), shadowOf(transfer).getNextStartedActivity().getComponent().getClassName());

        ActivityController<SelectAddressBookActivity> controller = Robolectric.buildActivity(SelectAddressBookActivity.class, pick.intent).setup().visible();
        SelectAddressBookActivity select = controller.get();
        // Every TextView on the action bar must use a text colour different from the bar's
        // background colour.
        for (int i = 0; i < select.actionBarView.getChildCount(); i++) {
            if (select.actionBarView.getChildAt(i) instanceof android.widget.TextView) { // the title and Manage read on the bar
                assertTrue(((android.widget.TextView) select.actionBarView.getChildAt(i)).getCurrentTextColor() != select.getColor(R.color.bg_title_bar));
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        // Own wallets: the wallet list holds the software wallets.
        select.findViewById(R.id.addressCommonLayout).performClick();
        // Tapping the own-wallets tab lists the two wallets this test made.
        assertEquals(2, select.addressEntityList.size());
        // The saved entry's row hands its address back.
        tapRow(select.addressBookRV, 0);
        assertTrue(select.isFinishing());
        // The picker finishes with the result code 0x20. That code and its result intent are
        // handed back to the send screen unchanged.
        assertEquals(0x20, shadowOf(select).getResultCode());

        shadowOf(transfer).receiveResult(pick.intent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        assertEquals(saved, transfer.toAddressInput.getText().toString());

        // An own wallet's row hands its address back as the screen checks it (with 0x), and the send reaches it.
        SelectAddressBookActivity again = Robolectric.buildActivity(SelectAddressBookActivity.class, pick.intent).setup().visible().get();
        again.findViewById(R.id.addressCommonLayout).performClick();
        // The order of the two own wallets is not fixed, so the row index is the one whose address
        // matches `own`.
        tapRow(again.softwareAddressRV, own.getAddress().equals(again.addressEntityList.get(0).getAddress()) ? 0 : 1);
        shadowOf(transfer).receiveResult(pick.intent, shadowOf(again).getResultCode(), shadowOf(again).getResultIntent());
        // Sends to whatever address text the screen filled in. The ledger balance under `own`'s
        // address then shows that the returned form reached the right account.
        assertDetailsOpened(TransferTests.send(transfer, transfer.toAddressInput.getText().toString(), "0.25"));
        assertEquals(new BigInteger("250000000000000000"), ledger.balance(Chain.ETH, own.getAddress(), ""));
    }

    /**
     * BTC, FIL, TRX, BNB and DOGE error branches: the wallet's own address (on BSC typed with 0x), a malformed
     * recipient and an amount the fee takes past the balance are refused with their toast before the
     * confirm dialog, where the screen has the check; on BSC the node refuses a send whose nonce was used meanwhile.
     */
    @Test
    public void refusesOwnAddressBadRecipientLowBalanceAndTheNodesRefusal() throws Exception {
        String to = "0x1111111111111111111111111111111111111111";
        WalletInfo wallet = TransferTests.wallet(ChainType.BNB, CoinDerivationPath.BNB);
        ledger.credit(Chain.BSC, wallet.getAddress(), "1");
        BscScanTransferActivity bsc = open(BscScanTransferActivity.class, wallet, "BNB", 18);
        TransferTests.waitFor(() -> bsc.pendingTransfer);
        // The own address is typed with a 0x prefix to check that the screen still recognises it.
        assertEquals(bsc.getString(R.string.cannot_transfer_address), refused(bsc, Numeric.prependHexPrefix(wallet.getAddress()), "0.25"));
        assertEquals(bsc.getString(R.string.qtum_address_error), refused(bsc, "0x1234", "0.25"));
        // Sending the whole 1 BNB credited must be refused because nothing is left for the fee.
        assertEquals(bsc.getString(R.string.insufficient_balance_with_fee, "BNB"), refused(bsc, to, "1"));
        // Moves the ledger's nonce only now, after the screen has loaded. The next submit then
        // ends with the node's "nonce too low" toast and opens no details screen.
        ledger.nonce(Chain.BSC, wallet.getAddress(), 1);
        TransferTests.submit(bsc, to, "0.25");
        TransferTests.waitFor(() -> "nonce too low".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("nonce too low", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(bsc).getNextStartedActivity());

        FreshAppState.reset();
        wallet = created(ChainType.BTC);
        UtxoService.fund(ledger, Chain.BTC, wallet.getAddress(), "0.01");
        BtcTransferActivity btc = open(BtcTransferActivity.class, wallet, "BTC", 8);
        TransferTests.waitFor(() -> btc.pendingTransfer);
        assertEquals(btc.getString(R.string.can_not_transfer_to_myself), refused(btc, wallet.getAddress(), "0.004"));
        // This address differs from the valid recipient used on the next line only in its last
        // character.
        assertEquals(btc.getString(R.string.not_legal_address), refused(btc, "1BoatSLRHtKNngkdXEeobR76b53LETtpyX", "0.004"));
        // 0.00999 of the 0.01 funded leaves 1,000 of the 1,000,000 satoshi. The test expects the
        // low-balance toast for this amount.
        assertEquals(btc.getString(R.string.str_balance_low_alert, "BTC"), refused(btc, "1BoatSLRHtKNngkdXEeobR76b53LETtpyT", "0.00999"));

        FreshAppState.reset();
        wallet = TransferTests.wallet(ChainType.TRX, CoinDerivationPath.TRX);
        ledger.credit(Chain.TRX, wallet.getAddress(), "100");
        TrxTransferActivity trx = open(TrxTransferActivity.class, wallet, "TRX", 6);
        TransferTests.waitFor(() -> trx.pendingTransfer);
        assertEquals(trx.getString(R.string.sene_same_address), refused(trx, wallet.getAddress(), "12"));
        // Sending all 100 TRX credited is refused with insufficient_balance.
        assertEquals(trx.getString(R.string.insufficient_balance, "TRX"), refused(trx, "TLa2f6VPqDgRE67v1736s7bJ8Ray5wYjU7", "100"));

        FreshAppState.reset();
        wallet = TransferTests.wallet(ChainType.FIL, CoinDerivationPath.FIL);
        ledger.credit(Chain.FIL, wallet.getAddress(), "3");
        FilTransferActivity fil = open(FilTransferActivity.class, wallet, "FIL", 18);
        TransferTests.waitFor(() -> fil.pendingTransfer);
        assertEquals(fil.getString(R.string.to_address_same_from_address), refused(fil, wallet.getAddress(), "1.5"));
        // Sending all 3 FIL credited is refused with money_not_enough.
        assertEquals(fil.getString(R.string.money_not_enough, "FIL"), refused(fil, "f1abjxfbp274xpdqcpuaykwkfb43omjotacm2p3za", "3"));

        FreshAppState.reset();
        wallet = TransferTests.wallet(ChainType.DOGE, CoinDerivationPath.DOGE);
        UtxoService.fund(ledger, Chain.DOGE, wallet.getAddress(), "100");
        DogeTransferActivity doge = open(DogeTransferActivity.class, wallet, "DOGE", 8);
        TransferTests.waitFor(() -> doge.pendingTransfer);
        assertEquals(doge.getString(R.string.error_address_fomart), refused(doge, "DBadAddress", "12"));
        // 99.5 of the 100 DOGE funded is refused with unable_use_current_asset.
        assertEquals(doge.getString(R.string.unable_use_current_asset, "DOGE"),
                refused(doge, LegacyAddress.fromPubKeyHash(DogecoinMainNetParams.get(), new byte[20]).toBase58(), "99.5"));
    }

    /** A scanned "address&" with no amount fills the address. */
    @Test
    public void aScannedAddressWithAnEmptyAmountFillsTheAddress() throws Exception {
        String to = "0x1111111111111111111111111111111111111111";
        EthTransferActivity transfer = open(EthTransferActivity.class, TransferTests.wallet(ChainType.ETH, CoinDerivationPath.ETH), "ETH", 18);
        TransferTests.waitFor(() -> transfer.pendingTransfer);
        // Request code 1 with a "result" extra of the address followed by "&". The text after "&"
        // is empty, so only the address field is set.
        transfer.onActivityResult(1, android.app.Activity.RESULT_OK, new Intent().putExtra("result", to + "&"));
        assertEquals(to, transfer.toAddressInput.getText().toString());
    }

    /** Types recipient and amount and taps send; returns the toast shown, with no confirm dialog. */
    private static String refused(BasicTransferActivity activity, String to, String amount) throws InterruptedException {
        activity.toAddressInput.setText(to);
        activity.amountInput.setText(amount);
        // The condition never holds, so this only lets time pass until its limit. Work started by
        // the typed text can finish before the toasts are cleared.
        TransferTests.waitFor(() -> false, 5);
        // Clearing the toasts first means the count below only counts toasts caused by this tap.
        ShadowToast.reset();
        // The click on advancedHintText is what starts the send checks in these tests.
        activity.advancedHintText.performClick();
        TransferTests.waitFor(() -> ShadowToast.shownToastCount() > 0, 30);
        // The assert message is the recipient, which tells a failure apart from the other refused
        // cases.
        assertFalse(to, activity.transferConfirmDialog != null && activity.transferConfirmDialog.isShowing());
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * findViewHolderForAdapterPosition returns null for rows that are not laid out. So the list is
     * idled, measured at 1080 wide and at most 1920 high, and laid out before the row's item view
     * is clicked.
     */
    private static void tapRow(RecyclerView list, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.address_list_item_lt).performClick();
    }
}
