/*
 * Walks the wallet-creation and mnemonic-backup screens one Activity at a time under Robolectric.
 * Each screen is built from the Intent the previous one started, its fields are filled and its
 * buttons clicked, and screens started for a result are answered with `receiveResult`. Tests cover
 * the agreement-to-chain-to-way path, the step one/two/three password round trip, FIL F1 and F3
 * creation, word-order verification, the success page's backup and skip, and the home backup tip.
 * `skipToMain`, `confirmTip`, `next` and `stepOne` are public static so other tests can reuse
 * them; `next` and `confirmTip` pump the main looper with real sleeps so background work can
 * finish.
 */
package com.sysanor.tjwallet.activity.wallet.createwallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.sysanor.blockchainwallet.entity.WalletInfo;
import com.sysanor.tjwallet.R;
import com.sysanor.tjwallet.activity.MainActivity;
import com.sysanor.tjwallet.sharepreferences.MnemonicSharedPreferences;

import com.sysanor.tjwallet.FreshAppState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.wallet.model.coin.ChainType;
import app.wallet.model.coin.CoinType;
import crypto.hd.util.WalletUtils;
import stub.server.Ledger;
import stub.server.WalletServer;
import wallet.dialog.PasswordInputDialog;

/** Creating a wallet (name, password, confirmation), then backing up and verifying its mnemonic. */
@RunWith(RobolectricTestRunner.class)
public class CreateWalletFlowTest {
    private WalletServer server;

