/*
 * Receives the gas fee cap estimate that FilGasEstimateCallback requests, reaching the host
 * activity, amount and recipient through that callback's BalanceRequest. On success it stores the
 * cap on the host, adding the premium saved earlier, and then starts the balance query. Each
 * failure path either re-enables sending or shows a request error.
 */
package wallet.transfer.callback;

import com.android.volley.VolleyError;
import com.sysanor.tjwallet.R;
import com.sysanor.tjwallet.activity.wallet.transfer.FilTransferActivity;

import app.common.api.ErrorCode;
import app.common.api.ErrorCodeCallback;

import java.math.BigInteger;

public class FilBalanceCallback implements ErrorCodeCallback{


    /**
     * Gives access to the BalanceRequest through owner.activity; this callback keeps no state of
     * its own.
     */
    public final FilGasEstimateCallback owner;

    public FilBalanceCallback(FilGasEstimateCallback filGasEstimateCallback) {
        owner = filGasEstimateCallback;
    }

    @Override
    public void onErrorCode(ErrorCode errorCode) {
        // An error code only re-enables the send control; the refresh indicator, gasFeeCap and
        // needsReconnect are left unchanged.
        FilTransferActivity.setSendEnabledAfterSign(owner.activity.host, true);
    }

    @Override
    public void onServerError(int i, String s) {
        // A server error likewise only re-enables sending, through a different helper from
        // onErrorCode.
        FilTransferActivity.setSendEnabledAfterSubmit(owner.activity.host, true);
    }

    /**
     * needsReconnect is set before the premium check. So sending is enabled even when no premium is
     * stored, the raw estimate is kept and no balance query follows.
     */
    @Override
    public void onSuccess(Object obj) {
        BigInteger feeCapEstimate = (BigInteger) obj;
        owner.activity.host.gasFeeCap = feeCapEstimate;
        owner.activity.host.needsReconnect = true;
        // For example, an estimate of 100000 with a stored premium of 2000 leaves gasFeeCap at
        // 102000. The balance is then queried with the request's amount and recipient.
        if (owner.activity.host.gasPremium != null) {
            // the fee cap also covers the premium
            owner.activity.host.gasFeeCap = feeCapEstimate.add(owner.activity.host.gasPremium);
            if (owner.activity.host.refreshLayout.isRefreshing()) {
                owner.activity.host.refreshLayout.setRefreshing(false);
            }
            owner.activity.host.assetsDetail.getAssetsName();
            owner.activity.host.queryBalance(owner.activity.amount, owner.activity.toAddress);
        }
    }

    @Override
    public void onFail(VolleyError volleyError) {
        // A network failure shows the request-failed text, stops the refresh indicator whether or
        // not it was spinning, and sets needsReconnect.
        FilTransferActivity.showMessage(owner.activity.host, owner.activity.host.getResources().getString(R.string.error_fail_request));
        owner.activity.host.refreshLayout.setRefreshing(false);
        owner.activity.host.needsReconnect = true;
    }
}
