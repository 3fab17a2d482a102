/*
 * Forwards a price response to the repository's listener as the raw string under tag 20, and
 * reports a failed request as a failure under the same tag.
 */
package app.wallet.assets.callback;

import com.android.volley.VolleyError;
import com.sysanor.tjwallet.utils.HttpVolley;

public class PriceCallback implements HttpVolley.VolleyCallBack {
    public final AssetsRepository loader;

    public PriceCallback(AssetsRepository loader) {
        this.loader = loader;
    }

    @Override
    public void onFail(VolleyError error) {

        loader.listener.onFailure(error, 20);
    }

    @Override
    public void onSuccess(String bnbPrice) {

        loader.listener.onSuccess(bnbPrice, 20);
    }
}
