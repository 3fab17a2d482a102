/*
 * Writes a fetched balance into the balance text of the assets-details screen. It then starts a
 * price request; the ConvertedValueCallback handling it receives this object and the balance.
 * Failures are ignored, so the balance text keeps its previous content.
 */
package app.wallet.assets.callback;

import com.android.volley.VolleyError;
import com.sysanor.tjwallet.activity.wallet.assets.AssetsDetailsActivity;

import app.common.api.ApiCallback;
import app.quavevel.api.EthwApi;
import app.helper.StringHelper;

import java.math.BigDecimal;

public class AssetsBalanceCallback implements ApiCallback<BigDecimal> {

    final AssetsDetailsActivity activity;

    public AssetsBalanceCallback(AssetsDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(BigDecimal balance) {
        StringHelper.setFormattedAmount(balance, activity.balanceText);

        EthwApi.getInstance(activity.context).getPrice(new ConvertedValueCallback(this, balance));
    }

    @Override
    public void onFail(VolleyError volleyError) { }
}
