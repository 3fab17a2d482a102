/*
 * Relays the outcome of a BTC send request to the presenter's listener under code 13, logging the
 * error or the response first.
 */
package wallet.transfer.callback;

import com.android.volley.VolleyError;
import com.sysanor.tjwallet.utils.CommonUtils;
import com.sysanor.tjwallet.utils.HttpVolley;

import app.helper.StringHelper;

/**
 * Handles the result of sending a BTC transaction.
 */
public class BtcSendCallback implements HttpVolley.VolleyCallBack {
    public final TransferPresenter presenter;

    public BtcSendCallback(TransferPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onFail(VolleyError error) {
        // Both outcomes use code 13, so the listener can only tell them apart by whether onFailure
        // or onSuccess is called.
        CommonUtils.printRequestError("btc发起交易失败 =", error);
        this.presenter.listener.onFailure(error, 13);
    }

    @Override
    public void onSuccess(String response) {
        StringHelper.logConcat("btc发起交易成功 =", response);
        this.presenter.listener.onSuccess(response, 13);
    }
}
