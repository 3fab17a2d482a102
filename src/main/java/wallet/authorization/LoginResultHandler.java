/*
 * Turns a result into a Message for the activity's handler. SUCCESS becomes what 1 carrying the
 * String result. Any other code becomes what 2 carrying the ResultCode itself.
 */
package wallet.authorization;

import android.os.Message;

import com.sysanor.tjwallet.activity.wallet.authorization.LoginAuthorizeActivity;

import app.wallet.chain.callback.ResultCallback;
import app.wallet.model.ResultCode;

public class LoginResultHandler implements ResultCallback {
    public final LoginAuthorizeActivity activity;

    @Override
    public void onResult(ResultCode code, Object obj) {
        // The object is cast to String before the code is checked.
        String response = (String) obj;
        // Message.obtain takes a message from the shared pool instead of allocating a new one.
        Message msg = Message.obtain();
        if (code == ResultCode.SUCCESS) {
            msg.what = 1;
            msg.obj = response;
        } else {
            msg.what = 2;
            msg.obj = code;
        }
        activity.handler.sendMessage(msg);
    }

    public LoginResultHandler(LoginAuthorizeActivity activity) {
        this.activity = activity;
    }
}
