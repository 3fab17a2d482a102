/*
 * Exercises HardwareManagerActivity for a personal USB key kept in a temporary folder, with a
 * local WalletServer whose Ledger records activation in ukeys and each key's UUID in ukeyUuids.
 * Setup connects the key, initialises it with PIN and passes the verified-backup screen until the
 * ledger marks the serial "1". It then checks the key in the guide, whose Intent for Main is kept
 * in main. The manager is opened either straight from the stored observer entry or from Main's
 * card icon. The rename tests read names back from ObserverWalletListSharedPreferences; the reset
 * tests check the key's files, the ledger and the stored list.
 */
package com.sysanor.tjwallet.activity.wallet.hardware;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.sysanor.blockchainwallet.entity.WalletInfo;
import com.sysanor.tjwallet.WalletApplication;
import com.sysanor.tjwallet.entity.AllObWalletEntity;

import com.sysanor.tjwallet.FreshAppState;
import com.sysanor.tjwallet.R;
import com.sysanor.tjwallet.activity.HomeActivity;
import com.sysanor.tjwallet.activity.MainActivity;
import com.sysanor.tjwallet.activity.wallet.createwallet.VerificationSuccessActivity;
import com.sysanor.tjwallet.sharepreferences.CurrentWalletSharedPreferences;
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

import java.io.File;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import app.wallet.callback.WalletManager;
import app.wallet.model.ResultCode;
import app.wallet.model.coin.ChainType;
import cpct.wallet.securedisk.SecureDiskNative;
import cpct.wallet.securedisk.StandInUsbKey;
import stub.server.Ledger;
import stub.server.WalletServer;
import usb.disk.UsbDiskManager;
import usb.wallet.UsbWalletManager;

