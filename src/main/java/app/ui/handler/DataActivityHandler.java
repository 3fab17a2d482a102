/*
 * Handler that passes every message to the activity's own handleMessage, running it on the looper
 * of the creating thread.
 */
package app.ui.handler;

import android.os.Handler;
import android.os.Message;

import com.sysanor.tjwallet.activity.basic.BasicDataActivity;

public class DataActivityHandler extends Handler {

    public final BasicDataActivity activity;

    public DataActivityHandler(BasicDataActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        activity.handleMessage(msg);
    }
}
