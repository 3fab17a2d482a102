/*
 * Pays scanned ETH batch lists through a stub server and checks the result in its ledger. `open`
 * makes a wallet current, credits it 1 ETH, serves the rows as the "batch" page and opens the
 * activity once its adapter exists. Each `row` carries a notify URL on the same server, so every
 * paid row appears in `ledger.reports`. The tests press submit, wait for the password dialog, type
 * the password and then poll until reports or dialogs appear. They compare recipient balances in
 * wei: 18 decimals are declared per row.
 */
package com.sysanor.tjwallet.activity.wallet.batchtransfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sysanor.blockchainwallet.entity.WalletInfo;
import com.sysanor.tjwallet.FreshAppState;
import com.sysanor.tjwallet.WalletApplication;
import com.sysanor.tjwallet.activity.wallet.transfer.TransferTests;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.web3j.utils.Numeric;

import java.math.BigInteger;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.wallet.model.coin.ChainType;
import app.wallet.model.coin.CoinDerivationPath;
import stub.server.Ledger;
import stub.server.WalletServer;

/** A scanned ETH pay list is paid row by row with the current wallet and each hash is reported to the list's notify URL. */
@RunWith(RobolectricTestRunner.class)
public class BatchTransferActivityTest {
    private WalletServer server;
    private Ledger ledger;

