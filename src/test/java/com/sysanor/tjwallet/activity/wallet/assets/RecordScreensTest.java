/*
 * Drives the wallet record screens in Robolectric against a local WalletServer backed by an
 * in-memory Ledger, checking which records each screen lists, how its tabs filter them and which
 * amounts and totals it shows. Each test starts from a reset app state. seed() starts the server,
 * publishes its url in a system property, creates an ETH wallet and books an incoming 2 ETH and an
 * outgoing 0.5 ETH, and stop() undoes this. Tests then add waiting records or more ledger
 * transfers, open activities with intents carrying the wallet and its asset entry, wait with until
 * for the loads, and assert on the activities' fields and views.
 */
package com.sysanor.tjwallet.activity.wallet.assets;

import static com.sysanor.tjwallet.activity.wallet.assets.AssetScreensTest.texts;
import static com.sysanor.tjwallet.activity.wallet.assets.AssetScreensTest.until;
import static com.sysanor.tjwallet.activity.wallet.nft.NftScreensTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sysanor.blockchainwallet.entity.WalletInfo;
import com.sysanor.tjwallet.FreshAppState;
import com.sysanor.tjwallet.R;
import com.sysanor.tjwallet.activity.me.assetOverview.AssetOverviewDetailActivity;
import com.sysanor.tjwallet.activity.wallet.transfer.EthTransferActivity;
import com.sysanor.tjwallet.activity.wallet.transfer.SelectAddressBookActivity;
import com.sysanor.tjwallet.activity.wallet.transfer.TransferTests;
import com.sysanor.tjwallet.entity.AssetsDetailsItemEntity;
import com.sysanor.tjwallet.entity.TransferRecord;
import com.sysanor.tjwallet.entity.TransferWaitEntity;
import com.sysanor.tjwallet.sharepreferences.PersonalAssetsRecordSharedPreferences;
import com.sysanor.tjwallet.sharepreferences.TransferWaitSharedPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.wallet.callback.WalletManager;
import app.wallet.model.WalletCreationMode;
import app.wallet.model.WalletSourceType;
import app.wallet.model.coin.ChainType;
import app.wallet.model.coin.CoinDerivationPath;
import stub.server.Ledger;
import stub.server.WalletServer;

/** Record lists of an ETH wallet against the server stand-in: asset details, statements, overview detail; a TRX wallet's amounts on its details. */
@RunWith(RobolectricTestRunner.class)
public class RecordScreensTest {
    /**
     * Counterparty of both seed transfers and the address the statements test queries for.
     */
    static final String PEER = "0x1111111111111111111111111111111111111111";
    private Ledger ledger;
    private WalletServer server;
    private WalletInfo wallet;
    /**
     * Counter behind transaction hashes; it is incremented before use, so the first hash is 0x
     * followed by 63 zeros and a 1, and each transfer in a test gets a distinct hash.
     */
    private int hashes;

    @Before
    public void seed() throws Exception {
        // Reset comes before the wallet is created, so stored assets and waiting records from an
        // earlier test cannot add rows to this one's lists.
        FreshAppState.reset();
        ledger = new Ledger();
        server = WalletServer.start(ledger);
        // Set before any activity is built, so every screen opened later in the test sees this
        // server's url.
        System.setProperty("tjwallet.server", server.url());
        wallet = TransferTests.wallet(ChainType.ETH, CoinDerivationPath.ETH);
        // PEER is credited before its own send is applied.
        ledger.credit(Ledger.Chain.ETH, PEER, "5");
        transfer(PEER, wallet.getAddress(), "2");
        transfer("0x" + wallet.getAddress(), PEER, "0.5"); // as a broadcast send is kept
    }

    @After
    public void stop() {
        // Stopping the server and clearing the property leave the next test's seed to set both
        // afresh.
        server.stop();
        System.clearProperty("tjwallet.server");
    }

    /**
     * Builds one ETH transaction and applies it to the ledger. The decimal amount becomes
     * 18-decimal units, so "2" becomes 2000000000000000000 and "0.5" becomes 500000000000000000,
     * the raw values the record assertions compare against.
     */
    private void transfer(String from, String to, String eth) {
        Ledger.Tx tx = new Ledger.Tx();
        tx.chain = Ledger.Chain.ETH;
        tx.hash = String.format("0x%064x", ++hashes);
        tx.from = from;
        tx.to = to;
        tx.value = Ledger.units(eth, 18);
        tx.gasLimit = 21000;
        ledger.apply(tx);
    }

