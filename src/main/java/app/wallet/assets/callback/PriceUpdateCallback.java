/*
 * First stage of a two-request price chain for AssetsDetailsActivity. On success it shows the
 * returned BigDecimal price in priceText. It then asks MaticApi.getTokenPrice for a second value,
 * handing the first price to FeeConvertCallback, which multiplies the two and writes fiatText.
 * Errors only show a toast, which ends the chain.
 */
package app.wallet.assets.callback;

import com.android.volley.VolleyError;
import com.sysanor.tjwallet.activity.wallet.assets.AssetsDetailsActivity;
import com.sysanor.tjwallet.utils.ErrorUtils;

import app.helper.StringHelper;
import app.common.api.ErrorCode;
import app.common.api.ErrorCodeCallback;
import app.matic.api.MaticApi;

import java.math.BigDecimal;

public class PriceUpdateCallback implements ErrorCodeCallback {

    public final AssetsDetailsActivity activity;

    public PriceUpdateCallback(AssetsDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object entity) {
        BigDecimal price = (BigDecimal) entity;
        StringHelper.setFormattedAmount(price, activity.priceText);
        MaticApi api = MaticApi.getInstance(activity.context);
        // The first price travels as FeeConvertCallback's amount, so the fiat figure appears only
        // after both requests succeed.
        api.getTokenPrice("", new FeeConvertCallback(this, price));
    }

    @Override
    public void onFail(VolleyError error) {
        ErrorUtils.commonNetWorkErrorToast(AssetsDetailsActivity.getPriceNetworkErrorContext(activity), error);
    }

    @Override
    public void onErrorCode(ErrorCode error) {
        ErrorUtils.commonInnerErrorToast(AssetsDetailsActivity.getPriceInnerErrorContext(activity), error);
    }

    @Override
    public void onServerError(int status, String message) {
        ErrorUtils.commonExternalErrorToast(AssetsDetailsActivity.getPriceExternalErrorContext(activity), status, message);
    }
}
