/*
 * After the password is verified, exports the wallet's backup secret and opens the matching backup
 * screen. Filecoin F3 and T3 wallets export a private key and open the private-key backup screen.
 * All other wallets, including those with no transfer type, export a mnemonic using the password
 * typed in the dialog and open the mnemonic backup screen. Both screens get page type 2 and the
 * wallet info, and a wrong password and other errors each show their own message. A failed check
 * shows a wrong-password message.
 */
package app.wallet.assets.callback;

import android.content.Intent;

import com.sysanor.tjwallet.R;
import com.sysanor.tjwallet.activity.wallet.assets.AssetsDetailsActivity;
import com.sysanor.tjwallet.activity.wallet.createwallet.BackUpMnemonicActivity;
import com.sysanor.tjwallet.activity.wallet.createwallet.filT3.Filt3BackUpPrivateKeyActivity;
import com.sysanor.tjwallet.utils.LogUtils;
import com.sysanor.tjwallet.utils.VerifyPwdCallbackListener;

import app.wallet.callback.WalletManager;
import app.wallet.chain.callback.ResultCallback;
import app.wallet.model.ResultCode;
import app.wallet.model.coin.CoinType;

// 实际上就是备份
public class WalletBackupVerifyCallback implements VerifyPwdCallbackListener {
    @Override
    public void success() {
        // A null transfer type goes to the mnemonic export in the outer else branch.
        if (activity.walletInfo.getTransferType() != null) {
            if (activity.walletInfo.getTransferType() == CoinType.FILECOIN_F3 || activity.walletInfo.getTransferType() == CoinType.FILECOIN_T3) {
                // The Filecoin export takes no password argument here; its callback dismisses the
                // password dialog itself for every outcome.
                activity.exportFilecoinPrivateKey(new ResultCallback<String>() {
                    @Override
                    public void onResult(ResultCode resultCode, String result) {
                        // Success here opens the screen even if the key is null, unlike the
                        // mnemonic branches.
                        if (resultCode == ResultCode.SUCCESS) {
                            Intent intent = new Intent(AssetsDetailsActivity.getFilt3Context(activity), Filt3BackUpPrivateKeyActivity.class);
                            intent.putExtra("_t3_privatekey", result);
                            intent.putExtra("_pageType", 2);
                            intent.putExtra("_walletInfo", activity.walletInfo);
                            activity.startActivity(intent);
                        } else if (resultCode == ResultCode.WALLET_FILE_PASSWORD_ERROR) {
                            AssetsDetailsActivity.showPasswordError(activity, "密码验证失败");
                        } else {
                            // Only this branch logs the result code before showing the export
                            // error.
                            LogUtils.log("导出失败 = " + resultCode);
                            AssetsDetailsActivity.showExportError(activity, "导出失败");
                        }
                        activity.passwordDialog.dismiss();
                    }
                });
            } else {
                // The password is read from the dialog at call time, so the dialog must still hold
                // it; the dismissal below comes after this call.
                WalletManager.getInstance().exportMnemonic(activity, activity.walletInfo, activity.passwordDialog.getPassword(), new ResultCallback<String>() {
                    @Override
                    public void onResult(ResultCode resultCode, String result) {
                        if (resultCode == ResultCode.SUCCESS) {
                            // A successful export with a null mnemonic opens nothing and shows no
                            // message.
                            if (result != null) {
                                Intent intent = new Intent(AssetsDetailsActivity.getMnemonicContext(activity), BackUpMnemonicActivity.class);
                                intent.putExtra("_mnemonic", result);
                                intent.putExtra("_pageType", 2);
                                intent.putExtra("_walletInfo", activity.walletInfo);
                                activity.startActivity(intent);
                            }
                        } else if (resultCode == ResultCode.WALLET_FILE_PASSWORD_ERROR) {
                            AssetsDetailsActivity.showPasswordErrorAlt(activity, "密码验证失败");
                        } else {
                            AssetsDetailsActivity.showImportError(activity, "导入失败");
                        }
                    }
                });
            }
        } else {
            WalletManager.getInstance().exportMnemonic(activity, activity.walletInfo, activity.passwordDialog.getPassword(), new ResultCallback<String>() {
                @Override
                public void onResult(ResultCode resultCode, String result) {
                    if (resultCode == ResultCode.SUCCESS) {
                        if (result != null) {
                            Intent intent = new Intent(AssetsDetailsActivity.getMnemonicContextAlt(activity), BackUpMnemonicActivity.class);
                            intent.putExtra("_mnemonic", result);
                            intent.putExtra("_pageType", 2);
                            intent.putExtra("_walletInfo", activity.walletInfo);
                            activity.startActivity(intent);
                        }
                    } else if (resultCode == ResultCode.WALLET_FILE_PASSWORD_ERROR) {
                        AssetsDetailsActivity.showPasswordErrorPlain(activity, "密码验证失败");
                    } else {
                        AssetsDetailsActivity.showImportErrorPlain(activity, "导入失败");
                    }
                }
            });
        }

        // Both dialogs are dismissed as soon as the export call returns, whatever the outcome,
        // without waiting on the export's callback.
        activity.passwordDialog.dismiss();
        activity.loadingDialog.dismiss();
    }


    /**
     * Screen that provides the wallet, the dialogs, and the contexts and helpers for messages and
     * navigation.
     */
    public final AssetsDetailsActivity activity;

    public WalletBackupVerifyCallback(AssetsDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void failed() {
        // Unlike success, this path leaves both dialogs open.
        AssetsDetailsActivity.showVerifyError(activity, R.string.common_wrong_pwd);
    }
}
