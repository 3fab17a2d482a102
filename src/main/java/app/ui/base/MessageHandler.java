/*
 * Passes each message to the onHandleMessage method of the fragment it was constructed with, on
 * the looper of the creating thread.
 */
package app.ui.base;

import android.os.Handler;
import android.os.Message;

/**
 * Forwards handled messages to the owning fragment.
 */
public class MessageHandler extends Handler {

    public final BaseFragment fragment;

    public MessageHandler(BaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        fragment.onHandleMessage(msg);
    }
}
