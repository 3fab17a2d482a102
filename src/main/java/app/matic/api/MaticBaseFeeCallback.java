/*
 * Parses the response body as a plain number into a BigDecimal base fee and passes it to the
 * ApiCallback; a request error is logged and forwarded unchanged.
 */
package app.matic.api;

import com.android.volley.VolleyError;
import com.sysanor.tjwallet.utils.CommonUtils;
import com.sysanor.tjwallet.utils.HttpVolley;

import app.common.api.ApiCallback;

import java.math.BigDecimal;

public class MaticBaseFeeCallback implements HttpVolley.VolleyCallBack {

    public final ApiCallback callback;

    public MaticBaseFeeCallback(MaticApi maticApi, ApiCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onFail(VolleyError error) {
        CommonUtils.printRequestError("MaticApi", "获取Matic baseFee 失败", error);
        callback.onFail(error);
    }

    @Override
    public void onSuccess(String response) {
        BigDecimal baseFee = null;
        try {
            baseFee = new BigDecimal(response);
            callback.onSuccess(baseFee);
        } catch (Exception e) {
            e.printStackTrace();
            // baseFee is set only after parsing succeeds, so an exception thrown from
            // callback.onSuccess is printed but not reported again as a failure, while a body like
            // "abc" leaves it null and becomes a VolleyError.
            if (baseFee == null) {
                callback.onFail(new VolleyError(e));
            }
        }
    }

}
