/*
 * Takes a unit price from an asynchronous price request and writes the held amount times that
 * price, as currency, into the target text view of the dispatching callback. Error callbacks do
 * nothing, so the text keeps its last value.
 */
package app.adapter;

import com.android.volley.VolleyError;

import app.common.api.ErrorCode;
import app.common.api.ErrorCodeCallback;
import app.helper.StringHelper;

import java.math.BigDecimal;

/**
 * 拿到单价后, 显示数量乘以单价的金额
 */
public class AmountCallback implements ErrorCodeCallback {
    public final AmountDispatchCallback parent;
    public final BigDecimal amount;

    public AmountCallback(AmountDispatchCallback parent, BigDecimal amount) {
        this.parent = parent;
        this.amount = amount;
    }

    @Override
    public void onSuccess(Object o) {
        // The result must be a BigDecimal, or the cast throws ClassCastException.
        BigDecimal price = (BigDecimal) o;
        // For example, amount 2.5 at price 4 gives 10.0, because the scale of a product is the sum
        // of both scales.
        BigDecimal total = amount.multiply(price);
        StringHelper.setCurrencyAmount(total, parent.target.valueText, false);
    }

    @Override
    public void onErrorCode(ErrorCode errorCode) {
    }

    @Override
    public void onServerError(int httpCode, String msg) {
    }

    @Override
    public void onFail(VolleyError volleyError) {
    }
}
