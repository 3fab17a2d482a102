/*
 * Volley callback that logs the outcome of a request and passes it on to an ApiCallback. Failures
 * are forwarded unchanged, and a successful body becomes FALSE only when it is exactly "0", TRUE
 * otherwise.
 */
package app.eth.api;

import app.common.api.ApiCallback;
import com.android.volley.VolleyError;
import com.sysanor.tjwallet.utils.CommonUtils;
import com.sysanor.tjwallet.utils.HttpVolley;
import com.sysanor.tjwallet.utils.LogUtils;

public class Erc1155BalanceCallback implements HttpVolley.VolleyCallBack {

    public final ApiCallback callback;

    public Erc1155BalanceCallback(EthNftApi ethApi, ApiCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onFail(VolleyError error) {
        CommonUtils.printRequestError("EthNftApi", "ETH getErc1155Balance 请求失败", error);
        callback.onFail(error);
    }

    @Override
    public void onSuccess(String data) {
        LogUtils.log("EthNftApi","ETH getErc1155Balance 请求成功 data = "+data);

        // Exact string match, so a body such as "0x0" or " 0" counts as TRUE.
        if (data.equals("0")){
            callback.onSuccess(Boolean.FALSE);
        }else {
            callback.onSuccess(Boolean.TRUE);
        }

    }
}
