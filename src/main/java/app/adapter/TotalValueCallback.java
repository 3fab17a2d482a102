/*
 * Writes a fetched total, which arrives already as a BigDecimal, into the target's amountView
 * through StringHelper.setFormattedAmount, doing no arithmetic of its own. The fail, server-error
 * and error-code callbacks leave the view as it was. The AssetsValueManager argument is not kept.
 */
package app.adapter;

import com.android.volley.VolleyError;

import app.common.api.ErrorCode;
import app.common.api.ErrorCodeCallback;
import app.helper.StringHelper;

import java.math.BigDecimal;

public class TotalValueCallback implements ErrorCodeCallback<BigDecimal> {
    public final AssetsValueManager.TransferTarget target;

    public TotalValueCallback(AssetsValueManager assetsValueManager, AssetsValueManager.TransferTarget target) {
        this.target = target;
    }

    @Override
    public void onSuccess(BigDecimal data) {
        StringHelper.setFormattedAmount(data, target.amountView);
    }

    @Override
    public void onFail(VolleyError error) {

    }

    @Override
    public void onServerError(int errorCode, String message) {

    }

    @Override
    public void onErrorCode(ErrorCode errorCode) {

    }

}
