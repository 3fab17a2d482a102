/*
 * Exercises the wallet details page with one ETH HD wallet, built in setUp from a fixed mnemonic
 * and password and passed to WalletDetailsActivity as the _walletInfo extra. Password-guarded
 * actions go through confirmPassword, which fills the page's dialog and then polls with waitFor
 * until the work done off the main thread has posted its result. Tests check the outcome the user
 * would see: clipboard contents, started intents and their extras, toasts, result codes, and the
 * wallet list in WalletListHelper. They reach into dialog fields the activity exposes, such as
 * passwordDialog, renameDialog and deleteWalletDialog.
 */
package com.sysanor.tjwallet.activity.me.managewallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.sysanor.blockchainwallet.entity.WalletInfo;
import com.sysanor.tjwallet.FreshAppState;
import com.sysanor.tjwallet.R;
import com.sysanor.tjwallet.activity.HomeActivity;
import com.sysanor.tjwallet.activity.wallet.createwallet.BackUpMnemonicActivity;
import com.sysanor.tjwallet.sharepreferences.MnemonicSharedPreferences;
import com.sysanor.tjwallet.utils.WalletListHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import app.wallet.callback.WalletManager;
import app.wallet.model.ResultCode;
import app.wallet.model.WalletCreationMode;
import app.wallet.model.WalletSourceType;
import app.wallet.model.coin.ChainType;
import app.wallet.model.coin.CoinDerivationPath;

/** The wallet details page: rename, copy, change password, export mnemonic / private key / keystore, delete. */
@RunWith(RobolectricTestRunner.class)
public class WalletDetailsTest {
    /**
     * Every wallet here is built from these twelve words, and the backup tests expect them back
     * word for word.
     */
    static final String MNEMONIC = "abandon abandon abandon abandon abandon abandon abandon abandon abandon abandon abandon about";
    /**
     * Hex string the exported private key is compared with, both as shown text and as decrypted
     * from the keystore.
     */
    static final String KEY = "1ab42cc412b618bdea3a599e3c9bae199ebf030895b039e9db1e30dafb12b727";
    /**
     * Password used at creation; tests that pass any other string expect the password error paths.
     */
    static final String PASSWORD = "Secret1234";

    Application app;
    /**
     * Created in setUp; each test opens the details page with it unless it builds its own wallet.
     */
    WalletInfo wallet;

    @Before
    public void setUp() throws Exception {
        FreshAppState.reset();
        app = RuntimeEnvironment.getApplication();
        // A lambda cannot assign a local, so a one-element array carries the wallet out of the
        // callback; assertNotNull then requires the callback to have run with a wallet before
        // createHdWallet returned.
        WalletInfo[] created = new WalletInfo[1];
        WalletManager.getInstance().createHdWallet(app, WalletCreationMode.LOCAL_CREATED, WalletSourceType.LOCAL, ChainType.ETH, 0,
                CoinDerivationPath.ETH, PASSWORD, "Mine", MNEMONIC, "", (code, w) -> created[0] = w);
        wallet = created[0];
        assertNotNull(wallet);
    }

    /**
     * Builds the details page through resume, with the wallet as its _walletInfo extra.
     */
    WalletDetailsActivity open(WalletInfo walletInfo) {
        Intent intent = new Intent(app, WalletDetailsActivity.class).putExtra("_walletInfo", walletInfo);
        return Robolectric.buildActivity(WalletDetailsActivity.class, intent).setup().get();
    }

    /** Types the password into the page's password dialog and confirms; waits for the check off the main thread. */
    static void confirmPassword(WalletDetailsActivity activity, String password, BooleanSupplier done) {
        // Idling first lets the dialog shown by the click actually appear; isShowing would be
        // false otherwise.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.passwordDialog.isShowing());
        activity.passwordDialog.passwordInput.setText(password);
        activity.passwordDialog.confirmButton.performClick();
        // The check runs off the main thread, so only polling done tells when its result has been
        // posted and handled.
        waitFor(done);
    }

