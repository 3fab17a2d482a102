/*
 * Handler that sends each message straight to the MVP activity's handleMessage, on the looper of
 * the thread that built it.
 */
package app.ui.handler;

import android.os.Handler;
import android.os.Message;

import com.sysanor.tjwallet.activity.basic.BasicMvpActivity;

public class MvpActivityHandler extends Handler {

    public final BasicMvpActivity activity;

    public MvpActivityHandler(BasicMvpActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        activity.handleMessage(msg);
    }
}
