/*
 * Passes the outcome of a T3 transaction signing to the transfer activity's handler. A transaction
 * hash on ResultCode.SUCCESS goes out as what 9, and any other code goes out as what 10 carrying
 * the ResultCode.
 */
package wallet.transfer.callback;

import android.os.Message;

import com.sysanor.tjwallet.activity.wallet.transfer.TransferActivity;
import com.sysanor.tjwallet.utils.LogUtils;

import app.wallet.chain.callback.ResultCallback;
import app.wallet.model.ResultCode;

public class T3SignCallback implements ResultCallback {


    public final TransferActivity activity;

    public T3SignCallback(TransferActivity transferActivity) {
        activity = transferActivity;
    }

    @Override
    public void onResult(ResultCode resultCode, Object obj) {
        String txHash = (String) obj;
        // Success is tested against the named SUCCESS constant, not an ordinal, so reordering
        // ResultCode does not change this branch.
        if (resultCode == ResultCode.SUCCESS) {
            LogUtils.log("T3签名成功，txHash = " + txHash);
            Message message = Message.obtain();
            message.what = 9;
            message.obj = txHash;
            activity.handler.sendMessage(message);
            return;
        }
        LogUtils.log("T3签名失败，异常码 = " + resultCode);
        Message message = Message.obtain();
        message.what = 10;
        message.obj = resultCode;
        activity.handler.sendMessage(message);
    }
}
