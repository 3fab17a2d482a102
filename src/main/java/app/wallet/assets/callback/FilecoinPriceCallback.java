/*
 * Relays the Filecoin valuation response or error to the parent query's listener with tag 3, which
 * the listener uses to tell this request from the others.
 */
package app.wallet.assets.callback;

import com.android.volley.VolleyError;
import com.sysanor.tjwallet.utils.HttpVolley;

import app.helper.StringHelper;

public class FilecoinPriceCallback implements HttpVolley.VolleyCallBack {
    @Override
    public void onFail(VolleyError error) {
        // Only HTTP errors carry a status code to log.
        if (error.networkResponse != null) {
            int errCode = error.networkResponse.statusCode;
            StringHelper.logAppendedInt(StringHelper.newBuilder("查询filecoin价值失败 == "), errCode);
        }
        parent.listener.onFailure(error, 3);
    }

    @Override
    public void onSuccess(String result) {
        parent.listener.onSuccess(result, 3);
    }

    public final PriceQuery parent;

    public FilecoinPriceCallback(PriceQuery parent) {
        this.parent = parent;
    }
}
