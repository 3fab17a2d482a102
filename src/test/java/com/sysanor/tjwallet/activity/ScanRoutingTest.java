package com.sysanor.tjwallet.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.sysanor.blockchainwallet.entity.WalletInfo;
import com.sysanor.tjwallet.FreshAppState;
import com.sysanor.tjwallet.R;
import com.sysanor.tjwallet.activity.wallet.batchtransfer.BatchTransferActivity;
import com.sysanor.tjwallet.activity.wallet.scan.ScanActivity;
import com.sysanor.tjwallet.activity.wallet.transfer.type2.EthType2TransferActivity;
import com.sysanor.tjwallet.sharepreferences.MnemonicSharedPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

import stub.server.Ledger;
import stub.server.WalletServer;

/** M1: the home scan icon opens the scanner, and its result is routed by content. */
@RunWith(RobolectricTestRunner.class)
public class ScanRoutingTest {
    private WalletServer server;

    @Before
    public void startServer() throws Exception {
        FreshAppState.reset();
        server = WalletServer.start(new Ledger());
        System.setProperty("tjwallet.server", server.url());
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("tjwallet.server");
    }

    @Test
    public void aScannedAddressOpensTheTransferAndABatchLinkTheBatchPayment() throws Exception {
        WalletInfo wallet = StartPathTest.createWallet();
        MnemonicSharedPreferences.getInstance(RuntimeEnvironment.getApplication()).saveBackUpMnemonic(wallet.getAddress(), true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("_walletInfo", wallet);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }

        String to = "0x52908400098527886E0F7030069857D2E4169EE7";
        Intent transfer = route(main, to);
        assertEquals(EthType2TransferActivity.class.getName(), transfer.getComponent().getClassName());
        assertEquals(to, transfer.getStringExtra("_toAddress"));
        Intent batch = route(main, "https://batch.example/list?app=ctbot&id=4");
        assertEquals(BatchTransferActivity.class.getName(), batch.getComponent().getClassName());
        assertEquals("https://batch.example/list?app=ctbot&id=4", batch.getStringExtra("_url"));
    }

    private static Intent route(MainActivity main, String text) throws Exception {
        while (shadowOf(main).getNextStartedActivity() != null) {
            // earlier screens and permission requests
        }
        main.findViewById(R.id.scan_layout).performClick();
        ShadowActivity.IntentForResult scan = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(ScanActivity.class.getName(), scan.intent.getComponent().getClassName());
        ScanActivity scanner = Robolectric.buildActivity(ScanActivity.class, scan.intent).setup().get();
        scanner.resultCallback.getResult(text);
        shadowOf(main).receiveResult(scan.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        return StartPathTest.nextScreen(main);
    }
}
