/*
 * Rebuilds what a tapped notification finds: an HD wallet imported from a fixed mnemonic and
 * stored as the current wallet, and a ledger already holding a 2.5 USDT transfer from that wallet.
 * It then calls PushMsgReceiver.onNotifyMessageOpened with a JPush message carrying that transfer
 * and checks every extra of the details intent it starts. Finally it opens
 * CheckTransferDetailsActivity and polls until the hash shows. The server and the property are
 * removed in finally, even when an assertion fails.
 */
package com.sysanor.tjwallet.push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.sysanor.blockchainwallet.entity.WalletInfo;

import com.sysanor.tjwallet.FreshAppState;
import com.sysanor.tjwallet.R;
import com.sysanor.tjwallet.activity.wallet.assets.CheckTransferDetailsActivity;
import com.sysanor.tjwallet.sharepreferences.CurrentWalletSharedPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigInteger;
import java.time.Duration;

import app.wallet.callback.WalletManager;
import app.wallet.model.WalletCreationMode;
import app.wallet.model.WalletSourceType;
import app.wallet.model.coin.ChainType;
import app.wallet.model.coin.CoinDerivationPath;
import cn.jpush.android.api.NotificationMessage;
import stub.server.Ledger;
import stub.server.WalletServer;

/** Tapping a transfer notification opens the transfer's details with the pushed fields. */
@RunWith(RobolectricTestRunner.class)
public class PushMsgReceiverTest {
    private static final String USDT = "0xdac17f958d2ee523a2206206994597c13d831ec7";
    private static final String HASH = "0xabc1000000000000000000000000000000000000000000000000000000000001";

    @Before
    public void freshApp() throws Exception {
        FreshAppState.reset();
    }

    @Test
    public void anOpenedTransferNotificationOpensItsDetails() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The app's process starts for the tap: the wallet chosen before is only stored.
        WalletInfo[] created = new WalletInfo[1];
        // The callback stores the wallet in a one-element array, because a lambda can only write
        // through an effectively final reference.
        WalletManager.getInstance().createHdWallet(app, WalletCreationMode.IMPORTED_MNEMONIC, WalletSourceType.LOCAL, ChainType.ETH, 0,
                CoinDerivationPath.ETH, "Start123456", "Wallet1",
                "abandon abandon abandon abandon abandon abandon abandon abandon abandon abandon abandon about", "", (code, w) -> created[0] = w);
        WalletInfo wallet = created[0];
        CurrentWalletSharedPreferences.getInstance(app).changeCurrentWallet(wallet);
        Ledger ledger = new Ledger().token(Ledger.Chain.ETH, USDT, "USDT", 6)
                .price(Ledger.Chain.ETH, "", 0, "20000").price(Ledger.Chain.ETH, USDT, 0, "7");
        Ledger.Tx tx = new Ledger.Tx();
        tx.chain = Ledger.Chain.ETH;
        tx.hash = HASH;
        // The ledger takes the sender in its 0x-prefixed form.
        tx.from = "0x" + wallet.getAddress();
        tx.to = "0x2222222222222222222222222222222222222222";
        tx.contract = USDT;
        // 2500000 base units at USDT's 6 decimals is 2.5 USDT, matching the value field pushed
        // below.
        tx.value = BigInteger.valueOf(2500000);
        ledger.apply(tx);
        WalletServer server = WalletServer.start(ledger);
        System.setProperty("tjwallet.server", server.url());
        NotificationMessage message = new NotificationMessage();
        // The content field is itself a JSON string inside the extras JSON, so its quotes are
        // escaped twice. Each of its fields reappears as an extra of the details intent.
        message.notificationExtras = "{\"content\":\"{\\\"coinName\\\":\\\"USDT\\\",\\\"txId\\\":\\\"" + HASH + "\\\",\\\"chainType\\\":1,"
                + "\\\"contractAddress\\\":\\\"0xdac17f958d2ee523a2206206994597c13d831ec7\\\",\\\"decimals\\\":6,\\\"value\\\":\\\"2500000\\\"}\"}";
        new PushMsgReceiver().onNotifyMessageOpened(app, message);

        Intent details = shadowOf(app).getNextStartedActivity();
        assertEquals(CheckTransferDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("USDT", details.getStringExtra("_transferCoinName"));
        assertEquals(HASH, details.getStringExtra("_transferHash"));
        assertEquals(1, details.getIntExtra("_chainType", -1));
        assertEquals("0xdac17f958d2ee523a2206206994597c13d831ec7", details.getStringExtra("_contractAddress"));
        assertEquals(6, details.getIntExtra("_decimals", -1));
        assertEquals("2500000", details.getStringExtra("_value"));
        try {
            CheckTransferDetailsActivity page = Robolectric.buildActivity(CheckTransferDetailsActivity.class, details).setup().get();
            TextView hash = page.findViewById(R.id.tv_transfer_hash);
            // Polls up to 50 rounds, each advancing the looper's clock by 100 ms and sleeping 20
            // ms of real time, so the page's request to the server can complete.
            for (int i = 0; i < 50 && !hash.getText().toString().equals(HASH); i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(20);
            }
            assertEquals(HASH, hash.getText().toString());
        } finally {
            server.stop();
            System.clearProperty("tjwallet.server");
        }
    }
}
