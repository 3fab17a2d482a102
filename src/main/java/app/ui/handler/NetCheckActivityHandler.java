/*
 * Handler that hands every message to the network-check activity's handleMessage, on the looper of
 * the thread that created the handler.
 */
package app.ui.handler;

import android.os.Handler;
import android.os.Message;

import com.sysanor.tjwallet.activity.basic.BasicNetCheckActivity;

public class NetCheckActivityHandler extends Handler {

    public final BasicNetCheckActivity activity;

    public NetCheckActivityHandler(BasicNetCheckActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        activity.handleMessage(msg);
    }
}
