/*
 * Receives the asset price for the details screen, stores it on the activity, shows it formatted,
 * and then starts the next request: a price lookup by the token's contract address whose callback
 * wraps a balance callback around the same activity. Price, token price and balance therefore load
 * one after another. Each of the three failure kinds shows a toast and ends the chain there.
 */
package app.wallet.assets.callback;

import com.android.volley.VolleyError;
import com.sysanor.tjwallet.activity.wallet.assets.AssetsDetailsActivity;
import com.sysanor.tjwallet.utils.ErrorUtils;
import com.sysanor.tjwallet.utils.MathUtils;

import app.common.api.ErrorCode;
import app.common.api.ErrorCodeCallback;
import wallet.tron.TronApi;

public class AssetsPriceCallback implements ErrorCodeCallback {
    @Override
    public void onSuccess(Object result) {
        Double price = (Double) result;
        activity.price = price;
        activity.priceText.setText(MathUtils.formatNumberWithMarkSplit6(activity.price));
        TronApi.getInstance(activity.context).getTrxPrice(activity.token.getContractAddress(), new TokenPriceCallback(new TokenBalanceCallback(activity)));
    }

    @Override
    public void onFail(VolleyError error) {
        ErrorUtils.commonNetWorkErrorToast(AssetsDetailsActivity.getNetworkToastContext(activity), error);
    }

    @Override
    public void onErrorCode(ErrorCode errorCode) {
        ErrorUtils.commonInnerErrorToast(AssetsDetailsActivity.getInnerToastContext(activity), errorCode);
    }

    @Override
    public void onServerError(int code, String message) {
        ErrorUtils.commonExternalErrorToast(AssetsDetailsActivity.getExternalToastContext(activity), code, message);
    }

    /**
     * Screen whose fields are written here and whose context starts the next lookup.
     */
    public final AssetsDetailsActivity activity;

    public AssetsPriceCallback(AssetsDetailsActivity activity) {
        this.activity = activity;
    }
}
