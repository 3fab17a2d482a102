package wallet.authorization;

import android.content.Intent;

import com.android.volley.VolleyError;
import com.sysanor.tjwallet.activity.wallet.authorization.AuthorizeSuccessActivity;
import com.sysanor.tjwallet.activity.wallet.authorization.LoginAuthorizeActivity;
import com.sysanor.tjwallet.utils.ErrorUtils;

import app.common.api.ErrorCode;
import app.common.api.ErrorCodeCallback;

/**
 * Any success opens AuthorizeSuccessActivity with the dapp title. It then finishes the authorize
 * screen so going back does not return to it.
 */
public class LoginAuthorizeCallback implements ErrorCodeCallback {

    public final LoginAuthorizeActivity.AuthorizeAction parent;

    @Override
    public void onSuccess(Object obj) {
        Boolean response = (Boolean) obj;
        Intent intent = new Intent(LoginAuthorizeActivity.getHostActivity(parent.activity), AuthorizeSuccessActivity.class);
        intent.putExtra("_dappTitle", parent.activity.entity.getDappTitle());
        parent.activity.startActivity(intent);
        parent.activity.finish();
    }

    @Override
    public void onErrorCode(ErrorCode errorCode) {

    }

    @Override
    public void onServerError(int i10, String str) {
        // The server's code and message are passed on unchanged to the shared external-error
        // toast.
        ErrorUtils.commonExternalErrorToast(LoginAuthorizeActivity.getCancelActivity(parent.activity), i10, str);
    }

    @Override
    public void onFail(VolleyError volleyError) {
        // Network failures show one fixed string resource, not the Volley error detail.
        LoginAuthorizeActivity.showToastByIdRes(parent.activity, 2131755568);
    }

    public LoginAuthorizeCallback(LoginAuthorizeActivity.AuthorizeAction parent) {
        this.parent = parent;
    }
}
