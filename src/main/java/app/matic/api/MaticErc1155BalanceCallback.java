/*
 * Turns an ERC-1155 balance response into a yes/no answer for the ApiCallback, reading the body as
 * a plain string; request errors are logged and forwarded.
 */
package app.matic.api;

import com.android.volley.VolleyError;
import com.sysanor.tjwallet.utils.CommonUtils;
import com.sysanor.tjwallet.utils.HttpVolley;
import com.sysanor.tjwallet.utils.LogUtils;

import app.common.api.ApiCallback;

public class MaticErc1155BalanceCallback implements HttpVolley.VolleyCallBack {

    public final ApiCallback callback;

    public MaticErc1155BalanceCallback(MaticNftApi maticNftApi, ApiCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onFail(VolleyError error) {
        CommonUtils.printRequestError("MaticNftApi", "MATIC getErc1155Balance 请求失败", error);
        callback.onFail(error);
    }

    @Override
    public void onSuccess(String response) {
        LogUtils.log("MaticNftApi", "MATIC getErc1155Balance 请求成功 data = " + response);
        // Only the exact string "0" counts as no balance, so "5", "00" or "0x0" all report true.
        if (response.equals("0")) {
            callback.onSuccess(false);
        } else {
            callback.onSuccess(true);
        }
    }

}
