package app.eth.api;

import com.android.volley.VolleyError;
import com.sysanor.tjwallet.utils.CommonUtils;
import com.sysanor.tjwallet.utils.HttpVolley;

import app.common.api.ApiCallback;

import java.math.BigDecimal;

public class BaseFeeCallback implements HttpVolley.VolleyCallBack {
    public final ApiCallback listener;


    public BaseFeeCallback(EthApi api, ApiCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onFail(VolleyError error) {
        CommonUtils.printRequestError("EthApi","获取ETH base fee 失败", error);
        listener.onFail(error);
    }

    /**
     * Passes the body on as a BigDecimal with no change of unit. A body that is not a number is
     * printed and passed to onFail.
     */
    @Override
    public void onSuccess(String response) {
        BigDecimal baseFee = null;
        try {
            baseFee = new BigDecimal(response);
            listener.onSuccess(baseFee);
        } catch (Exception e) {
            e.printStackTrace();
            if (baseFee == null) {
                listener.onFail(new VolleyError(e));
            }
        }
    }
}
