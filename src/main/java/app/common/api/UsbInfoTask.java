/*
 * Runnable that asks WalletManager for the USB mnemonic wallet info and caches it in
 * WalletApplication.usbWalletInfo, logging success or failure.
 */
package app.common.api;

import android.content.Context;

import com.sysanor.blockchainwallet.entity.UsbWalletInfo;
import com.sysanor.tjwallet.WalletApplication;
import com.sysanor.tjwallet.utils.LogUtils;

import app.wallet.callback.WalletManager;
import app.wallet.model.ResultCode;

public class UsbInfoTask implements Runnable {

    public final Context appContext;

    public UsbInfoTask(CommonApi commonApi, Context context) {
        this.appContext = context;
    }

    @Override
    public void run() {

        // Exceptions thrown while starting the request are logged instead of escaping the pool
        // thread.
        try {
            WalletManager.getInstance().getUsbMnemonicWallet(appContext, (resultCode, usbWalletInfo) -> {
                // Any non-SUCCESS code leaves usbWalletInfo null, so a later fetchStartupData call
                // will queue this task again.
                if (resultCode == ResultCode.SUCCESS) {
                    LogUtils.log("CommonApi UsbWalletInfo SUCCESS");
                    WalletApplication.usbWalletInfo = usbWalletInfo;
                } else {
                    LogUtils.logError("CommonApi UsbWalletInfo FAIL");
                }
            });
        } catch (Exception e) {
            LogUtils.logError("CommonApi UsbWalletInfo FAIL " + e);
        }

    }
}
