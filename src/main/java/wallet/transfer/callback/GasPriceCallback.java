package wallet.transfer.callback;

import com.android.volley.VolleyError;
import com.sysanor.tjwallet.utils.HttpVolley;
import com.sysanor.tjwallet.utils.LogUtils;

import app.helper.StringHelper;

/**
 * Handles the result of the gas price query.
 */
public class GasPriceCallback implements HttpVolley.VolleyCallBack {
    public final TransferPresenter presenter;

    public GasPriceCallback(TransferPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onFail(VolleyError error) {
        // A failure is logged and reported to the listener with code 2, as on success.
        LogUtils.log("请求gasprice失败==" + error);
        this.presenter.listener.onFailure(error, 2);
    }

    @Override
    public void onSuccess(String response) {
        StringHelper.logConcat("请求gasprice成功==", response);
        this.presenter.listener.onSuccess(response, 2);
    }
}
