package app.wallet.assets.callback;

import com.android.volley.VolleyError;
import com.sysanor.tjwallet.activity.wallet.assets.AssetsDetailsActivity;
import com.sysanor.tjwallet.utils.CommonUtils;
import com.sysanor.tjwallet.utils.MathUtils;

import wallet.tron.TronApi;

/**
 * Converts the main coin balance held by the activity into fiat once the price arrives. Failures
 * leave valueText unchanged.
 */
public class AssetsValueListener implements TronApi.TrxPriceCallback {

    public final MainCoinBalanceCallback parent;

    public AssetsValueListener(MainCoinBalanceCallback parent) {
        this.parent = parent;
    }

    @Override
    public void onFailure(VolleyError error) {

    }

    @Override
    public void onSuccess(double price) {
        AssetsDetailsActivity activity = parent.activity;
        // Price times the stored balance, e.g. a price of 0.1 and a balance of 250 give 25.
        double value = price * activity.balance;

        CommonUtils.setCurrency(activity.valueText, MathUtils.formatNumberWithMarkSplit2(value), false);
    }
}