    /**
     * Polls done against a 20-second wall-clock deadline and fails with "timed out" once it
     * passes. Each round idles the main looper so that results posted from other threads are
     * delivered, then sleeps 5 ms to let those threads progress. An InterruptedException becomes
     * an AssertionError, so the test fails instead of going on early.
     */
    static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    @Test
    public void theWalletCardIconOnMainShowsOnTheCardAndOpensTheDetails() {
        Intent intent = new Intent(app, com.sysanor.tjwallet.activity.MainActivity.class).putExtra("_walletInfo", wallet);
        com.sysanor.tjwallet.activity.MainActivity main = Robolectric.buildActivity(com.sysanor.tjwallet.activity.MainActivity.class, intent).setup().get();
        android.widget.ImageView icon = main.findViewById(R.id.wallet_details_image);
        // The icon on the card must be tinted white.
        assertEquals(android.graphics.Color.WHITE, icon.getImageTintList().getDefaultColor());
        // One second of delayed main-thread work runs before the click, so anything the page
        // schedules while loading has already happened.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        icon.performClick();
        Intent details = shadowOf(main).getNextStartedActivity();
        // Intents without a component, started earlier by Main, are skipped until the explicit one
        // for the details page comes up.
        while (details.getComponent() == null) {
            details = shadowOf(main).getNextStartedActivity();
        }
        assertEquals(WalletDetailsActivity.class.getName(), details.getComponent().getClassName());
        // The wallet handed on is identified by its address.
        assertEquals(wallet.getAddress(), ((WalletInfo) details.getSerializableExtra("_walletInfo")).getAddress());
    }

