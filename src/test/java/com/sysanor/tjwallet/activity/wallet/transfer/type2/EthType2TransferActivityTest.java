package com.sysanor.tjwallet.activity.wallet.transfer.type2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.sysanor.blockchainwallet.entity.WalletInfo;
import com.sysanor.tjwallet.R;
import com.sysanor.tjwallet.FreshAppState;
import com.sysanor.tjwallet.activity.wallet.transfer.TransferTests;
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
import stub.server.WalletServer;

/**
 * C1: an ETH send through the type-2 transfer screen (address, amount, confirm, password), signed
 * with the wallet WalletManager made and applied by the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class EthType2TransferActivityTest {
    private static final String TO = "0x1111111111111111111111111111111111111111";

    private Ledger ledger;
    private WalletServer server;

    @Before
    public void setUp() throws Exception {
        FreshAppState.reset();
        ledger = new Ledger();
        ledger.price(Ledger.Chain.ETH, "", 0, "20000");
        ledger.price(Ledger.Chain.ETH, "", 1, "3000");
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
        WalletInfo wallet = TransferTests.wallet(ChainType.ETH, CoinDerivationPath.ETH);
        ledger.credit(Ledger.Chain.ETH, wallet.getAddress(), "1.5");
        AssetsDetailsItemEntity eth = new AssetsDetailsItemEntity();
        eth.setAssetsName("ETH");
        eth.setDecimals(18);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EthType2TransferActivity.class)
                .putExtra("_walletInfo", wallet).putExtra("_assetsDetailsItemEntity", eth);
        EthType2TransferActivity activity = Robolectric.buildActivity(EthType2TransferActivity.class, intent).setup().get();
        TransferTests.waitFor(() -> activity.transferPending);

        activity.browserToAddressEditText.setText(TO);
        activity.transferMountEditText.setText("0.25");
        TransferTests.waitFor(() -> activity.gasLimit != null);
        activity.onClick(activity.findViewById(R.id.confirm_action_text));
        TransferTests.waitFor(() -> activity.transferConfirmDialog != null && activity.transferConfirmDialog.isShowing());
        assertTrue(activity.transferConfirmDialog.isShowing());
        activity.transferConfirmDialog.findViewById(R.id.confirm_button).performClick();
        TransferTests.waitFor(() -> activity.passwordDialog.isShowing());
        activity.passwordDialog.passwordInput.setText("Start123456");
        activity.passwordDialog.confirmButton.performClick();
        TransferTests.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent details = shadowOf(activity).getNextStartedActivity();
        assertNotNull(details);
        assertEquals(new BigInteger("250000000000000000"), ledger.balance(Ledger.Chain.ETH, TO, ""));
    }
}
