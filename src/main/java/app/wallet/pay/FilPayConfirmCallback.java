/*
 * Decides the next step after a Filecoin payment check returns an amount. The amount is compared
 * against the entered balance plus the gas fee, which leads either to the password dialog or to a
 * text toast with submit re-enabled. Every failure path also re-enables submit. A network failure
 * adds an insufficient-funds toast, and an error code shows an alert.
 */
package app.wallet.pay;

import com.android.volley.VolleyError;
import com.sysanor.tjwallet.R;
import com.sysanor.tjwallet.activity.wallet.pay.FilPayActivity;

import app.common.api.ErrorCode;
import app.common.api.ErrorCodeCallback;

import java.math.BigDecimal;

public class FilPayConfirmCallback implements ErrorCodeCallback {
    public final FilPayActivity activity;
    public final String balanceText;
    public final String recipient;

    public FilPayConfirmCallback(FilPayActivity activity, String balanceText, String recipient) {
        this.activity = activity;
        this.balanceText = balanceText;
        this.recipient = recipient;
    }

    @Override
    public void onSuccess(Object result) {
        BigDecimal transferAmount = (BigDecimal) result;
        if (activity.refreshLayout.isRefreshing()) {
            activity.refreshLayout.setRefreshing(false);
        }
        // The fee in FIL is gasLimit × gasFeeCap / 10^18, added to the trimmed balance text. For
        // example, gasLimit 1,000,000 and feeCap 100,000 give 10^11 / 10^18 = 0.0000001. The
        // password dialog opens only when this sum is smaller than the returned amount.
        BigDecimal remaining = new BigDecimal(balanceText.trim())
                .add(
                        new BigDecimal(activity.gasLimit)
                                .multiply(new BigDecimal(activity.gasFeeCap))
                                .divide(BigDecimal.valueOf(Math.pow(10, 18)))
                );
        if (remaining.compareTo(transferAmount) < 0) {
            activity.passwordDialog.show();
        } else {
            activity.showTextToast(recipient);
            activity.updateSubmitButton(true);
        }
    }

    @Override
    public void onFail(VolleyError error) {
        FilPayActivity.showStringToast(activity, R.string.fil_insufficient_funds);
        if (activity.refreshLayout.isRefreshing()) {
            activity.refreshLayout.setRefreshing(false);
        }
        activity.updateSubmitButton(true);
    }

    @Override
    public void onErrorCode(ErrorCode errorCode) {
        FilPayActivity.showAlert(activity, recipient);
        activity.updateSubmitButton(true);
    }

    @Override
    public void onServerError(int statusCode, String message) {
        activity.updateSubmitButton(true);
    }
}
