/*
 * Forwards the FIL gas fee cap response, or the error, to the presenter's listener under code 27.
 * It logs the response, or the HTTP status when one exists.
 */
package wallet.transfer.callback;

import com.android.volley.VolleyError;
import com.sysanor.tjwallet.utils.HttpVolley;

import app.helper.StringHelper;

/**
 * Handles the result of the Filecoin (FIL) gas fee cap query.
 */
public class FilecoinFeeCapCallback implements HttpVolley.VolleyCallBack {
    public final TransferPresenter presenter;

    public FilecoinFeeCapCallback(TransferPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onFail(VolleyError error) {
        // networkResponse is null when no HTTP response arrived, so the status is logged only when
        // present; the listener is notified either way.
        if (error.networkResponse != null) {
            StringHelper.logAppendedInt(StringHelper.newBuilder("请求 FIL gasfeecap失败 == "),
                    error.networkResponse.statusCode);
        }

        this.presenter.listener.onFailure(error, 27);
    }

    @Override
    public void onSuccess(String response) {
        StringHelper.logConcat("请求 FIL gasfeecap成功 == ", response);
        this.presenter.listener.onSuccess(response, 27);
    }
}
