/*
 * Passes an ETHW signing result from a ResultCallback to a StatusCallback. The first ResultCode
 * constant counts as success and delivers the data as a String signature.
 */
package app.quavevel.api;

import app.common.api.StatusCallback;
import com.sysanor.tjwallet.utils.LogUtils;
import app.wallet.chain.callback.ResultCallback;
import app.wallet.model.ResultCode;

public class EthwSignCallback implements ResultCallback {
    public final StatusCallback callback;
    public EthwSignCallback(EthwApi api,StatusCallback callback){
        this.callback = callback;
    }

    @Override
    public void onResult(ResultCode resultCode, Object data) {
        // The cast comes before the code check, so non-String data throws even for an error code.
        String signature = (String) data;
        // 第一个结果码表示成功
        if (resultCode.ordinal() != 0) {
            callback.onError(resultCode);
        } else {
            LogUtils.log("API -- ETHW签名成功=" + signature);
            callback.onSuccess(signature);
        }
    }
}
