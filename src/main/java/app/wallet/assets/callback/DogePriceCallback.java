/*
 * Updates a transfer details screen once a DOGE price arrives. The price is stored as both
 * coinPrice and currencyRate, and the fee value text shows the price of one coin. If the amount
 * field is not empty, the fiat text shows amount times price. Each failure path logs an error and
 * sets the fiat text to 0.00 instead.
 */
package app.wallet.assets.callback;

import com.android.volley.VolleyError;
import com.sysanor.tjwallet.activity.wallet.assets.TransferDetailsActivity;
import com.sysanor.tjwallet.utils.CommonUtils;
import com.sysanor.tjwallet.utils.LogUtils;
import com.sysanor.tjwallet.utils.MathUtils;

import app.common.api.ErrorCode;
import app.common.api.ErrorCodeCallback;
import app.helper.StringHelper;

import java.math.BigDecimal;

public class DogePriceCallback implements ErrorCodeCallback {

    public final TransferDetailsActivity activity;

    public DogePriceCallback(TransferDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object price) {

        // Both fields get the same value, and -1 in either is treated below as no price, which
        // skips or zeroes the update.
        activity.coinPrice = ((BigDecimal) price).doubleValue();

        activity.currencyRate = ((BigDecimal) price).doubleValue();

        if (activity.coinPrice != -1) {
            // The fee value is for a fixed fee of one coin, so a price of 0.08 shows 0.08.
            CommonUtils.setCurrency(activity.feeValueText,
                    MathUtils.formatNumberWithMarkSplit2(1d * activity.coinPrice), true);

            // An empty amount field leaves feeFiatText untouched, since there is nothing to
            // convert.
            if (!StringHelper.isViewTextEqual(activity.amountText, "")) {

                if (activity.currencyRate != -1) {
                    // The amount is trimmed and its grouping commas removed before parsing, e.g.
                    // 100 at a price of 0.08 gives 8.
                    double amount = Double.parseDouble(activity.amountText.getText().toString().trim().replace(",", ""));
                    double cnyAmount = activity.currencyRate * amount;
                    CommonUtils.setCurrency(activity.feeFiatText, MathUtils.formatNumberWithMarkSplit2(cnyAmount), false);
                } else {
                    LogUtils.logError("请求DOGE货币价值失败");
                    CommonUtils.setCurrency(activity.feeFiatText, "0.00", false);
                }
            }

        }
    }

    @Override
    public void onFail(VolleyError error) {
        LogUtils.logError("请求DOGE货币价值失败");
        CommonUtils.setCurrency(activity.feeFiatText, "0.00", false);
    }

    @Override
    public void onErrorCode(ErrorCode errorCode) {
        LogUtils.logError("请求DOGE货币价值失败");
        CommonUtils.setCurrency(activity.feeFiatText, "0.00", false);
    }

    @Override
    public void onServerError(int code, String msg) {
        LogUtils.logError("请求DOGE货币价值失败");
        CommonUtils.setCurrency(activity.feeFiatText, "0.00", false);
    }
}
