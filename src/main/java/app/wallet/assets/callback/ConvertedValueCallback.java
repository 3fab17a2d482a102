/*
 * Turns an amount into fiat: once the rate arrives, it multiplies the held value by it and writes
 * the result into the parent's fiat text view.
 */
package app.wallet.assets.callback;

import com.android.volley.VolleyError;

import app.helper.StringHelper;
import app.common.api.ApiCallback;

import java.math.BigDecimal;

public class ConvertedValueCallback implements ApiCallback {
    @Override
    public void onSuccess(Object result) {
        BigDecimal rate = (BigDecimal) result;
        // Example: a value of 2.5 at rate 6.8 passes 17.00 to the formatter.
        StringHelper.setCurrencyAmount(value.multiply(rate), parent.activity.fiatText, false);
    }

    @Override
    public void onFail(VolleyError error) {
        // Failures leave the converted value unchanged.
    }


    public final AssetsBalanceCallback parent;
    public final BigDecimal value;

    public ConvertedValueCallback(AssetsBalanceCallback parent, BigDecimal value) {
        this.parent = parent;
        this.value = value;
    }
}
