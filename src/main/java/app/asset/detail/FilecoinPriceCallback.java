/*
 * Follows the same flow as the BTC price callback but keys the map "FIL" and logs along the way. A
 * failure logs its HTTP status when there is one, and a success logs the raw body. Both outcomes
 * then reach the presenter's listener with tag 5.
 */
package app.asset.detail;

import com.android.volley.VolleyError;
import com.sysanor.tjwallet.utils.HttpVolley;
import com.sysanor.tjwallet.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

public class FilecoinPriceCallback implements HttpVolley.VolleyCallBack {
    public final TokenPricePresenter presenter;

    public FilecoinPriceCallback(TokenPricePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onFail(VolleyError volleyError) {
        // networkResponse is null when no HTTP reply arrived, such as on a timeout, so the status
        // is logged only when it exists.
        if (volleyError.networkResponse != null) {
            LogUtils.log("查询filecoin价值失败 == " + volleyError.networkResponse.statusCode);
        }
        presenter.listener.onFailure(volleyError, 5);
    }

    @Override
    public void onSuccess(String s) {
        LogUtils.log("查询filecoin价值成功 == " + s);
        Map<String, Double> prices = new HashMap<>();
        String symbol = "FIL";
        prices.put(symbol, Double.parseDouble(s));
        presenter.listener.onSuccess(prices, 5);
    }
}
