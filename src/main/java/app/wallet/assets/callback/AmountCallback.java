/*
 * Second step of the balance-then-price chain: ContractBalanceCallback creates it with the token
 * balance it has just shown. When the price request answers, it writes the fiat value into the
 * owning screen. A failed price request shows a network error toast instead.
 */
package app.wallet.assets.callback;

import com.android.volley.VolleyError;
import com.sysanor.tjwallet.activity.wallet.assets.AssetsDetailsActivity;
import com.sysanor.tjwallet.utils.ErrorUtils;

import app.helper.StringHelper;
import app.common.api.ApiCallback;

import java.math.BigDecimal;

public class AmountCallback implements ApiCallback {
    public final ContractBalanceCallback owner;
    public final BigDecimal amount;

    public AmountCallback(ContractBalanceCallback owner, BigDecimal amount) {
        this.owner = owner;
        this.amount = amount;
    }

    @Override
    public void onSuccess(Object tokenPrice) {
        BigDecimal price = (BigDecimal) tokenPrice;
        //币种折合成法币
        BigDecimal fiatAmount = amount.multiply(price);
        StringHelper.setCurrencyAmount(fiatAmount,
                owner.activity.fiatValueView, false);
    }

    @Override
    public void onFail(VolleyError error) {

        ErrorUtils.commonNetWorkErrorToast(AssetsDetailsActivity.getPriceErrorContext(owner.activity), error);
    }
}
