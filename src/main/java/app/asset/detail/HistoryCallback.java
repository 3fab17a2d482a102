/*
 * Adapts an ErrorCodeCallback to the presenter's listener for a history request, tagging every
 * outcome 3. A successful result must already be a List and is passed on unchanged. Each of the
 * three failure paths hands its own payload type to onFailure: an ErrorCode, a String or a
 * VolleyError.
 */
package app.asset.detail;

import com.android.volley.VolleyError;

import app.common.api.ErrorCode;
import app.common.api.ErrorCodeCallback;

import java.util.List;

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
     * Error codes, server errors and transport failures all reach onFailure.
     */
    @Override
    public void onErrorCode(ErrorCode errorCode) {
        presenter.listener.onFailure(errorCode, 3);
    }

    @Override
    public void onServerError(int code, String message) {
        // Only the message string is forwarded, and the numeric code is dropped.
        presenter.listener.onFailure(message, 3);
    }

    @Override
    public void onFail(VolleyError volleyError) {
        presenter.listener.onFailure(volleyError, 3);
    }
}
