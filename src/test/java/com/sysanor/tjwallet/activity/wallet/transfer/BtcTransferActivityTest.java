package com.sysanor.tjwallet.activity.wallet.transfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.sysanor.blockchainwallet.entity.WalletInfo;
import com.sysanor.tjwallet.FreshAppState;
import com.sysanor.tjwallet.R;
import com.sysanor.tjwallet.activity.wallet.assets.TransferDetailsActivity;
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
import stub.server.UtxoService;
import stub.server.WalletServer;

/** C2: a BTC send from a segwit wallet: UTXOs and fee rate loaded, signed locally, the stand-in verifies the inputs and moves the coins. */
@RunWith(RobolectricTestRunner.class)
public class BtcTransferActivityTest {
    private static final String TO = "1BoatSLRHtKNngkdXEeobR76b53LETtpyT";

    private Ledger ledger;
    private WalletServer server;

    @Before
    public void setUp() throws Exception {
        FreshAppState.reset();
        ledger = new Ledger();
        ledger.price(Ledger.Chain.BTC, "", 0, "600000");
        ledger.price(Ledger.Chain.BTC, "", 1, "90000");
        server = WalletServer.start(ledger);
        System.setProperty("tjwallet.server", server.url());
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("tjwallet.server");
    }

    @Test
    public void sendsBtc() throws Exception {
        WalletInfo wallet = TransferTests.wallet(ChainType.BTC, CoinDerivationPath.BTC_SEGWIT);
        UtxoService.fund(ledger, Ledger.Chain.BTC, wallet.getAddress(), "0.01");
        AssetsDetailsItemEntity btc = new AssetsDetailsItemEntity();
        btc.setAssetsName("BTC");
        btc.setDecimals(8);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BtcTransferActivity.class)
                .putExtra("_walletInfo", wallet).putExtra("_assetsDetailsItemEntity", btc);
        BtcTransferActivity activity = Robolectric.buildActivity(BtcTransferActivity.class, intent).setup().get();
        TransferTests.waitFor(() -> activity.pendingTransfer);
        assertTrue(activity.pendingTransfer);

        activity.toAddressInput.setText(TO);
        activity.amountInput.setText("0.004");
        TransferTests.waitFor(() -> activity.feeLabel.getText().length() > 0);
        activity.advancedHintText.performClick();
        assertNotNull(activity.loadingDialog4);
        assertTrue(activity.loadingDialog4.isShowing());
        activity.loadingDialog4.findViewById(R.id.confirm_button).performClick();
        assertTrue(activity.passwordDialog.isShowing());
        activity.passwordDialog.passwordInput.setText(TransferTests.PASSWORD);
        activity.passwordDialog.confirmButton.performClick();
        TransferTests.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent details = shadowOf(activity).getNextStartedActivity();
        assertNotNull(details);
        assertEquals(TransferDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(BigInteger.valueOf(400000), ledger.balance(Ledger.Chain.BTC, TO, ""));
    }
}
