/*
 * Reacts to the hardware wallet's backup check: on SUCCESS it lets the welcome screen continue
 * through its handler, and on FAIL it clears all wallets and chains a DeleteWalletCallback that
 * resumes the same flow once deletion succeeds; other codes do nothing.
 */
package app.callback;

import com.sysanor.tjwallet.activity.WelcomeActivity;
import com.sysanor.tjwallet.utils.LogUtils;

import app.wallet.callback.WalletManager;
import app.wallet.chain.callback.ResultCallback;
import app.wallet.model.ResultCode;

/**
 * 硬件钱包备份检查回调：已备份则继续，未备份则删除硬件中的钱包
 */
public class BackupCheckCallback implements ResultCallback {
    public final WelcomeActivity welcomeActivity;

    @Override
    public void onResult(ResultCode result, Object data) {
        Boolean backedUp = (Boolean) data;
        if (result == ResultCode.SUCCESS) {
            LogUtils.log(welcomeActivity.activityName + " -- 硬件中有钱包，备份过了");
            // Message 0 is the same signal DeleteWalletCallback sends after a successful deletion.
            welcomeActivity.handler.sendEmptyMessage(0);
        } else if (result == ResultCode.FAIL) {
            LogUtils.log(welcomeActivity.activityName + " -- 硬件中有钱包，但是没有备份");
            WalletManager.getInstance().clearAllWallets(welcomeActivity, new DeleteWalletCallback(this));
        }
    }

    public BackupCheckCallback(WelcomeActivity welcomeActivity) {
        this.welcomeActivity = welcomeActivity;
    }
}
