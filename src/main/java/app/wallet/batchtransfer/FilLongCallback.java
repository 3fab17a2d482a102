/*
 * Adapts a request callback to BatchTransferListener. A Long response is forwarded to onSuccess.
 * Error codes, server errors and network failures all reduce to one detail-free onFailure. The
 * constructor's activity argument is not kept.
 */
package app.wallet.batchtransfer;

import com.android.volley.VolleyError;
import com.sysanor.tjwallet.activity.wallet.batchtransfer.BatchTransferFilActivity;

import app.common.api.ErrorCode;
import app.common.api.ErrorCodeCallback;

public class FilLongCallback implements ErrorCodeCallback {
    public final BatchTransferListener callback;

    @Override
    public void onSuccess(Object obj) {
        // Throws ClassCastException if the response is not a Long.
        Long response = (Long) obj;
        callback.onSuccess(response);
    }

    @Override
    public void onErrorCode(ErrorCode errorCode) {
        callback.onFailure();
    }

    @Override
    public void onServerError(int code, String msg) {
        callback.onFailure();
    }

    @Override
    public void onFail(VolleyError volleyError) {
        callback.onFailure();
    }

    public FilLongCallback(BatchTransferFilActivity activity, BatchTransferListener callback) {
        this.callback = callback;
    }
}
