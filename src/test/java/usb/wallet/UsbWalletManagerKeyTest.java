/*
 * Robolectric tests that run UsbWalletManager against a StandInUsbKey kept in a temporary folder.
 * Before each test, plugKeyAndOpen clears the three static instances, builds the key with serial
 * "TJ0001A7", plugs it in without permission, opens it by name and waits until the manager reports
 * connected. The tests then create a personal wallet and read it back, check that a failed read
 * keeps the stored wallet, and check that file calls fail once the key is pulled. reset clears the
 * same instances again after each test.
 */
package usb.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.sysanor.blockchainwallet.entity.UsbWalletInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import app.wallet.model.AccountOwnerType;
import app.wallet.model.ResultCode;
import cpct.wallet.securedisk.SecureDiskNative;
import cpct.wallet.securedisk.StandInUsbKey;
import usb.disk.DeviceList;
import usb.disk.UsbDiskManager;

/** The USB key stand-in plugged in, opened and used through the app's UsbWalletManager. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UsbWalletManagerKeyTest {
    /**
     * A fresh folder per test, deleted afterwards, so the key's files never carry over from one
     * test to the next.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    private Context context;
    private StandInUsbKey key;
    private UsbWalletManager manager;

    @Before
    public void plugKeyAndOpen() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // Cleared before getInstance so the manager, disk manager and native layer are built anew
        // for this test's key rather than taken over from an earlier test.
        UsbWalletManager.instance = null;
        UsbDiskManager.instance = null;
        SecureDiskNative.instance = null;
        key = new StandInUsbKey(tmp.newFolder("key"), "TJ0001A7", "123456", 64 * 1024);
        manager = UsbWalletManager.getInstance(context);
        // Plugged in without permission: opening asks the user, who grants it.
        key.plugIn(context, false);
        // Runs the main-looper work queued by plugging in before the devices are listed.
        shadowOf(Looper.getMainLooper()).idle();
        DeviceList devices = manager.listUsbDevices();
        assertNotNull(devices);
        // Each entry is read as text of the form "name=…"; the part before the first '=' is the
        // name that openByName takes. An entry with no '=' makes indexOf return -1 and substring
        // throw.
        String name = devices.get(0).substring(0, devices.get(0).indexOf('='));
        // The test expects -1 from this first open; connected is checked only after the looper
        // idles again, once the queued work of the open has run.
        assertEquals(-1, manager.usbDevice.openByName(name));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(manager.connected);
    }

    /**
     * Static instances are cleared here too, so no manager bound to this test's key is left for
     * the next test class.
     */
    @After
    public void reset() {
        UsbWalletManager.instance = null;
        UsbDiskManager.instance = null;
        SecureDiskNative.instance = null;
    }

    @Test
    public void personalWalletIsWrittenToTheKeyAndReadBack() {
        assertEquals("TJ0001A7", manager.usbDevice.getSerialNumber());

        UsbWalletInfo info = new UsbWalletInfo();
        info.setUsbWalletType(AccountOwnerType.PERSON);
        AtomicReference<ResultCode> created = new AtomicReference<>();
        AtomicReference<Map<String, String>> secrets = new AtomicReference<>();
        // The results are read straight after the call with no looper idle, so the callback must
        // run before createWallet returns. Its map carries the new phrase under "mnemonic".
        manager.createWallet(null, null, "pin-246810", info, false, (code, map) -> {
            created.set(code);
            secrets.set(map);
        });
        assertEquals(ResultCode.SUCCESS, created.get());
        String mnemonic = secrets.get().get("mnemonic");
        // The phrase splits on single spaces into 12 words.
        assertEquals(12, mnemonic.split(" ").length);
        assertTrue(new File(key.folder, "wallet.json").isFile());

        AtomicReference<Map<String, UsbWalletInfo>> read = new AtomicReference<>();
        manager.readWalletInfo((code, map) -> read.set(map), false);
        // The stored UsbWalletInfo returns the phrase only when given the same PIN it was created
        // with, "pin-246810".
        assertEquals(mnemonic, read.get().get("mnemonic").getMnemonic("pin-246810"));
    }

    /** A failed read of the key's wallet.json must not make setup write a new mnemonic over it. */
    @Test
    public void failedReadOfTheStoredWalletDoesNotReplaceIt() {
        UsbWalletInfo info = new UsbWalletInfo();
        info.setUsbWalletType(AccountOwnerType.PERSON);
        AtomicReference<Map<String, String>> secrets = new AtomicReference<>();
        manager.createWallet(null, null, "pin-246810", info, false, (code, map) -> secrets.set(map));
        String mnemonic = secrets.get().get("mnemonic");

        // The real disk manager is kept so the fake below can delegate to it and it can be put
        // back afterwards.
        UsbDiskManager disk = manager.usbDevice;
        // readFile always fails with -405, while fileExists and writeFile still reach the real
        // key, so setup sees an existing wallet.json that it cannot read.
        manager.usbDevice = new UsbDiskManager(context) {
            @Override public ReadResult readFile(String fn) { return new ReadResult(-405, null); }
            @Override public ExistsResult fileExists(String fn) { return disk.fileExists(fn); }
            @Override public int writeFile(String fn, byte[] data, int len) { return disk.writeFile(fn, data, len); }
        };
        AtomicReference<ResultCode> again = new AtomicReference<>();
        manager.createWallet(null, null, "pin-246810", info, false, (code, map) -> again.set(code));
        // Put back before the read-back so that read goes to the real key.
        manager.usbDevice = disk;
        // Setup reports FAIL, and the read-back below still gives the first phrase, so nothing was
        // written over it.
        assertEquals(ResultCode.FAIL, again.get());

        AtomicReference<Map<String, UsbWalletInfo>> read = new AtomicReference<>();
        manager.readWalletInfo((code, map) -> read.set(map), false);
        assertEquals(mnemonic, read.get().get("mnemonic").getMnemonic("pin-246810"));
    }

    @Test
    public void pulledKeyHoldsNoFilesForTheApp() {
        // The String overload of writeFile reports success as true.
        assertTrue(manager.writeFile("uuid.json", "{\"uuid\":\"u-1\"}"));
        assertTrue(manager.fileExists("uuid.json"));
        // Idling after the unplug lets the detach work run before the file calls below.
        key.unplug(context);
        shadowOf(Looper.getMainLooper()).idle();
        // Once the key is detached, existence is false, reading gives null and writing gives
        // false.
        assertFalse(manager.fileExists("uuid.json"));
        assertNull(manager.readFile("uuid.json"));
        assertFalse(manager.writeFile("uuid.json", "{}"));
    }
}
