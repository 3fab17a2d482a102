/*
 * Relays the result of submitting a transaction to the parent query's listener under tag 6. It
 * logs the response on success, and the status plus raw error body on HTTP failure.
 */
package app.wallet.assets.callback;

import com.android.volley.VolleyError;
import com.sysanor.tjwallet.utils.HttpVolley;
import com.sysanor.tjwallet.utils.LogUtils;

import app.helper.StringHelper;

public class TransactionSubmitCallback implements HttpVolley.VolleyCallBack {

    @Override
    public void onFail(VolleyError error) {
        if (error.networkResponse != null) {
            int errCode = error.networkResponse.statusCode;
            LogUtils.log(StringHelper.newBuilder("交易请求失败").append(errCode).toString());
            String body;
            // The body bytes are decoded with the platform's default charset; without a network
            // response this step is skipped.
            body = new String(error.networkResponse.data);
            LogUtils.log("交易请求失败" + body);
        }
        parent.listener.onFailure(error, 6);
    }

    @Override
    public void onSuccess(String result) {
        StringHelper.logConcat("交易请求成功", result);

        parent.listener.onSuccess(result, 6);
    }

    public final PriceQuery parent;

    public TransactionSubmitCallback(PriceQuery parent) {
        this.parent = parent;
    }
}
