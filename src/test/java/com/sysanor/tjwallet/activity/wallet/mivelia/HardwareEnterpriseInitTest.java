/*
 * Walks the enterprise hardware setup under Robolectric against a local WalletServer backed by a
 * Ledger. startGroup goes from the hardware type chooser through the enterprise-info screen to
 * HardwareEnterpriseInitActivity. Each StandInUsbKey, backed by a temporary folder, is then taken
 * through the first PIN, confirm PIN and remark dialogs. Each key's wallet.json is parsed to check
 * its serial, the group UUID and its share of the split mnemonic under the PIN. Key managers are
 * refreshed for the new application and the server URL is published as a system property before
 * each test, and both are undone after it.
 */
package com.sysanor.tjwallet.activity.wallet.mivelia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.sysanor.blockchainwallet.entity.UsbWalletInfo;
import com.sysanor.tjwallet.FreshAppState;
import com.sysanor.tjwallet.R;
import com.sysanor.tjwallet.WalletApplication;
import com.sysanor.tjwallet.activity.wallet.hardware.HardwareTypeSelectActivity;
import com.sysanor.tjwallet.activity.wallet.hardware.HardwareWalletGuideTest;
import com.sysanor.tjwallet.entity.EnterpriseInfoEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import app.core.UsbListener;
import app.wallet.callback.WalletManager;
import cpct.wallet.securedisk.SecureDiskNative;
import cpct.wallet.securedisk.StandInUsbKey;
import stub.server.Ledger;
import stub.server.WalletServer;
import usb.disk.UsbDiskManager;
import usb.wallet.UsbWalletManager;
import wallet.dialog.PinDialog;

/** The enterprise choice sets up a group of 3 keys (2 needed); each key gets one share of a new mnemonic. */
@RunWith(RobolectricTestRunner.class)
public class HardwareEnterpriseInitTest {
    /**
     * Six digits, one for each box of PinDialog; enter slices it by position.
     */
    private static final String PIN = "314159";
    /**
     * Each plugged key gets its own subfolder here, which is where its wallet.json is read back
     * from.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    private Context context;
    private Ledger ledger;
    private WalletServer server;

    @Before
    public void startServer() throws Exception {
        FreshAppState.reset();
        context = RuntimeEnvironment.getApplication();
        // Runs before any key is plugged, so plugged keys reach this application's listener.
        freshKeyManagers(context);
        ledger = new Ledger();
        server = WalletServer.start(ledger);
        // The app finds the stub server through this property; reset clears it after the test.
        System.setProperty("tjwallet.server", server.url());
    }

    /**
     * The application gives its key listener to the key managers it finds at its start. Managers
     * an earlier test left belong to that test's application and hear no key: they start anew with
     * this application's listener, as in a new process.
     */
    static void freshKeyManagers(Context context) {
        // Acts only when a manager exists and was made for another context; on a first test, or
        // when the manager already belongs to this application, nothing changes.
        if (UsbDiskManager.instance != null && UsbDiskManager.instance.context != context) {
            UsbWalletManager.instance = null;
            UsbDiskManager.instance = null;
            SecureDiskNative.instance = null;
            // After the singletons are cleared, the listener of this application is registered
            // again with the wallet manager.
            WalletManager.getInstance().addListener(context, new UsbListener((WalletApplication) context));
        }
    }

    @After
    public void reset() {
        // Stops the stub server and removes its URL, then nulls the three manager singletons so
        // this test's managers, tied to this application, are not carried into the next test.
        server.stop();
        System.clearProperty("tjwallet.server");
        UsbWalletManager.instance = null;
        UsbDiskManager.instance = null;
        SecureDiskNative.instance = null;
    }

    /**
     * Requires the dialog to be showing already. It types one character into each box and presses
     * confirm; for 314159 the boxes get 3, 1, 4, 1, 5, 9. The pin needs at least six characters or
     * substring throws.
     */
    static void enter(PinDialog dialog, String pin) {
        assertTrue(dialog.isShowing());
        dialog.pinBox1.setText(pin.substring(0, 1));
        dialog.pinBox2.setText(pin.substring(1, 2));
        dialog.pinBox3.setText(pin.substring(2, 3));
        dialog.pinBox4.setText(pin.substring(3, 4));
        dialog.pinBox5.setText(pin.substring(4, 5));
        dialog.pinBox6.setText(pin.substring(5, 6));
        dialog.confirmButton.performClick();
    }

