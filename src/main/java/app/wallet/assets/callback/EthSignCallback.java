/*
 * Forwards the outcome of signing an ETH transaction to the transfer screen's handler. It mirrors
 * the ERC20 variant but uses message codes 0 and 1 instead of 2 and 3.
 */
package app.wallet.assets.callback;

import android.os.Message;

import com.sysanor.tjwallet.R;
import com.sysanor.tjwallet.activity.wallet.assets.TransferDetailsActivity;
import com.sysanor.tjwallet.utils.LogUtils;

import app.wallet.chain.callback.ResultCallback;
import app.wallet.model.ResultCode;

public class EthSignCallback implements ResultCallback<String> {
    @Override
    public void onResult(ResultCode resultCode, String result) {
        // Ordinal 0 sends the signed string, ordinal 1 sends the result code itself, and every
        // other ordinal is reported as a wrong password.
        switch (resultCode.ordinal()) {
            case 0:
                LogUtils.log(activity.activityName + " -- ETH签名成功=" + result);
                Message message = Message.obtain();
                message.what = 0;
                message.obj = result;
                activity.handler.sendMessage(message);
                break;
            case 1:
                message = Message.obtain();
                message.what = 1;
                message.obj = resultCode;
                activity.handler.sendMessage(message);
                break;
            default:
                // Also ends any running refresh so the spinner does not stay.
                activity.showResToast(R.string.common_wrong_pwd);
                if (activity.refreshLayout.isRefreshing()) {
                    activity.refreshLayout.setRefreshing(false);
                }
                break;
        }
    }


    public final TransferDetailsActivity activity;

    public EthSignCallback(TransferDetailsActivity activity) {
        this.activity = activity;
    }
}
