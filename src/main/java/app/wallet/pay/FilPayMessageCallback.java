package app.wallet.pay;

import android.os.Message;

import com.android.volley.VolleyError;
import com.sysanor.tjwallet.activity.wallet.pay.FilPayActivity;

import app.common.api.ErrorCode;
import app.common.api.ErrorCodeCallback;

/**
 * Passes the outcome to activity.handler: the cid as message 110 on success, the boxed status code
 * as 111 on a server error, and PARAM_NO_NET_WORK_ERROR's code as 111 on a network failure. Error
 * codes send nothing.
 */
public class FilPayMessageCallback implements ErrorCodeCallback {
    public final FilPayActivity activity;

    public FilPayMessageCallback(FilPayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object result) {
        String cid = (String) result;
        Message msg = Message.obtain();
        msg.what = 110;
        msg.obj = cid;
        activity.handler.sendMessage(msg);
    }

    @Override
    public void onFail(VolleyError error) {
        Message msg = Message.obtain();
        msg.what = 111;
        msg.obj = ErrorCode.PARAM_NO_NET_WORK_ERROR.getCode();
        activity.handler.sendMessage(msg);
    }

    @Override
    public void onErrorCode(ErrorCode errorCode) {
        // no-op
    }

    @Override
    public void onServerError(int statusCode, String errorMessage) {
        Message msg = Message.obtain();
        msg.what = 111;
        msg.obj = statusCode;
        activity.handler.sendMessage(msg);
    }
}
