/*
 * First step of the balance-then-price chain: it displays the token balance it receives. It then
 * requests the price of the screen's contract token, passing an AmountCallback that holds that
 * balance, so the fiat value is filled in once the price returns.
 */
package app.wallet.assets.callback;

import com.android.volley.VolleyError;
import com.sysanor.tjwallet.activity.wallet.assets.AssetsDetailsActivity;
import com.sysanor.tjwallet.utils.ErrorUtils;

import app.helper.StringHelper;
import app.common.api.ApiCallback;
import api.bnb.BnbApi;

import java.math.BigDecimal;

public class ContractBalanceCallback implements ApiCallback {
    public final AssetsDetailsActivity activity;

    public ContractBalanceCallback(AssetsDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object amount) {
        BigDecimal bigAmount = (BigDecimal) amount;
        StringHelper.setFormattedAmount(bigAmount, activity.balanceView);
        BnbApi.getInstance(activity.activity)
                .getTokenPrice(activity.coinInfo.getContractAddress(), new AmountCallback(this, bigAmount));

    }


    @Override
    public void onFail(VolleyError error) {

        // A balance failure shows a network error toast and starts no price request.
        ErrorUtils.commonNetWorkErrorToast(AssetsDetailsActivity.getBalanceErrorContext(activity), error);
    }
}
