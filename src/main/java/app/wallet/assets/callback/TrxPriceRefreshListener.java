/*
 * Shares its state with the transfer details screen: it writes currencyRate, reads amountText,
 * writes feeFiatText and stops the indicator through refreshLayout.
 */
package app.wallet.assets.callback;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.VolleyError;
import com.sysanor.tjwallet.activity.wallet.assets.TransferDetailsActivity;
import com.sysanor.tjwallet.utils.CommonUtils;
import com.sysanor.tjwallet.utils.LogUtils;
import com.sysanor.tjwallet.utils.MathUtils;

import app.helper.StringHelper;
import wallet.tron.TronApi;

/**
 * Refresh-path counterpart of TrxPriceListener. It makes the same fiat update and always stops the
 * refresh indicator on success. onFailure logs the failure and stops the indicator as well.
 */
public class TrxPriceRefreshListener implements TronApi.TrxPriceCallback {

    public final TransferDetailsActivity activity;

    public TrxPriceRefreshListener(TransferDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(VolleyError error) {
        LogUtils.logError("请求TRX货币价值失败");
        SwipeRefreshLayout refreshLayout = activity.refreshLayout;
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onSuccess(double balance) {

        // The value is stored on the activity before use, so the rate stays available there after
        // this call.
        activity.currencyRate = balance;

        // With an empty amount field nothing is converted and feeFiatText keeps its content, but
        // the indicator is still stopped below.
        if (!StringHelper.isViewTextEqual(activity.amountText, "")) {

            // A rate of -1 counts as no price, so the fiat text is set to 0.00 instead of a
            // negative product.
            if (activity.currencyRate != -1) {
                // For example "2,000" at a rate of 0.06 gives 120.
                double amount = Double.parseDouble(activity.amountText.getText().toString().replace(",", "").trim());
                double cnyAmount = activity.currencyRate * amount;
                CommonUtils.setCurrency(activity.feeFiatText, MathUtils.formatNumberWithMarkSplit2(cnyAmount), false);
            } else {
                LogUtils.logError("请求TRX货币价值失败");
                CommonUtils.setCurrency(activity.feeFiatText, "0.00" , false);
            }
        }

        SwipeRefreshLayout refreshLayout = activity.refreshLayout;
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
    }

}