    @Test
    public void renameStoresTheNewNameAndCopyPutsTheAddressOnTheClipboard() {
        WalletDetailsActivity activity = open(wallet);
        // Copy puts the address as the first item of the primary clip.
        activity.findViewById(R.id.ll_address_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(wallet.getAddress(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        activity.findViewById(R.id.ll_rename).performClick();
        // Idles so the rename dialog is on screen before its field is filled.
        shadowOf(Looper.getMainLooper()).idle();
        activity.renameDialog.inputField.setText("Renamed");
        activity.renameDialog.findViewById(R.id.btn_confirm).performClick();
        assertEquals("Renamed", ((android.widget.TextView) activity.findViewById(R.id.tv_wallet_name)).getText().toString());
        // The new name is both shown and saved; index 0 is the only wallet, since reset left the
        // list empty before setUp added one.
        assertEquals("Renamed", WalletListHelper.getInstance(app).getSoftwareWalletInfoListAll().get(0).getWalletName());
    }

    @Test
    public void changingThePasswordReturnsResult32AndOnlyTheNewPasswordOpensTheWallet() {
        WalletDetailsActivity details = open(wallet);
        details.findViewById(R.id.rl_edit_password).performClick();
        // The edit page is started for a result with request code 36.
        org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(details).getNextStartedActivityForResult();
        assertEquals(36, started.requestCode);
        assertEquals(EditPasswordActivity.class.getName(), started.intent.getComponent().getClassName());

        // Built from the very intent the details page sent, so it gets the same extras.
        EditPasswordActivity edit = Robolectric.buildActivity(EditPasswordActivity.class, started.intent).setup().get();
        ((EditText) edit.findViewById(R.id.et_old_pwd)).setText("Wrong9999");
        ((EditText) edit.findViewById(R.id.et_new_pwd)).setText("Newpass5678");
        ((EditText) edit.findViewById(R.id.et_confirm_pwd)).setText("Newpass5678");
        // A wrong old password is rejected: the page stays open and shows error_walletPassword.
        edit.findViewById(R.id.btn_confirm).performClick();
        assertFalse(edit.isFinishing());
        assertEquals(edit.getString(R.string.error_walletPassword), ShadowToast.getTextOfLatestToast());

        ((EditText) edit.findViewById(R.id.et_old_pwd)).setText(PASSWORD);
        // With the right old password the page finishes with result code 32.
        edit.findViewById(R.id.btn_confirm).performClick();
        assertTrue(edit.isFinishing());
        assertEquals(32, shadowOf(edit).getResultCode());
        // Hands that result back to the details page, whose walletInfo the exports below then use.
        shadowOf(details).receiveResult(started.intent, 32, shadowOf(edit).getResultIntent());

        // The asserts read these arrays straight after the calls, so the callbacks must have run
        // by then; the old password now gives WALLET_FILE_PASSWORD_ERROR and the new one SUCCESS.
        ResultCode[] old = new ResultCode[1];
        ResultCode[] now = new ResultCode[1];
        WalletManager.getInstance().exportPrivateKey(app, details.walletInfo, PASSWORD, (code, key) -> old[0] = code);
        WalletManager.getInstance().exportPrivateKey(app, details.walletInfo, "Newpass5678", (code, key) -> now[0] = code);
        assertEquals(ResultCode.WALLET_FILE_PASSWORD_ERROR, old[0]);
        assertEquals(ResultCode.SUCCESS, now[0]);
    }

    @Test
    public void exportingThePrivateKeyShowsItForCopying() {
        WalletDetailsActivity activity = open(wallet);
        activity.findViewById(R.id.rl_export_private_key).performClick();
        // Waits until the page has built keystoreDialog, which happens only after the password
        // check passes.
        confirmPassword(activity, PASSWORD, () -> activity.keystoreDialog != null);
        assertTrue(activity.keystoreDialog.isShowing());
        // Lower-casing and endsWith let the shown text differ from KEY in letter case and by any
        // leading prefix.
        assertTrue(activity.privateKeyText.toLowerCase().endsWith(KEY));
        // The dialog's action button copies exactly the shown key text.
        activity.keystoreDialog.actionButton.performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(activity.privateKeyText, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void exportingTheKeystoreOpensItsPageWithAKeystoreOfTheAddress() throws Exception {
        WalletDetailsActivity activity = open(wallet);
        activity.findViewById(R.id.rl_export_keystore).performClick();
        // peekNextStartedActivity waits for a started page without taking it;
        // getNextStartedActivity then takes it.
        confirmPassword(activity, PASSWORD, () -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(ExportKeystoreActivity.class.getName(), page.getComponent().getClassName());
        // The _keystore extra is keystore JSON; Jackson maps it onto web3j's WalletFile, and
        // decrypting it with PASSWORD must give KEY as a base-16 number.
        org.web3j.crypto.WalletFile file = new com.fasterxml.jackson.databind.ObjectMapper()
                .readValue(page.getStringExtra("_keystore"), org.web3j.crypto.WalletFile.class);
        assertEquals(KEY, org.web3j.crypto.Wallet.decrypt(PASSWORD, file).getPrivateKey().toString(16));

        // The keystore page shows the same JSON text it was given.
        ExportKeystoreActivity shown = Robolectric.buildActivity(ExportKeystoreActivity.class, page).setup().get();
        assertEquals(page.getStringExtra("_keystore"), ((android.widget.TextView) shown.findViewById(R.id.tv_keystore)).getText().toString());
    }

    @Test
    public void exportingTheMnemonicOpensTheBackupWithItsWordsAndAWrongPasswordDoesNot() {
        WalletDetailsActivity activity = open(wallet);
        activity.findViewById(R.id.rl_export_mnemonic).performClick();
        // A wrong password ends in the unlocktint toast, and no page is started.
        confirmPassword(activity, "Wrong9999", () -> ShadowToast.getLatestToast() != null);
        assertEquals(activity.getString(R.string.unlocktint), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).peekNextStartedActivity());

        // The password dialog must still be showing after the failed try, since confirmPassword
        // asserts it; the right password then opens the backup page with the words and page type
        // 2.
        confirmPassword(activity, PASSWORD, () -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent backup = shadowOf(activity).getNextStartedActivity();
        assertEquals(BackUpMnemonicActivity.class.getName(), backup.getComponent().getClassName());
        assertEquals(MNEMONIC, backup.getStringExtra("_mnemonic"));
        assertEquals(2, backup.getIntExtra("_pageType", 0));
    }

    @Test
    public void deletingABackedUpWalletAfterTheCountdownRemovesItAndGoesHomeWhenNoneIsLeft() {
        // Marking the mnemonic as backed up sends delete to deleteWalletDialog instead of the
        // backup prompt tested below.
        MnemonicSharedPreferences.getInstance(app).saveBackUpMnemonic(wallet.getAddress(), true);
        WalletDetailsActivity activity = open(wallet);
        activity.findViewById(R.id.bt_delete_wallet).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.deleteWalletDialog.isShowing());
        // Right after opening, the button reads cancel and a non-empty status text is showing.
        assertEquals(activity.getString(R.string.cancel), activity.deleteWalletDialog.confirmButton.getText().toString());
        assertTrue(activity.deleteWalletDialog.statusText.isShown() && activity.deleteWalletDialog.statusText.getText().length() > 0);
        // Both boxes must be ticked before the confirm area acts.
        activity.deleteWalletDialog.firstCheckBox.setChecked(true);
        activity.deleteWalletDialog.secondCheckBox.setChecked(true);
        // Six seconds of looper time let the countdown run out before the confirm area is clicked.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(6));
        activity.deleteWalletDialog.confirmLayout.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(WalletListHelper.getInstance(app).getSoftwareWalletInfoListAll().isEmpty());
        // With no wallet left the app goes to HomeActivity.
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
    }

    @Test
    public void deletingAWalletNotBackedUpAsksForItsBackupFirst() {
        WalletDetailsActivity activity = open(wallet);
        activity.findViewById(R.id.bt_delete_wallet).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Without a backup flag, delete asks first; accepting closes the prompt and leads to the
        // password dialog.
        assertTrue(activity.deleteConfirmDialog.isShowing());
        activity.deleteConfirmDialog.positiveButton.performClick();
        assertFalse(activity.deleteConfirmDialog.isShowing());
        // After the password the backup page opens with the mnemonic, and the wallet is still in
        // the list.
        confirmPassword(activity, PASSWORD, () -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent backup = shadowOf(activity).getNextStartedActivity();
        assertEquals(BackUpMnemonicActivity.class.getName(), backup.getComponent().getClassName());
        assertEquals(MNEMONIC, backup.getStringExtra("_mnemonic"));
        assertEquals(1, WalletListHelper.getInstance(app).getSoftwareWalletInfoListAll().size());
    }

    @Test
    public void aWatchOnlyAddressBecomesAReadOnlyWalletWhoseDetailsRefuseExports() {
        // The address import screen for ETH, with source 1.
        Intent byAddress = new Intent(app, com.sysanor.tjwallet.activity.wallet.importwallet.ImportWalletByAddress.class)
                .putExtra("_chainType", ChainType.ETH).putExtra("_source", 1);
        com.sysanor.tjwallet.activity.wallet.importwallet.ImportWalletByAddress add =
                Robolectric.buildActivity(com.sysanor.tjwallet.activity.wallet.importwallet.ImportWalletByAddress.class, byAddress).setup().get();
        ((EditText) add.findViewById(R.id.mnemonic_word)).setText("0x0123456789");
        // The short 0x input is refused with the illegal_eth_private_key toast, and no page
        // starts.
        add.findViewById(R.id.enterprise_info_next).performClick();
        assertEquals(add.getString(R.string.illegal_eth_private_key), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(add).getNextStartedActivity());
        // 0x followed by twenty repeats of ab is 42 characters; it is passed on with add source 4.
        String address = "0x" + "ab".repeat(20);
        ((EditText) add.findViewById(R.id.mnemonic_word)).setText(address);
        add.findViewById(R.id.enterprise_info_next).performClick();
        Intent one = shadowOf(add).getNextStartedActivity();
        assertEquals(4, one.getIntExtra("_addSource", 0));
        assertEquals(address, one.getStringExtra("_address"));

        // walletName and password are set on the fields and createWallet is called directly,
        // skipping the form.
        com.sysanor.tjwallet.activity.wallet.createwallet.CreateWalletStepOneActivity step =
                Robolectric.buildActivity(com.sysanor.tjwallet.activity.wallet.createwallet.CreateWalletStepOneActivity.class, one).setup().get();
        step.walletName = "Watch";
        step.password = PASSWORD;
        step.createWallet();
        WalletInfo watch = (WalletInfo) shadowOf(step).getNextStartedActivity().getSerializableExtra("_walletInfo");
        // Compared ignoring case, and the wallet must be created as read-only.
        assertEquals(address.toLowerCase(), watch.getAddress().toLowerCase());
        assertEquals(WalletCreationMode.LOCAL_CREATE_ONLY_READ, watch.getWalletCreatedType());

        WalletDetailsActivity activity = open(watch);
        // The read-only wallet hides the password row, and exporting the private key shows the
        // read-only toast without opening the password dialog.
        assertEquals(View.GONE, activity.findViewById(R.id.rl_edit_password).getVisibility());
        activity.findViewById(R.id.rl_export_private_key).performClick();
        assertEquals(activity.getString(R.string.text_toast_read_only_not_supported), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.passwordDialog.isShowing());
    }
}
