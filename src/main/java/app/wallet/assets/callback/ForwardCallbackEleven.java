/*
 * Relays a numeric result from an error-code callback to the repository's listener, tagged with
 * 11, converting the BigDecimal to double on the way. Error codes and server errors are not passed
 * on.
 */
package app.wallet.assets.callback;

import com.android.volley.VolleyError;

import app.common.api.ErrorCode;
import app.common.api.ErrorCodeCallback;

import java.math.BigDecimal;

public class ForwardCallbackEleven implements ErrorCodeCallback {

    public final AssetsRepository holder;

    public ForwardCallbackEleven(AssetsRepository holder) {
        this.holder = holder;
    }
    @Override
    public void onSuccess(Object data) {
        holder.listener.onSuccess(((BigDecimal) data).doubleValue(),11);
    }

    @Override
    public void onFail(VolleyError error) {
        holder.listener.onFailure(error, 11);
    }

    @Override
    public void onErrorCode(ErrorCode errorCode) {

    }

    @Override
    public void onServerError(int code, String msg) {

    }
}
