package com.sysanor.tjwallet.push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.sysanor.tjwallet.FreshAppState;
import com.sysanor.tjwallet.activity.wallet.assets.CheckTransferDetailsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.jpush.android.api.NotificationMessage;

/** N1: tapping a transfer notification opens the transfer's details with the pushed fields. */
@RunWith(RobolectricTestRunner.class)
public class PushMsgReceiverTest {
    @Before
    public void freshApp() throws Exception {
        FreshAppState.reset();
    }

    @Test
    public void anOpenedTransferNotificationOpensItsDetails() {
        Application app = RuntimeEnvironment.getApplication();
        NotificationMessage message = new NotificationMessage();
        message.notificationExtras = "{\"content\":\"{\\\"coinName\\\":\\\"USDT\\\",\\\"txId\\\":\\\"0xabc1\\\",\\\"chainType\\\":1,"
                + "\\\"contractAddress\\\":\\\"0xdac17f958d2ee523a2206206994597c13d831ec7\\\",\\\"decimals\\\":6,\\\"value\\\":\\\"2500000\\\"}\"}";
        new PushMsgReceiver().onNotifyMessageOpened(app, message);

        Intent details = shadowOf(app).getNextStartedActivity();
        assertEquals(CheckTransferDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("USDT", details.getStringExtra("_transferCoinName"));
        assertEquals("0xabc1", details.getStringExtra("_transferHash"));
        assertEquals(1, details.getIntExtra("_chainType", -1));
        assertEquals("0xdac17f958d2ee523a2206206994597c13d831ec7", details.getStringExtra("_contractAddress"));
        assertEquals(6, details.getIntExtra("_decimals", -1));
        assertEquals("2500000", details.getStringExtra("_value"));
    }
}