    @Before
    public void startServer() throws Exception {
        FreshAppState.reset();
        app.eth.api.EthApi.instance = null; // it keeps the Context of the first test that made it
        // This singleton is cleared for the same reason as the one above.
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
    public void everyRowIsSentAndReported() throws Exception {
        BatchTransferActivity batch = open(row("a-1", "0x3333333333333333333333333333333333333333", "0.01"),
                row("a-2", "0x4444444444444444444444444444444444444444", "0.02"));
        // Fails if the label colour equals the fill colour of the button. The cast assumes the
        // background is a `GradientDrawable`.
        assertTrue("Confirm reads on its button", batch.submitButton.getCurrentTextColor()
                != ((android.graphics.drawable.GradientDrawable) batch.submitButton.getBackground()).getColor().getDefaultColor());
        batch.submitButton.performClick();
        // The dialog is shown only after work the click posts, so the test waits rather than
        // reading it at once.
        waitFor(() -> batch.passwordDialog.isShowing());
        batch.passwordDialog.passwordInput.setText("Start123456");
        batch.passwordDialog.confirmButton.performClick();
        // Two rows must give two notify reports.
        waitFor(() -> ledger.reports.size() >= 2);

        // 0.01 with 18 decimals: 0.01 × 10^18 = 10^16 wei.
        assertEquals(new BigInteger("10000000000000000"), ledger.balance(Ledger.Chain.ETH, "0x3333333333333333333333333333333333333333", ""));
        assertEquals(new BigInteger("20000000000000000"), ledger.balance(Ledger.Chain.ETH, "0x4444444444444444444444444444444444444444", ""));
        // Exactly two, so no row was reported twice.
        assertEquals(2, ledger.reports.size());
        assertEquals("a-1", ledger.reports.get(0).getString("order_sn"));
        assertTrue(ledger.reports.get(0).getString("hash").startsWith("0x"));
        assertEquals("a-2", ledger.reports.get(1).getString("order_sn"));
    }

    @Test
    public void aFailedRowIsPassedOverAndASecondSubmitSendsOnlyIt() throws Exception {
        BatchTransferActivity batch = open(row("b-1", "0x3333333333333333333333333333333333333333", "0.01"),
                row("b-2", "0x4444444444444444444444444444444444444444", "0.5"),
                row("b-3", "0x5555555555555555555555555555555555555555", "0.02"));
        WalletInfo wallet = WalletApplication.currentWalletInfo;
        // Reads back whatever `open` credited, so the test does not hard-code the wei value of
        // "1".
        BigInteger oneEth = ledger.balance(Ledger.Chain.ETH, wallet.getAddress(), "");
        for (int attempt = 0; attempt < 2; attempt++) {
            // Restores the funds before each submit, so whatever the click checks before the
            // dialog sees a funded wallet.
            ledger.setBalance(Ledger.Chain.ETH, wallet.getAddress(), "", oneEth);
            batch.submitButton.performClick();
            waitFor(() -> batch.passwordDialog.isShowing());
            // The first run cannot pay the middle row and goes on to the last; the second run has funds again.
            ledger.setBalance(Ledger.Chain.ETH, wallet.getAddress(), "", attempt == 0 ? oneEth.divide(BigInteger.valueOf(4)) : oneEth);
            batch.passwordDialog.passwordInput.setText("Start123456");
            batch.passwordDialog.confirmButton.performClick();
            // Round 0 reports b-1 and b-3, so 2 reports. Round 1 adds b-2, so 3 reports.
            int reports = attempt + 2;
            waitFor(() -> ledger.reports.size() >= reports && batch.resultDialog != null && batch.resultDialog.isShowing());
            assertTrue("the run ends with its result", batch.resultDialog != null && batch.resultDialog.isShowing());
            // Dismissed so that the second round waits for the dialog to show again for its own
            // run.
            batch.resultDialog.dismiss();
        }
        assertEquals(new BigInteger("10000000000000000"), ledger.balance(Ledger.Chain.ETH, "0x3333333333333333333333333333333333333333", ""));
        // 0.5 × 10^18 = 5 × 10^17 wei. b-2 is paid exactly once, in the second run.
        assertEquals(new BigInteger("500000000000000000"), ledger.balance(Ledger.Chain.ETH, "0x4444444444444444444444444444444444444444", ""));
        assertEquals(new BigInteger("20000000000000000"), ledger.balance(Ledger.Chain.ETH, "0x5555555555555555555555555555555555555555", ""));
        // The third report comes from the second run, which sent only the row that failed.
        assertEquals("b-2", ledger.reports.get(2).getString("order_sn"));
    }

    /** A token list whose ETH balance cannot be read stops the spinner, as an ETH list does. */
    @Test
    public void aTokenListStopsItsSpinnerWhenTheBalanceCannotBeRead() throws Exception {
        // Starts from an ETH row and overrides the coin name and contract address to make it a
        // token row.
        JSONObject token = row("c-1", "0x3333333333333333333333333333333333333333", "1");
        token.put("coin_name", "USDT");
        token.put("contract_addr", "0x6666666666666666666666666666666666666666");
        BatchTransferActivity batch = open(token);
        // With the server down, the balance read that submit needs cannot succeed.
        server.stop();
        batch.submitButton.performClick();
        waitFor(() -> !batch.refreshLayout.isRefreshing());
        assertTrue("the spinner stops", !batch.refreshLayout.isRefreshing());
    }

    /** Makes the current ETH wallet holding 1 ETH, serves the rows as the batch page and opens the batch screen on it. */
    private BatchTransferActivity open(JSONObject... rows) throws Exception {
        WalletInfo wallet = TransferTests.wallet(ChainType.ETH, CoinDerivationPath.ETH);
        WalletApplication.currentWalletInfo = wallet;
        ledger.credit(Ledger.Chain.ETH, wallet.getAddress(), "1");
        JSONObject list = new JSONObject(true);
        list.put("Status", 1);
        // The cast makes `asList` return a `List<Object>`, which the `JSONArray` constructor
        // accepts. Each row becomes one element.
        list.put("Result", new JSONArray(java.util.Arrays.asList((Object[]) rows)));
        ledger.pages.put("batch", list.toJSONString());
        // The URL ends in "batch", the name the page was stored under above.
        BatchTransferActivity batch = Robolectric.buildActivity(BatchTransferActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                BatchTransferActivity.class).putExtra("_url", server.url() + "/v2/qa/batch")).setup().get();
        // A set adapter means the list page was fetched and parsed.
        waitFor(() -> batch.adapter != null);
        return batch;
    }

    /**
     * Builds one ETH pay row with 18 decimals. Its `notify_url` points at this stub server, so the
     * app's report lands in `ledger.reports`.
     */
    private JSONObject row(String order, String to, String amount) {
        JSONObject o = new JSONObject(true);
        o.put("order_sn", order);
        o.put("number", amount);
        o.put("ship_addr", to);
        o.put("coin_name", "ETH");
        o.put("chain_name", "ETH");
        o.put("coin_precisions", "18");
        o.put("contract_addr", "");
        o.put("notify_url", server.url() + "/v2/data/batch");
        return o;
    }

    /**
     * Polls on a 20-second wall-clock deadline, advancing the looper 50 ms and sleeping 20 ms per
     * round. It returns quietly on timeout.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }
}
