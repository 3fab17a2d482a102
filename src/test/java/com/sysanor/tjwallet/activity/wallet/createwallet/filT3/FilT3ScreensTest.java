/*
 * Drives the FIL wallet type chooser and the F3 private key backup screens under Robolectric, with
 * a local WalletServer whose URL is published through the tjwallet.server system property. Each
 * test starts from a reset app and a new server, and teardown stops the server and clears the
 * property. The backup test chains screens: each screen's started Intent becomes the next
 * activity's Intent. Its steps therefore run in a fixed order: create the wallet, skip the success
 * screen, pass Main's backup tip with the password, show the key, then type back its last six
 * characters.
 */
package com.sysanor.tjwallet.activity.wallet.createwallet.filT3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.sysanor.blockchainwallet.entity.WalletInfo;
import com.sysanor.tjwallet.FreshAppState;
import com.sysanor.tjwallet.R;
import com.sysanor.tjwallet.activity.MainActivity;
import com.sysanor.tjwallet.activity.wallet.createwallet.CreateWalletFlowTest;
import com.sysanor.tjwallet.activity.wallet.createwallet.CreateWalletStepOneActivity;
import com.sysanor.tjwallet.activity.wallet.createwallet.VerificationSuccessActivity;
import com.sysanor.tjwallet.activity.wallet.importwallet.ImportWalletByMnemonicActivity;
import com.sysanor.tjwallet.sharepreferences.MnemonicSharedPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.wallet.model.coin.ChainType;
import stub.server.Ledger;
import stub.server.WalletServer;

/** The FIL type chooser and the F3 private key backup (shown, then its last six characters typed back). */
@RunWith(RobolectricTestRunner.class)
public class FilT3ScreensTest {
    /**
     * Started before each test and stopped after it; its url() is what the app reads from the
     * tjwallet.server property.
     */
    private WalletServer server;

    @Before
    public void freshApp() throws Exception {
        FreshAppState.reset();
        server = WalletServer.start(new Ledger());
        System.setProperty("tjwallet.server", server.url());
    }

    @After
    public void stopServer() {
        server.stop();
        // The property is JVM-wide, so clearing it keeps a later test from reading this test's
        // stopped server.
        System.clearProperty("tjwallet.server");
    }

    /**
     * Builds the chooser for FIL from source 1 with the given create type; setup() takes it
     * through its lifecycle so its rows can be clicked at once. The tests pass 3, for which the
     * second row starts creation, and 4, for which the same row is refused.
     */
    static FilCreateTypeActivity chooser(int createType) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FilCreateTypeActivity.class)
                .putExtra("_chainType", ChainType.FIL).putExtra("_source", 1).putExtra("_createType", createType);
        return Robolectric.buildActivity(FilCreateTypeActivity.class, intent).setup().get();
    }

    @Test
    public void theMinerTypeCreatesWithTypeOneAndMnemonicImportRefusesIt() {
        FilCreateTypeActivity create = chooser(3);
        create.findViewById(R.id.rl_header_2).performClick();
        Intent one = shadowOf(create).getNextStartedActivity();
        assertEquals(CreateWalletStepOneActivity.class.getName(), one.getComponent().getClassName());
        // With create type 3 the second row hands step one a fil create type of 1, not the 3 it
        // was given; the -1 default makes a missing extra fail the check.
        assertEquals(1, one.getIntExtra("_fil_create_type", -1));

        FilCreateTypeActivity imports = chooser(4);
        imports.findViewById(R.id.rl_header_2).performClick();
        // With create type 4 the same row only toasts the unsupported text, and
        // getNextStartedActivity returning null shows nothing was started; the first row still
        // opens the mnemonic import screen.
        assertEquals(imports.getString(R.string.unsupport_bls_text), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(imports).getNextStartedActivity());
        imports.findViewById(R.id.rl_header_1).performClick();
        assertEquals(ImportWalletByMnemonicActivity.class.getName(), shadowOf(imports).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theHomeBackupTipOfAnF3WalletShowsItsKeyVerifiedByItsLastSixCharacters() throws Exception {
        CreateWalletStepOneActivity one = CreateWalletFlowTest.stepOne(ChainType.FIL, 1);
        one.walletName = "Miner";
        one.password = "Secret1234";
        // The creation Intent carries the key under _t3_privatekey and the wallet under
        // _walletInfo; both are read again at the end of the test.
        one.createWallet();
        Intent created = shadowOf(one).getNextStartedActivity();
        String key = created.getStringExtra("_t3_privatekey");
        CreateFILT3WalletSuccessActivity success = Robolectric.buildActivity(CreateFILT3WalletSuccessActivity.class, created).setup().get();
        success.findViewById(R.id.tv_skip).performClick();
        // Skip opens the exit dialog, and its negative button leads on to Main.
        success.exitDialog.negativeButton.performClick();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(success).getNextStartedActivity()).setup().get();
        // On Main the first next and confirmTip pass the backup tip with the wallet's password;
        // the second next is the Intent that must open the F3 backup screen.
        CreateWalletFlowTest.next(main);
        CreateWalletFlowTest.confirmTip(main, "Secret1234");
        Intent intent = CreateWalletFlowTest.next(main);
        assertEquals(Filt3BackUpPrivateKeyActivity.class.getName(), intent.getComponent().getClassName());
        Filt3BackUpPrivateKeyActivity backup = Robolectric.buildActivity(Filt3BackUpPrivateKeyActivity.class, intent).setup().get();
        // The key shown must be exactly the one the creation step handed over.
        assertEquals(key, ((android.widget.TextView) backup.findViewById(R.id.tv_t3_private_key)).getText().toString());
        backup.findViewById(R.id.tv_next).performClick();
        Intent verify = shadowOf(backup).getNextStartedActivity();
        assertEquals(Filt3PrivateKeyVerificationActivity.class.getName(), verify.getComponent().getClassName());

        Filt3PrivateKeyVerificationActivity activity = Robolectric.buildActivity(Filt3PrivateKeyVerificationActivity.class, verify).setup().get();
        // A wrong six characters only toasts verification_failed and starts no screen, so the same
        // activity can take a second attempt.
        type(activity, "000000");
        assertEquals(activity.getString(R.string.verification_failed), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // The key is trimmed before its tail is taken, so trailing whitespace cannot shift the
        // six; a key of 40 characters gives substring(34), its characters 34 to 39.
        type(activity, key.trim().substring(key.trim().length() - 6));
        Intent done = shadowOf(activity).getNextStartedActivity();
        assertEquals(VerificationSuccessActivity.class.getName(), done.getComponent().getClassName());
        assertEquals(2, done.getIntExtra("_pageType", 0));
        Robolectric.buildActivity(VerificationSuccessActivity.class, done).setup();
        // The backup mark is checked for the created wallet's address only after the success
        // screen has been set up.
        assertTrue(MnemonicSharedPreferences.getInstance(main).isBackUpMnemonic(((WalletInfo) created.getSerializableExtra("_walletInfo")).getAddress()));
    }

    /**
     * Puts one character into each of the six boxes in order, pressing no button; the test above
     * shows that setting the text alone leads to the toast or the next screen. six must hold at
     * least six characters or charAt throws.
     */
    static void type(Filt3PrivateKeyVerificationActivity activity, String six) {
        EditText[] boxes = {activity.keyInput1, activity.keyInput2, activity.keyInput3, activity.keyInput4, activity.keyInput5, activity.keyInput6};
        for (int i = 0; i < 6; i++) {
            boxes[i].setText(String.valueOf(six.charAt(i)));
        }
    }
}
