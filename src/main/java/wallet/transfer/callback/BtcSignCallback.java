/*
 * Relays the result of a BTC transaction signing to the transfer activity's handler, so handling
 * continues on that handler's looper. A signed hex string goes out as message what 7, and a
 * failing ResultCode goes out as what 8.
 */
package wallet.transfer.callback;

import android.os.Message;

import com.sysanor.tjwallet.activity.wallet.transfer.TransferActivity;
import com.sysanor.tjwallet.utils.LogUtils;

import app.wallet.chain.callback.ResultCallback;
import app.wallet.model.ResultCode;

public class BtcSignCallback implements ResultCallback {

    public final TransferActivity activity;

    public BtcSignCallback(TransferActivity transferActivity) {
        activity = transferActivity;
    }

    @Override
    public void onResult(ResultCode resultCode, Object obj) {
        String signedHex = (String) obj;
        // Any ResultCode whose enum ordinal is not 0 counts as a failure, so this branch depends
        // on the declaration order in ResultCode rather than on a named constant.
        if (resultCode.ordinal() != 0) {
            LogUtils.log("btc交易签名失败 =" + resultCode);
            Message message = Message.obtain();
            message.what = 8;
            message.obj = resultCode;
            activity.handler.sendMessage(message);
        } else {
            LogUtils.log("btc交易签名成功 = " + signedHex);
            Message message = Message.obtain();
            message.what = 7;
            message.obj = signedHex;
            activity.handler.sendMessage(message);
        }
    }
}
