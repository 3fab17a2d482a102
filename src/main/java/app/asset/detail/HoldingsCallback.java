/*
 * Passes a successful result, cast to a raw List, to the presenter's listener under tag 5, the
 * same tag the price callbacks in this package use. A Volley transport failure is forwarded under
 * that tag too.
 */
package app.asset.detail;

import com.android.volley.VolleyError;

import app.common.api.ErrorCode;
import app.common.api.ErrorCodeCallback;

import java.util.List;

public class HoldingsCallback implements ErrorCodeCallback {
    public final TokenPricePresenter presenter;

    public HoldingsCallback(TokenPricePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(Object o) {
        // A result that is not a List throws ClassCastException here.
        List list = (List) o;
        presenter.listener.onSuccess(list, 5);
    }

    @Override
    public void onErrorCode(ErrorCode errorCode) {

    }

    @Override
    public void onServerError(int code, String message) {

    }

    @Override
    public void onFail(VolleyError volleyError) {
        presenter.listener.onFailure(volleyError, 5);
    }
}
