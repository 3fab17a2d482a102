/*
 * Handles the BNB coin price result for the transfer details screen, in the same steps as
 * BnbErc20ValuationCallback. The price is stored as both coinPrice and currencyRate, and the gas
 * fee dialog is rebuilt when bnbGasPrice is set. The record's fee and the displayed amount are
 * then written as fiat values. A failed request shows a toast and stops the refresh indicator.
 */
package app.wallet.assets.callback;

import com.android.volley.VolleyError;
import com.sysanor.tjwallet.activity.wallet.assets.TransferDetailsActivity;
import com.sysanor.tjwallet.utils.CommonUtils;
import com.sysanor.tjwallet.utils.ErrorUtils;
import com.sysanor.tjwallet.utils.LogUtils;
import com.sysanor.tjwallet.utils.MathUtils;

import app.common.api.ApiCallback;
import app.helper.StringHelper;
import wallet.dialog.GasFeeDialog;

import java.math.BigDecimal;

/**
 * BNB 币估值
 */
public class BnbValuationCallback implements ApiCallback {

  public final TransferDetailsActivity activity;

  public BnbValuationCallback(TransferDetailsActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onSuccess(Object result) {
    // Throws ClassCastException unless the result is a BigDecimal.
    BigDecimal coinPrice = (BigDecimal) result;
    double price = coinPrice.doubleValue();
    activity.coinPrice = price;
    activity.currencyRate = price;
    // The dialog needs both the gas price and the coin price, so it is created here rather than
    // before the price arrives.
    if (activity.bnbGasPrice != null) {
      activity.gasPriceDialog = new GasFeeDialog(activity
          , activity.bnbGasPrice, activity.coinPrice, activity.transferRecord
          , activity.walletInfo.getChain(), activity.gasPriceCallback);
      if (activity.refreshLayout.isRefreshing()) {
        activity.refreshLayout.setRefreshing(false);
      }
    }

    // Remains 0 when the record carries neither gasUsed nor gas together with a gas price.
    double feeAmount = 0;
    // Gas used is preferred; the gas figure is only a fallback. For example, a gas price of 5 gwei
    // times 21000 gas gives a fee of 0.000105 in coin units, assuming getETHUsedFee scales by
    // 10^18.
    if (!CommonUtils.isEmpty(activity.transferRecord.getGasUsed()) && !CommonUtils.isEmpty(activity.transferRecord.getGasPrice())) {
      String feePrice = MathUtils.getETHUsedFee(activity.transferRecord.getGasPrice(), activity.transferRecord.getGasUsed());
      feeAmount = Double.parseDouble(feePrice);
    } else if (!CommonUtils.isEmpty(activity.transferRecord.getGas()) && !CommonUtils.isEmpty(activity.transferRecord.getGasPrice())) {
      String feePrice = MathUtils.getETHUsedFee(activity.transferRecord.getGasPrice(), activity.transferRecord.getGas());
      feeAmount = Double.parseDouble(feePrice);
    }

    // -1 marks an unknown price, and both fiat figures are then skipped.
    if (activity.coinPrice != -1) {
      feeAmount = feeAmount * activity.coinPrice;
      String feeValue = MathUtils.formatNumberWithMarkSplit2(feeAmount);
      CommonUtils.setCurrency(activity.feeValueText, feeValue, true);

      if (!StringHelper.isViewTextEqual(activity.amountText, "")) {
        if (activity.currencyRate != -1) {
          // Commas are removed so formatted text like 2,000.5 parses; other text throws
          // NumberFormatException.
          double mAmountValue = Double.parseDouble(activity.amountText.getText().toString().trim().replace(",", ""));
          mAmountValue = mAmountValue * activity.currencyRate;
          String feeCurrencyValue = MathUtils.formatNumberWithMarkSplit2(mAmountValue);
          CommonUtils.setCurrency(activity.feeFiatText, feeCurrencyValue, false);
        } else {
          LogUtils.logError("请求bnb货币价值失败");
          CommonUtils.setCurrency(activity.feeFiatText, "0.00", false);
        }
      }
    }
  }

  @Override
  public void onFail(VolleyError error) {
    // Shows the request error and then stops the refresh indicator.
    ErrorUtils.showToastRequestError(activity,11, error);
    if (activity.refreshLayout.isRefreshing()) {
      activity.refreshLayout.setRefreshing(false);
    }
  }
}
