/*
 * Checks whether an ERC-721 token belongs to a given address by comparing the response body with
 * ownerAddress, and reports the result to the ApiCallback as a boolean; request errors are logged
 * and forwarded.
 */
package app.matic.api;

import com.android.volley.VolleyError;
import com.sysanor.tjwallet.utils.LogUtils;
import com.sysanor.tjwallet.utils.CommonUtils;
import com.sysanor.tjwallet.utils.HttpVolley;

import app.common.api.ApiCallback;

public class MaticErc721OwnerCallback implements HttpVolley.VolleyCallBack {

    public final ApiCallback callback;
    public final String ownerAddress;

    public MaticErc721OwnerCallback(MaticNftApi maticNftApi, String ownerAddress, ApiCallback callback) {
        this.ownerAddress = ownerAddress;
        this.callback = callback;
    }

    @Override
    public void onFail(VolleyError error) {
        CommonUtils.printRequestError("MaticNftApi", "MATIC getErc721Owner 请求失败", error);
        callback.onFail(error);
    }

    @Override
    public void onSuccess(String response) {
        LogUtils.log("MaticNftApi", "MATIC getErc721Owner 请求成功 data = " + response);
        // The comparison is exact and case-sensitive, so the same address in other letter case or
        // with surrounding whitespace yields false.
        if (response.equals(ownerAddress)) {
            callback.onSuccess(true);
        } else {
            callback.onSuccess(false);
        }
    }

}
