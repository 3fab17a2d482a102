/*
 * Turns the reply to an ETHW base fee request into an ApiCallback result, logging under the
 * EthwApi tag. A failed request is printed and forwarded. A successful body is parsed as a bare
 * decimal and passed on with no unit conversion.
 */
package app.quavevel.api;

import com.android.volley.VolleyError;
import com.sysanor.tjwallet.utils.LogUtils;
import com.sysanor.tjwallet.utils.CommonUtils;
import com.sysanor.tjwallet.utils.HttpVolley;

import app.common.api.ApiCallback;

import java.math.BigDecimal;

public class EthwBaseFeeCallback implements HttpVolley.VolleyCallBack {
    public final ApiCallback callback;
    public EthwBaseFeeCallback(EthwApi api,ApiCallback callback){
        this.callback = callback;
    }


    @Override
    public void onFail(VolleyError error) {
        CommonUtils.printRequestError(
                EthwApi.LOG_TAG,
                "获取ETHW baseFee 失败",
                error);

        callback.onFail(error);
    }

    @Override
    public void onSuccess(String response) {
        LogUtils.log(EthwApi.LOG_TAG, "EthwBaseFee成功==" + response);
        BigDecimal baseFee = null;
        try {
            baseFee = new BigDecimal(response);
            callback.onSuccess(baseFee);
        } catch (Exception e) {
            e.printStackTrace();
            // baseFee is null only when parsing threw. An exception from the callback's own
            // onSuccess is therefore printed but not also sent to onFail.
            if (baseFee == null) {
                callback.onFail(new VolleyError(e));
            }
        }
    }
}
