/*
 * Converts a gas-price response body, read as a decimal wei amount, into gwei and passes it to the
 * ApiCallback. Transport failures and bodies that cannot be parsed both end in the listener's
 * onFail.
 */
package api.bnb;

import com.android.volley.VolleyError;
import com.sysanor.tjwallet.utils.LogUtils;
import com.sysanor.tjwallet.utils.CommonUtils;
import com.sysanor.tjwallet.utils.HttpVolley;

import app.common.api.ApiCallback;

import java.math.BigDecimal;

/**
 * location: app.common.api.bnb
 */
public class BnbGasPriceCallback implements HttpVolley.VolleyCallBack {
    public final ApiCallback listener;

    public BnbGasPriceCallback(BnbApi bnbApi, ApiCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onFail(VolleyError volleyError) {
        CommonUtils.printRequestError("BnbApi", "BNB 请求gasprice失败", volleyError);
        listener.onFail(volleyError);
    }

    @Override
    public void onSuccess(String response) {
        LogUtils.log("BnbApi", "BNB 请求gasprice成功==" + response);
        BigDecimal gweiPrice = null;
        try {
            BigDecimal weiPrice = new BigDecimal(response);
            // The division is exact because the divisor is a power of ten, for example
            // "5000000000" wei gives 5 gwei.
            gweiPrice = weiPrice.divide(BigDecimal.valueOf(Math.pow(10.0d, 9.0d)));
            this.listener.onSuccess(gweiPrice);
        } catch (Exception e) {
            e.printStackTrace();
            // gweiPrice is assigned before onSuccess runs, so an exception thrown inside the
            // listener's onSuccess is only printed and does not also trigger onFail.
            if (gweiPrice == null) this.listener.onFail(new VolleyError(e));
        }
    }
}
