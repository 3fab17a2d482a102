/*
 * Keeps one process-wide holder of an Android Context, created lazily with double-checked locking,
 * which the DOGE balance, price and UTXO sources share.
 */
package app.wallet.observable;

import android.content.Context;

public class DogeContextHolder {

    public static volatile DogeContextHolder instance;

    public Context context;

    public DogeContextHolder(Context context) {
        this.context = context;
    }

    /**
     * The first caller's context wins, and later calls return the existing holder unchanged.
     */
    public static DogeContextHolder getInstance(Context context) {
        if (instance == null) {
            synchronized (DogeContextHolder.class) {
                if (instance == null) {
                    instance = new DogeContextHolder(context);
                }
            }
        }

        return instance;
    }
}
