package app.asset.detail;

import com.android.volley.VolleyError;

import app.common.api.ErrorCode;
import app.common.api.ErrorCodeCallback;

import java.util.List;

/**
 * Delivers history lists under tag 3. A non-List payload throws ClassCastException in onSuccess.
 */
public class HistoryCallback implements ErrorCodeCallback {
    public final TokenPricePresenter presenter;

    public HistoryCallback(TokenPricePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(Object o) {
        List list = (List) o;
        presenter.listener.onSuccess2(list, 3);
    }

    /**
     * Error codes and server errors produce no listener call, so only transport failures reach
     * onResult2.
     */
    @Override
    public void onErrorCode(ErrorCode errorCode) {

    }

    @Override
    public void onServerError(int i, String s) {

    }

    @Override
    public void onFail(VolleyError volleyError) {
        presenter.listener.onResult2(volleyError, 3);
    }
}
