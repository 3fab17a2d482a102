/*
 * Volley callback that compares a response with an owner string given at construction. Failures
 * are logged and forwarded, and a successful body becomes TRUE only when it equals that owner,
 * FALSE otherwise.
 */
package app.eth.api;

import app.common.api.ApiCallback;
import com.sysanor.tjwallet.utils.LogUtils;
import com.android.volley.VolleyError;
import com.sysanor.tjwallet.utils.CommonUtils;
import com.sysanor.tjwallet.utils.HttpVolley;

public class Erc721OwnerCallback implements HttpVolley.VolleyCallBack {

    public final String owner;
    public final ApiCallback callback;

    public Erc721OwnerCallback(EthNftApi api, String owner, ApiCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onFail(VolleyError error) {
        CommonUtils.printRequestError("EthNftApi", "ETH getErc721Owner 请求失败", error);
        callback.onFail(error);
    }

    @Override
    public void onSuccess(String data) {
        LogUtils.log("EthNftApi", "ETH getErc721Owner 请求成功 data = " + data);

        // String.equals is exact and case-sensitive, so "0xAbC" against "0xabc" gives FALSE, and a
        // null owner always gives FALSE.
        if (data.equals(owner)){
            callback.onSuccess(Boolean.TRUE);
        }else {
            callback.onSuccess(Boolean.FALSE);
        }

    }

}
