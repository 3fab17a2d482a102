/*
 * Handles a lookup that supplies the nonce needed to speed up a transfer. A record with a
 * non-empty nonce is copied onto the screen's transfer record, and the speed-up for the held hash
 * begins. A null record, a blank nonce and each of the three failure kinds all end in the same
 * query-failed toast.
 */
package app.wallet.assets.callback;

import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.sysanor.tjwallet.R;
import com.sysanor.tjwallet.activity.wallet.assets.TransferDetailsActivity;
import com.sysanor.tjwallet.entity.TransferRecord;

import app.common.api.ErrorCode;
import app.common.api.ErrorCodeCallback;

public class TransferNonceCallback implements ErrorCodeCallback {
    @Override
    public void onSuccess(Object result) {
        TransferRecord record = (TransferRecord) result;
        if (record != null && !TextUtils.isEmpty(record.getNonce())) {
            // Written first, so the record already holds the fetched nonce when the speed-up
            // starts.
            activity.transferRecord.setNonce(record.getNonce());
            activity.speedUpTransfer(hash);
        } else {
            activity.showResToast(R.string.common_query_failed);
        }
    }

    @Override
    public void onFail(VolleyError error) {
        activity.showResToast(R.string.common_query_failed);
    }

    @Override
    public void onErrorCode(ErrorCode errorCode) {
        activity.showResToast(R.string.common_query_failed);
    }

    @Override
    public void onServerError(int code, String message) {
        activity.showResToast(R.string.common_query_failed);
    }


    public final TransferDetailsActivity activity;
    public final String hash;

    public TransferNonceCallback(TransferDetailsActivity activity, String hash) {
        this.activity = activity;
        this.hash = hash;
    }
}
