/*
 * Takes a fetched token balance and either prints it as a plain number or, in asset show mode 2,
 * requests a price whose AmountPriceCallback turns the balance into a currency value. The owner
 * supplies the context for that request, and AmountPriceCallback reads viewHolder back from this
 * object.
 */
package app.adapter;

import com.android.volley.VolleyError;
import com.sysanor.tjwallet.WalletApplication;
import com.sysanor.tjwallet.utils.MathUtils;

import app.common.api.ApiCallback;
import app.quavevel.api.EthwApi;

import java.math.BigDecimal;

public class BalanceCallback implements ApiCallback {

    public final AssetsValueManager.TransferTarget viewHolder;
    public final AssetsValueManager owner;

    public BalanceCallback(AssetsValueManager owner, AssetsValueManager.TransferTarget viewHolder) {
        this.owner = owner;
        this.viewHolder = viewHolder;
    }

    @Override
    public void onSuccess(Object result) {
        BigDecimal amount = (BigDecimal) result;
        double balance = amount.doubleValue();

        // In mode 2 the display waits for the price request; in any other mode the raw balance is
        // shown at once.
        if(WalletApplication.instance.assetsShowMode == 2) {
            EthwApi.getInstance(owner.context).getPrice(new AmountPriceCallback(this, amount));
        } else {
            viewHolder.amountText.setText(MathUtils.formatNumberWithMarkSplit6(balance));
        }
    }

    @Override
    public void onFail(VolleyError error) {
    }
}
