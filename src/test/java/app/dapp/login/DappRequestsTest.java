/*
 * Robolectric tests that drive JsBridge with raw DApp JSON messages and read its answers back as
 * the JavaScript last evaluated in its WebView. A WalletServer started on a fresh Ledger answers
 * RPC calls where the bridge's endpoint points at it. Each request shows a dialog; the test
 * confirms it, types the wallet password into the bridge's dappModal dialog and polls until an
 * answer carrying the request's id appears. Signatures are checked by recovering the signer's
 * address with web3j, and the sent value by the recipient's ledger balance.
 */
package app.dapp.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.sysanor.blockchainwallet.entity.WalletInfo;
import com.sysanor.tjwallet.FreshAppState;
import com.sysanor.tjwallet.activity.wallet.transfer.TransferTests;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.web3j.crypto.Hash;
import org.web3j.crypto.Keys;
import org.web3j.crypto.Sign;
import org.web3j.utils.Numeric;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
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

/** A DApp's personal_sign and eth_sign are signed with the wallet's key over the payload's bytes, and eth_sendTransaction is signed and sent to the BSC node. */
@RunWith(RobolectricTestRunner.class)
public class DappRequestsTest {
    private static final String RECIPIENT = "0x1111111111111111111111111111111111111111";
    private WalletServer server;
    private Ledger ledger;

    @Before
    public void startServer() throws Exception {
        FreshAppState.reset();
        ledger = new Ledger();
        server = WalletServer.start(ledger);
        // The URL goes into a JVM-wide system property, so stopServer clears it to keep a stopped
        // server's address out of later tests.
        System.setProperty("tjwallet.server", server.url());
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("tjwallet.server");
    }

    @Test
    public void personalSignAndSendTransactionAnswerThePage() throws Exception {
        WalletInfo[] created = new WalletInfo[1];
        WalletManager.getInstance().createHdWallet(RuntimeEnvironment.getApplication(), WalletCreationMode.IMPORTED_MNEMONIC,
                WalletSourceType.LOCAL, ChainType.BNB, 0, CoinDerivationPath.BNB, "Start123456", "Bsc1",
                "abandon abandon abandon abandon abandon abandon abandon abandon abandon abandon abandon about", "",
                (code, wallet) -> created[0] = code == ResultCode.SUCCESS ? wallet : null);
        WalletInfo wallet = created[0];
        assertNotNull(wallet);
        // prependHexPrefix gives the 0x form whether or not the address already has it; the sender
        // is credited on BSC before the transaction below.
        ledger.credit(Ledger.Chain.BSC, Numeric.prependHexPrefix(wallet.getAddress()), "1");

        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        JsBridge bridge = new JsBridge(activity, new SignDialogController(wallet));
        bridge.webView = new WebView(activity);
        bridge.chainId = "56";
        // Points the bridge's RPC client at the test server.
        bridge.rpcClient.endpoint = server.url() + "/";

        String hex = Numeric.toHexString("hello dapp".getBytes(StandardCharsets.UTF_8));
        // personal_sign takes the data first and the address second; eth_sign below uses the
        // reverse order.
        bridge.postMessage("{\"id\":\"1\",\"method\":\"personal_sign\",\"params\":[\"" + hex + "\",\"" + wallet.getAddress() + "\"]}");
        shadowOf(Looper.getMainLooper()).idle();
        ((MessageSignDialog) ShadowDialog.getLatestDialog()).confirmButton.performClick();
        enterPassword(bridge);
        String answer = waitForAnswer(bridge, "\"1\"");
        // signedPrefixedMessageToKey adds Ethereum's signed-message prefix before recovering, and
        // Keys.getAddress yields lowercase hex without 0x, hence the cleaned, lowercased wallet
        // address.
        String signer = Keys.getAddress(Sign.signedPrefixedMessageToKey("hello dapp".getBytes(StandardCharsets.UTF_8), signature(answer)));
        assertEquals(Numeric.cleanHexPrefix(wallet.getAddress()).toLowerCase(), signer);

        bridge.postMessage("{\"id\":\"2\",\"method\":\"eth_sendTransaction\",\"params\":[{\"from\":\"" + wallet.getAddress()
                + "\",\"to\":\"" + RECIPIENT + "\",\"value\":\"0x2386f26fc10000\"}]}");
        // The confirm dialog may take several looper passes to appear, so the test polls; the next
        // assertion's message is the last JavaScript sent to the page, showing what happened if no
        // dialog came.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ConfirmTxDialog && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(String.valueOf(shadowOf(bridge.webView).getLastEvaluatedJavascript()), ShadowDialog.getLatestDialog() instanceof ConfirmTxDialog);
        ((ConfirmTxDialog) ShadowDialog.getLatestDialog()).confirmBtn.performClick();
        enterPassword(bridge);
        answer = waitForAnswer(bridge, "\"2\"");
        // Success resolves id 2 with a 0x-prefixed string.
        assertTrue(answer, answer.startsWith("window.ethereum._resolveCallback(\"2\", \"0x"));
        assertEquals(new BigInteger("10000000000000000"), ledger.balance(Ledger.Chain.BSC, RECIPIENT, ""));
    }

