/*
 * Passes a successful ETH balance response, unlogged, to the presenter's listener under code 14.
 */
package wallet.transfer.callback;

import com.android.volley.VolleyError;
import com.sysanor.tjwallet.utils.HttpVolley;
import com.sysanor.tjwallet.utils.LogUtils;

/**
 * Handles the result of the ETH balance query.
 */
public class EthBalanceCallback implements HttpVolley.VolleyCallBack {
    public final TransferPresenter presenter;

    public EthBalanceCallback(TransferPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onFail(VolleyError error) {
        // A failure is only logged, so the listener never receives code 14 as a failure.
        LogUtils.log("请求eth余额错误" + error);
    }

    @Override
    public void onSuccess(String response) {
        this.presenter.listener.onSuccess(response, 14);
    }
}