    /**
     * Returns the first stored asset entry of the test wallet, keyed by address followed by chain;
     * get(0) throws if wallet creation stored no list.
     */
    private AssetsDetailsItemEntity eth() {
        return PersonalAssetsRecordSharedPreferences.getInstance(RuntimeEnvironment.getApplication())
                .getAssetsList(wallet.getAddress() + wallet.getChain()).get(0);
    }

    /**
     * Counts zero when there is no adapter or the list is hidden or gone, so a screen that hides
     * an empty list reads as no rows.
     */
    private static int rows(RecyclerView list) {
        return list.getAdapter() == null || list.getVisibility() != android.view.View.VISIBLE ? 0 : list.getAdapter().getItemCount();
    }

    @Test
    public void assetDetailsListsChainAndWaitingRecordsByTab() throws Exception {
        // A local 0.1 ETH send still waiting, stored for the wallet's address; the details screen
        // lists it beside the two chain records from seed.
        TransferRecord waiting = new TransferRecord();
        waiting.setHash("0xwaiting");
        waiting.setFrom(wallet.getAddress());
        waiting.setTo(PEER);
        waiting.setValue("100000000000000000");
        waiting.setTimestamp(System.currentTimeMillis() / 1000L);
        waiting.setWait(true);
        waiting.setTransferType(4);
        TransferWaitEntity wait = new TransferWaitEntity();
        wait.setCoinName("ETH");
        wait.setTransferRecode(waiting);
        TransferWaitSharedPreferences.getInstance(RuntimeEnvironment.getApplication()).addTransferWait(wallet.getAddress(), wait);
        AssetsDetailsItemEntity asset = eth();
        // An own send through the transfer screen; the stand-in lists it from 0x....
        ledger.price(Ledger.Chain.ETH, "", 0, "7").price(Ledger.Chain.ETH, "", 1, "1");
        // A 0.0123 ETH send through the transfer screen makes the fourth record.
        TransferTests.send(Robolectric.buildActivity(EthTransferActivity.class, new Intent(RuntimeEnvironment.getApplication(), EthTransferActivity.class)
                .putExtra("_walletInfo", wallet).putExtra("_assetsDetailsItemEntity", asset)).setup().get(), PEER, "0.0123");
        // Set after the send and before the details open: a balance of 1.5 shows as "1.500000",
        // and a total price of 3000 shows as "3,000.00".
        asset.setBalance(1.5);
        asset.setUnitPrice(2000);
        asset.setTotalPrice(3000);
        AssetsDetailsActivity details = Robolectric.buildActivity(AssetsDetailsActivity.class, new Intent()
                .putExtra("_assetsDetails", asset).putExtra("_walletInfo", wallet)).setup().get();
        // until only waits; the assertEquals that follows restates the count so a timeout fails
        // with the number actually reached.
        until(() -> details.shownRecords.size() == 4);
        assertEquals(4, details.shownRecords.size());
        assertTrue(texts(details).toString(), texts(details).contains("1.500000"));
        assertTrue(texts(details).toString(), ((TextView) details.findViewById(R.id.tv_currency_value)).getText().toString().contains("3,000.00"));

        // The expend tab keeps the three sends: the waiting one first, then 0.0123 ETH, then the
        // 0.5 ETH from seed.
        details.findViewById(R.id.tv_type_expend).performClick();
        assertEquals(3, details.shownRecords.size());
        assertEquals("0xwaiting", details.shownRecords.get(0).getHash());
        assertEquals("12300000000000000", details.shownRecords.get(1).getValue());
        // The income tab keeps only seed's 2 ETH.
        details.findViewById(R.id.tv_type_income).performClick();
        assertEquals(1, details.shownRecords.size());
        assertEquals("2000000000000000000", details.shownRecords.get(0).getValue());
    }