    /**
     * The payload is a 32-byte Keccak hash, arbitrary binary that must be signed as given.
     * personal_sign is checked with the prefix, eth_sign without it, since web3j's
     * signedMessageToKey hashes the message with Keccak and recovers without adding a prefix.
     */
    @Test
    public void aBinaryPayloadIsSignedAsItsOwnBytes() throws Exception {
        // No chain id or endpoint is set here, as nothing is sent.
        WalletInfo wallet = TransferTests.wallet(ChainType.BNB, CoinDerivationPath.BNB);
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        JsBridge bridge = new JsBridge(activity, new SignDialogController(wallet));
        bridge.webView = new WebView(activity);
        byte[] hash = Hash.sha3("hello dapp".getBytes(StandardCharsets.UTF_8));
        String address = Numeric.cleanHexPrefix(wallet.getAddress()).toLowerCase();

        bridge.postMessage("{\"id\":\"4\",\"method\":\"personal_sign\",\"params\":[\"" + Numeric.toHexString(hash) + "\",\"" + wallet.getAddress() + "\"]}");
        shadowOf(Looper.getMainLooper()).idle();
        ((MessageSignDialog) ShadowDialog.getLatestDialog()).confirmButton.performClick();
        enterPassword(bridge);
        assertEquals(address, Keys.getAddress(Sign.signedPrefixedMessageToKey(hash, signature(waitForAnswer(bridge, "\"4\"")))));

        bridge.postMessage("{\"id\":\"5\",\"method\":\"eth_sign\",\"params\":[\"" + wallet.getAddress() + "\",\"" + Numeric.toHexString(hash) + "\"]}");
        shadowOf(Looper.getMainLooper()).idle();
        ((MessageSignDialog) ShadowDialog.getLatestDialog()).confirmButton.performClick();
        enterPassword(bridge);
        assertEquals(address, Keys.getAddress(Sign.signedMessageToKey(hash, signature(waitForAnswer(bridge, "\"5\"")))));
    }

    @Test
    public void aClosedPasswordDialogRejectsTheTransactionAndTheDialogShowsTheSender() throws Exception {
        WalletInfo wallet = TransferTests.wallet(ChainType.BNB, CoinDerivationPath.BNB);
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        JsBridge bridge = new JsBridge(activity, new SignDialogController(wallet));
        bridge.webView = new WebView(activity);
        bridge.chainId = "56";
        bridge.rpcClient.endpoint = server.url() + "/";

        bridge.postMessage("{\"id\":\"3\",\"method\":\"eth_sendTransaction\",\"params\":[{\"from\":\"" + wallet.getAddress()
                + "\",\"to\":\"" + RECIPIENT + "\",\"value\":\"0x1\"}]}");
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ConfirmTxDialog && ShadowDialog.getLatestDialog().isShowing());
        ConfirmTxDialog confirm = (ConfirmTxDialog) ShadowDialog.getLatestDialog();
        // The field named toAddressTV is expected to show ': ' followed by the sender's address.
        assertEquals(": " + wallet.getAddress(), confirm.toAddressTV.getText().toString());
        confirm.confirmBtn.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Closing the password dialog instead of entering the password must turn into a reject
        // callback for id 3.
        bridge.dappModal.dialog.closeButton.performClick();
        String answer = waitForAnswer(bridge, "\"3\"");
        assertTrue(answer, String.valueOf(answer).startsWith("window.ethereum._rejectCallback(\"3\""));
    }

    private static Sign.SignatureData signature(String answer) {
        // Answers look like name("id", "0x..."): the +3 skips the comma, space and opening quote,
        // and the slice ends at the final quote, leaving the hex.
        byte[] sig = Numeric.hexStringToByteArray(answer.substring(answer.indexOf(", \"") + 3, answer.lastIndexOf('"')));
        // 65 signature bytes: r is bytes 0-31, s is 32-63 and v is byte 64.
        return new Sign.SignatureData(sig[64], Arrays.copyOfRange(sig, 0, 32), Arrays.copyOfRange(sig, 32, 64));
    }

    private static void enterPassword(JsBridge bridge) {
        // Idle first so the password dialog opened by the confirm click exists before its input is
        // filled.
        shadowOf(Looper.getMainLooper()).idle();
        bridge.dappModal.dialog.passwordInput.setText("Start123456");
        bridge.dappModal.dialog.confirmButton.performClick();
    }

    private static String waitForAnswer(JsBridge bridge, String id) throws InterruptedException {
        waitFor(() -> {
            String js = shadowOf(bridge.webView).getLastEvaluatedJavascript();
            // Matching '(' plus the quoted id and a comma, e.g. ("2", ties the wait to one
            // request, so an earlier answer still present does not count.
            return js != null && js.contains("(" + id + ",");
        });
        return shadowOf(bridge.webView).getLastEvaluatedJavascript();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // 15-second deadline; on timeout it returns quietly and the caller's following assertion
        // reports the failure.
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            // Each pass advances the main looper's clock 50 ms and sleeps 20 ms of real time so
            // work on other threads can progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }
}
