/*
 * Forwards the BTC valuation response, or the Volley error, to the presenter's listener under code
 * 17, and logs the raw response on success.
 */
package wallet.transfer.callback;

import com.android.volley.VolleyError;
import com.sysanor.tjwallet.utils.HttpVolley;

import app.helper.StringHelper;

/**
 * Handles the result of the BTC currency valuation query.
 */
public class BtcPriceCallback implements HttpVolley.VolleyCallBack {
    public final TransferPresenter presenter;

    public BtcPriceCallback(TransferPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onFail(VolleyError error) {
        // A failure is not logged here; it is only forwarded with the same code 17.
        this.presenter.listener.onFailure(error, 17);
    }

    @Override
    public void onSuccess(String response) {
        StringHelper.logConcat("查询BTC货币估值 = ", response);
        this.presenter.listener.onSuccess(response, 17);
    }
}
