/*
 * Relays the result of the ERC20 valuation request to the parent query's listener, tagged with 4
 * so the listener can tell which request answered. Failures also log the HTTP status when one
 * exists.
 */
package app.wallet.assets.callback;

import com.android.volley.VolleyError;
import com.sysanor.tjwallet.utils.HttpVolley;

import app.helper.StringHelper;

public class Erc20PriceCallback implements HttpVolley.VolleyCallBack {
    @Override
    public void onFail(VolleyError error) {
        // Errors such as timeouts carry no response, so no status is logged for them.
        if (error.networkResponse != null) {
            int errCode = error.networkResponse.statusCode;
            StringHelper.logAppendedInt(StringHelper.newBuilder("查询ERC20货币估值失败 == "), errCode);
        }

        parent.listener.onFailure(error, 4);
    }

    @Override
    public void onSuccess(String result) {
        StringHelper.logConcat("查询ERC20货币估值 = ", result);

        parent.listener.onSuccess(result, 4);
    }

    public final PriceQuery parent;

    public Erc20PriceCallback(PriceQuery parent) {
        this.parent = parent;
    }
}
