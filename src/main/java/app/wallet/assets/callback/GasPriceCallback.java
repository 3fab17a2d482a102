/*
 * Logs the gas price response or the error, then passes it to the parent query's listener under
 * tag 7. On HTTP errors the status code is logged too.
 */
package app.wallet.assets.callback;

import com.android.volley.VolleyError;
import com.sysanor.tjwallet.utils.HttpVolley;

import app.helper.StringHelper;

public class GasPriceCallback implements HttpVolley.VolleyCallBack {

    @Override
    public void onFail(VolleyError error) {
        if (error.networkResponse != null) {
            int errCode = error.networkResponse.statusCode;
            StringHelper.logAppendedInt(StringHelper.newBuilder("请求gasprice失败 == "), errCode);
        }

        // The listener is told of every failure, whether or not a status existed.
        parent.listener.onFailure(error, 7);
    }

    @Override
    public void onSuccess(String result) {
        StringHelper.logConcat("请求gasprice成功==", result);

        parent.listener.onSuccess(result, 7);
    }


    public final PriceQuery parent;

    public GasPriceCallback(PriceQuery parent) {
        this.parent = parent;
    }
}
