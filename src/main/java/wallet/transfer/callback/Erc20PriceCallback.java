/*
 * Forwards the ERC20 valuation response, or the Volley error, to the presenter's listener under
 * code 19, and logs the raw response on success.
 */
package wallet.transfer.callback;

import com.android.volley.VolleyError;
import com.sysanor.tjwallet.utils.HttpVolley;

import app.helper.StringHelper;

/**
 * Handles the result of the ERC20 currency valuation query.
 */
public class Erc20PriceCallback implements HttpVolley.VolleyCallBack {
    public final TransferPresenter presenter;

    public Erc20PriceCallback(TransferPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onFail(VolleyError error) {
        // The error is forwarded without being logged.
        this.presenter.listener.onFailure(error, 19);
    }

    @Override
    public void onSuccess(String response) {
        StringHelper.logConcat("查询ERC20货币估值 = ", response);
        this.presenter.listener.onSuccess(response, 19);
    }
}
