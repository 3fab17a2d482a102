/*
 * Turns a price response into a one-entry map keyed "BTC" and passes it to the presenter's
 * listener with tag 5. A Volley failure is forwarded with the same tag.
 */
package app.asset.detail;

import com.android.volley.VolleyError;
import com.sysanor.tjwallet.utils.HttpVolley;

import java.util.HashMap;
import java.util.Map;

public class BitcoinPriceCallback implements HttpVolley.VolleyCallBack {
    public final TokenPricePresenter presenter;

    public BitcoinPriceCallback(TokenPricePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onFail(VolleyError volleyError) {
        presenter.listener.onFailure(volleyError, 5);
    }

    @Override
    public void onSuccess(String s) {
        Map<String, Double> prices = new HashMap<>();
        String symbol = "BTC";
        // The whole response body must be a bare number, so a body of "42000.5" becomes
        // BTC→42000.5; any other text throws NumberFormatException here.
        prices.put(symbol, Double.parseDouble(s));
        presenter.listener.onSuccess(prices, 5);
    }
}
