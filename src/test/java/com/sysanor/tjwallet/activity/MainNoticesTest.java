/*
 * Drives MainActivity against a stub WalletServer whose Ledger each test fills with messages, APK
 * entries, ads or DApps before Main is opened. startMain creates a wallet through StartPathTest,
 * launches Main with it, then alternates main-looper time with short real sleeps so that replies
 * from the server can be posted back and handled. The tests then read the intents Main starts with
 * StartPathTest.nextScreen and build each target screen themselves. Each test needs the state
 * reset and the fresh server from startServer, and stopServer clears the property so no later test
 * reaches a stopped server.
 */
package com.sysanor.tjwallet.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sysanor.blockchainwallet.entity.WalletInfo;
import com.sysanor.tjwallet.FreshAppState;
import com.sysanor.tjwallet.R;
import com.sysanor.tjwallet.WalletApplication;
import com.sysanor.tjwallet.activity.discovery.dappdetail.DappDetailActivity;
import com.sysanor.tjwallet.activity.discovery.searchdapp.SearchDappActivity;
import com.sysanor.tjwallet.activity.wallet.information.InfomationDetailsActivity;
import com.sysanor.tjwallet.activity.wallet.information.InformationListActivity;
import com.sysanor.tjwallet.entity.InformationEntity;
import com.sysanor.tjwallet.sharepreferences.CommonSharedPreferences;
import com.sysanor.tjwallet.sharepreferences.InformationListSharedPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import stub.server.Ledger;
import stub.server.WalletServer;
import wallet.dialog.BaseDialog;
import wallet.dialog.HomeAdDialog;

/** What the main screen tells at start: system messages, the update prompt, then the ad and its DApp. */
@RunWith(RobolectricTestRunner.class)
public class MainNoticesTest {
    private WalletServer server;
    /**
     * Kept in a field so that tests can add entries after the server has started but before Main
     * is opened.
     */
    private Ledger ledger;

    @Before
    public void startServer() throws Exception {
        FreshAppState.reset();
        // A static field keeps its value from one test to the next, so it is set back here
        // explicitly; the update test expects the prompt to appear.
        WalletApplication.updateShown = false;
        ledger = new Ledger();
        server = WalletServer.start(ledger);
        // The app's requests are pointed at the stub through this property, which is why it is set
        // only after the server is up.
        System.setProperty("tjwallet.server", server.url());
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("tjwallet.server");
    }

    private MainActivity startMain() throws Exception {
        WalletInfo wallet = StartPathTest.createWallet();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("_walletInfo", wallet);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Ten rounds of 100 ms looper time plus 20 ms of real sleep give about one second of
        // virtual time and 200 ms of wall time for server replies to arrive from other threads.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        return main;
    }

