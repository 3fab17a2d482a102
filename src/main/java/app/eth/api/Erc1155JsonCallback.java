/*
 * Volley callback that logs the outcome of a request and passes it on to an ApiCallback. A failure
 * goes to onFail with the original VolleyError, and a success hands over the raw response string
 * without any parsing.
 */
package app.eth.api;

import app.common.api.ApiCallback;
import com.sysanor.tjwallet.utils.LogUtils;
import com.android.volley.VolleyError;
import com.sysanor.tjwallet.utils.CommonUtils;
import com.sysanor.tjwallet.utils.HttpVolley;

public class Erc1155JsonCallback implements HttpVolley.VolleyCallBack {

    public final ApiCallback callback;

    public Erc1155JsonCallback(EthNftApi ethApi, ApiCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onFail(VolleyError error) {
        CommonUtils.printRequestError("EthNftApi", "getErc1155Json 请求失败", error);
        callback.onFail(error);
    }

    @Override
    public void onSuccess(String data) {
        LogUtils.log("EthNftApi", "getErc1155Json 请求成功 = " + data);

        callback.onSuccess(data);
    }
}
