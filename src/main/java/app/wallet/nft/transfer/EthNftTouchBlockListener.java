/*
 * A single stateless listener instance can be shared by every view that needs it. Each touch event
 * is forwarded to the ETH NFT transfer activity's static consumeTouch handler.
 */
package app.wallet.nft.transfer;

import android.view.MotionEvent;
import android.view.View;

import com.sysanor.tjwallet.activity.wallet.nft.transfer.EthNftTransferActivity;

public final class EthNftTouchBlockListener implements View.OnTouchListener {
    public static final EthNftTouchBlockListener INSTANCE = new EthNftTouchBlockListener();

    private EthNftTouchBlockListener() {
    }

    // Always consumes the touch event
    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        EthNftTransferActivity.consumeTouch(v, event);
        return true;
    }
}
