/*
 * Collects the outcome of a BTC UTXO query for the presenter and tags every result with request
 * code 12. A successful list is logged entry by entry and passed unchanged to the listener's
 * onSuccess. Error codes, server errors and network failures all go to onFailure.
 */
package wallet.transfer.callback;

import com.android.volley.VolleyError;
import com.sysanor.tjwallet.utils.CommonUtils;
import com.sysanor.tjwallet.utils.LogUtils;

import app.common.api.ErrorCode;
import app.common.api.ErrorCodeCallback;
import app.helper.StringHelper;

import java.util.ArrayList;
import java.util.List;

import org.bitcoinj.core.UTXO;

/**
 * Every failure reports code 12 to onFailure. Error codes send an empty list, but network failures
 * send the VolleyError, so the listener must handle both types.
 */
public class BtcUtxoCallback implements ErrorCodeCallback {
    public final TransferPresenter owner;

    public BtcUtxoCallback(TransferPresenter transferPresenter) {
        owner = transferPresenter;
    }

    @Override
    public void onErrorCode(ErrorCode errorCode) {
        owner.listener.onFailure(new ArrayList<>(),12);
    }

    @Override
    public void onServerError(int i, String s) {
        owner.listener.onFailure(new ArrayList<>(),12);
    }

    @Override
    public void onSuccess(Object obj) {
        List<UTXO> list = (List<UTXO>) obj;
        LogUtils.log(StringHelper.newBuilder("List<UTXO> utxos ==").append(list.size()).toString());
        // Logs each UTXO with its index after the size line; a list of three logs indices 0, 1 and
        // 2. An empty list logs only the size 0 and is still reported as a success.
        for (int i = 0; i < list.size(); i++) {
            LogUtils.log(i + " -- value == " + list.get(i).toString());
        }
        owner.listener.onSuccess(list,12);
    }

    @Override
    public void onFail(VolleyError volleyError) {
        CommonUtils.printRequestError("请求BTC UTXO 失败" , volleyError);
       owner.listener.onFailure(volleyError,12);
    }
}
