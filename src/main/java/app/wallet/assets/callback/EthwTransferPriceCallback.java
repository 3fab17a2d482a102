/*
 * Receives a fetched ETHW price and stores it as both the coin price and the currency rate. It
 * then fills in the fiat value of the fee and of the entered amount. The fee value is the record's
 * ETHW fee times the price, and any exception while working it out is swallowed so the amount line
 * still updates. Success and failure both stop the pull-to-refresh spinner if it is running.
 */
package app.wallet.assets.callback;

import com.android.volley.VolleyError;
import com.sysanor.tjwallet.activity.wallet.assets.TransferDetailsActivity;
import com.sysanor.tjwallet.utils.CommonUtils;
import com.sysanor.tjwallet.utils.LogUtils;
import com.sysanor.tjwallet.utils.MathUtils;

import app.common.api.ApiCallback;
import app.helper.StringHelper;

import java.math.BigDecimal;

public class EthwTransferPriceCallback implements ApiCallback {
    public final TransferDetailsActivity activity;

    @Override
    public void onSuccess(Object obj) {
        BigDecimal response = (BigDecimal) obj;
        double price = response.doubleValue();
        activity.coinPrice = price;
        activity.currencyRate = price;
        try {
            // Example: a fee string of 0.002 and a price of 1500 give 3.0 before formatting.
            double fiatValue = new BigDecimal(activity.transferRecord.getEthwFee()).multiply(response).doubleValue();
            LogUtils.log( "ETHW FEE 价值 = " + fiatValue);
            CommonUtils.setCurrency(activity.feeValueText, MathUtils.formatNumberWithMarkSplit2(fiatValue), true);
        } catch (Exception ignored) {

        }
        // Converts only when the amount field is non-empty. Commas are stripped, so "1,200.5"
        // parses as 1200.5.
        if (!StringHelper.isViewTextEqual(activity.amountText, "")) {
            // currencyRate was just set to the price, so the 0.00 fallback runs only when the
            // price itself is -1.
            if (activity.currencyRate != -1) {
                double fiatValue = Double.parseDouble(activity.amountText.getText().toString().trim().replace(",", "")) * activity.currencyRate;
                CommonUtils.setCurrency(activity.feeFiatText, MathUtils.formatNumberWithMarkSplit2(fiatValue), false);
            } else {
                LogUtils.logError("请求ETHW货币价值失败");
                CommonUtils.setCurrency(activity.feeFiatText, "0.00", false);
            }
        }
        if (activity.refreshLayout.isRefreshing()) {
            activity.refreshLayout.setRefreshing(false);
        }
    }

    /**
     * On failure the prices and texts are left unchanged; only the spinner is stopped.
     */
    @Override
    public void onFail(VolleyError volleyError) {
        if (activity.refreshLayout.isRefreshing()) {
            activity.refreshLayout.setRefreshing(false);
        }
    }

    public EthwTransferPriceCallback(TransferDetailsActivity activity) {
        this.activity = activity;
    }
}
