/*
 * Completes the FIL transfer details screen once the FIL price arrives. It stores the price on the
 * loader's activity, shows the fee in FIL, the amount scaled by the activity's decimals and a
 * status line. It then writes the fiat values of fee and amount and calls showRecordDetails. The
 * fee is gasUsed times the gas premium when gasUsed is present and parses, otherwise gas times the
 * fee cap, divided by 10^18 in both cases. The fee is derived twice: once for the FIL text and
 * once for the fiat conversion. The error paths stop the refresh indicator, and onFail also shows
 * a toast.
 */
package app.wallet.assets.callback;

import android.view.View;

import com.android.volley.VolleyError;
import com.sysanor.tjwallet.R;
import com.sysanor.tjwallet.activity.wallet.assets.CheckTransferDetailsActivity;
import com.sysanor.tjwallet.activity.wallet.assets.CheckTransferDetailsActivity.FilValuationLoader;
import com.sysanor.tjwallet.entity.TransferRecord;
import com.sysanor.tjwallet.utils.CommonUtils;
import com.sysanor.tjwallet.utils.LogUtils;
import com.sysanor.tjwallet.utils.MathUtils;

import app.common.api.ErrorCode;
import app.common.api.ErrorCodeCallback;
import app.helper.StringHelper;

import java.math.BigDecimal;

/**
 * FIL 估值查询回调方法
 */
public class FilValuationCallback implements ErrorCodeCallback {

  public final FilValuationLoader loader;
  /**
   * The record's gas, fee and value fields are parsed as decimal strings, so each must hold a
   * number.
   */
  public final TransferRecord record;

  public FilValuationCallback(FilValuationLoader loader, TransferRecord record) {
    this.loader = loader;
    this.record = record;
  }

