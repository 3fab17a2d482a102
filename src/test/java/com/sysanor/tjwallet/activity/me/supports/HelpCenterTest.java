/*
 * Serves one help column with two questions from a WalletServer built on a Ledger. Checks that
 * HelpCenterActivity loads the column, places its title above its question list, and opens
 * HelpDetailsActivity for the question tapped. The server is started and its url put in the
 * tjwallet.server system property before each test, then stopped and the property cleared after.
 */
package com.sysanor.tjwallet.activity.me.supports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.sysanor.tjwallet.FreshAppState;
import com.sysanor.tjwallet.R;
import com.sysanor.tjwallet.activity.me.settings.HelpDetailsActivity;
import com.sysanor.tjwallet.entity.QuestionItemEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import stub.server.Ledger;
import stub.server.WalletServer;

/** The help centre lists the server's columns with their questions; a question opens its answer. */
@RunWith(RobolectricTestRunner.class)
public class HelpCenterTest {
    private WalletServer server;

    @Before
    public void startServer() throws Exception {
        FreshAppState.reset();
        Ledger ledger = new Ledger();
        // The "columns" page holds column 1 with two questions, ids 11 and 12; the test later taps
        // the second and expects id 12.
        ledger.pages.put("columns", "[{\"id\":1,\"title\":\"Wallets\",\"questionListEntity\":{\"totalElements\":2,\"content\":["
                + "{\"id\":11,\"columnId\":1,\"title\":\"What is a mnemonic?\",\"content\":\"<p>Twelve words</p>\"},"
                + "{\"id\":12,\"columnId\":1,\"title\":\"Lost password\",\"content\":\"<p>Import again</p>\"}]}}]");
        server = WalletServer.start(ledger);
        // Set before any screen is built and cleared in stopServer, so no later test sees this
        // server's url.
        System.setProperty("tjwallet.server", server.url());
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("tjwallet.server");
    }

    @Test
    public void aQuestionOfAColumnOpensItsAnswer() throws Exception {
        HelpCenterActivity activity = Robolectric.buildActivity(HelpCenterActivity.class).setup().get();
        // At most 20 rounds of 100 ms looper time and 20 ms real sleep until the columns arrive;
        // the loop itself never fails, so a timeout shows up in the lookups below.
        for (int i = 0; i < 20 && activity.columns.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        RecyclerView columns = activity.findViewById(R.id.rv_list);
        // Rows exist only once a list is measured and laid out, so the outer list is laid out
        // before its first row is read, and the inner list before its rows are.
        layout(columns);
        RecyclerView questions = columns.getChildAt(0).findViewById(R.id.rv_question_list_item_list);
        View title = columns.getChildAt(0).findViewById(R.id.tv_question_list_item_title);
        assertTrue(title.getBottom() <= questions.getTop()); // the column title heads its questions
        layout(questions);
        assertEquals(2, questions.getAdapter().getItemCount());
        questions.getChildAt(1).findViewById(R.id.tv_question_item_title).performClick();

        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(HelpDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(12, ((QuestionItemEntity) details.getSerializableExtra("_questionItemEntity")).getId());
        // Building the details page from this intent checks that it starts with the question extra
        // without throwing.
        Robolectric.buildActivity(HelpDetailsActivity.class, details).setup();
    }

    /**
     * A measure spec of 0 is UNSPECIFIED with size 0, so children take their own sizes; layout
     * then gives the group a 1000 by 2000 pixel frame.
     */
    private static void layout(ViewGroup view) {
        view.measure(0, 0);
        view.layout(0, 0, 1000, 2000);
    }
}
