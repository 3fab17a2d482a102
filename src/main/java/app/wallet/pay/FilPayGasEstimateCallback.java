/*
 * Runs the second step of the Filecoin fee flow and turns a fee-cap estimate into a ready transfer
 * record plus the fee shown on screen. The estimate plus the premium saved by
 * FilPayFeeRequestCallback becomes the fee cap. The record then gets the addresses, value, gas,
 * fee fields and nonce. The fee is shown in FIL and again converted with amountDecimal. Submit is
 * enabled only when a premium is present, and every failure path disables it.
 */
package app.wallet.pay;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.VolleyError;
import com.sysanor.tjwallet.R;
import com.sysanor.tjwallet.activity.wallet.pay.FilPayActivity;
import com.sysanor.tjwallet.utils.CommonUtils;
import com.sysanor.tjwallet.utils.MathUtils;

import app.helper.StringHelper;
import app.common.api.ErrorCode;
import app.common.api.ErrorCodeCallback;

import java.math.BigDecimal;
import java.math.BigInteger;

public class FilPayGasEstimateCallback implements ErrorCodeCallback {
    public final FilPayFeeRequestCallback parent;

    public FilPayGasEstimateCallback(FilPayFeeRequestCallback parent) {
        this.parent = parent;
    }

    @Override
    public void onSuccess(Object result) {
        BigInteger estimate = (BigInteger) result;
        // The raw estimate is written first, so it stays on the activity even when no premium
        // exists and submit ends up disabled.
        parent.owner.activity.gasFeeCap = estimate;
        if (parent.owner.activity.gasPremium != null) {
            parent.owner.activity.gasFeeCap =
                    estimate.add(parent.owner.activity.gasPremium);

            SwipeRefreshLayout refreshLayout = parent.owner.activity.refreshLayout;
            if (refreshLayout != null && refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(false);
            }

            parent.owner.activity.transferRecord.setTo(parent.owner.activity.receiveAddress);
            parent.owner.activity.transferRecord.setFrom(parent.owner.activity.walletInfo.getAddress());
            parent.owner.activity.transferRecord.setTokenDecimal("18");

            // The value is stored in the smallest unit as BigDecimal text, which can use exponent
            // form; a payAmount of "2" is stored as "2.0E+18", not as a plain digit string.
            parent.owner.activity.transferRecord.setValue(
                    new BigDecimal(parent.owner.activity.payAmount)
                            .multiply(BigDecimal.valueOf(Math.pow(10, 18)))
                            .toString()
            );

            // The miners' fee is computed from gasPrice before gasPrice is replaced by unitFactor
            // below, so it uses the earlier value.
            parent.owner.activity.transferRecord.setCumulativeGasUsed(
                    MathUtils.getFILMinersFeeBigDecimal(
                            parent.owner.activity.gasPrice,
                            new BigDecimal(parent.owner.activity.gasLimit)
                    ) + ""
            );

            parent.owner.activity.gasPrice = parent.owner.activity.unitFactor;
            StringHelper.setGasPriceFromBuilder(new StringBuilder(), parent.owner.activity.gasPrice, "", parent.owner.activity.transferRecord);
            parent.owner.activity.transferRecord.setGas(parent.owner.activity.gasLimit + "");
            // The fee cap and premium are kept as separate fields on the record, next to the gas
            // limit and nonce, which are stored as text.
            parent.owner.activity.transferRecord.setFilGasFeeCap(parent.owner.activity.gasFeeCap);
            parent.owner.activity.transferRecord.setFilGasPremium(parent.owner.activity.gasPremium);
            parent.owner.activity.transferRecord.setNonce(parent.owner.activity.nonce + "");

            // The fee shown is gas × feeCap / 10^18 in FIL; for example, gas 1,000,000 and feeCap
            // 200,000 give 2×10^11 / 10^18 = 0.0000002 before formatting.
            parent.owner.activity.orderIdText.setText(
                    MathUtils.formatNumberWithMarkSplit10(
                            new BigDecimal(parent.owner.activity.transferRecord.getGas())
                                    .multiply(new BigDecimal(parent.owner.activity.transferRecord.getFilGasFeeCap()))
                                    .divide(new BigDecimal(Math.pow(10, 18)))
                                    .doubleValue()
                    ) + " FIL"
            );

            // The same FIL fee is multiplied by amountDecimal for the converted figure; 0.0000002
            // FIL with an amountDecimal of 5 gives 0.000001 before formatting.
            String fee = MathUtils.formatNumberWithMarkSplit2(
                    new BigDecimal(parent.owner.activity.transferRecord.getGas())
                            .multiply(new BigDecimal(parent.owner.activity.transferRecord.getFilGasFeeCap()))
                            .divide(new BigDecimal(Math.pow(10, 18)))
                            .multiply(parent.owner.activity.amountDecimal)
                            .doubleValue()
            );

            CommonUtils.setCurrency(parent.owner.activity.chainNameText, fee, true);
            parent.owner.activity.updateSubmitButton(true);
        } else {
            // Without a premium the fee cap is incomplete, so the record and fee text are left as
            // they were.
            parent.owner.activity.updateSubmitButton(false);
        }
    }

    @Override
    public void onFail(VolleyError error) {
        FilPayActivity.showMessage(
                parent.owner.activity,
                parent.owner.activity.getResources().getString(R.string.network_anomaly)
        );
        parent.owner.activity.refreshLayout.setRefreshing(false);
        parent.owner.activity.updateSubmitButton(false);
    }

    @Override
    public void onErrorCode(ErrorCode errorCode) {
        parent.owner.activity.updateSubmitButton(false);
    }

    @Override
    public void onServerError(int statusCode, String message) {
        parent.owner.activity.updateSubmitButton(false);
    }
}
