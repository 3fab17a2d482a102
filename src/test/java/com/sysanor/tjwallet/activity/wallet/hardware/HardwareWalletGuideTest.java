package com.sysanor.tjwallet.activity.wallet.hardware;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.sysanor.blockchainwallet.entity.WalletInfo;
import com.sysanor.tjwallet.FreshAppState;
import com.sysanor.tjwallet.R;
import com.sysanor.tjwallet.WalletApplication;
import com.sysanor.tjwallet.activity.MainActivity;
import com.sysanor.tjwallet.activity.wallet.createwallet.ServiceAgreementActivity;
import com.sysanor.tjwallet.entity.AllObWalletEntity;
import com.sysanor.tjwallet.sharepreferences.ObserverWalletListSharedPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import app.wallet.callback.WalletManager;
import app.wallet.model.ResultCode;
import app.wallet.model.coin.ChainType;
import cpct.wallet.securedisk.SecureDiskNative;
import cpct.wallet.securedisk.StandInUsbKey;
import stub.server.Ledger;
import stub.server.WalletServer;
import usb.disk.UsbDiskManager;
import usb.wallet.UsbWalletManager;
import wallet.dialog.PinDialog;

/**
 * G1/H2: connecting an initialised personal key and entering its PIN loads the key's wallets.
 * G2 entry: a new key whose serial the server has not activated goes on to the activation.
 */
@RunWith(RobolectricTestRunner.class)
public class HardwareWalletGuideTest {
    private static final String PIN = "246810";
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    private Context context;
    private StandInUsbKey key;
    private Ledger ledger;
    private WalletServer server;

    @Before
    public void plugKey() throws Exception {
        FreshAppState.reset();
        UsbWalletManager.instance = null;
        UsbDiskManager.instance = null;
        SecureDiskNative.instance = null;
        ledger = new Ledger();
        server = WalletServer.start(ledger);
        System.setProperty("tjwallet.server", server.url());
        context = RuntimeEnvironment.getApplication();
        key = new StandInUsbKey(tmp.newFolder("key"), "TJ0003C4", "123456", 64 * 1024);
        key.plugIn(context, true);
    }

    private void initialise() {
        AtomicReference<ResultCode> done = new AtomicReference<>();
        WalletManager.getInstance().connectUsbDisk(context, (code, ok) -> done.set(code));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ResultCode.SUCCESS, done.get());
        WalletManager.getInstance().initPersonalUsbWallet(context, PIN, false, (code, map) -> done.set(code));
        assertEquals(ResultCode.SUCCESS, done.get());
        // The mnemonic was backed up: the key holds its backup mark.
        UsbWalletManager.getInstance(context).restoreWallet((code, ok) -> { }, ResultCode.FAIL, true);
    }

    @After
    public void reset() {
        server.stop();
        System.clearProperty("tjwallet.server");
        UsbWalletManager.instance = null;
        UsbDiskManager.instance = null;
        SecureDiskNative.instance = null;
    }

    public static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 750 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(condition.getAsBoolean());
    }

    private HardwareWalletGuideActivity enterPin(String pin) throws Exception {
        initialise();
        HardwareWalletGuideActivity guide = Robolectric.buildActivity(HardwareWalletGuideActivity.class).setup().get();
        await(() -> guide.hardwareCheckDialog.isShowing());
        guide.hardwareCheckDialog.findViewById(R.id.btn_positive).performClick();
        PinDialog dialog = guide.inputDialog;
        assertTrue(dialog.isShowing());
        dialog.pinBox1.setText(pin.substring(0, 1));
        dialog.pinBox2.setText(pin.substring(1, 2));
        dialog.pinBox3.setText(pin.substring(2, 3));
        dialog.pinBox4.setText(pin.substring(3, 4));
        dialog.pinBox5.setText(pin.substring(4, 5));
        dialog.pinBox6.setText(pin.substring(5, 6));
        dialog.confirmButton.performClick();
        return guide;
    }

    @Test
    public void theRightPinLoadsTheKeysWalletsAndOpensTheFilWallet() throws Exception {
        HardwareWalletGuideActivity guide = enterPin(PIN);
        AtomicReference<Intent> main = new AtomicReference<>();
        await(() -> {
            if (main.get() == null) {
                main.set(shadowOf(guide).getNextStartedActivity());
            }
            return main.get() != null;
        });
        assertEquals(MainActivity.class.getName(), main.get().getComponent().getClassName());
        WalletInfo opened = (WalletInfo) main.get().getSerializableExtra("_walletInfo");
        assertEquals(ChainType.FIL, opened.getChain());
        assertEquals(opened.getAddress(), WalletApplication.currentWalletInfo.getAddress());
        AllObWalletEntity device = ObserverWalletListSharedPreferences.getInstance(context).getObWallet("TJ0003C4");
        assertNotNull(device);
        assertTrue(device.getWalletInfoList().size() > 1);
    }

    @Test
    public void aWrongPinIsRefused() throws Exception {
        HardwareWalletGuideActivity guide = enterPin("999999");
        String refused = guide.getString(R.string.noMiveLia);
        await(() -> refused.equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(guide).getNextStartedActivity());
        assertTrue(ObserverWalletListSharedPreferences.getInstance(context).getAllObWalletList().isEmpty());
    }

    private HardwareWalletGuideActivity activate(String status) throws Exception {
        ledger.ukeys.put("TJ0003C4", status);
        HardwareWalletGuideActivity guide = Robolectric.buildActivity(HardwareWalletGuideActivity.class).setup().get();
        await(() -> guide.miveLiaDialog.isShowing());
        guide.miveLiaDialog.findViewById(R.id.btn_positive).performClick();
        return guide;
    }

    @Test
    public void aNewKeyNotYetActivatedGoesOnToTheAgreement() throws Exception {
        HardwareWalletGuideActivity guide = activate("0");
        AtomicReference<Intent> next = new AtomicReference<>();
        await(() -> {
            if (next.get() == null) {
                next.set(shadowOf(guide).getNextStartedActivity());
            }
            return next.get() != null;
        });
        assertEquals(ServiceAgreementActivity.class.getName(), next.get().getComponent().getClassName());
        assertEquals(2, next.get().getIntExtra("_source", -1));
        assertFalse(guide.miveLiaDialog.isShowing());
    }

    @Test
    public void aKeyActivatedElsewhereIsRefused() throws Exception {
        HardwareWalletGuideActivity guide = activate("1");
        await(() -> guide.tipDialog != null && guide.tipDialog.isShowing());
        assertNull(shadowOf(guide).getNextStartedActivity());
    }
}
