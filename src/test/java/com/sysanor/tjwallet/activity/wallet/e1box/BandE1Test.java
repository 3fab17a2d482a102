/*
 * Binds an E1 box to a FIL wallet through BandE1Activity, with a local WalletServer whose Ledger
 * keeps each box's state in config under "E1:" plus its serial. Setup resets the app, starts the
 * server and creates one local FIL wallet with a newly generated mnemonic and the password
 * Secret1234. The bind helper opens the screen with a serial, two MACs and an auth code, and picks
 * the first wallet in the dialog. It checks that the wallet's address lands in the address field,
 * then presses bind. Each test seeds the box's ledger state first and judges the outcome from the
 * ledger or the screen.
 */
package com.sysanor.tjwallet.activity.wallet.e1box;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.sysanor.blockchainwallet.entity.WalletInfo;
import com.sysanor.tjwallet.FreshAppState;
import com.sysanor.tjwallet.R;
import com.sysanor.tjwallet.activity.wallet.hardware.HardwareWalletGuideTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import app.wallet.callback.WalletManager;
import app.wallet.model.DerivationStandard;
import app.wallet.model.ResultCode;
import app.wallet.model.WalletCreationMode;
import app.wallet.model.WalletSourceType;
import app.wallet.model.coin.ChainType;
import app.wallet.model.coin.CoinDerivationPath;
import app.wallet.model.coin.CoinType;
import crypto.hd.util.WalletUtils;
import stub.server.Ledger;
import stub.server.WalletServer;

/** G7: an E1 box, scanned in with its serial and MACs, is bound to a FIL wallet the user picks. */
@RunWith(RobolectricTestRunner.class)
public class BandE1Test {
    private Context context;
    private Ledger ledger;
    private WalletServer server;
    /**
     * The wallet made in setup, or null when creation reports anything but SUCCESS; bind compares
     * the address field against it.
     */
    private WalletInfo fil;

    @Before
    public void filWalletAndServer() throws Exception {
        FreshAppState.reset();
        context = RuntimeEnvironment.getApplication();
        ledger = new Ledger();
        server = WalletServer.start(ledger);
        System.setProperty("tjwallet.server", server.url());
        // made is read straight after the create call, so its callback must have run by the time
        // the call returns; otherwise fil stays null and bind fails on getAddress.
        AtomicReference<WalletInfo> made = new AtomicReference<>();
        WalletManager.getInstance().createWalletByTransferType(context, WalletCreationMode.LOCAL_CREATED, WalletSourceType.LOCAL, ChainType.FIL,
                DerivationStandard.BIP44, CoinType.FILECOIN_F1, 0, CoinDerivationPath.FIL, "Secret1234", "box", WalletUtils.generateMnemonic(16), "",
                (code, wallet) -> made.set(code == ResultCode.SUCCESS ? wallet : null));
        fil = made.get();
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("tjwallet.server");
    }

    private BandE1Activity bind(String sn) {
        Intent intent = new Intent(context, BandE1Activity.class).putExtra("device_sn", sn)
                .putExtra("mac_1", "0A:1B:2C:3D:4E:5F").putExtra("mac_2", "0A:1B:2C:3D:4E:60").putExtra("_authCode", "k9");
        BandE1Activity screen = Robolectric.buildActivity(BandE1Activity.class, intent).setup().get();
        screen.findViewById(R.id.band_e1_btn_wallet).performClick();
        assertTrue(screen.walletDialog.isShowing());
        // A child click at position 0, with null views, picks the first wallet in the list; the
        // address check below proves it is the wallet made in setup.
        screen.walletDialog.walletAdapter.childClickListener.onChildClick(null, 0, null);
        screen.walletDialog.confirmButton.performClick();
        assertEquals(fil.getAddress(), ((EditText) screen.findViewById(R.id.band_e1_edit_address)).getText().toString());
        screen.findViewById(R.id.band_e1_btn_bind).performClick();
        return screen;
    }

    @Test
    public void anUnboundBoxIsBoundToThePickedFilWallet() throws Exception {
        // The state must be seeded before bind, because pressing bind is what sends the request
        // the ledger answers.
        ledger.config.put("E1:E1SN0001", "unbound");
        BandE1Activity screen = bind("E1SN0001");
        // A successful bind finishes the screen, and await polls for that before the ledger's new
        // state is read.
        HardwareWalletGuideTest.await(screen::isFinishing);
        assertEquals("bound", ledger.config.get("E1:E1SN0001"));
    }

    @Test
    public void aBoxBoundAlreadyIsRefusedAndCanBeTriedAgain() throws Exception {
        ledger.config.put("E1:E1SN0002", "bound");
        BandE1Activity screen = bind("E1SN0002");
        // On refusal the refresh indicator stops; the looper is then idled so work posted with it
        // runs before the screen is checked. The screen stays open with needsReconnect set, so the
        // user can try again.
        HardwareWalletGuideTest.await(() -> !screen.refreshLayout.isRefreshing());
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(screen.isFinishing());
        assertTrue(screen.needsReconnect);
    }
}
