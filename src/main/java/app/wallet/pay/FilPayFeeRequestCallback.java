/*
 * Runs the first of two chained Filecoin fee requests owned by a FeeTask. The returned gas premium
 * is stored on the activity, and the pay amount is scaled to the smallest unit. A fee-cap estimate
 * is then requested, with a FilPayGasEstimateCallback that reaches the same activity through this
 * object. Any failure disables submit; a network failure also shows a notice and stops refreshing.
 */
package app.wallet.pay;

import com.android.volley.VolleyError;
import com.sysanor.tjwallet.R;
import com.sysanor.tjwallet.activity.wallet.pay.FilPayActivity;
import com.sysanor.tjwallet.activity.wallet.pay.FilPayActivity.FeeTask;

import app.common.api.ErrorCode;
import app.common.api.ErrorCodeCallback;
import app.fil.api.FilecoinApi;

import java.math.BigDecimal;
import java.math.BigInteger;

public class FilPayFeeRequestCallback implements ErrorCodeCallback {
    public final FeeTask owner;
    public final Long estimateId;

    public FilPayFeeRequestCallback(FeeTask owner, Long estimateId) {
        this.owner = owner;
        this.estimateId = estimateId;
    }

    @Override
    public void onSuccess(Object result) {
        BigInteger premium = (BigInteger) result;
        // The premium is stored before the second request so the estimate callback can add it to
        // the fee cap.
        owner.activity.gasPremium = premium;

        // The amount is scaled by 10^18 and any leftover fraction is truncated; a payAmount of
        // "1.5" becomes 1500000000000000000.
        BigInteger value = new BigDecimal(owner.activity.payAmount)
                .multiply(BigDecimal.valueOf(Math.pow(10, 18)))
                .toBigInteger();

        FilecoinApi.getInstance(owner.activity.activity).estimateGasFeeCap(
                owner.activity.walletInfo.getAddress(),
                estimateId,
                owner.activity.nonce,
                owner.activity.receiveAddress,
                value,
                premium,
                new FilPayGasEstimateCallback(this)
        );
    }

    @Override
    public void onFail(VolleyError error) {
        FilPayActivity.showNotice(
                owner.activity,
                owner.activity.getResources().getString(R.string.network_anomaly)
        );
        owner.activity.refreshLayout.setRefreshing(false);
        owner.activity.updateSubmitButton(false);
    }

    @Override
    public void onErrorCode(ErrorCode errorCode) {
        owner.activity.updateSubmitButton(false);
    }

    @Override
    public void onServerError(int statusCode, String message) {
        owner.activity.updateSubmitButton(false);
    }
}
