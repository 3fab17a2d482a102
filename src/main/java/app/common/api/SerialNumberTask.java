/*
 * Runnable that asks WalletManager for the USB device UUID and stores it as
 * WalletApplication.serialNumber.
 */
package app.common.api;

import android.content.Context;

import com.sysanor.tjwallet.WalletApplication;

import app.helper.StringHelper;
import app.wallet.callback.WalletManager;

public class SerialNumberTask implements Runnable {

    public final Context appContext;

    public SerialNumberTask(CommonApi commonApi, Context context) {
        this.appContext = context;
    }

    @Override
    public void run() {
        WalletManager.getInstance().getUsbUuid(appContext, (resultCode, uuid) -> {
            // Only SUCCESS stores the UUID. Other result codes leave serialNumber empty, so the
            // next CommonApi.fetchStartupData call queues this task again.
            switch (resultCode) {
                case SUCCESS: {
                    StringHelper.logConcat("CommonApi 序列号 == ", uuid);
                    WalletApplication.serialNumber = uuid;
                    break;
                }
            }
        });
    }
}
