/*
 * Forwards the Filecoin price response, or the error, to the presenter's listener under code 25.
 * It logs the response, or the HTTP status when one exists.
 */
package wallet.transfer.callback;

import com.android.volley.VolleyError;
import com.sysanor.tjwallet.utils.HttpVolley;

import app.helper.StringHelper;

/**
 * Handles the result of the Filecoin (FIL) price query.
 */
public class FilecoinPriceCallback implements HttpVolley.VolleyCallBack {
    public final TransferPresenter presenter;

    public FilecoinPriceCallback(TransferPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onFail(VolleyError error) {
        // The status is logged only when Volley got an HTTP response; after a timeout or lost
        // connection the error still reaches the listener with code 25.
        if (error.networkResponse != null) {
            StringHelper.logAppendedInt(StringHelper.newBuilder("查询filecoin价值失败 == "),
                    error.networkResponse.statusCode);
        }

        this.presenter.listener.onFailure(error, 25);
    }

    @Override
    public void onSuccess(String response) {
        StringHelper.logConcat("查询filecoin价值成功 == ", response);
        this.presenter.listener.onSuccess(response, 25);
    }
}
