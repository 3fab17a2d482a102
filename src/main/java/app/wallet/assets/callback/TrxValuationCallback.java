/*
 * Completes the TRX transfer details screen once the TRX price arrives. It stores the price as
 * currencyRate, shows a fixed 0.0000 TRX fee, the record value as the amount and a status line. It
 * then writes the amount's fiat value and calls showRecordDetails. Unlike FilValuationCallback,
 * the record value is parsed as a plain double without scaling by decimals. On failure it shows a
 * toast and stops the refresh indicator.
 */
package app.wallet.assets.callback;

import android.view.View;

import com.android.volley.VolleyError;
import com.sysanor.tjwallet.R;
import com.sysanor.tjwallet.activity.wallet.assets.CheckTransferDetailsActivity;
import com.sysanor.tjwallet.activity.wallet.assets.CheckTransferDetailsActivity.TrxValuationLoader;
import com.sysanor.tjwallet.entity.TransferRecord;
import com.sysanor.tjwallet.utils.CommonUtils;
import com.sysanor.tjwallet.utils.LogUtils;
import com.sysanor.tjwallet.utils.MathUtils;

import app.helper.StringHelper;
import wallet.tron.TronApi;

/**
 * TRX 估值查询回调方法
 */
public class TrxValuationCallback implements TronApi.TrxPriceCallback {

  public final TrxValuationLoader loader;
  public final TransferRecord record;

  public TrxValuationCallback(TrxValuationLoader loader, TransferRecord record) {
    this.loader = loader;
    this.record = record;
  }

  @Override
  public void onSuccess(double valuation) {
    // The fee is not priced here, so only currencyRate is set and coinPrice is left as it was.
    loader.activity.currencyRate = valuation;
    loader.activity.feeText.setText("0.0000 TRX");
    // The record value must parse as a double such as "12.5"; otherwise this throws after the fee
    // text is already set.
    double amount = Double.parseDouble(record.getValue());
    loader.activity.amountText.setText(MathUtils.formatNumberWithMarkSplit8(amount));

    loader.activity.progressView.setVisibility(View.GONE);
    loader.activity.statusText.setVisibility(View.VISIBLE);
    loader.activity.statusText.setText(R.string.to_check_trx);
    loader.activity.currencyRate = valuation;

    if (!StringHelper.isViewTextEqual(loader.activity.amountText, "")) {
      // A valuation of -1 counts as no price: amountValueText shows 0.00 and an error is logged.
      if (loader.activity.currencyRate != -1) {
        // Parses the text just displayed, minus grouping commas, so the fiat figure uses the
        // formatted amount rather than the parsed one.
        double mAmountValue = Double.parseDouble(loader.activity.amountText.getText().toString()
            .replace(",", "").trim());
        // For example, an amount of 12.5 at a rate of 0.1 gives 1.25.
        mAmountValue = mAmountValue * loader.activity.currencyRate;
        String feeCurrencyValue = MathUtils.formatNumberWithMarkSplit2(mAmountValue);
        CommonUtils.setCurrency(loader.activity.amountValueText, feeCurrencyValue, false);
      } else {
        LogUtils.logError("请求TRX货币价值失败");
        CommonUtils.setCurrency(loader.activity.amountValueText, "0.00", false);
      }
    }

    // Record details are shown whatever the price, unlike the FIL flow, which skips them when the
    // price is -1.
    CheckTransferDetailsActivity.showRecordDetails(loader.activity, record);
  }

  @Override
  public void onFailure(VolleyError error) {
    // Shows the error_server_unvisited message, then stops the refresh indicator.
    CheckTransferDetailsActivity.showErrorToast(loader.activity, R.string.error_server_unvisited);
    if (loader.activity.refreshLayout.isRefreshing()) {
      loader.activity.refreshLayout.setRefreshing(false);
    }


  }
}
