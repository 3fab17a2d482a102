/*
 * Takes a MATIC price as a BigDecimal for TransferDetailsActivity, stores it as both coinPrice and
 * currencyRate, and uses it to show fiat values for the transfer's fee and amount. If a gas price
 * is already loaded, it also builds the GasFeeDialog and stops the refresh spinner. The fee in
 * MATIC comes from the record's gas price with gas used, or with the gas limit when gas used is
 * empty. Error paths show a toast and stop the spinner.
 */
package app.wallet.assets.callback;

import android.widget.TextView;

import com.android.volley.VolleyError;
import com.sysanor.tjwallet.activity.wallet.assets.TransferDetailsActivity;
import com.sysanor.tjwallet.utils.CommonUtils;
import com.sysanor.tjwallet.utils.ErrorUtils;
import com.sysanor.tjwallet.utils.LogUtils;
import com.sysanor.tjwallet.utils.MathUtils;

import app.helper.StringHelper;
import app.common.api.ErrorCode;
import app.common.api.ErrorCodeCallback;
import wallet.dialog.GasFeeDialog;

import java.math.BigDecimal;

public class TransferPriceCallback implements ErrorCodeCallback {

    public final TransferDetailsActivity activity;

    public TransferPriceCallback(TransferDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object entity) {
        BigDecimal price = (BigDecimal) entity;
        // Both fields get the same value, so the -1 checks below fail only when the returned price
        // is itself -1.
        activity.coinPrice = price.doubleValue();
        activity.currencyRate = price.doubleValue();

        // The dialog needs both the gas price and this coin price; if maticGasPrice has not
        // arrived yet, no dialog is built and the spinner keeps running.
        if (activity.maticGasPrice != null) {
            activity.gasPriceDialog = new GasFeeDialog(
                activity,
                activity.maticGasPrice,
                activity.coinPrice,
                activity.transferRecord,
                activity.walletInfo.getChain(),
                activity.gasPriceCallback);
            if (activity.refreshLayout.isRefreshing()) {
                activity.refreshLayout.setRefreshing(false);
            }
        }

        // Stays 0.0 when the gas price is empty or both gas amounts are empty, so the fee fiat
        // value is computed from zero.
        double usedFeeMatic = 0.0;
        // Gas used takes precedence over the gas limit; getETHUsedFee returns a string that is
        // parsed back to a double.
        if (!CommonUtils.isEmpty(activity.transferRecord.getGasUsed()) && !CommonUtils.isEmpty(activity.transferRecord.getGasPrice())) {
            String gasPrice = activity.transferRecord.getGasPrice();
            String gasUsed = activity.transferRecord.getGasUsed();
            usedFeeMatic = Double.parseDouble(MathUtils.getETHUsedFee(gasPrice, gasUsed));
        } else if (!CommonUtils.isEmpty(activity.transferRecord.getGas()) && !CommonUtils.isEmpty(activity.transferRecord.getGasPrice())) {
            String gasPrice = activity.transferRecord.getGasPrice();
            String gasLimit = activity.transferRecord.getGas();
            usedFeeMatic = Double.parseDouble(MathUtils.getETHUsedFee(gasPrice, gasLimit));
        }

        if (activity.coinPrice != -1) {
            // For example, a fee of 0.002 MATIC at a coinPrice of 0.8 gives 0.0016 before
            // formatNumberWithMarkSplit2 formats it.
            CommonUtils.setCurrency(
                activity.feeValueText,
                MathUtils.formatNumberWithMarkSplit2(usedFeeMatic * activity.coinPrice),
                true
            );

            // An empty amount field is skipped, because parseDouble below would throw on empty
            // text.
            if (!StringHelper.isViewTextEqual(activity.amountText, "")) {
                TextView targetView;
                String displayText;
                if (activity.currencyRate != -1) {
                    // Thousands separators are removed first, so "1,234.5" becomes 1234.5, and at
                    // a rate of 2 the value formatted for display is 2469.0.
                    String rawAmount = activity.amountText.getText().toString().trim().replace(",", "");
                    double amount = Double.parseDouble(rawAmount);
                    targetView = activity.feeFiatText;
                    displayText = MathUtils.formatNumberWithMarkSplit2(amount * activity.currencyRate);
                } else {
                    LogUtils.logError("请求matic货币价值失败");
                    targetView = activity.feeFiatText;
                    displayText = "0.00";
                }
                CommonUtils.setCurrency(targetView, displayText, false);
            }
        }
    }

    @Override
    public void onFail(VolleyError error) {
        ErrorUtils.showToastRequestError(
            activity.activity,
            10,
            error);
        if (activity.refreshLayout.isRefreshing()) {
            activity.refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onErrorCode(ErrorCode error) {
        ErrorUtils.commonInnerErrorToast(
                activity.activity,
                error
        );
        if (activity.refreshLayout.isRefreshing()) {
            activity.refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onServerError(int status, String message) {
        ErrorUtils.commonExternalErrorToast(
                activity.activity,
                status,
                message
        );
        if (activity.refreshLayout.isRefreshing()) {
            activity.refreshLayout.setRefreshing(false);
        }
    }
}
