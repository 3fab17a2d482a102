/*
 * Second step after BalanceRequest: multiplies the balance captured at construction by the fetched
 * price and writes the product to the value text of the owner's activity. For example, a balance
 * of 2.5 and a price of 300 give 750. A failed price lookup shows the network-error toast and
 * leaves the value text unchanged.
 */
package app.wallet.assets.callback;

import com.android.volley.VolleyError;
import com.sysanor.tjwallet.activity.wallet.assets.AssetsDetailsActivity;
import com.sysanor.tjwallet.utils.ErrorUtils;

import app.common.api.ApiCallback;
import app.helper.StringHelper;

import java.math.BigDecimal;

public class BalanceValueCallback implements ApiCallback<BigDecimal> {

    final BalanceRequest owner;
    final BigDecimal amount;

    public BalanceValueCallback(BalanceRequest activity, BigDecimal balance) {
        owner = activity;
        amount = balance;
    }

    @Override
    public void onSuccess(BigDecimal result) {
        StringHelper.setCurrencyAmount(amount.multiply(result), owner.activity.valueText, false);
    }

    @Override
    public void onFail(VolleyError volleyError) {
        ErrorUtils.commonNetWorkErrorToast(AssetsDetailsActivity.getPriceContext(owner.activity), volleyError);
    }
}
