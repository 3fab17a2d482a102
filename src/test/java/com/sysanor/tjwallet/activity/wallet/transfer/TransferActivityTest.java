package com.sysanor.tjwallet.activity.wallet.transfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.sysanor.blockchainwallet.entity.WalletInfo;
import com.sysanor.tjwallet.FreshAppState;
import com.sysanor.tjwallet.R;
import com.sysanor.tjwallet.entity.AssetsDetailsItemEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigInteger;

import app.wallet.model.coin.ChainType;
import app.wallet.model.coin.CoinDerivationPath;
import stub.server.Ledger;
import stub.server.Ledger.Chain;
import stub.server.UtxoService;
import stub.server.WalletServer;

/** C9: ETH and BTC sends through the legacy multi-chain TransferActivity, applied by the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TransferActivityTest {
    private Ledger ledger;
    private WalletServer server;

    @Before
    public void setUp() throws Exception {
        FreshAppState.reset();
        ledger = new Ledger();
        ledger.price(Chain.ETH, "", 0, "7").price(Chain.ETH, "", 1, "1").price(Chain.BTC, "", 0, "7").price(Chain.BTC, "", 1, "1");
        server = WalletServer.start(ledger);
        System.setProperty("tjwallet.server", server.url());
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("tjwallet.server");
    }

    @Test
    public void sendsEth() throws Exception {
        String to = "0x1111111111111111111111111111111111111111";
        WalletInfo wallet = TransferTests.wallet(ChainType.ETH, CoinDerivationPath.ETH);
        ledger.credit(Chain.ETH, wallet.getAddress(), "1");
        send(wallet, "ETH", 18, to, "0.25");
        assertEquals(new BigInteger("250000000000000000"), ledger.balance(Chain.ETH, to, ""));
    }

    @Test
    public void sendsBtc() throws Exception {
        String to = "1BoatSLRHtKNngkdXEeobR76b53LETtpyT";
        WalletInfo wallet = TransferTests.wallet(ChainType.BTC, CoinDerivationPath.BTC_SEGWIT);
        UtxoService.fund(ledger, Chain.BTC, wallet.getAddress(), "0.01");
        send(wallet, "BTC", 8, to, "0.004");
        assertEquals(BigInteger.valueOf(400000), ledger.balance(Chain.BTC, to, ""));
    }

    private void send(WalletInfo wallet, String coin, int decimals, String to, String amount) throws Exception {
        AssetsDetailsItemEntity eth = new AssetsDetailsItemEntity();
        eth.setAssetsName(coin);
        eth.setDecimals(decimals);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TransferActivity.class)
                .putExtra("_walletInfo", wallet).putExtra("_assetsDetailsItemEntity", eth);
        TransferActivity activity = Robolectric.buildActivity(TransferActivity.class, intent).setup().get();
        TransferTests.waitFor(() -> false, 10);
        activity.addressEdit.setText(to);
        activity.amountEdit.setText(amount);
        TransferTests.waitFor(() -> false, 10);
        activity.confirmButton.performClick();
        TransferTests.waitFor(() -> activity.transferConfirmDialog != null && activity.transferConfirmDialog.isShowing());
        assertTrue("confirm dialog", activity.transferConfirmDialog != null && activity.transferConfirmDialog.isShowing());
        activity.transferConfirmDialog.findViewById(R.id.confirm_button).performClick();
        assertTrue("password dialog", activity.passwordDialog.isShowing());
        activity.passwordDialog.passwordInput.setText(TransferTests.PASSWORD);
        activity.passwordDialog.confirmButton.performClick();
        TransferTests.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);

        assertNotNull(shadowOf(activity).getNextStartedActivity());
    }
}
