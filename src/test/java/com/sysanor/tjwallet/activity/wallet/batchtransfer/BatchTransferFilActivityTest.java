/*
 * Pays a FIL batch read from a spreadsheet through the file picker and stub server. The test
 * builds two FIL wallets from different mnemonics, makes the first current and credits it 10 FIL.
 * It writes an .xlsx with a header row and one payee row whose status cell is "0". The file's Uri
 * is handed back as the picker result; after the password is entered, the test checks the payee's
 * ledger balance and polls the file until the status cell reads "1".
 */
package com.sysanor.tjwallet.activity.wallet.batchtransfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.sysanor.blockchainwallet.entity.WalletInfo;
import com.sysanor.tjwallet.FreshAppState;
import com.sysanor.tjwallet.WalletApplication;

import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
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

/** The FIL batch reads its rows from the picked .xlsx, sends each and writes the status back into the file. */
@RunWith(RobolectricTestRunner.class)
public class BatchTransferFilActivityTest {
    private WalletServer server;
    private Ledger ledger;

    @Before
    public void startServer() throws Exception {
        FreshAppState.reset();
        ledger = new Ledger();
        // Each test gets a new ledger, so balances from an earlier test do not carry over.
        server = WalletServer.start(ledger);
        System.setProperty("tjwallet.server", server.url());
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("tjwallet.server");
    }

    @Test
    public void theExcelRowsAreSentAndMarked() throws Exception {
        // Distinct mnemonics give payer and payee different addresses.
        WalletInfo payer = filWallet("abandon abandon abandon abandon abandon abandon abandon abandon abandon abandon abandon about", "Fil1");
        WalletInfo payee = filWallet("legal winner thank year wave sausage worth useful legal winner thank yellow", "Fil2");
        WalletApplication.currentWalletInfo = payer;
        ledger.credit(Ledger.Chain.FIL, payer.getAddress(), "10");

        // Written under the app's cache dir so the activity can open it through the `Uri.fromFile`
        // result.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "batch.xlsx");
        try (XSSFWorkbook book = new XSSFWorkbook(); FileOutputStream out = new FileOutputStream(file)) {
            XSSFSheet sheet = book.createSheet();
            // Every cell is written as a string, including value and status. Column 3 is the
            // status cell that `status` reads back.
            String[][] rows = {{"name", "address", "value", "status"}, {"Ann", payee.getAddress(), "1.5", "0"}};
            for (int r = 0; r < rows.length; r++) {
                org.apache.poi.ss.usermodel.Row row = sheet.createRow(r);
                // Four columns per row, matching the width of each `rows` entry.
                for (int c = 0; c < 4; c++) {
                    row.createCell(c).setCellValue(rows[r][c]);
                }
            }
            book.write(out);
        }

        BatchTransferFilActivity batch = Robolectric.buildActivity(BatchTransferFilActivity.class).setup().get();
        batch.selectFileButton.performClick();
        Intent pick = shadowOf(batch).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // Answers the `ACTION_GET_CONTENT` request as a picker would, with the file's Uri.
        shadowOf(batch).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // The test takes `needsReconnect` turning true as the sign that the file has been read.
        waitFor(() -> batch.needsReconnect);
        // Only the payee row is counted; the header row is not.
        assertEquals(1, batch.transferList.size());
        batch.transferButton.performClick();
        batch.passwordDialog.passwordInput.setText("Start123456");
        batch.passwordDialog.confirmButton.performClick();
        // Waits for both the ledger credit and the activity's own count, since they can arrive in
        // either order.
        waitFor(() -> ledger.balance(Ledger.Chain.FIL, payee.getAddress(), "").signum() > 0 && batch.processedCount > 0);

        // 1.5 with 18 decimals: 1.5 × 10^18 = 1500000000000000000 base units.
        assertEquals(new BigInteger("1500000000000000000"), ledger.balance(Ledger.Chain.FIL, payee.getAddress(), ""));
        // The status is written back after the send, so the file is polled until it changes.
        waitFor(() -> status(file).equals("1"));
        assertEquals("1", status(file));
    }

    /**
     * Reads sheet 0, row 1, cell 3 from disk on each call. Any exception, such as a file still
     * being written or a missing cell, gives "" so that `waitFor` keeps polling.
     */
    private static String status(File file) {
        try (FileInputStream in = new FileInputStream(file); XSSFWorkbook book = new XSSFWorkbook(in)) {
            return book.getSheetAt(0).getRow(1).getCell(3).toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Builds a FIL F1 wallet record with LOCAL storage and lets `WalletManager` fill it from the
     * mnemonic under the fixed password. The callback must run before `createWalletInfo` returns,
     * or the assert fails.
     */
    private static WalletInfo filWallet(String mnemonic, String name) {
        WalletInfo info = new WalletInfo();
        info.setWalletCreatedType(WalletCreationMode.IMPORTED_MNEMONIC);
        info.setStorageSaveType(WalletSourceType.LOCAL);
        info.setChain(ChainType.FIL);
        info.setHdWalletAddressPath(CoinDerivationPath.FIL);
        info.setTransferType(app.wallet.model.coin.CoinType.FILECOIN_F1);
        info.setWalletName(name);
        WalletInfo[] created = new WalletInfo[1];
        WalletManager.getInstance().createWalletInfo(RuntimeEnvironment.getApplication(), info, "Start123456", mnemonic,
                (code, wallet) -> created[0] = code == ResultCode.SUCCESS ? wallet : null);
        assertNotNull(created[0]);
        return created[0];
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
