/*
 * Shows a fetched balance in the amountView of a TransferTarget, formatted by
 * formatNumberWithMarkSplit6. Errors leave the view unchanged. The constructor does not keep the
 * AssetsValueManager it is given.
 */
package app.adapter;

import com.android.volley.VolleyError;
import com.sysanor.tjwallet.utils.MathUtils;

import app.eth.api.EthApi;

public class AmountViewCallback implements EthApi.BalanceCallback {
    public final AssetsValueManager.TransferTarget target;

    public AmountViewCallback(AssetsValueManager assetsValueManager, AssetsValueManager.TransferTarget target) {
        this.target = target;
    }

    @Override
    public void onBalance(double balance) {
        target.amountView.setText(MathUtils.formatNumberWithMarkSplit6(balance));
    }

    @Override
    public void onError(VolleyError error) {

    }
}
