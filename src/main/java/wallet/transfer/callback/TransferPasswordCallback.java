/*
 * Handles the result of a TRON signing attempt for the transfer activity. A signed result is
 * posted to the handler as what 12. A wrong wallet password only shows a toast. Any other failure
 * shows the sign-failed text with the ResultCode appended and stops the refresh indicator.
 */
package wallet.transfer.callback;

import android.os.Message;

import com.sysanor.tjwallet.R;
import com.sysanor.tjwallet.activity.wallet.transfer.TransferActivity;

import app.wallet.model.ResultCode;
import wallet.tron.TronApi;

public class TransferPasswordCallback implements TronApi.SignCallback {


    public final TransferActivity activity;

    public TransferPasswordCallback(TransferActivity transferActivity) {
        activity = transferActivity;
    }

    @Override
    public void onFailure(ResultCode resultCode) {
        // Returns early, so after a wrong password the refresh indicator is left as it was.
        if (resultCode == ResultCode.WALLET_FILE_PASSWORD_ERROR) {
            TransferActivity.showToastNotice(activity, R.string.password_wrong);
            return;
        }
        // The message is the localized sign-failed text, then a colon, then the string form of
        // resultCode.
        TransferActivity.showTextMessage(activity, activity.getResources().getString(R.string.transfer_broadcast_sign_failed) + ":" + resultCode);
        if (activity.refreshLayout.isRefreshing()) {
            activity.refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onSuccess(String signResult) {
        Message message = Message.obtain();
        message.what = 12;
        message.obj = signResult;
        activity.handler.sendMessage(message);
    }
}
