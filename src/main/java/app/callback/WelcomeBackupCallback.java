/*
 * Ends the welcome screen's request: on success the returned flag is stored on both the activity
 * and WalletApplication.discoverEnabled, and the other outcomes skip that; all four handlers call
 * startNextPage.
 */
package app.callback;

import com.android.volley.VolleyError;
import com.sysanor.tjwallet.WalletApplication;
import com.sysanor.tjwallet.activity.WelcomeActivity;

import app.common.api.ErrorCodeCallback;
import app.common.api.ErrorCode;

/**
 * 欢迎页请求回调：成功时保存返回的开关并进入下一页，任何失败都直接进入下一页
 */
public class WelcomeBackupCallback implements ErrorCodeCallback {
    public final WelcomeActivity welcomeActivity;

    @Override
    public void onSuccess(Object data) {
        // The data is cast to Boolean, so the request must deliver a Boolean on success.
        welcomeActivity.isDiscoverShow = (Boolean) data;
        WalletApplication.instance.discoverEnabled = welcomeActivity.isDiscoverShow;
        welcomeActivity.startNextPage();
    }

    public WelcomeBackupCallback(WelcomeActivity welcomeActivity) {
        this.welcomeActivity = welcomeActivity;
    }

    @Override
    public void onFail(VolleyError detail) {
        welcomeActivity.startNextPage();
    }

    @Override
    public void onErrorCode(ErrorCode errorCode) {
        welcomeActivity.startNextPage();
    }

    @Override
    public void onServerError(int code, String msg) {
        welcomeActivity.startNextPage();
    }
}
