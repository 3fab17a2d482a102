/*
 * Supplies one shared touch listener for type 2 transfer screens, which routes every touch to the
 * activity's static consumeTouch.
 */
package wallet.transfer.type2.callback;

import android.view.MotionEvent;
import android.view.View;

import com.sysanor.tjwallet.activity.wallet.transfer.type2.BasicType2TransferActivity;

/** Forwards touches to {@code BasicType2TransferActivity.consumeTouch} and always consumes them. */
public final class TransferTouchListener implements View.OnTouchListener {

    public static final TransferTouchListener INSTANCE = new TransferTouchListener();

    private TransferTouchListener() {
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        BasicType2TransferActivity.consumeTouch(view, event);
        // Returning true marks the event as handled, so the view's own onTouchEvent does not run.
        return true;
    }
}
