/*
 * Relays the response of a transaction-broadcast request: the raw body on success and the
 * VolleyError on failure, each logged before it goes to the ErrorCodeCallback.
 */
package api.btc;

import com.android.volley.VolleyError;
import com.sysanor.tjwallet.utils.LogUtils;
import com.sysanor.tjwallet.utils.CommonUtils;
import com.sysanor.tjwallet.utils.HttpVolley;

import app.common.api.ErrorCodeCallback;

public class BtcSendCallback implements HttpVolley.VolleyCallBack {
    public final ErrorCodeCallback callback;

    public BtcSendCallback(BtcApi btcApi, ErrorCodeCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onFail(VolleyError volleyError) {
        CommonUtils.printRequestError("BtcApi", "btc发起交易失败 =", volleyError);
        callback.onFail(volleyError);
    }

    @Override
    public void onSuccess(String jsonString) {
        LogUtils.log("BtcApi", "btc发起交易成功 =" + jsonString);
        // The body is passed on unparsed, so the receiver has to interpret whatever the service
        // returned.
        callback.onSuccess(jsonString);
    }
}