    /** A TRX wallet's details show its balance, and beside it the value once the price comes. */
    @Test
    public void trxDetailsShowTheBalanceAndItsValue() throws Exception {
        WalletInfo trx = TransferTests.wallet(ChainType.TRX, CoinDerivationPath.TRX);
        // A balance of 250 at a price of 0.1 gives the expected value of 25.00; the amount itself
        // is shown with six decimals.
        ledger.credit(Ledger.Chain.TRX, trx.getAddress(), "250").price(Ledger.Chain.TRX, "", 0, "0.1").price(Ledger.Chain.TRX, "", 1, "0.1");
        AssetsDetailsItemEntity asset = PersonalAssetsRecordSharedPreferences.getInstance(RuntimeEnvironment.getApplication())
                .getAssetsList(trx.getAddress() + trx.getChain()).get(0);
        AssetsDetailsActivity details = Robolectric.buildActivity(AssetsDetailsActivity.class, new Intent()
                .putExtra("_assetsDetails", asset).putExtra("_walletInfo", trx)).setup().get();
        TextView value = details.findViewById(R.id.tv_currency_value);
        until(() -> value.getText().toString().contains("25.00"));
        assertTrue(value.getText().toString(), value.getText().toString().contains("25.00"));
        assertEquals("250.000000", ((TextView) details.findViewById(R.id.tv_coin_amount)).getText().toString());
    }

    /** Speed-up and delete from the record list: a mined record offers no speed-up, a stuck local one (status 4) is deleted. */
    @Test
    public void recordsOpenTheirDetailsWithTheirStatus() throws Exception {
        // A waiting local send with a nonce and a gas price; with seed's two chain records the
        // list holds three rows.
        TransferRecord stuck = new TransferRecord();
        stuck.setHash("0xstuck");
        stuck.setFrom(wallet.getAddress());
        stuck.setTo(PEER);
        stuck.setValue("100000000000000000");
        stuck.setNonce("9");
        stuck.setGasPrice("1000000000");
        stuck.setWait(true);
        stuck.setTransferType(4);
        TransferWaitEntity wait = new TransferWaitEntity();
        wait.setCoinName("ETH");
        wait.setTransferRecode(stuck);
        TransferWaitSharedPreferences.getInstance(RuntimeEnvironment.getApplication()).addTransferWait(wallet.getAddress(), wait);
        AssetsDetailsActivity list = Robolectric.buildActivity(AssetsDetailsActivity.class, new Intent()
                .putExtra("_assetsDetails", eth()).putExtra("_walletInfo", wallet)).setup().get();
        until(() -> list.shownRecords.size() == 3);

        // Row 2 is a mined chain record: status 1 and no speed-up row on screen.
        TransferDetailsActivity mined = Robolectric.buildActivity(TransferDetailsActivity.class, open(list, 2)).setup().get();
        assertEquals(1, mined.transferStatus);
        assertTrue(!mined.speedUpLayout.isShown());

        // Row 0 is the stuck record. Unlike the mined one it is built visible, so its views are on
        // screen for the action bar tap and the dialog.
        TransferDetailsActivity details = Robolectric.buildActivity(TransferDetailsActivity.class, open(list, 0)).setup().visible().get();
        assertEquals(4, details.transferStatus);
        tap(details.actionBarView, R.drawable.actionbar_more);
        assertTrue(details.cancelRecordDialog.isShowing());
        details.cancelRecordDialog.findViewById(R.id.btn_positive).performClick();
        // Confirming the dialog removes the record from the waiting list and closes the screen.
        assertTrue(TransferWaitSharedPreferences.getInstance(details).getTransferWaitList(wallet.getAddress()).isEmpty());
        assertTrue(details.isFinishing());
    }

