/*
 * Drives the login authorization screen against a stub wallet server that serves one login page
 * and records what the app posts back. The setup stores the page under the name "login" and
 * publishes the server address through the "tjwallet.server" system property; teardown stops the
 * server and clears the property. The test imports a wallet and opens the activity on the page
 * URL. It then clicks through confirm, wallet choice and password, and checks the first recorded
 * report. A second activity on the same Intent is cancelled, and it must add a deny report.
 */
package com.sysanor.tjwallet.activity.wallet.authorization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.sysanor.blockchainwallet.entity.WalletInfo;
import com.sysanor.tjwallet.FreshAppState;
import com.sysanor.tjwallet.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.web3j.crypto.Keys;
import org.web3j.crypto.Sign;
import org.web3j.utils.Numeric;

import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import app.wallet.callback.WalletManager;
import app.wallet.model.ResultCode;
import app.wallet.model.WalletCreationMode;
import app.wallet.model.WalletSourceType;
import app.wallet.model.coin.ChainType;
import app.wallet.model.coin.CoinDerivationPath;
import stub.server.Ledger;
import stub.server.WalletServer;

/** A scanned login QR: the wallet signs the random code and the signature is posted; cancel reports a denial. */
@RunWith(RobolectricTestRunner.class)
public class LoginAuthorizeActivityTest {
    /**
     * Stub server that serves pages from the ledger; it is started fresh for each test.
     */
    private WalletServer server;
    /**
     * Shared with the server: `pages` holds what it serves, and `reports` collects what the app
     * posts, in order of arrival.
     */
    private Ledger ledger;

    @Before
    public void startServer() throws Exception {
        // Clears app state left by an earlier test, so the selection dialog lists only the wallet
        // this test creates.
        FreshAppState.reset();
        ledger = new Ledger();
        // The `true` flag makes fastjson keep insertion order, so the serialized page has a fixed
        // key order.
        JSONObject data = new JSONObject(true);
        data.put("headUrl", "");
        data.put("chainType", 1);
        data.put("explain", "Test site");
        data.put("title", "Site");
        data.put("proUrl", "https://site.example");
        // The signature check below recovers the signer from exactly these bytes, so the two
        // literals must stay equal.
        data.put("randomCode", "r4nd0m-771");
        data.put("token", "tk");
        data.put("uuid", "u-1");
        JSONObject page = new JSONObject(true);
        page.put("code", 200);
        page.put("msg", "ok");
        page.put("data", data);
        // Registered under the same name the activity's URL ends with below.
        ledger.pages.put("login", page.toJSONString());
        server = WalletServer.start(ledger);
        // Set after `start`, because the URL carries the port the server picked.
        System.setProperty("tjwallet.server", server.url());
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("tjwallet.server");
    }

    @Test
    public void confirmSignsTheRandomCodeAndCancelReportsTheDenial() throws Exception {
        // Created before the activity opens, so the wallet list has a row at position 0.
        WalletInfo wallet = createWallet();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginAuthorizeActivity.class)
                .putExtra("_url", server.url() + "/v2/qa/login");
        LoginAuthorizeActivity activity = Robolectric.buildActivity(LoginAuthorizeActivity.class, intent).setup().get();
        // The dialog field being set is the signal that the page has loaded and the screen is
        // ready.
        waitFor(() -> activity.walletSelectDialog != null);
        assertEquals("Site", activity.dappTitleView.getText().toString());
        assertFalse(activity.findViewById(R.id.authorize_login_retry).isShown()); // no handler: no dead Retry

        activity.confirmButton.performClick();
        // Runs the click's posted work, so the dialog's list has laid out its rows; otherwise the
        // view holder lookup returns null.
        shadowOf(Looper.getMainLooper()).idle();
        View row = activity.walletSelectDialog.walletList.findViewHolderForAdapterPosition(0).itemView;
        row.findViewById(R.id.itemLayout).performClick();
        activity.walletSelectDialog.confirmButton.performClick();
        activity.passwordDialog.passwordInput.setText("Start123456");
        activity.passwordDialog.confirmButton.performClick();
        // The success screen starting is the sign that signing and posting are done, so the report
        // is already in the ledger.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);

        JSONObject report = ledger.reports.get(0);
        assertEquals("/user/verify_sign", report.getString("path"));
        assertEquals(wallet.getAddress(), report.getString("address"));
        assertEquals("u-1", report.getString("uuid"));
        // The test reads the 65 signature bytes as v at index 0, r at 1–32 and s at 33–64.
        byte[] sig = Numeric.hexStringToByteArray(report.getString("sign"));
        String signer = Keys.getAddress(Sign.signedMessageToKey("r4nd0m-771".getBytes(),
                new Sign.SignatureData(sig[0], Arrays.copyOfRange(sig, 1, 33), Arrays.copyOfRange(sig, 33, 65))));
        // `Keys.getAddress` gives lowercase hex without the 0x prefix, so the wallet address is
        // normalized the same way.
        assertEquals(Numeric.cleanHexPrefix(wallet.getAddress()).toLowerCase(), signer);
        Intent success = shadowOf(activity).getNextStartedActivity();
        assertEquals(AuthorizeSuccessActivity.class.getName(), success.getComponent().getClassName());
        assertEquals("Site", success.getStringExtra("_dappTitle"));

        // A new instance on the same Intent loads the same page, and the ledger still holds the
        // first report at index 0.
        LoginAuthorizeActivity second = Robolectric.buildActivity(LoginAuthorizeActivity.class, intent).setup().get();
        second.cancelButton.performClick();
        // The deny report is posted in the background, so the test waits for a second entry.
        waitFor(() -> ledger.reports.size() > 1);
        assertEquals("/user/deny", ledger.reports.get(1).getString("path"));
    }

    /**
     * Polls for at most 100 rounds, each giving the looper 50 ms of time and sleeping 20 ms. On
     * timeout it returns quietly and leaves failure to the caller's asserts.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    /**
     * Imports a fixed-mnemonic ETH HD wallet with the password the test later types. The assert
     * requires the callback to have run with SUCCESS before `createHdWallet` returns.
     */
    static WalletInfo createWallet() {
        Application app = RuntimeEnvironment.getApplication();
        // A one-element array lets the lambda store the wallet.
        WalletInfo[] created = new WalletInfo[1];
        WalletManager.getInstance().createHdWallet(app, WalletCreationMode.IMPORTED_MNEMONIC, WalletSourceType.LOCAL, ChainType.ETH, 0,
                CoinDerivationPath.ETH, "Start123456", "Wallet1",
                "abandon abandon abandon abandon abandon abandon abandon abandon abandon abandon abandon about", "",
                (code, wallet) -> created[0] = code == ResultCode.SUCCESS ? wallet : null);
        assertNotNull(created[0]);
        return created[0];
    }
}
