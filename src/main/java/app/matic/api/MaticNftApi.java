/*
 * Holds a Context for Matic NFT calls in a lazily created static instance.
 */
package app.matic.api;

import android.annotation.SuppressLint;
import android.content.Context;

public class MaticNftApi {

    @SuppressLint("StaticFieldLeak")
    public static MaticNftApi INSTANCE;
    public final Context context;

    public MaticNftApi(Context context) {
        this.context = context;
    }

    /**
     * Not synchronized; the Context from the first call is kept and later arguments are ignored.
     */
    public static MaticNftApi getInstance(Context context) {
        if (INSTANCE == null) {
            INSTANCE = new MaticNftApi(context);
        }
        return INSTANCE;
    }

}
