/*
 * Finishes the cleanup of an unbacked wallet started by BackupCheckCallback, reaching the welcome
 * screen through that callback's field.
 */
package app.callback;

import com.sysanor.tjwallet.activity.WelcomeActivity;
import com.sysanor.tjwallet.utils.LogUtils;

import app.wallet.chain.callback.ResultCallback;
import app.wallet.model.ResultCode;

/**
 * 删除硬件中钱包的结果回调：成功时通知欢迎页继续
 */
public class DeleteWalletCallback implements ResultCallback {
    public final BackupCheckCallback backupCheckCallback;

    @Override
    public void onResult(ResultCode result, Object data) {
        Boolean deleted = (Boolean) data;
        if (result == ResultCode.SUCCESS) {
            WelcomeActivity welcomeActivity = backupCheckCallback.welcomeActivity;
            // Sends the same message 0 as the backed-up path, so both routes continue the welcome
            // flow the same way.
            welcomeActivity.handler.sendEmptyMessage(0);
        } else if (result == ResultCode.FAIL) {
            // On FAIL no message is sent, so the welcome flow does not advance from here.
            LogUtils.logError(backupCheckCallback.welcomeActivity.activityName + " -- 删除钱包失败");
        }
    }

    public DeleteWalletCallback(BackupCheckCallback backupCheckCallback) {
        this.backupCheckCallback = backupCheckCallback;
    }
}
