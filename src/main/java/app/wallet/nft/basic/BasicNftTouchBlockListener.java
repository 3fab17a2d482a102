/*
 * A single stateless listener instance can be shared by every view that needs it. Each touch event
 * is forwarded to the basic NFT transfer activity's static consumeTouch handler.
 */
package app.wallet.nft.basic;

import android.view.MotionEvent;
import android.view.View;

import com.sysanor.tjwallet.activity.wallet.nft.basic.BasicNftTransferActivity;

public final class BasicNftTouchBlockListener implements View.OnTouchListener {
    public static final BasicNftTouchBlockListener INSTANCE = new BasicNftTouchBlockListener();

    private BasicNftTouchBlockListener() {
    }

    // Always consumes the touch event
    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        BasicNftTransferActivity.consumeTouch(v, event);
        return true;
    }
}
