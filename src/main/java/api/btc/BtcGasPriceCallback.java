/*
 * Parses a fee-estimate response with high, medium and low fees per kilobyte into a
 * RecommendedGasPrice. Each fee is divided by 1000 and rounded up to a whole number before the
 * result is passed to the ApiCallback, and transport or parse failures go to onFail.
 */
package api.btc;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.sysanor.tjwallet.utils.HttpVolley;
import com.sysanor.tjwallet.utils.LogUtils;

import app.common.api.ApiCallback;
import wallet.gasprice.RecommendedGasPrice;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class BtcGasPriceCallback implements HttpVolley.VolleyCallBack {
    public final ApiCallback callback;

    public BtcGasPriceCallback(ApiCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onFail(VolleyError volleyError) {
        LogUtils.logError("BtcApi", volleyError.getMessage());
        callback.onFail(volleyError);
    }

    @Override
    public void onSuccess(String response) {
        boolean parsed = false;
        try {
            LogUtils.log("BtcApi -- BTC getGasPrice成功", response);
            JSONObject feeRates = JSON.parseObject(response);
            RecommendedGasPrice recommendedGasPrice = new RecommendedGasPrice();
            // For example, high_fee_per_kb 12345 becomes 12.345, rounded up to 13. A missing field
            // gives null and throws, which ends in onFail.
            recommendedGasPrice.fastestFee = feeRates.getBigDecimal("high_fee_per_kb").divide(new BigDecimal(10).pow(3)).setScale(0, RoundingMode.UP).intValue();
            recommendedGasPrice.halfHourFee = feeRates.getBigDecimal("medium_fee_per_kb").divide(new BigDecimal(10).pow(3)).setScale(0, RoundingMode.UP).intValue();
            recommendedGasPrice.hourFee = feeRates.getBigDecimal("low_fee_per_kb").divide(new BigDecimal(10).pow(3)).setScale(0, RoundingMode.UP).intValue();
            // parsed is set before onSuccess, so an exception thrown by the callback's own
            // onSuccess is only printed and not also reported as a failure.
            parsed = true;
            this.callback.onSuccess(recommendedGasPrice);
        } catch (Exception e) {
            e.printStackTrace();
            if (!parsed) callback.onFail(new VolleyError(e));
        }
    }
}
