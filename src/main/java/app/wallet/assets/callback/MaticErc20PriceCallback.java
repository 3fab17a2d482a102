/*
 * Handles the price answer for a Matic ERC20 transfer details screen. The price becomes both
 * coinPrice and currencyRate. If the gas price is already loaded, a GasFeeDialog is built and the
 * refresh indicator stops. The fee in native units is then derived from the record's gas fields,
 * and the fee value and, for a non-empty amount, the fiat amount are shown. The three failure
 * paths show a toast and stop the indicator.
 */
package app.wallet.assets.callback;

import com.android.volley.VolleyError;
import com.sysanor.tjwallet.activity.wallet.assets.TransferDetailsActivity;
import com.sysanor.tjwallet.utils.CommonUtils;
import com.sysanor.tjwallet.utils.ErrorUtils;
import com.sysanor.tjwallet.utils.LogUtils;
import com.sysanor.tjwallet.utils.MathUtils;

import app.common.api.ErrorCode;
import app.common.api.ErrorCodeCallback;
import app.helper.StringHelper;
import wallet.dialog.GasFeeDialog;

import java.math.BigDecimal;

public class MaticErc20PriceCallback implements ErrorCodeCallback {

    public final TransferDetailsActivity activity;

    public MaticErc20PriceCallback(TransferDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object price) {
        activity.coinPrice = ((BigDecimal) price).doubleValue();

        activity.currencyRate = ((BigDecimal) price).doubleValue();

        // The dialog needs both the gas price and the coin price. While maticGasPrice is null, no
        // dialog is built and the indicator is left as it is.
        if (activity.maticGasPrice != null) {

            activity.gasPriceDialog = new GasFeeDialog(activity, activity.maticGasPrice, activity.coinPrice, activity.transferRecord, activity.walletInfo.getChain(), activity.gasPriceCallback);

            if (activity.refreshLayout.isRefreshing()) {
                activity.refreshLayout.setRefreshing(false);
            }
        }


        //显示交易手续费
        double fee = 0d;
        if (!CommonUtils.isEmpty(activity.transferRecord.getGasUsed())
                && !CommonUtils.isEmpty(activity.transferRecord.getGasPrice())) {

            String gasUsed = activity.transferRecord.getGasUsed();


            String gasPrice = activity.transferRecord.getGasPrice();

            // getETHUsedFee returns text that is parsed back to double, and a non-numeric result
            // would throw NumberFormatException.
            fee = Double.parseDouble(MathUtils.getETHUsedFee(gasPrice, gasUsed));
        } else if (!CommonUtils.isEmpty(activity.transferRecord.getGas())
                && !CommonUtils.isEmpty(activity.transferRecord.getGasPrice())) {
            String gasPrice = activity.transferRecord.getGasPrice();
            String gas = activity.transferRecord.getGas();

            fee = Double.parseDouble(MathUtils.getETHUsedFee(gasPrice, gas));
        }

        double feePrice = activity.coinPrice;

        if (feePrice != -1) {
            // This shows fee times coin price, for example a fee of 0.002 at a price of 0.5 gives
            // 0.001.
            CommonUtils.setCurrency(activity.feeValueText, MathUtils.formatNumberWithMarkSplit2(fee * feePrice), true);

            if (!StringHelper.isViewTextEqual(activity.amountText, "")) {

                if (activity.currencyRate != -1) {
                    // As with the fee, -1 in currencyRate counts as no price and resets the fiat
                    // text to 0.00.
                    double  amount = Double.parseDouble(activity.amountText.getText().toString().trim().replace(",",""));
                    double cnyAmount = activity.currencyRate * amount;
                    CommonUtils.setCurrency(activity.feeFiatText, MathUtils.formatNumberWithMarkSplit2(cnyAmount), false);
                } else {
                    LogUtils.logError("请求matic erc20货币价值失败");
                    CommonUtils.setCurrency(activity.feeFiatText, "0.00", false);
                }
            }
        }
    }

    @Override
    public void onFail(VolleyError error) {
        ErrorUtils.showToastRequestError(activity.activity,10, error);

        if (activity.refreshLayout.isRefreshing()) {
            activity.refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onErrorCode(ErrorCode errorCode) {
        ErrorUtils.commonInnerErrorToast(activity.activity,errorCode);

        if (activity.refreshLayout.isRefreshing()) {
            activity.refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onServerError(int code, String msg) {
        ErrorUtils.commonExternalErrorToast(activity.activity,code, msg);

        if (activity.refreshLayout.isRefreshing()) {
            activity.refreshLayout.setRefreshing(false);
        }
    }
}
