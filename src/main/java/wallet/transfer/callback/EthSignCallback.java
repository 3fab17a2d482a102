/*
 * Routes the result of an ETH transaction signing back to the transfer activity. Ordinal 0 posts
 * the signed hex as what 0, and ordinal 1 posts the ResultCode as what 1. Every other code shows
 * the wrong-password toast and stops the refresh indicator.
 */
package wallet.transfer.callback;

import android.os.Message;

import com.sysanor.tjwallet.activity.wallet.transfer.TransferActivity;
import com.sysanor.tjwallet.utils.LogUtils;

import app.wallet.chain.callback.ResultCallback;
import app.wallet.model.ResultCode;
import com.sysanor.tjwallet.R;

public class EthSignCallback implements ResultCallback {

    public final TransferActivity activity;

    public EthSignCallback(TransferActivity transferActivity) {
        activity = transferActivity;
    }

    @Override
    public void onResult(ResultCode resultCode, Object obj) {
        String signedHex = (String) obj;
        int ordinal = resultCode.ordinal();
        if (ordinal != 0) {
            // Ordinals 2 and above share one outcome and post nothing to the handler, so the
            // handler only ever sees what 0 or what 1 from this callback.
            if (ordinal != 1) {
                TransferActivity.showToastAlert(activity, R.string.password_wrong);
                if (activity.refreshLayout.isRefreshing()) {
                    activity.refreshLayout.setRefreshing(false);
                    return;
                }
                return;
            }
            Message message = Message.obtain();
            message.what = 1;
            message.obj = resultCode;
            activity.handler.sendMessage(message);
            return;
        }
        LogUtils.log(TransferActivity.getActivityName(activity) + " -- ETH签名成功=" + signedHex);
        Message message = Message.obtain();
        message.what = 0;
        message.obj = signedHex;
        activity.handler.sendMessage(message);
    }
}
