/*
 * Writes a fetched balance into the balance text of the assets-details screen, then requests a
 * token price. A failed balance request shows the common network-error toast and starts no price
 * request, so the value text is not updated.
 */
package app.wallet.assets.callback;

import com.android.volley.VolleyError;
import com.sysanor.tjwallet.activity.wallet.assets.AssetsDetailsActivity;
import com.sysanor.tjwallet.utils.ErrorUtils;

import api.bnb.BnbApi;
import app.common.api.ApiCallback;
import app.helper.StringHelper;

import java.math.BigDecimal;

public class BalanceRequest implements ApiCallback<BigDecimal> {

    final AssetsDetailsActivity activity;

    public BalanceRequest(AssetsDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(BigDecimal balance) {
        StringHelper.setFormattedAmount(balance, activity.balanceText);
        // The balance is passed along so that BalanceValueCallback can multiply it by the price.
        BnbApi.getInstance(activity.context)
                .getTokenPrice("", new BalanceValueCallback(this, balance));
    }

    @Override
    public void onFail(VolleyError volleyError) {
        // The balance context obtained from the activity is used to show the toast.
        ErrorUtils.commonNetWorkErrorToast(AssetsDetailsActivity.getBalanceContext(activity), volleyError);
    }
}
