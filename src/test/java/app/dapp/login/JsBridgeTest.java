/*
 * Drives a JsBridge the way a page's JSON-RPC messages would, then reads back the JavaScript the
 * bridge evaluated on its WebView. Each reply resolves the page's pending request through
 * window.ethereum._resolveCallback with the request's id and the result. The main looper is run
 * after every postMessage before the last evaluated script is checked.
 */
package app.dapp.login;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.sysanor.blockchainwallet.entity.WalletInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.wallet.model.coin.ChainType;

/** The DApp page's window.ethereum: account and chain requests are answered from the wallet. */
@RunWith(RobolectricTestRunner.class)
public class JsBridgeTest {

    @Test
    public void accountsAndChainIdAreAnsweredToTheRequestsCallback() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        WalletInfo wallet = new WalletInfo();
        wallet.setAddress("0x9858EfFD232B4033E47d90003D41EC34EcaEda94");
        wallet.setChain(ChainType.BNB);
        JsBridge bridge = new JsBridge(activity, new SignDialogController(wallet));
        // The bridge's webView and chainId fields are set directly: replies are evaluated on this
        // WebView, and the chain id answer comes from the field.
        bridge.webView = new WebView(activity);
        bridge.chainId = "56";

        bridge.postMessage("{\"id\":\"7\",\"method\":\"eth_requestAccounts\",\"params\":[]}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("window.ethereum._resolveCallback(\"7\", [\"0x9858EfFD232B4033E47d90003D41EC34EcaEda94\"])",
                shadowOf(bridge.webView).getLastEvaluatedJavascript());

        // The chain id is answered in hex, so the decimal 56 set above comes back as 0x38.
        bridge.postMessage("{\"id\":\"8\",\"method\":\"eth_chainId\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("window.ethereum._resolveCallback(\"8\", \"0x38\")", shadowOf(bridge.webView).getLastEvaluatedJavascript());
    }
}
