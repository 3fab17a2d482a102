/*
 * Runs the USB hardware-wallet initialisation with the given PIN and reports the outcome to
 * SetPinAgainActivity through its handler. run() hands the activity, the PIN and a flag derived
 * from the lite-version setting to initPersonalUsbWallet. The callback then posts message 0
 * carrying the result map on success, or an empty message 1 for any other result code. The
 * activity's handler is read inside the callback, so it must exist by the time the callback fires.
 */
package wallet.hardware.init;

import android.os.Message;

import com.sysanor.tjwallet.WalletApplication;
import com.sysanor.tjwallet.activity.wallet.pin.SetPinAgainActivity;
import com.sysanor.tjwallet.utils.LogUtils;

import app.wallet.callback.WalletManager;
import app.wallet.chain.callback.ResultCallback;
import app.wallet.model.ResultCode;

import java.util.Map;

/**
 * Initializes a hardware wallet and handles the result.
 */
public class MiveLiaTask implements Runnable {
    public final SetPinAgainActivity activity;
    public final String pin;

    public MiveLiaTask(SetPinAgainActivity activity, String pin) {
        this.activity = activity;
        this.pin = pin;
    }

    @Override
    public void run() {
        // The third argument is true only when the app is not the lite version.
        WalletManager.getInstance().initPersonalUsbWallet(this.activity, this.pin,
                !WalletApplication.instance.isLiteVersion, new ResultCallback() {
                    @Override
                    public void onResult(ResultCode resultCode, Object result) {
                        Map infoMap = (Map) result;

                        if (resultCode == ResultCode.SUCCESS) {
                            Message message = Message.obtain();
                            message.what = 0;
                            message.obj = infoMap;
                            MiveLiaTask.this.activity.handler.sendMessage(message);
                        } else {
                            LogUtils.log(SetPinAgainActivity.activityNameOf(MiveLiaTask.this.activity)
                                    + " -- 初始化硬件失败 = " + resultCode);
                            // Every result code other than SUCCESS ends here: the code is logged,
                            // then the same message 1 is sent.
                            MiveLiaTask.this.activity.handler.sendEmptyMessage(1);
                        }
                    }
                });
    }
}
