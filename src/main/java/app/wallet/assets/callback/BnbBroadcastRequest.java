/*
 * Receives the result of preparing a transfer for broadcast. On success, the returned hex string
 * is sent as the only "hexValue" parameter of a raw-transaction request, and BnbTransferCallback
 * handles the reply. An error shows the transfer-failed text followed by the result. The held
 * activity is what the next callback reaches through this object.
 */
package app.wallet.assets.callback;

import com.sysanor.tjwallet.R;
import com.sysanor.tjwallet.activity.wallet.assets.TransferDetailsActivity;

import api.bnb.BnbApi;
import app.common.api.StatusCallback;
import app.helper.StringHelper;
import app.wallet.model.ResultCode;

import java.util.HashMap;

public class BnbBroadcastRequest implements StatusCallback<String> {

    final TransferDetailsActivity activity;

    public BnbBroadcastRequest(TransferDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(ResultCode result) {
        // The ResultCode is joined into the text through string concatenation.
        activity.showTextToast(activity.getResources().getString(R.string.transfer_failed) + " :" + result);
    }

    @Override
    public void onSuccess(String result) {
        HashMap<String, String> paramsMap = StringHelper.singleEntryMap("hexValue", result);
        BnbApi.getInstance(activity.activity).sendRawTransaction(paramsMap, new BnbTransferCallback(this));
    }
}
