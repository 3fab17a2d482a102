package app.wallet.assets.callback;

import com.android.volley.VolleyError;
import com.sysanor.tjwallet.activity.wallet.assets.AssetsDetailsActivity;
import com.sysanor.tjwallet.utils.ErrorUtils;

import app.common.api.ErrorCode;
import app.common.api.ErrorCodeCallback;
import app.helper.StringHelper;

import java.math.BigDecimal;

/**
 * Second step after AssetsContractCallback: it multiplies the token balance it was given by the
 * fetched token price and shows the result in valueText.
 */
public class AssetsValueCallback implements ErrorCodeCallback {

    public final BigDecimal amount;
    public final AssetsContractCallback parent;

    public AssetsValueCallback(AssetsContractCallback parent, BigDecimal amount){
        this.parent = parent;
        this.amount = amount;
    }

    @Override
    public void onSuccess(Object price) {
        // Example: a balance of 2.5 at a price of 4 gives 10.0.
        StringHelper.setCurrencyAmount(amount.multiply((BigDecimal) price),
                parent.activity.valueText,false);
    }

    @Override
    public void onFail(VolleyError error) {
        // Errors only show a toast, and valueText keeps its previous content.
        ErrorUtils.commonNetWorkErrorToast(AssetsDetailsActivity.getValueContextNetwork(parent.activity),error);
    }

    @Override
    public void onErrorCode(ErrorCode errorCode) {
        ErrorUtils.commonInnerErrorToast(AssetsDetailsActivity.getValueContextInner(parent.activity), errorCode);
    }

    @Override
    public void onServerError(int code, String msg) {
        ErrorUtils.commonExternalErrorToast(AssetsDetailsActivity.getValueContextExternal(parent.activity), code, msg);
    }
}
