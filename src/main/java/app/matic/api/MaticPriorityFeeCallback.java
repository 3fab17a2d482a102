/*
 * Parses the response body as a plain number into a BigDecimal priority fee and passes it to the
 * ApiCallback; request errors are logged and forwarded unchanged.
 */
package app.matic.api;

import com.android.volley.VolleyError;
import com.sysanor.tjwallet.utils.CommonUtils;
import com.sysanor.tjwallet.utils.HttpVolley;

import app.common.api.ApiCallback;

import java.math.BigDecimal;

public class MaticPriorityFeeCallback implements HttpVolley.VolleyCallBack {

    public final ApiCallback callback;

    public MaticPriorityFeeCallback(MaticApi maticApi, ApiCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onFail(VolleyError error) {
        CommonUtils.printRequestError("MaticApi", "获取Matic priorityFee 失败", error);
        callback.onFail(error);
    }

    @Override
    public void onSuccess(String response) {
        BigDecimal priorityFee = null;
        try {
            priorityFee = new BigDecimal(response);
            callback.onSuccess(priorityFee);
        } catch (Exception e) {
            e.printStackTrace();
            // priorityFee is non-null only once parsing has succeeded, so an exception from
            // callback.onSuccess is printed without a second failure report, while an unparsable
            // body such as "abc" becomes a VolleyError.
            if (priorityFee == null) {
                callback.onFail(new VolleyError(e));
            }
        }
    }

}