  @Override
  public void onSuccess(Object result) {
    // Throws ClassCastException unless the result is a BigDecimal.
    BigDecimal coinPrice = (BigDecimal) result;
    double price = coinPrice.doubleValue();
    loader.activity.coinPrice = price;
    loader.activity.currencyRate = price;

    double feeAmount = 0;
    // gasUsed can be a Java null or the text "null" in any case; both choose the gas-limit path.
    if (record.getGasUsed() != null && !record.getGasUsed().equalsIgnoreCase("null")) {
      LogUtils.log(StringHelper.newBuilder(" -- getGasUsed !=null == ").append(record.getGasUsed()).toString());
      LogUtils.log(" -- getFilGasPremium == " + record.getFilGasPremium());
      // Only NumberFormatException is caught. A gasUsed or premium that does not parse falls back
      // to gas times fee cap.
      try {
        BigDecimal gas = new BigDecimal(record.getGasUsed());
        BigDecimal gasPrice = new BigDecimal(record.getFilGasPremium());
        // For example, gasUsed 500000 and premium 100000 give 5e10, which divided by 10^18 is 5e-8
        // FIL.
        double feeValue = gas.multiply(gasPrice)
            .divide(BigDecimal.valueOf(Math.pow(10, 18))).doubleValue();
        loader.activity.feeText.setText(MathUtils.formatNumberWithMarkSplit10(feeValue) + " FIL");
      } catch (NumberFormatException e) {
        BigDecimal gas = new BigDecimal(record.getGas());
        BigDecimal gasPrice = new BigDecimal(record.getFilGasFeeCap());
        double feeValue = gas.multiply(gasPrice)
            .divide(BigDecimal.valueOf(Math.pow(10, 18))).doubleValue();
        loader.activity.feeText.setText(MathUtils.formatNumberWithMarkSplit10(feeValue) + " FIL");
      }
    } else {
      LogUtils.log(" -- getGasUsed == null");
      LogUtils.log(" -- getGas() ==" + record.getGas());
      LogUtils.log(" -- getFilGasFeeCap ==" + record.getFilGasFeeCap());
      BigDecimal gas = new BigDecimal(record.getGas());
      BigDecimal gasPrice = new BigDecimal(record.getFilGasFeeCap());
      double feeValue = gas.multiply(gasPrice)
          .divide(BigDecimal.valueOf(Math.pow(10, 18))).doubleValue();
      loader.activity.feeText.setText(MathUtils.formatNumberWithMarkSplit10(feeValue) + " FIL");
    }

    // The value is divided by 10^decimals, so with decimals 18 a value of 2500000000000000000
    // shows as 2.5.
    BigDecimal value = new BigDecimal(record.getValue());

    double amount = value.divide(
        BigDecimal.valueOf(Math.pow(10, loader.activity.decimals))).doubleValue();
    loader.activity.amountText.setText(MathUtils.formatNumberWithMarkSplit8(amount));

    // The progress view is replaced by the status line only after fee and amount are filled.
    loader.activity.progressView.setVisibility(View.GONE);
    loader.activity.statusText.setVisibility(View.VISIBLE);
    loader.activity.statusText.setText(R.string.to_check_filecoin);

    // Repeats the fee derivation above with the same fallback rules, this time keeping the FIL fee
    // as a number for the fiat conversion.
    if (record.getGasUsed() != null && !record.getGasUsed().equalsIgnoreCase("null")) {
      try {
        BigDecimal gas = new BigDecimal(record.getGasUsed());
        BigDecimal gasPrice = new BigDecimal(record.getFilGasPremium());
        feeAmount = gas.multiply(gasPrice)
            .divide(new BigDecimal(Math.pow(10, 18))).doubleValue();
      } catch (NumberFormatException e) {
        BigDecimal gas = new BigDecimal(record.getGas());
        BigDecimal gasPrice = new BigDecimal(record.getFilGasFeeCap());
        feeAmount = gas.multiply(gasPrice)
            .divide(new BigDecimal(Math.pow(10, 18))).doubleValue();
      }
    } else {
      BigDecimal gas = new BigDecimal(record.getGas());
      BigDecimal gasPrice = new BigDecimal(record.getFilGasFeeCap());
      feeAmount = gas.multiply(gasPrice)
          .divide(new BigDecimal(Math.pow(10, 18))).doubleValue();
    }

    // A price of -1 skips the fiat values and also skips showRecordDetails, so the record details
    // appear only when a real price arrived.
    if (loader.activity.coinPrice != -1) {
      // For example, a fee of 0.0001 FIL at a price of 5 becomes 0.0005 in fiat.
      feeAmount = feeAmount * loader.activity.coinPrice;
      String feeValue = MathUtils.formatNumberWithMarkSplit2(feeAmount);
      CommonUtils.setCurrency(loader.activity.feeValueText, feeValue, true);

      if (!StringHelper.isViewTextEqual(loader.activity.amountText, "")) {
        if (loader.activity.currencyRate != -1) {
          // Parses the displayed amount without grouping commas, so the fiat figure follows the
          // formatted text rather than the unformatted amount.
          double mAmountValue = Double.parseDouble(loader.activity.amountText.getText().toString()
              .replace(",", "").trim());
          mAmountValue = mAmountValue * loader.activity.currencyRate;
          String feeCurrencyValue = MathUtils.formatNumberWithMarkSplit2(mAmountValue);
          // The amount's fiat value goes to amountValueText, whereas the BNB callbacks write
          // theirs to feeFiatText.
          CommonUtils.setCurrency(loader.activity.amountValueText, feeCurrencyValue, false);
        } else {
          LogUtils.logError("请求FIL货币价值失败");
          CommonUtils.setCurrency(loader.activity.amountValueText, "0.00", false);
        }
      }

      CheckTransferDetailsActivity.showRecordDetails(loader.activity, record);
    }
  }

  @Override
  public void onFail(VolleyError error) {
    // Shows the error_server_unvisited message, then stops the refresh indicator.
    CheckTransferDetailsActivity.showRequestErrorToast(loader.activity, R.string.error_server_unvisited);
    if (loader.activity.refreshLayout.isRefreshing()) {
      loader.activity.refreshLayout.setRefreshing(false);
    }
  }

  @Override
  public void onErrorCode(ErrorCode error) {
    // Error codes and server errors only stop the refresh indicator and show nothing to the user.
    if (loader.activity.refreshLayout.isRefreshing()) {
      loader.activity.refreshLayout.setRefreshing(false);
    }
  }

  @Override
  public void onServerError(int code, String msg) {
    if (loader.activity.refreshLayout.isRefreshing()) {
      loader.activity.refreshLayout.setRefreshing(false);
    }
  }
}
