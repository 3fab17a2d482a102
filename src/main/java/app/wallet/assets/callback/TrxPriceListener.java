/*
 * Receives the TRX price for a transfer details screen and stores it as currencyRate. When the
 * amount field holds text, it shows amount times rate in feeFiatText, then stops the refresh
 * indicator. Failures are ignored, so the fiat text and the indicator stay as they were.
 */
package app.wallet.assets.callback;

import com.android.volley.VolleyError;
import com.sysanor.tjwallet.activity.wallet.assets.TransferDetailsActivity;
import com.sysanor.tjwallet.utils.CommonUtils;
import com.sysanor.tjwallet.utils.LogUtils;
import com.sysanor.tjwallet.utils.MathUtils;

import app.helper.StringHelper;
import wallet.tron.TronApi;

public class TrxPriceListener implements TronApi.TrxPriceCallback {

    public final TransferDetailsActivity activity;

    public TrxPriceListener(TransferDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(VolleyError error) {

    }

    @Override
    public void onSuccess(double price) {

        activity.currencyRate = price;

        if (!StringHelper.isViewTextEqual(activity.amountText, "")) {

            if (activity.currencyRate != -1) {
                // Commas are removed before trimming and parsing, so "1,250" at a rate of 0.1
                // gives 125. Text that is still not a number throws NumberFormatException.
                double amount = Double.parseDouble(activity.amountText.getText().toString().replace(",","").trim());
                double cnyAmount = activity.currencyRate * amount;
                CommonUtils.setCurrency(activity.feeFiatText, MathUtils.formatNumberWithMarkSplit2(cnyAmount), false);
            } else {
                LogUtils.logError("请求TRX货币价值失败");
                CommonUtils.setCurrency(activity.feeFiatText, "0.00" , false);
            }

        }

        if (activity.refreshLayout.isRefreshing()) {
            activity.refreshLayout.setRefreshing(false);
        }
    }

}
