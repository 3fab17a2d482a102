package app.wallet.assets.callback;

import com.android.volley.VolleyError;
import com.sysanor.tjwallet.entity.TransferRecord;

import app.common.api.ErrorCode;
import app.common.api.ErrorCodeCallback;

import java.util.List;

/**
 * Forwards the transaction list to the repository's listener under tag 19. Only onFail reports a
 * failure.
 */
public class TxListCallback implements ErrorCodeCallback {
    public final AssetsRepository loader;

    public TxListCallback(AssetsRepository loader) {
        this.loader = loader;
    }

    @Override
    public void onSuccess(Object txList) {

        List<TransferRecord> list = (List<TransferRecord>) txList;

        loader.listener.onSuccess2(list, 19);
    }

    @Override
    public void onServerError(int code, String message) {

    }

    @Override
    public void onErrorCode(ErrorCode errorMessage) {

    }

    @Override
    public void onFail(VolleyError error) {
        loader.listener.onResult2(error, 19);
    }
}
