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
        presenter.listener.onSuccess(list, 3);
    }

    /**
     * Error codes, server errors and transport failures all reach onResult2.
     */
    @Override
    public void onErrorCode(ErrorCode errorCode) {
        presenter.listener.onResult2(errorCode, 3);
    }

    @Override
    public void onServerError(int i, String s) {
        presenter.listener.onResult2(s, 3);
    }

    @Override
    public void onFail(VolleyError volleyError) {
        presenter.listener.onResult2(volleyError, 3);
    }
}
