/*
 * Tests the two-step PIN flow with a USB key plugged in before each test. The first screen passes
 * the typed PIN to the second screen. When the second PIN matches, the second screen works on the
 * key in the background until a success screen starts. The test then reads the key's wallet data
 * back through UsbWalletManager and WalletManager. The second test shows that a PIN that does not
 * match ends with a toast, and no wallet file is written to the key's folder. Each test works on
 * its own temporary folder and clears the three manager singletons on both sides of the test.
 */
package com.sysanor.tjwallet.activity.wallet.pin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.sysanor.blockchainwallet.entity.UsbWalletInfo;
import com.sysanor.blockchainwallet.entity.WalletInfo;
import com.sysanor.tjwallet.FreshAppState;
import com.sysanor.tjwallet.R;
import com.sysanor.tjwallet.activity.wallet.createwallet.CreateWalletSuccessActivity;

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
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import app.wallet.callback.WalletManager;
import app.wallet.model.WalletSourceType;
import app.wallet.model.coin.ChainType;
import cpct.wallet.securedisk.SecureDiskNative;
import cpct.wallet.securedisk.StandInUsbKey;
import usb.disk.UsbDiskManager;
import usb.wallet.UsbWalletManager;

/** A 6-digit PIN set twice initialises a personal key, whose mnemonic is made on the key. */
@RunWith(RobolectricTestRunner.class)
public class SetPinTest {
    /**
     * Gives each test a new folder for the key's files. JUnit deletes the folder after the test,
     * so one test's wallet.json cannot reach the next test.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    private Context context;
    private StandInUsbKey key;

    /**
     * The singletons are nulled before the key is plugged in, so the managers are built for this
     * test's key. Idling the main looper runs whatever the plug-in posted before a screen opens.
     */
    @Before
    public void plugKey() throws Exception {
        FreshAppState.reset();
        UsbWalletManager.instance = null;
        UsbDiskManager.instance = null;
        SecureDiskNative.instance = null;
        context = RuntimeEnvironment.getApplication();
        key = new StandInUsbKey(tmp.newFolder("key"), "TJ0002B1", "123456", 64 * 1024);
        key.plugIn(context, true);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Nulls the singletons again so that a later test in the same JVM does not reuse managers that
     * are still tied to this test's deleted folder.
     */
    @After
    public void reset() {
        UsbWalletManager.instance = null;
        UsbDiskManager.instance = null;
        SecureDiskNative.instance = null;
    }

    /**
     * Puts one character of the PIN into each of the six boxes in order. A PIN shorter than six
     * characters makes substring throw. No button is pressed here: the asserts that follow each
     * call show that the screens react to the typed text alone.
     */
    public static void type(Activity screen, String pin) {
        int[] boxes = {R.id.firstDigitInput, R.id.secondDigitInput, R.id.thirdDigitInput,
                R.id.fourthDigitInput, R.id.fifthDigitInput, R.id.sixthDigitInput};
        for (int i = 0; i < boxes.length; i++) {
            ((EditText) screen.findViewById(boxes[i])).setText(pin.substring(i, i + 1));
        }
    }

    @Test
    public void theSamePinTwiceInitialisesTheKeyAndItsWalletsAreListed() throws Exception {
        SetPinActivity first = Robolectric.buildActivity(SetPinActivity.class).setup().get();
        // The screen's first box is the one that takes the first digit.
        View box = first.findViewById(R.id.firstDigitInput);
        assertEquals(box, ((ViewGroup) box.getParent()).getChildAt(0));
        type(first, "135790");
        // The first screen starts the second screen as soon as the sixth box is filled. The intent
        // carries the first PIN under "_pinNum".
        Intent again = shadowOf(first).getNextStartedActivity();
        assertEquals(SetPinAgainActivity.class.getName(), again.getComponent().getClassName());
        assertEquals("135790", again.getStringExtra("_pinNum"));

        SetPinAgainActivity second = Robolectric.buildActivity(SetPinAgainActivity.class, again).setup().get();
        type(second, "135790");
        // The refresh spinner shows right after the matching PIN is typed, so the key work has
        // started before the loop below waits for it.
        assertTrue(second.refreshLayout.isRefreshing());
        Intent success = null;
        // Polls for at most 500 rounds of 20 ms, about 10 seconds. Each round idles the main
        // looper so that results posted from the background work are delivered. The loop stops at
        // the first started activity.
        for (int i = 0; i < 500 && success == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            success = shadowOf(second).getNextStartedActivity();
        }
        assertNotNull(success);
        assertEquals(CreateWalletSuccessActivity.class.getName(), success.getComponent().getClassName());
        assertEquals(2, success.getIntExtra("_source", -1));
        assertEquals("135790", success.getStringExtra("_pin"));
        String mnemonic = success.getStringExtra("_mnemonic");
        // A mnemonic of 12 words split on single spaces is expected.
        assertEquals(12, mnemonic.split(" ").length);
        assertTrue(second.isFinishing());

        assertTrue(new File(key.folder, "wallet.json").isFile());
        AtomicReference<Map<String, UsbWalletInfo>> read = new AtomicReference<>();
        // The test reads the reference right after the call, so the callback must already have
        // run. The "mnemonic" entry, unlocked with the PIN, must equal the mnemonic that the
        // success screen received.
        UsbWalletManager.getInstance(context).readWalletInfo((code, map) -> read.set(map), false);
        assertEquals(mnemonic, read.get().get("mnemonic").getMnemonic("135790"));
        AtomicReference<Map<ChainType, List<WalletInfo>>> listed = new AtomicReference<>();
        // The wallets are listed from the external source with the same PIN. At least one ETH
        // wallet must be present.
        WalletManager.getInstance().getWalletList(context, WalletSourceType.EXTERNAL, "135790", true, (code, map) -> listed.set(map));
        assertFalse(listed.get().get(ChainType.ETH).isEmpty());
    }

    @Test
    public void aDifferentSecondPinIsRefusedAndTheKeyStaysEmpty() {
        // Opens the second screen directly with a first PIN of 111111. The typed PIN differs from
        // it only in its last digit, 111112.
        Intent again = new Intent(context, SetPinAgainActivity.class).putExtra("_pinNum", "111111");
        SetPinAgainActivity second = Robolectric.buildActivity(SetPinAgainActivity.class, again).setup().get();
        type(second, "111112");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(second.getString(R.string.other_pin_not_equally), ShadowToast.getTextOfLatestToast());
        assertFalse(second.refreshLayout.isRefreshing());
        assertNull(shadowOf(second).getNextStartedActivity());
        // A refused PIN must leave the key untouched, so no wallet.json may appear in its folder.
        assertFalse(new File(key.folder, "wallet.json").exists());
    }
}
