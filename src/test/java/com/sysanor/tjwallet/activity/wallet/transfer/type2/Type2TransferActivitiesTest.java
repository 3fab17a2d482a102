package com.sysanor.tjwallet.activity.wallet.transfer.type2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.sysanor.blockchainwallet.entity.WalletInfo;
import com.sysanor.tjwallet.FreshAppState;
import com.sysanor.tjwallet.R;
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
import java.util.function.Predicate;

import app.wallet.model.coin.ChainType;
import app.wallet.model.coin.CoinDerivationPath;
import stub.server.Ledger;
import stub.server.Ledger.Chain;
import stub.server.WalletServer;

/**
 * C1 (coin and ERC-20), C6 and C8: a send through each EIP-1559 transfer screen (address, amount, confirm,
 * password), signed with the wallet WalletManager made; the stand-in answers base and priority
 * fees in wei, checks the max fee against its base fee and applies the transaction.
 */
@RunWith(RobolectricTestRunner.class)
public class Type2TransferActivitiesTest {
    private static final String TO = "0x1111111111111111111111111111111111111111";

    private Ledger ledger;
    private WalletServer server;

    @Before
    public void setUp() throws Exception {
        FreshAppState.reset();
        ledger = new Ledger();
        for (Chain chain : Chain.values()) {
            ledger.price(chain, "", 0, "7").price(chain, "", 1, "1");
        }
        server = WalletServer.start(ledger);
        System.setProperty("tjwallet.server", server.url());
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("tjwallet.server");
    }

    private <T extends BasicType2TransferActivity> void send(ChainType chainType, CoinDerivationPath path, Chain chain,
            Class<T> screen, String coin, Predicate<T> gasLoaded) throws Exception {
        WalletInfo wallet = TransferTests.wallet(chainType, path);
        ledger.credit(chain, wallet.getAddress(), "1.5");
        AssetsDetailsItemEntity asset = new AssetsDetailsItemEntity();
        asset.setAssetsName(coin);
        asset.setDecimals(18);
        send(wallet, asset, screen, gasLoaded);
        assertEquals(coin, new BigInteger("250000000000000000"), ledger.balance(chain, TO, ""));
    }

    private <T extends BasicType2TransferActivity> void send(WalletInfo wallet, AssetsDetailsItemEntity asset,
            Class<T> screen, Predicate<T> gasLoaded) throws Exception {
        String coin = asset.getAssetsName();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra("_walletInfo", wallet).putExtra("_assetsDetailsItemEntity", asset);
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        TransferTests.waitFor(() -> activity.transferPending);

        activity.browserToAddressEditText.setText(TO);
        activity.transferMountEditText.setText("0.25");
        TransferTests.waitFor(() -> gasLoaded.test(activity));
        activity.findViewById(R.id.confirm_action_text).performClick();
        TransferTests.waitFor(() -> activity.transferConfirmDialog != null && activity.transferConfirmDialog.isShowing());
        assertTrue(coin + " confirm dialog", activity.transferConfirmDialog != null && activity.transferConfirmDialog.isShowing());
        activity.transferConfirmDialog.findViewById(R.id.confirm_button).performClick();
        TransferTests.waitFor(() -> activity.passwordDialog.isShowing());
        activity.passwordDialog.passwordInput.setText(TransferTests.PASSWORD);
        activity.passwordDialog.confirmButton.performClick();
        TransferTests.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);

        assertNotNull(coin + " details opened", shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void sendsAnErc20Token() throws Exception {
        String usdt = "0xdac17f958d2ee523a2206206994597c13d831ec7";
        ledger.token(Chain.ETH, usdt, "USDT", 6).price(Chain.ETH, usdt, 0, "7").price(Chain.ETH, usdt, 1, "1");
        WalletInfo wallet = TransferTests.wallet(ChainType.ETH, CoinDerivationPath.ETH);
        ledger.credit(Chain.ETH, wallet.getAddress(), "1").creditToken(Chain.ETH, wallet.getAddress(), usdt, "100");
        AssetsDetailsItemEntity asset = new AssetsDetailsItemEntity();
        asset.setAssetsName("USDT");
        asset.setContractAddress(usdt);
        asset.setDecimals(6);
        send(wallet, asset, EthType2TransferActivity.class, a -> a.gasLimit != null);
        assertEquals(BigInteger.valueOf(250000), ledger.balance(Chain.ETH, TO, usdt));
    }

    @Test
    public void sendsEth() throws Exception {
        send(ChainType.ETH, CoinDerivationPath.ETH, Chain.ETH, EthType2TransferActivity.class, "ETH", a -> a.gasLimit != null);
    }

    @Test
    public void sendsMaticAndEthw() throws Exception {
        send(ChainType.MATIC, CoinDerivationPath.MATIC, Chain.MATIC, MaticType2TransferActivity.class, "MATIC", a -> a.gasLimit != null);
        FreshAppState.reset();
        send(ChainType.ETHW, CoinDerivationPath.ETHW, Chain.ETHW, EthwType2TransferActivity.class, "ETHW", a -> a.gasLimit != null);
    }
}