    @Test
    public void unreadMessagesShowTheDotAndOpeningOneMarksItRead() throws Exception {
        ledger.message(3, "Old", "old body", 1690000000000L, true);
        // Message 7 has the later time stamp, and the test expects it in the first row, so the
        // list is read newest first.
        ledger.message(7, "Maintenance", "The node is down tonight", 1700000000000L, true);
        MainActivity main = startMain();
        ImageView icon = main.findViewById(R.id.information_icon);
        // While any message is unread, the icon must be built from the unread drawable.
        assertEquals(R.drawable.ic_information_unread, shadowOf(icon.getDrawable()).getCreatedFromResId());

        InformationListActivity list = Robolectric.buildActivity(InformationListActivity.class).setup().get();
        RecyclerView rows = list.findViewById(R.id.lv_message_list);
        // Robolectric does not lay the RecyclerView out on its own, so measuring and laying it out
        // at 1000x2000 creates the child rows that getChildAt reads.
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 2000);
        assertEquals(2, rows.getAdapter().getItemCount());
        rows.getChildAt(0).findViewById(R.id.item_container).performClick();
        Intent details = StartPathTest.nextScreen(list);
        InformationEntity entity = (InformationEntity) details.getSerializableExtra("_informationEntity");
        assertEquals(7, entity.getId());
        // Only the opened message becomes read in the stored list; message 3 stays unread.
        for (InformationEntity e : InformationListSharedPreferences.getInstance(list).getInformationListEn().getContent()) {
            assertEquals(e.getId() == 7, e.isReaded());
        }
        InfomationDetailsActivity page = Robolectric.buildActivity(InfomationDetailsActivity.class, details).setup().get();
        assertTrue(StartPathTest.texts(page.getWindow().getDecorView()).contains("The node is down tonight"));
    }

    @Test
    public void aNewerVersionIsOfferedFirstThenTheAdUntilNotRemindedAgain() throws Exception {
        JSONObject apk = new JSONObject();
        // A versionCode of 9999 is expected to be newer than the installed app, so an update is
        // offered.
        apk.put("versionCode", 9999);
        apk.put("versionName", "9.9.9");
        apk.put("descriptionEn", "Faster sync");
        apk.put("url", "https://downloads.example/tjwallet.apk");
        ledger.apks.put(2, apk);
        JSONObject ad = new JSONObject();
        ad.put("id", 5);
        ad.put("url", "https://news.example/launch");
        ad.put("update_time", 1700000000L);
        ad.put("position", "17");
        ledger.ads.add(ad);

        MainActivity main = startMain();
        // The update prompt is the latest dialog, and the ad waits until that prompt is dismissed,
        // so homeAdDialog is still null at this point.
        BaseDialog update = (BaseDialog) ShadowDialog.getLatestDialog();
        assertEquals("Faster sync", ((TextView) update.findViewById(R.id.txt_update_content)).getText().toString());
        assertNull(main.homeAdDialog);
        update.findViewById(R.id.txt_update_later).performClick();
        // Polls for up to ten rounds, stopping as soon as the ad dialog exists.
        for (int i = 0; i < 10 && main.homeAdDialog == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        HomeAdDialog adDialog = main.homeAdDialog;
        assertNotNull(adDialog);
        assertTrue(adDialog.isShowing());
        ((CheckBox) adDialog.findViewById(R.id.checkbox)).setChecked(true);
        adDialog.findViewById(R.id.rl_home_ad_layout).performClick();
        assertFalse(adDialog.isShowing());
        assertFalse(CommonSharedPreferences.getInstance(main).getAdRecord(1700000000L));
    }

    @Test
    public void theAdsDappOpensFilledAndSearchFindsIt() throws Exception {
        // The second article has no created_at, so the detail page must render a row without it.
        // For the ratings [4,5], the page is expected to show 4.5.
        JSONObject dapp = JSON.parseObject("{\"game_id\":42,\"game_name\":\"StarSwap\",\"game_name_en\":\"StarSwap\","
                + "\"subtitle\":\"Swap tokens\",\"subtitle_en\":\"Swap tokens\",\"www\":\"https://starswap.example/\",\"ratings\":[4,5],"
                + "\"articles\":[{\"id\":1,\"title\":\"StarSwap v2 is live\",\"created_at\":\"2024-05-01\"},{\"id\":2,\"title\":\"Fees halved\"}]}");
        ledger.dapps.add(dapp);
        JSONObject ad = new JSONObject();
        ad.put("id", 6);
        // This ad carries game_id 42 and no url, and closing it is expected to open the DApp
        // detail page with mid 42.
        ad.put("game_id", 42);
        ad.put("update_time", 1700000100L);
        ledger.ads.add(ad);

        MainActivity main = startMain();
        for (int i = 0; i < 20 && main.homeAdDialog == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        main.homeAdDialog.findViewById(R.id.home_ad_close).performClick();
        Intent open = StartPathTest.nextScreen(main);
        assertEquals(42, open.getIntExtra("mid", 0));
        DappDetailActivity detail = Robolectric.buildActivity(DappDetailActivity.class, open).setup().get();
        List<String> shown = Arrays.asList("StarSwap", "Swap tokens", "4.5", "StarSwap v2 is live", "Fees halved");
        // Polls for up to 50 rounds until every expected text is visible, because the detail page
        // fills itself from server replies.
        for (int i = 0; i < 50 && !StartPathTest.texts(detail.getWindow().getDecorView()).containsAll(shown); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue(StartPathTest.texts(detail.getWindow().getDecorView()).containsAll(shown));
        detail.findViewById(R.id.tv_open).performClick();
        assertEquals("https://starswap.example/", StartPathTest.nextScreen(detail).getStringExtra("_url"));

        SearchDappActivity search = Robolectric.buildActivity(SearchDappActivity.class).setup().get();
        // The lowercase query is expected to find StarSwap. Its row text joins the name and the
        // subtitle with a newline.
        search.searchEdit.setText("swap");
        search.findViewById(R.id.tv_action).performClick();
        for (int i = 0; i < 50 && search.dapps.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertEquals("StarSwap\nSwap tokens", search.rows.get(0));
        ListView rows = search.findViewById(R.id.lv_list);
        // A null view with position 0 and id 0 is enough to fire the list's item listener.
        rows.performItemClick(null, 0, 0);
        assertEquals(42, StartPathTest.nextScreen(search).getIntExtra("mid", 0));
    }
}
