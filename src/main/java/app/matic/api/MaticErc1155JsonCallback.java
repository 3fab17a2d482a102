/*
 * Passes the raw body of an ERC-1155 JSON request to the ApiCallback after logging it, without
 * parsing; a request error is logged and forwarded to callback.onFail unchanged.
 */
package app.matic.api;

import com.android.volley.VolleyError;
import com.sysanor.tjwallet.utils.LogUtils;
import com.sysanor.tjwallet.utils.CommonUtils;
import com.sysanor.tjwallet.utils.HttpVolley;

import app.common.api.ApiCallback;

public class MaticErc1155JsonCallback implements HttpVolley.VolleyCallBack {

    public final ApiCallback callback;

    public MaticErc1155JsonCallback(MaticNftApi maticNftApi, ApiCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onFail(VolleyError error) {
        CommonUtils.printRequestError("MaticNftApi", "MATIC getErc1155Json 请求失败", error);
        callback.onFail(error);
    }

    @Override
    public void onSuccess(String response) {
        LogUtils.log("MaticNftApi", "MATIC getErc1155Json 请求成功 = " + response);
        // The callback receives the JSON as a string and must parse it itself.
        callback.onSuccess(response);
    }

}
