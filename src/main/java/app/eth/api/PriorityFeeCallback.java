package app.eth.api;

import com.android.volley.VolleyError;
import com.sysanor.tjwallet.utils.CommonUtils;
import com.sysanor.tjwallet.utils.HttpVolley;

import app.common.api.ApiCallback;

import java.math.BigDecimal;

public class PriorityFeeCallback implements HttpVolley.VolleyCallBack {
    public final ApiCallback listener;


    public PriorityFeeCallback(EthApi api, ApiCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onFail(VolleyError error) {
        CommonUtils.printRequestError("EthApi","获取ETH priorityFee 失败", error);
        listener.onFail(error);
    }

    /**
     * Passes the body on as a BigDecimal with no change of unit. If the body is not a number, the
     * error is printed and passed to the listener's onFail.
     */
    @Override
    public void onSuccess(String response) {
        BigDecimal priorityFee = null;
        try {
            priorityFee = new BigDecimal(response);
            listener.onSuccess(priorityFee);
        } catch (Exception e) {
            e.printStackTrace();
            if (priorityFee == null) {
                listener.onFail(new VolleyError(e));
            }
        }
    }
}