    /**
     * Follows the screens as a user would: the enterprise tile, a name, then next; the intent each
     * screen started is used to build the next activity.
     */
    private HardwareEnterpriseInitActivity startGroup() throws Exception {
        HardwareTypeSelectActivity type = Robolectric.buildActivity(HardwareTypeSelectActivity.class).setup().get();
        type.findViewById(R.id.enterpriseTypeLayout).performClick();
        HardwareSetEnterpriseInfoActivity info = Robolectric.buildActivity(HardwareSetEnterpriseInfoActivity.class,
                shadowOf(type).getNextStartedActivity()).setup().get();
        ((EditText) info.findViewById(R.id.enterprise_name_edit)).setText("Acme Ltd");
        info.findViewById(R.id.enterprise_info_next).performClick();
        Intent next = shadowOf(info).getNextStartedActivity();
        EnterpriseInfoEntity group = (EnterpriseInfoEntity) next.getSerializableExtra("_enterpriseInfoEntity");
        // The entered name Acme Ltd arrives without its space.
        assertEquals("AcmeLtd", group.getEnterpriseName());
        // No counts are typed, so 3 shares with 2 needed are what the info screen sends on its
        // own.
        assertEquals(3, group.getSplitPiecesCount());
        assertEquals(2, group.getRestorePiecesNeed());
        HardwareEnterpriseInitActivity init = Robolectric.buildActivity(HardwareEnterpriseInitActivity.class, next).setup().get();
        // The group UUID is set in the background, so the test waits for it before any key is
        // plugged; later shares are compared against it.
        HardwareWalletGuideTest.await(() -> init.groupUuid != null);
        return init;
    }

    private StandInUsbKey plug(String sn) throws Exception {
        // The key's folder is a fresh temporary folder named after its serial, which lets the test
        // find that key's wallet.json through key.folder.
        StandInUsbKey key = new StandInUsbKey(tmp.newFolder(sn), sn, "123456", 64 * 1024);
        key.plugIn(context, false);
        return key;
    }

    @Test
    public void eachOfThreeKeysGetsAShareAndTheGroupGoesOnToVerification() throws Exception {
        HardwareEnterpriseInitActivity init = startGroup();
        // Kept so files written to different keys can be compared after the loop.
        String[] contents = new String[3];
        for (int i = 0; i < 3; i++) {
            String sn = "TJ10000" + i;
            // Each serial is registered in the ledger before it is plugged; the second test shows
            // that an unregistered serial gets the error dialog instead.
            ledger.ukeys.put(sn, "0");
            StandInUsbKey key = plug(sn);
            // Plugging the key is what opens the first PIN dialog, so the test waits for it.
            HardwareWalletGuideTest.await(() -> init.firstPinDialog.isShowing());
            enter(init.firstPinDialog, PIN);
            enter(init.confirmPinDialog, PIN);
            assertTrue(init.inputDialog.isShowing());
            init.inputDialog.editText.setText("desk " + i);
            // Confirming the remark writes the share to the key.
            init.inputDialog.findViewById(R.id.btn_confirm).performClick();
            File wallet = new File(key.folder, "wallet.json");
            assertTrue(wallet.isFile());
            contents[i] = new String(Files.readAllBytes(wallet.toPath()), StandardCharsets.UTF_8);
            UsbWalletInfo piece = JSON.parseObject(contents[i], UsbWalletInfo.class);
            assertEquals(init.groupUuid, piece.getGroupUUID());
            assertEquals(sn, piece.getSN());
            // Share i of the split mnemonic must be what key i decrypts with the PIN, so shares
            // are handed out in plugging order.
            assertEquals(init.mnemonicSplits[i], piece.getMnemonic(PIN));
            // Unplugging and draining the main looper lets the screen handle the removal before
            // the next key goes in.
            key.unplug(context);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Two keys holding the same group and PIN still end up with different file contents.
        assertNotEquals(contents[0], contents[1]);
        // After the third key the completion dialog shows; its positive button opens verification
        // with _source 0.
        assertTrue(init.completeDialog.isShowing());
        init.completeDialog.findViewById(R.id.btn_positive).performClick();
        Intent verify = shadowOf(init).getNextStartedActivity();
        assertEquals(HardwareEnterpriseVerificationActivity.class.getName(), verify.getComponent().getClassName());
        assertEquals(0, verify.getIntExtra("_source", -1));
    }

    @Test
    public void aSecondPinThatDiffersIsRefusedAndAnUnknownKeyGetsTheErrorDialog() throws Exception {
        HardwareEnterpriseInitActivity init = startGroup();
        // Only TJ200001 is registered, so the first key reaches the PIN dialogs.
        ledger.ukeys.put("TJ200001", "0");
        StandInUsbKey key = plug("TJ200001");
        HardwareWalletGuideTest.await(() -> init.firstPinDialog.isShowing());
        enter(init.firstPinDialog, PIN);
        // The confirm PIN 111111 differs from the first PIN, so the remark dialog stays closed and
        // the mismatch toast shows.
        enter(init.confirmPinDialog, "111111");
        assertFalse(init.inputDialog.isShowing());
        // Said as the personal Set PIN screen says it.
        assertEquals(init.getString(R.string.other_pin_not_equally), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // Unplugging after the refusal frees the screen for the next key.
        key.unplug(context);
        shadowOf(Looper.getMainLooper()).idle();

        // The server does not know this serial (HTTP 400).
        plug("TJ200002");
        // TJ200002 is never put in ledger.ukeys. The screen must show its error dialog, and no
        // wallet.json may be written to that key.
        HardwareWalletGuideTest.await(() -> init.errorMessageDialog != null && init.errorMessageDialog.isShowing());
        assertFalse(new File(tmp.getRoot(), "TJ200002/wallet.json").exists());
    }
}