/**
 * The personal key's manager, reached from Main's card icon, shows the device, renames it and
 * resets it to factory state with its PIN; a wrong PIN is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class HardwareManagerTest {
    /**
     * The key's serial; the observer list stores the device under it and the ledger keys its state
     * by it.
     */
    private static final String SN = "TJ0004D5";
    /**
     * The PIN set at initialisation; the wrong-PIN test passes 000000 instead.
     */
    private static final String PIN = "802468";
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    private Context context;
    private StandInUsbKey key;
    private Ledger ledger;
    private WalletServer server;
    private Intent main;

    @Before
    public void activatedKey() throws Exception {
        FreshAppState.reset();
        // The singletons are cleared so the managers are made anew for this test's key rather than
        // carried over from an earlier test; teardown clears them again.
        UsbWalletManager.instance = null;
        UsbDiskManager.instance = null;
        SecureDiskNative.instance = null;
        ledger = new Ledger();
        server = WalletServer.start(ledger);
        System.setProperty("tjwallet.server", server.url());
        context = RuntimeEnvironment.getApplication();
        key = new StandInUsbKey(tmp.newFolder("key"), SN, "123456", 64 * 1024);
        key.plugIn(context, true);
        // The key as SetPin leaves it (initialised with its PIN), then its backup verified.
        AtomicReference<ResultCode> done = new AtomicReference<>();
        WalletManager.getInstance().connectUsbDisk(context, (code, ok) -> done.set(code));
        // Idling the main looper lets work that connectUsbDisk posted there run before the PIN
        // initialisation starts.
        shadowOf(Looper.getMainLooper()).idle();
        WalletManager.getInstance().initPersonalUsbWallet(context, PIN, false, (code, map) -> done.set(code));
        // done is shared by both callbacks, so at this point it holds the initialisation's result,
        // not the connect's.
        assertEquals(ResultCode.SUCCESS, done.get());
        Intent verified = new Intent(context, VerificationSuccessActivity.class).putExtra("_source", 2);
        VerificationSuccessActivity success = Robolectric.buildActivity(VerificationSuccessActivity.class, verified).setup().get();
        // The success screen's report must have reached the ledger before Done is pressed, or the
        // guide opened next would meet a key not yet activated there.
        HardwareWalletGuideTest.await(() -> "1".equals(ledger.ukeys.get(SN)));
        // Done connects the key: the guide asks its PIN and opens Main on its wallets.
        success.findViewById(R.id.tv_done).performClick();
        HardwareWalletGuideActivity guide = Robolectric.buildActivity(HardwareWalletGuideActivity.class, HardwareWalletGuideTest.next(success)).setup().get();
        HardwareWalletGuideTest.await(() -> guide.hardwareCheckDialog.isShowing());
        guide.hardwareCheckDialog.findViewById(R.id.btn_positive).performClick();
        HardwareWalletGuideTest.typePin(guide.inputDialog, PIN);
        // Kept for resetWithPin, which opens Main from it; the rename tests open the manager
        // directly instead.
        main = HardwareWalletGuideTest.next(guide);
    }

    @After
    public void reset() {
        server.stop();
        System.clearProperty("tjwallet.server");
        UsbWalletManager.instance = null;
        UsbDiskManager.instance = null;
        SecureDiskNative.instance = null;
    }

    /**
     * Passes the stored device entry for SN as _hardware, as Main's card icon would, without going
     * through Main.
     */
    private HardwareManagerActivity open() {
        Intent intent = new Intent(context, HardwareManagerActivity.class)
                .putExtra("_hardware", ObserverWalletListSharedPreferences.getInstance(context).getObWallet(SN));
        return Robolectric.buildActivity(HardwareManagerActivity.class, intent).setup().get();
    }

    @Test
    public void renamingTheKeyNamesItsWalletsAfterIt() {
        // Captured before the rename to show it does not switch the current wallet.
        String current = WalletApplication.currentWalletInfo.getAddress();
        HardwareManagerActivity manager = open();
        manager.findViewById(R.id.hardware_manager_rename_rl).performClick();
        assertTrue(manager.renameDialog.isShowing());
        ((EditText) manager.renameDialog.findViewById(R.id.et_input_field)).setText("Desk");
        manager.renameDialog.findViewById(R.id.btn_confirm).performClick();
        // Idled so the renamed title posted to the screen is in place before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Desk", ((TextView) manager.findViewById(R.id.hardware_manager_name_tv)).getText().toString());
        AllObWalletEntity stored = ObserverWalletListSharedPreferences.getInstance(context).getObWallet(SN);
        assertEquals("Desk", stored.getHardwareName());
        WalletInfo eth = stored.getWalletInfoList().stream().filter(w -> w.getChain() == ChainType.ETH).findFirst().get();
        // Each wallet name is rebuilt as the new name, a dash and its chain label: the ETH wallet
        // becomes Desk-ETH, and the current FIL F1 wallet becomes Desk-FIL-F1 in the current
        // wallet store.
        assertEquals("Desk-ETH", eth.getWalletName());
        assertEquals("Desk-BTC", stored.getWalletInfoList().stream().filter(w -> w.getChain() == ChainType.BTC).findFirst().get().getWalletName());
        assertEquals("the rename leaves the current wallet current", current, WalletApplication.currentWalletInfo.getAddress());
        assertEquals("Desk-FIL-F1", CurrentWalletSharedPreferences.getInstance(context).getCurrentWallet().getWalletName());
        // The key's UUID is the stored one: the user is asked whether the key takes the new name too.
        assertTrue(manager.resetConfirmDialog.isShowing());
    }

    @Test
    public void aKeyCheckedAgainIsRenamedWithAllItsWallets() throws Exception {
        // A second check of the already stored key through a guide built without an Intent; the
        // rename after it must reach every wallet the check stored.
        HardwareWalletGuideActivity guide = Robolectric.buildActivity(HardwareWalletGuideActivity.class).setup().get();
        HardwareWalletGuideTest.await(() -> guide.hardwareCheckDialog.isShowing());
        guide.hardwareCheckDialog.findViewById(R.id.btn_positive).performClick();
        HardwareWalletGuideTest.typePin(guide.inputDialog, PIN);
        HardwareWalletGuideTest.next(guide);
        HardwareManagerActivity manager = open();
        manager.findViewById(R.id.hardware_manager_rename_rl).performClick();
        ((EditText) manager.renameDialog.findViewById(R.id.et_input_field)).setText("Desk");
        manager.renameDialog.findViewById(R.id.btn_confirm).performClick();
        assertTrue(ObserverWalletListSharedPreferences.getInstance(context).getObWallet(SN).getWalletInfoList().stream()
                .allMatch(w -> w.getWalletName().startsWith("Desk-")));
    }

    /**
     * Opens Main from the saved Intent, reaches the manager through the card icon and checks the
     * serial and UUID rows. It then walks the factory reset warning and types pin into the
     * password dialog. It returns the manager with the reset's outcome still to come.
     */
    private HardwareManagerActivity resetWithPin(String pin) throws Exception {
        MainActivity wallets = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        // A second of looper time lets Main's startup work, including the permission request it
        // starts, run before its queue is drained.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Each call takes one started Intent, so the loop empties the queue; without it,
        // next(wallets) after the click would return the permission request instead of the
        // manager.
        while (shadowOf(wallets).getNextStartedActivity() != null) {
            // the permission request
        }
        wallets.findViewById(R.id.wallet_details_image).performClick();
        HardwareManagerActivity manager = Robolectric.buildActivity(HardwareManagerActivity.class, HardwareWalletGuideTest.next(wallets)).setup().get();
        // The row named for a MAC address shows the key's serial.
        assertEquals(SN, ((TextView) manager.findViewById(R.id.hardware_manager_mac_address_tv)).getText().toString());
        assertEquals(ledger.ukeyUuids.get(SN), ((TextView) manager.findViewById(R.id.hardware_manager_uuid_tv)).getText().toString());
        // The factory reset row warns first; its Next asks for the box to be ticked.
        android.view.ViewGroup row = manager.findViewById(R.id.hardware_manager_connection_rl);
        assertEquals(manager.getString(R.string.hardware_factory_reset), ((TextView) row.getChildAt(0)).getText().toString());
        row.performClick();
        assertTrue(manager.deviceCheckDialog.isShowing());
        // The negative text acts as Next here; with the box unticked it only toasts check_check
        // and the dialog stays up.
        manager.deviceCheckDialog.findViewById(R.id.txt_negative).performClick();
        assertEquals(manager.getString(R.string.check_check), ShadowToast.getTextOfLatestToast());
        assertTrue(manager.deviceCheckDialog.isShowing());
        manager.deviceCheckDialog.checkBox.setChecked(true);
        manager.deviceCheckDialog.findViewById(R.id.txt_negative).performClick();
        HardwareWalletGuideTest.typePin(manager.passwordDialog, pin);
        return manager;
    }

    @Test
    public void theRightPinWipesTheKeyCancelsItsActivationAndForgetsIt() throws Exception {
        HardwareManagerActivity manager = resetWithPin(PIN);
        // A reset with the right PIN starts Home, and the assertions below show its effects: the
        // key's wallet.json and uuid.json are gone, the ledger is back to "0", and the stored
        // device list is empty.
        assertEquals(HomeActivity.class.getName(), HardwareWalletGuideTest.next(manager).getComponent().getClassName());
        assertFalse(new File(key.folder, "wallet.json").exists());
        assertFalse(new File(key.folder, "uuid.json").exists());
        assertEquals("0", ledger.ukeys.get(SN));
        assertTrue(ObserverWalletListSharedPreferences.getInstance(context).getAllObWalletList().isEmpty());
        // The success toast is awaited rather than read at once, since it may show after Home is
        // started.
        HardwareWalletGuideTest.await(() -> manager.getString(R.string.hardware_restore_success).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aWrongPinIsRefusedAndLeavesTheKeyAsItWas() throws Exception {
        HardwareManagerActivity manager = resetWithPin("000000");
        // The progress dialog is up straight after the PIN; once it closes, the toast is
        // import_error, the key's wallet file and the ledger's "1" are untouched, and no screen
        // was started.
        assertTrue(manager.progressDialog.isShowing());
        HardwareWalletGuideTest.await(() -> !manager.progressDialog.isShowing());
        assertEquals(manager.getString(R.string.import_error), ShadowToast.getTextOfLatestToast());
        assertTrue(new File(key.folder, "wallet.json").isFile());
        assertEquals("1", ledger.ukeys.get(SN));
        assertNull(shadowOf(manager).getNextStartedActivity());
    }
}
