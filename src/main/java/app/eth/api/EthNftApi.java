/*
 * Keeps one shared instance holding the Context it was created with.
 */
package app.eth.api;

import android.annotation.SuppressLint;
import android.content.Context;

public class EthNftApi {

    @SuppressLint("StaticFieldLeak")
    public static EthNftApi INSTANCE;
    public final Context context;

    public EthNftApi(Context context) {
        this.context = context;
    }

    public static EthNftApi getInstance(Context context) {
        // Only the first call's context is kept; later calls return that instance and ignore
        // theirs.
        if (INSTANCE == null) {
            INSTANCE = new EthNftApi(context);
        }
        return INSTANCE;
    }

}
