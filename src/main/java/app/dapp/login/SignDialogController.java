/*
 * Obtains the private key of one wallet through a user dialog and reports it to a ResultCallback.
 * Local wallets get a password dialog. Other storage types need a connected USB device and get a
 * non-cancelable PIN dialog. Both confirm buttons pass the entered secret to
 * WalletManager.exportPrivateKey and then close their dialog. Success reports the key through
 * callback.onResult, and each failure path shown (wrong secret, cancel, missing device) reports an
 * empty string.
 */
package app.dapp.login;

import android.content.Context;
import android.view.View;

import com.sysanor.blockchainwallet.entity.WalletInfo;
import com.sysanor.tjwallet.R;
import com.sysanor.tjwallet.utils.LogUtils;
import com.sysanor.tjwallet.utils.ToastHelper;

import app.wallet.callback.WalletManager;
import app.wallet.model.ResultCode;
import app.wallet.model.WalletSourceType;
import wallet.dialog.PasswordInputDialog;
import wallet.dialog.PinDialog;

public class SignDialogController {
    public final WalletInfo walletInfo;
    public SignDialogController(final WalletInfo wallet) {
        this.walletInfo = wallet;
    }

    /**
     * The open password dialog, or null once it has been dismissed; both click listeners read it,
     * one to get the password and both to close it.
     */
    public PasswordInputDialog dialog;
    /**
     * The open PIN dialog for hardware wallets, or null after dismissal; its pinCode field holds
     * the entered PIN.
     */
    public PinDialog hardwareDialog;
    // Asks for the wallet password, exports the private key and passes it to callback ("" on failure)
    public final void showSigningDialog(final Context context, final ResultCallback callback) {
        // Only LOCAL storage goes through the password dialog; every other WalletSourceType is
        // handled as a hardware wallet.
        if(walletInfo.getStorageSaveType() == WalletSourceType.LOCAL) {
            LogUtils.d("本地钱包");
            dialog = new PasswordInputDialog(context, false, new android.view.View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener reads the dialog field, which is assigned before show() runs,
                    // so it is already set by the time the button can be clicked.
                    String password = dialog.getPassword();
                    // The export result arrives through this callback; on FAIL a wrong-password
                    // toast is shown and the result is replaced with "", so the caller never
                    // receives the failure's result object.
                    WalletManager.getInstance().exportPrivateKey(context, walletInfo, password, new app.wallet.chain.callback.ResultCallback() {
                        @Override
                        public void onResult(ResultCode resultCode, Object result) {
                            String key = (String)result;
                            if(resultCode == ResultCode.FAIL) {
                                ToastHelper.getInstance(context).showToast(context.getResources().getString(R.string.dapp_password_err));
                                LogUtils.i("密码错误");
                                key = "";
                            }
                            callback.onResult(key);
                        }
                    });

                    // The dialog is closed right after the export call, whatever its outcome; the
                    // null and isShowing checks skip dismissal when the dialog is already closed
                    // or the field already cleared.
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                        dialog = null;
                    }
                }
            }, new android.view.View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closing the password dialog reports "" to callback, like the PIN cancel.
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                        dialog = null;
                    }
                    callback.onResult("");
                }
            });
            dialog.show();
        } else {
            LogUtils.d("硬件钱包");
            // Without a connected USB device a toast is shown and callback gets "".
            if(WalletManager.getInstance().hasUsbDisk(context)) {
                LogUtils.d("发现硬件钱包已连接");
                hardwareDialog = new PinDialog(context, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The PIN typed into the dialog serves as the password for
                        // exportPrivateKey, the same call the local branch uses.
                        String password = hardwareDialog.pinCode;

                        WalletManager.getInstance().exportPrivateKey(context, walletInfo, password, new app.wallet.chain.callback.ResultCallback() {
                            @Override
                            public void onResult(ResultCode resultCode, Object result) {
                                String key = (String)result;
                                // Same failure handling as the password branch: a wrong PIN shows
                                // the toast and the callback gets "".
                                if(resultCode == ResultCode.FAIL) {
                                    ToastHelper.getInstance(context).showToast(context.getResources().getString(R.string.dapp_password_err));
                                    LogUtils.i("密码错误");
                                    key = "";
                                }
                                callback.onResult(key);
                            }
                        });
                                if (hardwareDialog != null && hardwareDialog.isShowing()) {
                                    hardwareDialog.dismiss();
                                    hardwareDialog = null;
                                }
                    }
                }, new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                                // Cancel closes the PIN dialog and reports "" to callback, the
                                // same result as a failed export.
                                if (hardwareDialog != null && hardwareDialog.isShowing()) {
                                    hardwareDialog.dismiss();
                                    hardwareDialog = null;
                                }
                                callback.onResult("");
                    }
                });
                // Back presses and outside taps cannot close the PIN dialog, so it ends only
                // through its confirm or cancel listener, and each of those leads to a report to
                // callback.
                hardwareDialog.setCancelable(false);
                hardwareDialog.show();
            } else {
                // The toast tells the user the USB device is missing, and "" lets the caller end
                // its signing flow at once.
                ToastHelper.getInstance(context).usbNotConnectToast();
                callback.onResult("");
            }
        }
    }
}
