/*
 * Passes a successful ERC20 balance response to the presenter's listener under code 4 after
 * logging it.
 */
package wallet.transfer.callback;

import com.android.volley.VolleyError;
import com.sysanor.tjwallet.utils.HttpVolley;
import com.sysanor.tjwallet.utils.LogUtils;

import app.helper.StringHelper;

/**
 * Handles the result of the ERC20 token balance query.
 */
public class Erc20BalanceCallback implements HttpVolley.VolleyCallBack {
    public final TransferPresenter presenter;

    public Erc20BalanceCallback(TransferPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onFail(VolleyError error) {
        // Failures are only logged and never reach the listener, so code 4 is reported only on
        // success.
        LogUtils.log("TransferPresenter请求erc20余额错误==" + error);
    }

    @Override
    public void onSuccess(String response) {
        StringHelper.logConcat("TransferPresenter请求erc20余额成功==", response);
        this.presenter.listener.onSuccess(response, 4);
    }
}
