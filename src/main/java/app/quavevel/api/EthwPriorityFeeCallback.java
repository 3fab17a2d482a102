/*
 * Turns the reply to an ETHW priority fee request into an ApiCallback result, logging under the
 * EthwApi tag. A failed request is printed and forwarded. A successful body is parsed as a bare
 * decimal with no unit conversion.
 */
package app.quavevel.api;

import com.android.volley.VolleyError;
import com.sysanor.tjwallet.utils.LogUtils;
import com.sysanor.tjwallet.utils.CommonUtils;
import com.sysanor.tjwallet.utils.HttpVolley;

import app.common.api.ApiCallback;

import java.math.BigDecimal;

public class EthwPriorityFeeCallback implements HttpVolley.VolleyCallBack {
    public final ApiCallback callback;
    public EthwPriorityFeeCallback(EthwApi api,ApiCallback callback){
        this.callback = callback;
    }


    @Override
    public void onFail(VolleyError error) {
        CommonUtils.printRequestError(
                EthwApi.LOG_TAG,
                "获取ETHW priorityFee 失败",
                error);

        callback.onFail(error);
    }

    @Override
    public void onSuccess(String response) {
        LogUtils.log(EthwApi.LOG_TAG, "EthwPriorityFee成功==" + response);
        BigDecimal priorityFee = null;
        try {
            priorityFee = new BigDecimal(response);
            callback.onSuccess(priorityFee);
        } catch (Exception e) {
            e.printStackTrace();
            // priorityFee is null only when parsing threw. An exception from the callback's own
            // onSuccess is printed but not also sent to onFail.
            if (priorityFee == null) {
                callback.onFail(new VolleyError(e));
            }
        }
    }
}
