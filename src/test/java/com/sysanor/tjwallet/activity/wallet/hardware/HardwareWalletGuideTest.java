/*
 * Drives HardwareWalletGuideActivity and Main against a personal USB key with serial TJ0003C4 in a
 * temporary folder, and a local WalletServer whose Ledger's ukeys map holds each serial's
 * activation state. Its static helpers are shared with the other hardware tests. await polls a
 * condition while advancing the main looper, next waits for a screen's next started Intent, and
 * typePin fills the six PIN boxes and confirms. Most tests call initialise to set the key up
 * directly and then enter a PIN in the guide. Others seed the ledger through activate and walk
 * activation, PIN setting, mnemonic backup and verification screen by screen.
 */
package com.sysanor.tjwallet.activity.wallet.hardware;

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
import android.widget.GridView;

import com.sysanor.blockchainwallet.entity.WalletInfo;
import com.sysanor.tjwallet.FreshAppState;
import com.sysanor.tjwallet.R;
import com.sysanor.tjwallet.WalletApplication;
import com.sysanor.tjwallet.activity.MainActivity;
import com.sysanor.tjwallet.activity.wallet.createwallet.BackUpMnemonicActivity;
import com.sysanor.tjwallet.activity.wallet.createwallet.CreateWalletSuccessActivity;
import com.sysanor.tjwallet.activity.wallet.createwallet.ServiceAgreementActivity;
import com.sysanor.tjwallet.activity.wallet.createwallet.VerificationMnemonicActivity;
import com.sysanor.tjwallet.activity.wallet.createwallet.VerificationSuccessActivity;
import com.sysanor.tjwallet.activity.wallet.pin.SetPinActivity;
import com.sysanor.tjwallet.activity.wallet.pin.SetPinAgainActivity;
import com.sysanor.tjwallet.activity.wallet.pin.SetPinTest;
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

import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import app.core.UsbListener;
import app.wallet.callback.WalletManager;
import app.wallet.model.ResultCode;
import app.wallet.model.WalletCreationMode;
import app.wallet.model.WalletSourceType;
import app.wallet.model.coin.ChainType;
import app.wallet.model.coin.CoinDerivationPath;
import cpct.wallet.securedisk.SecureDiskNative;
import cpct.wallet.securedisk.StandInUsbKey;
import stub.server.Ledger;
import stub.server.WalletServer;
import usb.disk.UsbDiskManager;
import usb.wallet.UsbWalletManager;
import wallet.dialog.PinDialog;

/**
 * Connecting an initialised personal key and entering its PIN loads the key's wallets; a
 * wrong PIN is refused and asked again. A new key whose serial the server has not activated is
 * activated, initialised with a PIN, backed up, and then opens Main with its wallets.
 */
