/*
 * Keeps one process-wide holder of an Android Context, created lazily by getInstance with
 * double-checked locking on a volatile field, so the BTC price source can reach the context.
 */
package app.wallet.observable;

import android.content.Context;

public class BtcContextHolder {

    public static volatile BtcContextHolder instance;

    public Context context;

    public BtcContextHolder(Context context) {
        this.context = context;
    }

    /**
     * Only the context passed on the first call is stored, and later arguments are ignored.
     */
    public static BtcContextHolder getInstance(Context context) {
        if (instance == null) {
            synchronized (BtcContextHolder.class) {
                if (instance == null) {
                    instance = new BtcContextHolder(context);
                }
            }
        }

        return instance;
    }
}
