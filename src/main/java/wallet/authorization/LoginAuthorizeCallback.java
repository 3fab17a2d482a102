/*
 * Handles the login authorization request. On success it opens AuthorizeSuccessActivity with the
 * dApp title under the key "_dappTitle" and closes the login screen. A server error shows the
 * server's message, and a network failure shows a fixed network message.
 */
package wallet.authorization;

import android.content.Intent;

import com.android.volley.VolleyError;
import com.sysanor.tjwallet.activity.wallet.authorization.AuthorizeSuccessActivity;
import com.sysanor.tjwallet.activity.wallet.authorization.LoginAuthorizeActivity;
import com.sysanor.tjwallet.utils.ErrorUtils;

import app.common.api.ErrorCode;
import app.common.api.ErrorCodeCallback;
import com.sysanor.tjwallet.R;

public class LoginAuthorizeCallback implements ErrorCodeCallback {

    public final LoginAuthorizeActivity activity;

    @Override
    public void onSuccess(Object obj) {
        Boolean response = (Boolean) obj;
        Intent intent = new Intent(activity, AuthorizeSuccessActivity.class);
        intent.putExtra("_dappTitle", activity.entity.getDappTitle());
        activity.startActivity(intent);
        // Finishing after startActivity removes the login screen from the back stack.
        activity.finish();
    }

    /**
     * Error codes produce no toast, and the screen stays open.
     */
    @Override
    public void onErrorCode(ErrorCode errorCode) {

    }

    @Override
    public void onServerError(int errorCode, String errorMsg) {
        ErrorUtils.commonExternalErrorToast(activity, errorCode, errorMsg);
    }

    @Override
    public void onFail(VolleyError volleyError) {
        // The VolleyError details are not shown; only the fixed string appears.
        activity.showResToast(R.string.network_request_error);
    }

    public LoginAuthorizeCallback(LoginAuthorizeActivity activity) {
        this.activity = activity;
    }
}
