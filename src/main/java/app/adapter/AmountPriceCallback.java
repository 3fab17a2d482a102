/*
 * Second step of a priced balance lookup, started by BalanceCallback with the balance it already
 * holds. On success it multiplies that balance by the returned price and writes the value into the
 * parent's amount text as currency; a failure leaves the text unchanged.
 */
package app.adapter;

import com.android.volley.VolleyError;
import com.sysanor.tjwallet.utils.CommonUtils;
import com.sysanor.tjwallet.utils.MathUtils;

import app.common.api.ApiCallback;

import java.math.BigDecimal;

public class AmountPriceCallback implements ApiCallback {

    public final BalanceCallback parent;
    public final BigDecimal amount;

    public AmountPriceCallback(BalanceCallback parent, BigDecimal amount) {
        this.parent = parent;
        this.amount = amount;
    }

    @Override
    public void onSuccess(Object result) {
        BigDecimal price = (BigDecimal)result;
        // The product is computed exactly in BigDecimal and only then converted, e.g. 1.5 × 2000
        // gives 3000.0.
        double assets = amount.multiply(price).doubleValue();

        // 设置
        CommonUtils.setCurrency(parent.viewHolder.amountText, MathUtils.formatNumberWithMarkSplit2(assets), false);
    }

    @Override
    public void onFail(VolleyError error) {
    }
}
