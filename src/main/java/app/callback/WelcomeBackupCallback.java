package app.callback;

import com.android.volley.VolleyError;
import com.sysanor.tjwallet.WalletApplication;
import com.sysanor.tjwallet.activity.WelcomeActivity;
import com.sysanor.tjwallet.activity.WelcomeActivity.WelcomeListener;

import app.common.api.ErrorCodeCallback;
import app.common.api.ErrorCode;

/**
 * 欢迎页请求回调：成功时保存返回的开关并进入下一页，任何失败都直接进入下一页
 */
public class WelcomeBackupCallback implements ErrorCodeCallback {
    public final WelcomeListener welcomeActivityListener;

    @Override
    public void onSuccess(Object data) {
        WelcomeActivity welcomeActivity = welcomeActivityListener.welcomeActivity;
        // data must be a Boolean. The value is stored on the activity and copied to the
        // application before the next page starts.
        welcomeActivity.discoverEnabled = (Boolean) data;
        WalletApplication.instance.discoverEnabled = welcomeActivity.discoverEnabled;
        welcomeActivity.startNextPage();
    }

    public WelcomeBackupCallback(WelcomeListener welcomeActivityListener) {
        this.welcomeActivityListener = welcomeActivityListener;
    }

    /**
     * On network failure, error code or server error the flag is not stored, so discoverEnabled
     * keeps its earlier value.
     */
    @Override
    public void onFail(VolleyError detail) {
        WelcomeActivity.proceedToNextPage(welcomeActivityListener.welcomeActivity);
    }

    /**
     * An error code still proceeds to the next page.
     */
    @Override
    public void onErrorCode(ErrorCode errorCode) {
        WelcomeActivity.proceedToNextPage(welcomeActivityListener.welcomeActivity);
    }

    @Override
    public void onServerError(int code, String msg) {
        WelcomeActivity.proceedToNextPage(welcomeActivityListener.welcomeActivity);
    }
}
