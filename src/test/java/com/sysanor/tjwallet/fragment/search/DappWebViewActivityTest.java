/*
 * Opens DappWebViewActivity with an intent carrying a BNB wallet, a DApp URL, chain id 56 and a
 * node URL. The tests then read the WebView's shadow: the URL loaded, the object registered as the
 * "ethereum" JavaScript interface, and the script run when the page finishes. The bridge's
 * chainId, rpcClient endpoint and wallet must match the intent extras.
 */
package com.sysanor.tjwallet.fragment.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.sysanor.blockchainwallet.entity.WalletInfo;
import com.sysanor.tjwallet.FreshAppState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.wallet.model.coin.ChainType;

/** A DApp opens in the browser page with the wallet's window.ethereum bridge on the chain's node. */
@RunWith(RobolectricTestRunner.class)
public class DappWebViewActivityTest {
    private static final String ADDRESS = "0x9858EfFD232B4033E47d90003D41EC34EcaEda94";

    @Before
    public void freshApp() throws Exception {
        FreshAppState.reset();
    }

    @Test
    public void theDappLoadsWithTheBridgeOfTheWalletAndChain() {
        DappWebViewActivity activity = open();

        assertEquals("https://dapp.example/swap", shadowOf(activity.webView).getLastLoadedUrl());
        assertSame(activity.jsBridge, shadowOf(activity.webView).getJavascriptInterface("ethereum"));
        assertEquals("56", activity.jsBridge.chainId);
        // The endpoint is the rpcUrl extra as given, trailing slash included.
        assertEquals("https://node.example/", activity.jsBridge.rpcClient.endpoint);
        assertEquals(ADDRESS, activity.jsBridge.dappModal.walletInfo.getAddress());
    }

    @Test
    public void theInjectedProviderGivesTheChainIdInHexAndTheAddressAsText() {
        DappWebViewActivity activity = open();

        // The WebView loads nothing under Robolectric, so the finish callback is invoked by hand
        // to trigger the provider script.
        shadowOf(activity.webView).getWebViewClient().onPageFinished(activity.webView, "https://dapp.example/swap");
        String script = shadowOf(activity.webView).getLastEvaluatedJavascript();
        assertTrue(script, script.contains("networkVersion: '56'"));
        // The decimal chain id 56 is 3 × 16 + 8, written 0x38 in hex; networkVersion keeps the
        // decimal form.
        assertTrue(script, script.contains("chainId: '0x38'"));
        assertTrue(script, script.contains("selectedAddress: '" + ADDRESS + "'"));
    }

    /** Opens a DApp page for a BNB wallet on chain 56 and its node. */
    private static DappWebViewActivity open() {
        WalletInfo wallet = new WalletInfo();
        wallet.setAddress(ADDRESS);
        wallet.setChain(ChainType.BNB);
        // The extras carry the wallet, the page, the chain id as a decimal string and the node
        // URL.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DappWebViewActivity.class)
                .putExtra("walletInfo", wallet).putExtra("dappUrl", "https://dapp.example/swap")
                .putExtra("chainId", "56").putExtra("rpcUrl", "https://node.example/");
        return Robolectric.buildActivity(DappWebViewActivity.class, intent).setup().get();
    }
}
