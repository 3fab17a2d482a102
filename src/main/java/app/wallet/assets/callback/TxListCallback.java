package app.wallet.assets.callback;

import com.android.volley.VolleyError;
import com.sysanor.tjwallet.entity.TransferRecord;

import app.common.api.ErrorCode;
import app.common.api.ErrorCodeCallback;

import java.util.List;

/**
 * Forwards the transaction list to the repository's listener under tag 19. Server errors, error
 * codes and failures are all reported as a failure.
 */
public class TxListCallback implements ErrorCodeCallback {
    public final AssetsRepository loader;

    public TxListCallback(AssetsRepository loader) {
        this.loader = loader;
    }

    @Override
    public void onSuccess(Object txList) {

        List<TransferRecord> list = (List<TransferRecord>) txList;

        loader.listener.onSuccess(list, 19);
    }

    @Override
    public void onServerError(int code, String message) {
        loader.listener.onFailure(new VolleyError(message), 19);
    }

    @Override
    public void onErrorCode(ErrorCode errorMessage) {
        loader.listener.onFailure(new VolleyError(String.valueOf(errorMessage)), 19);
    }

    @Override
    public void onFail(VolleyError error) {
        loader.listener.onFailure(error, 19);
    }
}
