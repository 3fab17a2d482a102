/*
 * Shows a fetched Double amount in the target's amount text using the six-digit number format from
 * MathUtils. Network failures, error codes and server errors are all ignored, so the previous text
 * stays on screen.
 */
package app.adapter;

import com.android.volley.VolleyError;
import com.sysanor.tjwallet.utils.MathUtils;

import app.common.api.ErrorCode;
import app.common.api.ErrorCodeCallback;

public class DoubleTextCallback implements ErrorCodeCallback {

    public final AssetsValueManager.TransferTarget viewHolder;

    public DoubleTextCallback(AssetsValueManager owner, AssetsValueManager.TransferTarget viewHolder) {
        this.viewHolder = viewHolder;
    }

    @Override
    public void onSuccess(Object result) {
        // The result must be a Double; any other type fails this cast.
        Double amount = (Double) result;
        viewHolder.amountText.setText(MathUtils.formatNumberWithMarkSplit6(amount.doubleValue()));
    }

    @Override
    public void onFail(VolleyError error) {
    }

    @Override
    public void onErrorCode(ErrorCode error) {

    }

    @Override
    public void onServerError(int status, String message) {
    }
}
