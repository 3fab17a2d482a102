/*
 * Second stage of the price chain started by PriceUpdateCallback. It receives a rate as a
 * BigDecimal, multiplies the amount carried over from the first stage by it, and writes the
 * product into the activity's fiat text. Each of the three error paths shows a toast, using an
 * activity context obtained from AssetsDetailsActivity.
 */
package app.wallet.assets.callback;

import com.android.volley.VolleyError;
import com.sysanor.tjwallet.activity.wallet.assets.AssetsDetailsActivity;
import com.sysanor.tjwallet.utils.ErrorUtils;

import app.helper.StringHelper;
import app.common.api.ErrorCode;
import app.common.api.ErrorCodeCallback;

import java.math.BigDecimal;

public class FeeConvertCallback implements ErrorCodeCallback {

    public final PriceUpdateCallback parent;
    public final BigDecimal amount;

    public FeeConvertCallback(PriceUpdateCallback parent, BigDecimal amount) {
        this.parent = parent;
        this.amount = amount;
    }

    @Override
    public void onSuccess(Object entity) {
        BigDecimal feeInUsdt = (BigDecimal) entity;
        // For example, an amount of 2.5 and a rate of 4 give 10, which is the value formatted into
        // fiatText.
        BigDecimal total = amount.multiply(feeInUsdt);
        StringHelper.setCurrencyAmount(total, parent.activity.fiatText, false);
    }

    @Override
    public void onFail(VolleyError error) {
        ErrorUtils.commonNetWorkErrorToast(AssetsDetailsActivity.getFeeNetworkErrorContext(parent.activity), error);
    }

    @Override
    public void onErrorCode(ErrorCode error) {
        ErrorUtils.commonInnerErrorToast(AssetsDetailsActivity.getFeeInnerErrorContext(parent.activity), error);
    }

    @Override
    public void onServerError(int status, String message) {
        ErrorUtils.commonExternalErrorToast(AssetsDetailsActivity.getFeeExternalErrorContext(parent.activity), status, message);
    }
}
