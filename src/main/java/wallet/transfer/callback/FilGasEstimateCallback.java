/*
 * Receives the gas premium, which is the middle step of FIL fee estimation. It stores the premium
 * on the host activity, converts the typed amount to attoFIL and asks FilecoinApi for the fee cap.
 * It passes along a FilBalanceCallback that reads this object's BalanceRequest. Error codes and
 * server errors only re-enable sending; a network failure shows an error, stops refreshing and
 * sets needsReconnect.
 */
package wallet.transfer.callback;

import com.android.volley.VolleyError;
import com.sysanor.tjwallet.R;
import com.sysanor.tjwallet.activity.wallet.transfer.FilTransferActivity;
import com.sysanor.tjwallet.activity.wallet.transfer.FilTransferActivity.BalanceRequest;
import com.sysanor.tjwallet.utils.ViewCommonUtils;

import app.common.api.ErrorCode;
import app.common.api.ErrorCodeCallback;
import app.fil.api.FilecoinApi;

import java.math.BigDecimal;
import java.math.BigInteger;

public class FilGasEstimateCallback implements ErrorCodeCallback {
    /**
     * Carries the host activity together with the amount and recipient that both this step and
     * FilBalanceCallback use.
     */
    public final BalanceRequest activity;
    /**
     * Passed to estimateGasFeeCap alongside the host's own nonce field.
     */
    public final Long nonce;

    public FilGasEstimateCallback(BalanceRequest g, Long nonce) {
        activity = g;
        this.nonce = nonce;
    }

    @Override
    public void onErrorCode(ErrorCode errorCode) {
        FilTransferActivity.setSendEnabledAfterLoad(activity.host, true);
    }

    @Override
    public void onServerError(int i, String s) {
        FilTransferActivity.setSendEnabledAfterCheck(activity.host, true);
    }

    @Override
    public void onSuccess(Object obj) {
        BigInteger gasPremium = (BigInteger) obj;
        // The premium must be stored before the fee cap request, because FilBalanceCallback adds
        // it to the estimate and skips the balance query when it is null.
        activity.host.gasPremium = gasPremium;
        // amount converted to attoFIL
        BigInteger amountAttoFil = new BigDecimal(ViewCommonUtils.getEdtString(activity.host.amountInput)).multiply(BigDecimal.valueOf(Math.pow(10.0d, 18.0d))).toBigInteger();
        // The amount sent here is the typed text times 10^18; for example, "0.25" becomes
        // 250000000000000000. Text that is not a decimal number makes new BigDecimal throw
        // NumberFormatException before any request is sent.
        FilecoinApi.getInstance(activity.host).estimateGasFeeCap(activity.host.walletInfo.getAddress(), nonce, activity.host.nonce, activity.toAddress, amountAttoFil, gasPremium, new FilBalanceCallback(this));
    }

    @Override
    public void onFail(VolleyError volleyError) {
        FilTransferActivity.showError(activity.host, activity.host.getResources().getString(R.string.error_fail_request));
        activity.host.refreshLayout.setRefreshing(false);
        activity.host.needsReconnect = true;
    }
}
