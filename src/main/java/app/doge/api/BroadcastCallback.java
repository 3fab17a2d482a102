/*
 * Relays the outcome of one HttpVolley request to an ErrorCodeCallback: a failure is logged with
 * its VolleyError and passed on, and a success logs the raw response body and passes it on
 * unchanged, without parsing.
 */
package app.doge.api;

import com.android.volley.VolleyError;
import com.sysanor.tjwallet.utils.LogUtils;
import com.sysanor.tjwallet.utils.CommonUtils;
import com.sysanor.tjwallet.utils.HttpVolley;

import app.common.api.ErrorCodeCallback;

public class BroadcastCallback implements HttpVolley.VolleyCallBack {
    public final ErrorCodeCallback callback;

    public BroadcastCallback(DogeApi api, ErrorCodeCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onFail(VolleyError error) {
        CommonUtils.printRequestError("DogeApi", "doge发起交易失败 =", error);
        callback.onFail(error);
    }

    @Override
    public void onSuccess(String data) {
        LogUtils.log("DogeApi", "doge发起交易成功 =" + data);
        callback.onSuccess(data);
    }
}
