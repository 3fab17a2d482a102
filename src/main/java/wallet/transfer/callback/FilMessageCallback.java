package wallet.transfer.callback;

import android.os.Message;

import com.android.volley.VolleyError;
import com.sysanor.tjwallet.activity.wallet.transfer.FilTransferActivity;

import app.common.api.ErrorCode;
import app.common.api.ErrorCodeCallback;

/**
 * Hands results to the activity handler: what 0 carries the string, and what 1 carries the server
 * code boxed as an Integer, or PARAM_NO_NET_WORK_ERROR's code on a network failure. Error codes
 * post nothing.
 */
public class FilMessageCallback implements ErrorCodeCallback {

    public final FilTransferActivity activity;

    public FilMessageCallback(FilTransferActivity filTransferActivity) {
        activity = filTransferActivity;
    }

    @Override
    public void onErrorCode(ErrorCode errorCode) {
    }

    @Override
    public void onServerError(int errorCode, String errorMsg) {
        Message message;
        message = Message.obtain();
        message.what = 1;
        message.obj = errorCode;
        activity.handler.sendMessage(message);
    }

    @Override
    public void onSuccess(Object obj) {
        String signedMessage = (String) obj;
        Message message;
        message = Message.obtain();
        message.what = 0;
        message.obj = signedMessage;
        activity.handler.sendMessage(message);
    }

    @Override
    public void onFail(VolleyError volleyError) {
        Message message;
        message = Message.obtain();
        message.what = 1;
        message.obj = ErrorCode.PARAM_NO_NET_WORK_ERROR.getCode();
        activity.handler.sendMessage(message);
    }
}
