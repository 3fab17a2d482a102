/*
 * Volley callback that parses the response body as a BigDecimal and hands the value to an
 * ApiCallback. Request failures and bodies that do not parse as a number both end in onFail.
 */
package app.eth.api;

import app.common.api.ApiCallback;
import com.android.volley.VolleyError;
import com.sysanor.tjwallet.utils.CommonUtils;
import com.sysanor.tjwallet.utils.HttpVolley;

import java.math.BigDecimal;

public class HighPriorityFeeCallback implements HttpVolley.VolleyCallBack {

    public final ApiCallback callback;

    public HighPriorityFeeCallback(EthApi api, ApiCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onFail(VolleyError error) {
        CommonUtils.printRequestError("EthApi", "获取ETH 高档 priorityFee 失败", error);
        callback.onFail(error);
    }

    @Override
    public void onSuccess(String data) {
        BigDecimal priorityFee = null;
        try {
            priorityFee = new BigDecimal(data);
            callback.onSuccess(priorityFee);
        } catch (Exception e) {
            e.printStackTrace();
            // priorityFee is still null only when parsing threw, so an exception thrown from
            // inside callback.onSuccess is printed but does not lead to a second, onFail call.
            if (priorityFee == null) {
                callback.onFail(new VolleyError(e));
            }
        }
    }


}