    /** Taps a row of the record list; returns the details screen it starts. */
    private static Intent open(AssetsDetailsActivity list, int row) {
        RecyclerView records = list.findViewById(R.id.list_records);
        // Measuring and laying out at a fixed width lets the RecyclerView bind its rows; without
        // it findViewHolderForAdapterPosition returns null.
        records.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        records.layout(0, 0, 1080, records.getMeasuredHeight());
        records.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.container).performClick();
        // Yields null if the click started no activity.
        return shadowOf(list).getNextStartedActivity();
    }

    @Test
    public void statementsTotalTransfersWithTheCounterpartyThisMonth() throws Exception {
        // Another address sends the wallet 1 ETH; a query for PEER must leave this transfer out.
        ledger.credit(Ledger.Chain.ETH, "0x2222222222222222222222222222222222222222", "1");
        transfer("0x2222222222222222222222222222222222222222", wallet.getAddress(), "1");
        StatementsActivity statements = Robolectric.buildActivity(StatementsActivity.class, new Intent()
                .putExtra("_assetsDetails", eth()).putExtra("_walletInfo", wallet)).setup().get();
        statements.searchInput.setText(PEER);
        statements.queryButton.performClick();
        until(() -> statements.allRecords.size() > 0);
        // Both PEER transfers are found, yet the opening tab shows one row and a total of
        // 2.000000, the incoming amount.
        assertEquals(2, statements.allRecords.size());
        assertEquals(1, rows(statements.recordList));
        assertEquals("2.000000", statements.totalText.getText().toString().replace(",", ""));

        // The out tab holds seed's 0.5 ETH send, shown as a negative total.
        statements.outTabLayout.performClick();
        assertEquals(1, statements.outRecords.size());
        assertTrue(statements.totalText.getText().toString(), statements.totalText.getText().toString().startsWith("-0.5"));

        // An own wallet picked in the address book is the counterparty.
        WalletInfo[] own = new WalletInfo[1];
        // The next line reads own[0] directly, so the creation callback must have run by the time
        // it returns.
        WalletManager.getInstance().createHdWallet(RuntimeEnvironment.getApplication(), WalletCreationMode.IMPORTED_MNEMONIC, WalletSourceType.LOCAL,
                ChainType.ETH, 1, CoinDerivationPath.ETH, "Assets12345", "Savings", AssetScreensTest.MNEMONIC, "", (code, info) -> own[0] = info);
        ledger.credit(Ledger.Chain.ETH, own[0].getAddress(), "1");
        transfer(own[0].getAddress(), wallet.getAddress(), "0.3");
        statements.findViewById(R.id.llayout_query_addressbook).performClick();
        Intent pick = shadowOf(statements).getNextStartedActivityForResult().intent;
        SelectAddressBookActivity select = Robolectric.buildActivity(SelectAddressBookActivity.class, pick).setup().visible().get();
        select.findViewById(R.id.addressCommonLayout).performClick();
        RecyclerView wallets = select.softwareAddressRV;
        wallets.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        wallets.layout(0, 0, 1080, wallets.getMeasuredHeight());
        // The address list shows the own wallet at index 0 or 1; the row taken is whichever
        // matches its address.
        int row = own[0].getAddress().equals(select.addressEntityList.get(0).getAddress()) ? 0 : 1;
        wallets.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.address_list_item_lt).performClick();
        // Hands the picker's result code and intent back to the statements screen, as happens when
        // the picker closes.
        shadowOf(statements).receiveResult(pick, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        // The counterparty is now the own wallet, so only its 0.3 ETH transfer remains and the
        // total becomes 0.300000.
        until(() -> statements.allRecords.size() == 1);
        assertEquals(1, statements.allRecords.size());
        assertEquals("0.300000", statements.totalText.getText().toString());
    }

    @Test
    public void overviewDetailListsAllWalletsRecordsOfTheMonthByTab() throws Exception {
        // At 2000 per ETH, seed's net 1.5 ETH gives the expected total of 3,000.00.
        ledger.price(Ledger.Chain.ETH, "", 0, "2000");
        AssetOverviewDetailActivity detail = Robolectric.buildActivity(AssetOverviewDetailActivity.class).setup().get();
        TextView total = detail.findViewById(R.id.tv_total_amount);
        // The price comes on its own request, which may answer after the records.
        until(() -> !detail.refreshLayout.isRefreshing() && total.getText().toString().contains("3,000.00"));
        assertEquals(2, rows(detail.recyclerView));
        assertTrue(total.getText().toString(), total.getText().toString().contains("3,000.00"));
        // The total heads the page (the layout's views this screen never fills take no room above it).
        View page = (View) total.getParent();
        // An unspecified height lets the page take its full height, so the total's top reflects
        // only the views placed above it.
        page.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        page.layout(0, 0, 1080, page.getMeasuredHeight());
        assertEquals(page.getPaddingTop(), total.getTop());

        // The out tab shows the 0.5 ETH send; the in tab shows the 2 ETH receipt, whose value at
        // 2000 gives 4,000.00.
        detail.findViewById(R.id.tv_transfer_out).performClick();
        assertEquals(1, rows(detail.recyclerView));
        detail.findViewById(R.id.tv_transfer_in).performClick();
        assertEquals(1, rows(detail.recyclerView));
        assertTrue(total.getText().toString(), total.getText().toString().contains("4,000.00"));
    }
}
