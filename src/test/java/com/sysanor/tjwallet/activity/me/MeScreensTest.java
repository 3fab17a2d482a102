/*
 * Tests the Me tab's pages: switching the language through a full app restart, and the wallet
 * manager's list. open builds any activity from its intent's class name and gives it one second of
 * looper time. next returns the next started intent that names a component. texts collects the
 * text of every TextView, including hidden ones and untrimmed, unlike StartPathTest.texts.
 */
package com.sysanor.tjwallet.activity.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.sysanor.blockchainwallet.entity.WalletInfo;
import com.sysanor.tjwallet.R;
import com.sysanor.tjwallet.activity.StartPathTest;
import com.sysanor.tjwallet.activity.me.managewallet.WalletDetailsActivity;
import com.sysanor.tjwallet.activity.me.managewallet.WalletManagerActivity;
import com.sysanor.tjwallet.activity.HomeActivity;
import com.sysanor.tjwallet.activity.MainActivity;
import com.sysanor.tjwallet.activity.WelcomeActivity;
import com.sysanor.tjwallet.utils.PreferencesUtils;

import com.sysanor.tjwallet.FreshAppState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.core.AppConfig;
import stub.server.Ledger;
import stub.server.WalletServer;

/** The Me tab's pages: language choice and the wallet manager. */
@RunWith(RobolectricTestRunner.class)
public class MeScreensTest {
    @Before
    public void freshApp() throws Exception {
        FreshAppState.reset();
    }


    /**
     * From the start with a wallet: Me, Settings, Language, then 中文 and English in turn; each choice
     * is stored and restarts the app, whose Main (tabs and pages) and Settings show that language.
     */
    @Test
    public void choosingALanguageRestartsTheAppInIt() throws Exception {
        // Only this test needs a server, so it is started here and stopped in the finally block.
        WalletServer server = WalletServer.start(new Ledger());
        System.setProperty("tjwallet.server", server.url());
        try {
            StartPathTest.createWallet();
            Activity main = open(next(open(new Intent(RuntimeEnvironment.getApplication(), WelcomeActivity.class))));
            // Row 0 is expected to give the Chinese labels and row 1 the English ones, in the
            // order of AppConfig.LANGUAGES.
            String[][] shown = {{"钱包", "发现", "我的", "资产", "钱包管理", "设置"}, {"Wallet", "DApp", "Me", "Assets", "Manage wallets", "Settings"}};
            for (int i = 0; i < 2; i++) {
                main.findViewById(R.id.rl_setting).performClick();
                Activity setting = open(next(main));
                setting.findViewById(R.id.rl_language).performClick();
                Activity language = open(next(setting));
                ((ListView) language.findViewById(R.id.lv_list)).performItemClick(null, i, i);
                assertEquals(AppConfig.LANGUAGES[i], PreferencesUtils.getString(language, "appLanguage", ""));
                Intent restart = next(language);
                assertEquals(WelcomeActivity.class.getName(), restart.getComponent().getClassName());
                // The restart is followed through Welcome to Main, which must then show every
                // label of the chosen language.
                main = open(next(open(restart)));
                assertEquals(MainActivity.class, main.getClass());
                List<String> texts = texts(main.getWindow().getDecorView(), new ArrayList<>());
                assertTrue(texts.toString(), texts.containsAll(Arrays.asList(shown[i])));
                main.findViewById(R.id.rl_setting).performClick();
                texts = texts(open(next(main)).getWindow().getDecorView(), new ArrayList<>());
                assertTrue(texts.toString(), texts.containsAll(i == 0 ? Arrays.asList("设置", "语言", "货币单位") : Arrays.asList("Settings", "Language", "Currency")));
                // Home is opened directly to check that it also picks up the stored language.
                texts = texts(open(new Intent(main, HomeActivity.class)).getWindow().getDecorView(), new ArrayList<>());
                assertTrue(texts.toString(), texts.contains(i == 0 ? "创建或导入钱包" : "Create or import a wallet"));
            }
        } finally {
            server.stop();
            System.clearProperty("tjwallet.server");
        }
    }

    static Activity open(Intent intent) throws Exception {
        // asSubclass throws if the named class is not an Activity.
        Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return activity;
    }

    /** The next screen of the app that activity starts (system screens skipped). */
    static Intent next(Activity activity) throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            // Checks before idling, so an intent that has already been started returns without
            // waiting.
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                return next;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        throw new AssertionError("no screen started by " + activity.getClass().getSimpleName());
    }

    static List<String> texts(View view, List<String> texts) {
        // No visibility check is made, so hidden views also add their text.
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
        return texts;
    }

    @Test
    public void theWalletManagerListsTheWalletsAndOpensOnesDetails() {
        WalletInfo[] created = {StartPathTest.createWallet()};

        WalletManagerActivity activity = Robolectric.buildActivity(WalletManagerActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.lv_list);
        // With only the one wallet created, the manager lists exactly one row.
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(WalletDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(created[0].getAddress(), ((WalletInfo) details.getSerializableExtra("_walletInfo")).getAddress());
    }
}
