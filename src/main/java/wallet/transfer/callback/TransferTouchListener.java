/*
 * Shares one stateless touch listener that hands every touch to
 * BasicTransferActivity.consumeTouch.
 */
package wallet.transfer.callback;

import android.view.MotionEvent;
import android.view.View;

import com.sysanor.tjwallet.activity.wallet.transfer.BasicTransferActivity;

/**
 * Touch listener used in the BasicTransferActivity.
 */
public final class TransferTouchListener implements View.OnTouchListener {
    public static final TransferTouchListener INSTANCE = new TransferTouchListener();

    private TransferTouchListener() {}

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        BasicTransferActivity.consumeTouch(view, event);
        // Returning true marks the event as handled, so the view's own touch handling, such as
        // click detection, does not run.
        return true;
    }
}
