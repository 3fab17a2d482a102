/*
 * Writes a fetched BigDecimal amount into the target's amount text through
 * StringHelper.setFormattedAmount; failures leave the text as it was.
 */
package app.adapter;

import com.android.volley.VolleyError;

import app.helper.StringHelper;
import app.common.api.ApiCallback;

import java.math.BigDecimal;

public class DecimalTextCallback implements ApiCallback {

    public final AssetsValueManager.TransferTarget viewHolder;

    public DecimalTextCallback(AssetsValueManager owner, AssetsValueManager.TransferTarget viewHolder) {
        this.viewHolder = viewHolder;
    }

    @Override
    public void onSuccess(Object result) {
        BigDecimal amount = (BigDecimal) result;
        StringHelper.setFormattedAmount(amount, viewHolder.amountText);
    }

    @Override
    public void onFail(VolleyError error) {
    }
}
