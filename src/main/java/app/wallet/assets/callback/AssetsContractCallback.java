/*
 * Receives a token balance for the asset details screen, shows it, and starts the second step of
 * the chain: a price lookup whose callback turns the balance into a fiat value. Each of the three
 * failure paths only shows a toast, so the views keep what they held.
 */
package app.wallet.assets.callback;

import com.android.volley.VolleyError;
import com.sysanor.tjwallet.activity.wallet.assets.AssetsDetailsActivity;
import com.sysanor.tjwallet.utils.ErrorUtils;

import app.common.api.ErrorCode;
import app.common.api.ErrorCodeCallback;
import app.helper.StringHelper;
import app.matic.api.MaticApi;

import java.math.BigDecimal;

public class AssetsContractCallback implements ErrorCodeCallback {

    public final AssetsDetailsActivity activity;

    public AssetsContractCallback(AssetsDetailsActivity activity){
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object balance) {
        // The balance arrives as Object, and the cast requires the caller to deliver a BigDecimal,
        // or ClassCastException is thrown.
        BigDecimal amount = (BigDecimal) balance;
        StringHelper.setFormattedAmount(amount,activity.balanceText);
        // The price request starts only once the balance is known, because the new callback holds
        // this exact amount and multiplies it by the price when that arrives.
        MaticApi.getInstance(activity.context).getTokenPrice(activity.assetInfo.getContractAddress(),
                new AssetsValueCallback(this,amount));
    }

    @Override
    public void onFail(VolleyError error) {
        ErrorUtils.commonNetWorkErrorToast(AssetsDetailsActivity.getAssetsContextNetwork(activity),error);
    }

    @Override
    public void onErrorCode(ErrorCode errorCode) {
        ErrorUtils.commonInnerErrorToast(AssetsDetailsActivity.getAssetsContextInner(activity), errorCode);
    }

    @Override
    public void onServerError(int code, String msg) {
        ErrorUtils.commonExternalErrorToast(AssetsDetailsActivity.getAssetsContextExternal(activity), code, msg);
    }
}
