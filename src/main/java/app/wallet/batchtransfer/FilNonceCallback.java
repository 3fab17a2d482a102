/*
 * Adapts the FIL nonce request to BatchTransferListener. A BigInteger nonce is logged and
 * forwarded to onSuccess. Error codes, server errors and network failures all reduce to onFailure
 * without details. The activity passed to the constructor is not kept.
 */
package app.wallet.batchtransfer;

import com.android.volley.VolleyError;
import com.sysanor.tjwallet.activity.wallet.batchtransfer.BatchTransferFilActivity;
import com.sysanor.tjwallet.utils.LogUtils;

import app.common.api.ErrorCode;
import app.common.api.ErrorCodeCallback;

import java.math.BigInteger;

public class FilNonceCallback implements ErrorCodeCallback {
    public final BatchTransferListener callback;

    @Override
    public void onSuccess(Object obj) {
        // Throws ClassCastException if the response is not a BigInteger.
        BigInteger response = (BigInteger) obj;
        LogUtils.log("批量转账FIL 获取到filNonce 成功  =" + response);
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

    public FilNonceCallback(BatchTransferFilActivity activity, BatchTransferListener callback) {
        this.callback = callback;
    }
}
