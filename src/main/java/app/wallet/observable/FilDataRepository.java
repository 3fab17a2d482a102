/*
 * Process-wide holder for the Android context from which FIL observables build their API client,
 * created lazily with double-checked locking.
 */
package app.wallet.observable;

import android.content.Context;

/**
 * Holds the context the FIL observables build their FilecoinApi from.
 */
public class FilDataRepository {

    public static volatile FilDataRepository instance;

    public Context context;

    public FilDataRepository(Context context) {
        this.context = context;
    }

    public static FilDataRepository getInstance(Context context) {
        if (instance == null) {
            synchronized (FilDataRepository.class) {
                if (instance == null) {
                    // Later calls ignore their context argument and keep the first one.
                    instance = new FilDataRepository(context);
                }
            }
        }
        return instance;
    }
}