    @Before
    public void freshApp() throws Exception {
        // Clears state from earlier tests, such as wallet files whose names would clash with
        // "Mine" or "Tip".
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
    public void nameAndConfirmedPasswordCreateAWalletWithANewMnemonic() {
        // Passes 0 as the FIL create type; ETH does not use it.
        CreateWalletStepOneActivity one = stepOne(ChainType.ETH, 0);
        ((EditText) one.findViewById(R.id.et_wallet_name)).setText("Mine");
        one.findViewById(R.id.tv_next).performClick();
        // Step one starts step two for a result, and the test takes over that Intent.
        Intent two = shadowOf(one).getNextStartedActivityForResult().intent;
        assertEquals(CreateWalletStepTwoActivity.class.getName(), two.getComponent().getClassName());

        // `result` runs step two alone and returns the Intent it finishes with. Its password extra
        // is what goes back to step one.
        String password = result(CreateWalletStepTwoActivity.class, two, R.id.et_password, "Secret1234").getStringExtra("_pwd");
        // Delivered as if step two had finished; that makes step one start step three for a
        // result.
        shadowOf(one).receiveResult(two, Activity.RESULT_OK, new Intent().putExtra("_pwd", password));
        Intent three = shadowOf(one).getNextStartedActivityForResult().intent;
        // Step three receives the first password so it can compare the second one against it.
        assertEquals("Secret1234", three.getStringExtra("_pwd"));
        Intent confirmed = result(CreateWalletStepThreeActivity.class, three, R.id.et_password_again, "Secret1234");
        // With the confirmation accepted, step one creates the wallet and starts the success page
        // with a plain start, not a start for result.
        shadowOf(one).receiveResult(three, Activity.RESULT_OK, confirmed);

        Intent success = shadowOf(one).getNextStartedActivity();
        assertEquals(CreateWalletSuccessActivity.class.getName(), success.getComponent().getClassName());
        WalletInfo wallet = (WalletInfo) success.getSerializableExtra("_walletInfo");
        String mnemonic = success.getStringExtra("_mnemonic");
        // A newly made mnemonic must have 12 words.
        assertEquals(12, mnemonic.split(" ").length);
        assertEquals("Mine", wallet.getWalletName());
        // The wallet file is stored under the chosen name.
        assertTrue(WalletUtils.walletFileNameExists(RuntimeEnvironment.getApplication(), "Mine"));
    }

    @Test
    public void theAgreementLeadsThroughTheChainChoiceToStepOne() {
        Intent agreement = new Intent(RuntimeEnvironment.getApplication(), ServiceAgreementActivity.class).putExtra("_source", 1);
        ServiceAgreementActivity activity = Robolectric.buildActivity(ServiceAgreementActivity.class, agreement).setup().get();
        ((android.widget.CheckBox) activity.findViewById(R.id.checkbox_agreement)).setChecked(true);
        activity.findViewById(R.id.tv_confirm).performClick();
        // The first tap only shows the normal hint toast. After four seconds of looper time, a
        // second tap opens the chain choice.
        assertEquals(activity.getString(R.string.service_agreement_hint_normal), ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(4));
        activity.findViewById(R.id.tv_confirm).performClick();
        Intent chains = shadowOf(activity).getNextStartedActivity();
        assertEquals(SelectWalletTypeActivity.class.getName(), chains.getComponent().getClassName());

        SelectWalletTypeActivity chooser = Robolectric.buildActivity(SelectWalletTypeActivity.class, chains).setup().get();
        chooser.findViewById(R.id.wallet_eth).performClick();
        Intent ways = shadowOf(chooser).getNextStartedActivity();
        // The ETH tile passes its chain on to the next screen.
        assertEquals(ChainType.ETH, ways.getSerializableExtra("_chainType"));

        SelectAddWalletTypeActivity way = Robolectric.buildActivity(SelectAddWalletTypeActivity.class, ways).setup().get();
        assertTrue(way.actionBarView.isShown());
        way.findViewById(R.id.import_create_wallet).performClick();
        Intent one = shadowOf(way).getNextStartedActivity();
        assertEquals(CreateWalletStepOneActivity.class.getName(), one.getComponent().getClassName());
        // The create option passes 0 as the add source.
        assertEquals(0, one.getIntExtra("_addSource", -1));
        assertEquals(ChainType.ETH, one.getSerializableExtra("_chainType"));
    }

    @Test
    public void aSecondPasswordThatDiffersIsRefused() {
        // Built directly with the first password, skipping steps one and two.
        Intent three = new Intent(RuntimeEnvironment.getApplication(), CreateWalletStepThreeActivity.class).putExtra("_pwd", "Secret1234");
        CreateWalletStepThreeActivity activity = Robolectric.buildActivity(CreateWalletStepThreeActivity.class, three).setup().get();
        ((EditText) activity.findViewById(R.id.et_password_again)).setText("Secret9999");
        activity.findViewById(R.id.tv_next).performClick();
        // Still open, so no result went back.
        assertFalse(activity.isFinishing());
        assertEquals(activity.getString(R.string.password_not_same), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void filNormalTypeCreatesAnF1WalletFromANewMnemonic() {
        CreateWalletStepOneActivity one = stepOne(ChainType.FIL, 0);
        // Sets the fields directly and calls `createWallet`, skipping the password screens.
        one.walletName = "Normal";
        one.password = "Secret1234";
        one.createWallet();
        Intent next = shadowOf(one).getNextStartedActivity();
        assertEquals(CreateWalletSuccessActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(((WalletInfo) next.getSerializableExtra("_walletInfo")).getAddress().startsWith("f1"));
    }

    @Test
    public void filMinerTypeCreatesAnF3WalletAndHandsOnItsPrivateKey() {
        // FIL create type 1 gives an F3 wallet, and its private key is passed to the next screen.
        CreateWalletStepOneActivity one = stepOne(ChainType.FIL, 1);
        one.walletName = "Miner";
        one.password = "Secret1234";
        one.createWallet();
        Intent next = shadowOf(one).getNextStartedActivity();
        WalletInfo wallet = (WalletInfo) next.getSerializableExtra("_walletInfo");
        assertEquals(CoinType.FILECOIN_F3, wallet.getTransferType());
        assertTrue(wallet.getAddress().startsWith("f3"));
        assertFalse(next.getStringExtra("_t3_privatekey").isEmpty());
    }

    @Test
    public void wordsInTheirOrderVerifyTheBackupAndAWrongOrderStartsAgain() {
        // The backup grid below expects 12 words from this call.
        String mnemonic = WalletUtils.generateMnemonic(16);
        WalletInfo wallet = new WalletInfo();
        wallet.setAddress("0xabc");
        wallet.setChain(ChainType.ETH);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VerificationMnemonicActivity.class)
                .putExtra("_mnemonic", mnemonic).putExtra("_walletInfo", wallet).putExtra("_pageType", 2);
        VerificationMnemonicActivity activity = Robolectric.buildActivity(VerificationMnemonicActivity.class, intent).setup().get();
        GridView grid = activity.findViewById(R.id.gv_words);
        String[] words = mnemonic.split(" ");

        // The first two words in swapped order are a wrong order from the start.
        tap(grid, activity, words[1]);
        tap(grid, activity, words[0]);
        activity.findViewById(R.id.tv_next).performClick();
        assertEquals(activity.getString(R.string.mnemonic_wrong), ShadowToast.getTextOfLatestToast());
        // A wrong order clears the chosen list, so the full run below starts from empty.
        assertTrue(activity.chosen.isEmpty());

        // `tap` takes the first unselected card for a word, so repeated words each use their own
        // card.
        for (String word : words) {
            tap(grid, activity, word);
        }
        activity.findViewById(R.id.tv_next).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(VerificationSuccessActivity.class.getName(), next.getComponent().getClassName());

        VerificationSuccessActivity done = Robolectric.buildActivity(VerificationSuccessActivity.class, next).setup().get();
        // Just opening the verification success screen marks this address as backed up.
        assertTrue(MnemonicSharedPreferences.getInstance(done).isBackUpMnemonic("0xabc"));
        done.findViewById(R.id.tv_done).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(done).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theSuccessPageLeadsToTheBackupOfTheWordsInOrderOrSkipsToTheWallet() {
        String mnemonic = WalletUtils.generateMnemonic(16);
        WalletInfo wallet = new WalletInfo();
        wallet.setAddress("0xabc");
        wallet.setChain(ChainType.ETH);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreateWalletSuccessActivity.class)
                .putExtra("_walletInfo", wallet).putExtra("_mnemonic", mnemonic).putExtra("_source", 1);
        CreateWalletSuccessActivity success = Robolectric.buildActivity(CreateWalletSuccessActivity.class, intent).setup().get();
        success.findViewById(R.id.tv_backup).performClick();
        Intent backupIntent = shadowOf(success).getNextStartedActivity();
        // The success page opens the backup screen with page type 1.
        assertEquals(1, backupIntent.getIntExtra("_pageType", 0));

        BackUpMnemonicActivity backup = Robolectric.buildActivity(BackUpMnemonicActivity.class, backupIntent).setup().get();
        GridView grid = backup.findViewById(R.id.gv_mnemonic);
        assertEquals(12, grid.getAdapter().getCount());
        // The backup list keeps the mnemonic's order; this checks index 3.
        assertEquals(mnemonic.split(" ")[3], backup.words.get(3).textContent);
        backup.findViewById(R.id.tv_next).performClick();
        Intent verify = shadowOf(backup).getNextStartedActivity();
        assertEquals(VerificationMnemonicActivity.class.getName(), verify.getComponent().getClassName());
        assertEquals(mnemonic, verify.getStringExtra("_mnemonic"));

        // A second instance on the same Intent checks the Skip path apart from the backup path.
        CreateWalletSuccessActivity skipping = Robolectric.buildActivity(CreateWalletSuccessActivity.class, intent).setup().get();
        skipping.findViewById(R.id.tv_skip).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(skipping).getNextStartedActivity().getComponent().getClassName());
        // Skip stores the wallet as the current wallet before opening Main.
        assertEquals("0xabc", com.sysanor.tjwallet.sharepreferences.CurrentWalletSharedPreferences.getInstance(skipping).getCurrentWallet().getAddress());
    }

    @Test
    public void theHomeBackupTipRefusesAWrongPasswordAndLeadsThroughTheWordsToTheBackedUpState() throws Exception {
        CreateWalletStepOneActivity one = stepOne(ChainType.ETH, 0);
        one.walletName = "Tip";
        one.password = "Secret1234";
        // The success Intent it starts carries the mnemonic that the backup screen must later
        // receive.
        one.createWallet();
        Intent created = shadowOf(one).getNextStartedActivity();
        MainActivity main = skipToMain(created);
        // The tip shows because this new wallet has not been backed up.
        assertEquals(View.VISIBLE, main.findViewById(R.id.back_up_tip_layout).getVisibility());

        // A wrong password gives a toast and leaves the dialog open.
        PasswordInputDialog dialog = confirmTip(main, "Secret9999");
        assertEquals(main.getString(R.string.password_wrong), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        confirmTip(main, "Secret1234");
        Intent backupIntent = next(main);
        assertEquals(BackUpMnemonicActivity.class.getName(), backupIntent.getComponent().getClassName());
        assertEquals(created.getStringExtra("_mnemonic"), backupIntent.getStringExtra("_mnemonic"));

        BackUpMnemonicActivity backup = Robolectric.buildActivity(BackUpMnemonicActivity.class, backupIntent).setup().get();
        backup.findViewById(R.id.tv_next).performClick();
        VerificationMnemonicActivity verify = Robolectric.buildActivity(VerificationMnemonicActivity.class, shadowOf(backup).getNextStartedActivity()).setup().get();
        for (String word : created.getStringExtra("_mnemonic").split(" ")) {
            tap(verify.findViewById(R.id.gv_words), verify, word);
        }
        verify.findViewById(R.id.tv_next).performClick();
        VerificationSuccessActivity done = Robolectric.buildActivity(VerificationSuccessActivity.class, shadowOf(verify).getNextStartedActivity()).setup().get();
        done.findViewById(R.id.tv_done).performClick();
        // A new Main from the done screen's Intent must no longer show the tip.
        MainActivity again = Robolectric.buildActivity(MainActivity.class, shadowOf(done).getNextStartedActivity()).setup().get();
        // Lets Main's posted work run before the visibility check.
        next(again);
        assertEquals(View.GONE, again.findViewById(R.id.back_up_tip_layout).getVisibility());
    }

    /** The create success page's Skip, then Main as it opens. */
    public static MainActivity skipToMain(Intent created) throws InterruptedException {
        // The success screen's Skip opens Main with the wallet just made current.
        CreateWalletSuccessActivity success = Robolectric.buildActivity(CreateWalletSuccessActivity.class, created).setup().get();
        success.findViewById(R.id.tv_skip).performClick();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(success).getNextStartedActivity()).setup().get();
        next(main);
        return main;
    }

    /** The home card's backup tip, the password typed and confirmed; answers the dialog once the check is done. */
    public static PasswordInputDialog confirmTip(MainActivity main, String password) throws InterruptedException {
        main.findViewById(R.id.back_up_tip_layout).performClick();
        // The tip's click must have shown a `PasswordInputDialog` as the latest dialog, or the
        // cast fails.
        PasswordInputDialog dialog = (PasswordInputDialog) ShadowDialog.getLatestDialog();
        dialog.passwordInput.setText(password);
        // Cleared so the loop below stops only on a toast from this confirm.
        ShadowToast.reset();
        dialog.confirmButton.performClick();
        // At most 50 rounds of 100 ms looper time. It stops early on a toast or a started screen,
        // whichever comes first.
        for (int i = 0; i < 50 && ShadowToast.getLatestToast() == null && shadowOf(main).peekNextStartedActivity() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(20);
        }
        return dialog;
    }

    /** The next screen the Activity starts, after its posted work is done (system screens skipped). */
    public static Intent next(Activity activity) throws InterruptedException {
        // Always runs all 20 rounds, giving 2 s of looper time with no early exit, so slow posted
        // work can finish.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(20);
        }
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Intents without a component are dropped. The result is null if the Activity started no
        // screen with a component.
        while (next != null && next.getComponent() == null) {
            next = shadowOf(activity).getNextStartedActivity();
        }
        return next;
    }

    /**
     * All four extras are set; FIL creation reads the create type from them.
     */
    public static CreateWalletStepOneActivity stepOne(ChainType chain, int filCreateType) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreateWalletStepOneActivity.class)
                .putExtra("_chainType", chain).putExtra("_source", 1).putExtra("_addSource", 0).putExtra("_fil_create_type", filCreateType);
        return Robolectric.buildActivity(CreateWalletStepOneActivity.class, intent).setup().get();
    }

    /**
     * Fills one field of a screen that finishes for a result, presses next, and asserts that the
     * screen finished with `RESULT_OK` and a result Intent, which is returned.
     */
    static <T extends Activity> Intent result(Class<T> type, Intent intent, int field, String text) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        ((EditText) activity.findViewById(field)).setText(text);
        activity.findViewById(R.id.tv_next).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertNotNull(shadowOf(activity).getResultIntent());
        return shadowOf(activity).getResultIntent();
    }

    /** Taps the first unselected card with the word. */
    static void tap(GridView grid, VerificationMnemonicActivity activity, String word) {
        // Matches by word and skips cards already selected, so a repeated word picks its next
        // card.
        for (int i = 0; i < activity.words.size(); i++) {
            if (activity.words.get(i).word.equals(word) && !activity.words.get(i).selected) {
                // Clicks with position and id both equal to i and no view; the activity's handler
                // works from the position.
                grid.performItemClick(null, i, i);
                // Runs the click's work so the card shows as selected before the next tap looks
                // for it.
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
    }
}