@RunWith(RobolectricTestRunner.class)
public class HardwareWalletGuideTest {
    /**
     * Set by initialise and by the activation walk; the wrong-PIN test types 999999.
     */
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
        // The serial is also the key under which the ledger and the observer list keep this
        // device.
        key = new StandInUsbKey(tmp.newFolder("key"), "TJ0003C4", "123456", 64 * 1024);
        key.plugIn(context, true);
    }

    /**
     * Connects the key, initialises it with PIN, then calls restoreWallet to leave the backup
     * mark; the test that removes bak.json relies on this mark being present first.
     */
    private void initialise() {
        AtomicReference<ResultCode> done = new AtomicReference<>();
        WalletManager.getInstance().connectUsbDisk(context, (code, ok) -> done.set(code));
        // Idles so the connect callback has set done before it is asserted; the initialisation
        // callback then overwrites done, and the next assertion checks its result.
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

    /**
     * Polls at most 750 rounds. Each round sleeps 20 ms of real time so background threads can
     * progress, then advances the main looper 100 ms. That is at most 15 s of sleep and 75 s of
     * looper time, after which the final assertTrue fails the test if the condition never held.
     */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 750 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Calls initialise itself, so a test using it must not initialise the key again.
     */
    private HardwareWalletGuideActivity enterPin(String pin) throws Exception {
        initialise();
        HardwareWalletGuideActivity guide = Robolectric.buildActivity(HardwareWalletGuideActivity.class).setup().get();
        await(() -> guide.hardwareCheckDialog.isShowing());
        guide.hardwareCheckDialog.findViewById(R.id.btn_positive).performClick();
        typePin(guide.inputDialog, pin);
        return guide;
    }

    /**
     * Asserts the dialog is showing, puts one digit of pin into each box in order and presses
     * confirm; pin must hold at least six characters or substring throws.
     */
    static void typePin(PinDialog dialog, String pin) {
        assertTrue(dialog.isShowing());
        dialog.pinBox1.setText(pin.substring(0, 1));
        dialog.pinBox2.setText(pin.substring(1, 2));
        dialog.pinBox3.setText(pin.substring(2, 3));
        dialog.pinBox4.setText(pin.substring(3, 4));
        dialog.pinBox5.setText(pin.substring(4, 5));
        dialog.pinBox6.setText(pin.substring(5, 6));
        dialog.confirmButton.performClick();
    }

    @Test
    public void theRightPinLoadsTheKeysWalletsAndOpensTheFilWallet() throws Exception {
        // The guide starts Main on a FIL wallet that is also the application's current wallet, and
        // the stored device holds more than one wallet.
        Intent main = next(enterPin(PIN));
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        WalletInfo opened = (WalletInfo) main.getSerializableExtra("_walletInfo");
        assertEquals(ChainType.FIL, opened.getChain());
        assertEquals(opened.getAddress(), WalletApplication.currentWalletInfo.getAddress());
        AllObWalletEntity device = ObserverWalletListSharedPreferences.getInstance(context).getObWallet("TJ0003C4");
        assertNotNull(device);
        assertTrue(device.getWalletInfoList().size() > 1);
    }

    @Test
    public void aStoredKeyCheckedAgainKeepsItsName() throws Exception {
        next(enterPin(PIN));
        ObserverWalletListSharedPreferences stored = ObserverWalletListSharedPreferences.getInstance(context);
        AllObWalletEntity device = stored.getObWallet("TJ0003C4");
        // The stored name is changed before the key is checked again; the check must keep Desk
        // rather than rename the device.
        device.setHardwareName("Desk");
        stored.addObWallet("TJ0003C4", device);
        HardwareWalletGuideActivity guide = Robolectric.buildActivity(HardwareWalletGuideActivity.class).setup().get();
        await(() -> guide.hardwareCheckDialog.isShowing());
        guide.hardwareCheckDialog.findViewById(R.id.btn_positive).performClick();
        typePin(guide.inputDialog, PIN);
        next(guide);
        assertEquals("Desk", stored.getObWallet("TJ0003C4").getHardwareName());
    }

    @Test
    public void aKeyPluggedInOnMainAsksItsPinAndOpensItsWallets() throws Exception {
        // The application's key listener, as at its start (the managers were made anew above).
        WalletManager.getInstance().addListener(context, new UsbListener((WalletApplication) context));
        initialise();
        // The key is unplugged while a phone ETH wallet is made current, so Main opens on a wallet
        // that is not on the key.
        key.unplug(context);
        AtomicReference<WalletInfo> phone = new AtomicReference<>();
        WalletManager.getInstance().createHdWallet(context, WalletCreationMode.IMPORTED_MNEMONIC, WalletSourceType.LOCAL, ChainType.ETH, 0, CoinDerivationPath.ETH,
                "Phone1234", "Phone", "abandon abandon abandon abandon abandon abandon abandon abandon abandon abandon abandon about", "", (code, w) -> phone.set(w));
        WalletApplication.setCurrentWallet(phone.get());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("_walletInfo", phone.get())).setup().get();
        // Plugging the key in while Main is open is what brings up Main's check dialog, which is
        // then confirmed with the PIN.
        key.plugIn(context, false);
        await(() -> main.usbCheckDialog.isShowing());
        main.usbCheckDialog.findViewById(R.id.btn_confirm).performClick();
        typePin(main.usbInputDialog, PIN);
        // The key's wallets are stored first and one of them is made current just after, off the main thread.
        await(() -> {
            List<WalletInfo> keyWallets = ObserverWalletListSharedPreferences.getInstance(context).getObWallet("TJ0003C4").getWalletInfoList();
            return keyWallets != null && keyWallets.stream().anyMatch(w -> w.getAddress().equals(WalletApplication.currentWalletInfo.getAddress()));
        });
    }

    @Test
    public void aWrongPinIsRefusedAndThePinCanBeEnteredAgain() throws Exception {
        HardwareWalletGuideActivity guide = enterPin("999999");
        String refused = guide.getString(R.string.password_wrong);
        // A wrong PIN toasts password_wrong and shows the check dialog again; it starts nothing
        // and stores no device, and a second try with the right PIN reaches Main.
        await(() -> refused.equals(ShadowToast.getTextOfLatestToast()) && guide.hardwareCheckDialog.isShowing());
        assertNull(shadowOf(guide).getNextStartedActivity());
        assertTrue(ObserverWalletListSharedPreferences.getInstance(context).getAllObWalletList().isEmpty());
        guide.hardwareCheckDialog.findViewById(R.id.btn_positive).performClick();
        typePin(guide.inputDialog, PIN);
        assertEquals(MainActivity.class.getName(), next(guide).getComponent().getClassName());
    }

    @Test
    public void aKeyWhoseBackupMarkIsGoneEndsTheCheckWithTheInitError() throws Exception {
        initialise();
        HardwareWalletGuideActivity guide = Robolectric.buildActivity(HardwareWalletGuideActivity.class).setup().get();
        await(() -> guide.hardwareCheckDialog.isShowing());
        // bak.json is deleted after the check dialog appears but before the PIN, so the check ends
        // with the usb_init_error2 toast, its progress dialog closed and no screen started.
        assertTrue(new File(key.folder, "bak.json").delete());
        guide.hardwareCheckDialog.findViewById(R.id.btn_positive).performClick();
        typePin(guide.inputDialog, PIN);
        String failed = guide.getString(R.string.usb_init_error2);
        await(() -> failed.equals(ShadowToast.getTextOfLatestToast()) && !guide.backupProgressDialog.isShowing());
        assertNull(shadowOf(guide).getNextStartedActivity());
    }

    /**
     * Seeds the ledger state for the serial without calling initialise, waits for the dialog and
     * presses its positive button; "0" leads on to the agreement screen and "1" to the tip dialog.
     */
    private HardwareWalletGuideActivity activate(String status) throws Exception {
        ledger.ukeys.put("TJ0003C4", status);
        HardwareWalletGuideActivity guide = Robolectric.buildActivity(HardwareWalletGuideActivity.class).setup().get();
        await(() -> guide.miveLiaDialog.isShowing());
        guide.miveLiaDialog.findViewById(R.id.btn_positive).performClick();
        return guide;
    }

    /**
     * getNextStartedActivity consumes the Intent it returns, so the first non-null one is kept;
     * await calls the condition once more at the end, and a fresh call there would see null.
     */
    static Intent next(Activity screen) throws InterruptedException {
        AtomicReference<Intent> next = new AtomicReference<>();
        await(() -> {
            if (next.get() == null) {
                next.set(shadowOf(screen).getNextStartedActivity());
            }
            return next.get() != null;
        });
        return next.get();
    }

    @Test
    public void aNewKeyIsActivatedInitialisedBackedUpAndOpensMain() throws Exception {
        HardwareWalletGuideActivity guide = activate("0");
        Intent agreementIntent = next(guide);
        assertEquals(ServiceAgreementActivity.class.getName(), agreementIntent.getComponent().getClassName());
        // _source 2 is also the value the manager test's setup passes to the verified-backup
        // screen.
        assertEquals(2, agreementIntent.getIntExtra("_source", -1));
        assertFalse(guide.miveLiaDialog.isShowing());
        ServiceAgreementActivity agreement = Robolectric.buildActivity(ServiceAgreementActivity.class, agreementIntent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        agreement.agreeCheckBox.setChecked(true);
        agreement.agreeButton.performClick();
        HardwareTypeSelectActivity type = Robolectric.buildActivity(HardwareTypeSelectActivity.class, next(agreement)).setup().get();
        type.findViewById(R.id.setPinLayout).performClick();
        SetPinActivity pin = Robolectric.buildActivity(SetPinActivity.class, next(type)).setup().get();
        SetPinTest.type(pin, PIN);
        SetPinAgainActivity again = Robolectric.buildActivity(SetPinAgainActivity.class, next(pin)).setup().get();
        SetPinTest.type(again, PIN);
        CreateWalletSuccessActivity success = Robolectric.buildActivity(CreateWalletSuccessActivity.class, next(again)).setup().get();
        success.findViewById(R.id.tv_backup).performClick();
        BackUpMnemonicActivity backup = Robolectric.buildActivity(BackUpMnemonicActivity.class, next(success)).setup().get();
        backup.findViewById(R.id.tv_next).performClick();
        VerificationMnemonicActivity verify = Robolectric.buildActivity(VerificationMnemonicActivity.class, next(backup)).setup().get();
        GridView grid = verify.findViewById(R.id.gv_words);
        // Clicks the mnemonic's words in order, each time taking the first unselected cell that
        // holds the word, so a word that appears twice takes two different cells; idling after
        // each click lets the selection take effect before the next search.
        for (String word : success.mnemonic.split(" ")) {
            for (int i = 0; i < verify.words.size(); i++) {
                if (verify.words.get(i).word.equals(word) && !verify.words.get(i).selected) {
                    grid.performItemClick(null, i, i);
                    shadowOf(Looper.getMainLooper()).idle();
                    break;
                }
            }
        }
        verify.findViewById(R.id.tv_next).performClick();
        VerificationSuccessActivity verified = Robolectric.buildActivity(VerificationSuccessActivity.class, next(verify)).setup().get();
        // As in the manager test, Done waits until the ledger marks the serial "1".
        await(() -> "1".equals(ledger.ukeys.get("TJ0003C4")));
        verified.findViewById(R.id.tv_done).performClick();

        HardwareWalletGuideActivity connect = Robolectric.buildActivity(HardwareWalletGuideActivity.class, next(verified)).setup().get();
        await(() -> connect.hardwareCheckDialog.isShowing());
        connect.hardwareCheckDialog.findViewById(R.id.btn_positive).performClick();
        typePin(connect.inputDialog, PIN);
        Intent main = next(connect);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(ObserverWalletListSharedPreferences.getInstance(context).getObWallet("TJ0003C4").getWalletInfoList().size() > 1);
    }

    @Test
    public void aKeyActivatedElsewhereIsRefused() throws Exception {
        HardwareWalletGuideActivity guide = activate("1");
        // tipDialog is null-checked because await may poll before the dialog has been made.
        await(() -> guide.tipDialog != null && guide.tipDialog.isShowing());
        assertNull(shadowOf(guide).getNextStartedActivity());
    }
}
