/*
 * Adapts a request callback to BatchTransferListener. A BigInteger response is forwarded to
 * onSuccess. Error codes, server errors and network failures all become one onFailure call with no
 * details. The activity passed to the constructor is not kept.
 */
package app.wallet.batchtransfer;

import com.android.volley.VolleyError;
import com.sysanor.tjwallet.activity.wallet.batchtransfer.BatchTransferFilActivity;

import app.common.api.ErrorCode;
import app.common.api.ErrorCodeCallback;

import java.math.BigInteger;

public class FilBigIntegerCallback implements ErrorCodeCallback {
    public final BatchTransferListener callback;

    @Override
    public void onSuccess(Object obj) {
        // Throws ClassCastException if the response is not a BigInteger.
        BigInteger response = (BigInteger) obj;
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

    public FilBigIntegerCallback(BatchTransferFilActivity activity, BatchTransferListener callback) {
        this.callback = callback;
    }
}
