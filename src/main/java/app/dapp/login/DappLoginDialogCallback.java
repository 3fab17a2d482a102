/*
 * Handles the two buttons of the hardware-wallet tip dialog for a DappLoginFragment, and reads and
 * replaces that fragment's public dialog and wallet fields directly. Cancel closes the tip and
 * hands over to the fragment's local wallet flow. Confirm swaps the tip for a non-cancelable
 * PinDialog. Once a PIN is entered, WalletManager is asked for external wallets, and the first
 * wallet listed under ChainType.BNB becomes, or replaces, the fragment's login wallet. Otherwise a
 * toast reports that no address was found or that the connection failed.
 */
package app.dapp.login;

import android.view.View;

import com.sysanor.blockchainwallet.entity.WalletInfo;
import com.sysanor.tjwallet.R;
import com.sysanor.tjwallet.WalletApplication;
import com.sysanor.tjwallet.utils.LogUtils;

import app.wallet.callback.WalletManager;
import app.wallet.model.ResultCode;
import app.wallet.model.WalletSourceType;
import app.wallet.model.coin.ChainType;
import app.wallet.chain.callback.ResultCallback;
import wallet.dialog.PinDialog;

import java.util.List;
import java.util.Map;

/**
 * DappLoginFragment.onHardwareClick builds this with itself as the page and stores the tip dialog
 * in page.hardwareTipDialog before showing it, so both callbacks can reach that dialog through the
 * page.
 */
public class DappLoginDialogCallback implements MessageSignDialog.MessageSignListener {
    public final DappLoginFragment page;
    public DappLoginDialogCallback(DappLoginFragment page) {
        this.page = page;
    }
    @Override
    public void onCancel() {
        // The tip is closed and its field cleared first. connectHardwareWallet then either starts
        // wallet creation or opens the wallet picker, depending on whether page.currentWallet is
        // null.
        page.hardwareTipDialog.dismiss();
        page.hardwareTipDialog = null;
        page.connectHardwareWallet();
    }

    @Override
    public void onConfirm(String message) {
        LogUtils.i("使用硬件钱包");
        // The dialog is kept on the page so that its listeners and the fragment's onDestroyView
        // can find and dismiss it. The first listener handles the entered PIN and the second
        // handles the cancel button.
        page.hardwareSelectDialog = new PinDialog(page.getContext(),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // PIN 输入完成，开始连接硬件设备
                        String pinCode = page.hardwareSelectDialog.pinCode;
                        // The PIN is read from the dialog before the dialog is dismissed and its
                        // field cleared further down in this listener.
                        WalletManager manager = WalletManager.getInstance();
                        manager.getWalletList(page.getContext(),
                                WalletSourceType.EXTERNAL, pinCode, !WalletApplication.instance.isLiteVersion,
                                new ResultCallback() {

                                    @Override
                                    @SuppressWarnings("unchecked")
                                    public void onResult(ResultCode resultCode, Object result) {
                                        // On success the result is treated as a map from chain
                                        // type to the wallets found on that chain.
                                        Map<ChainType, List<WalletInfo>> walletMap = (Map<ChainType, List<WalletInfo>>) result;
                                        if (resultCode == ResultCode.SUCCESS) {
                                            for (Map.Entry<ChainType, List<WalletInfo>> entry : walletMap.entrySet()) {
                                                ChainType chainType = entry.getKey();
                                                // Only the BNB entry is used, matching the page's
                                                // single supported chain. Every other chain is
                                                // skipped.
                                                if (chainType != ChainType.BNB) {
                                                    continue;
                                                }
                                                List<WalletInfo> walletInfos = entry.getValue();
                                                LogUtils.d("找到 BNB 链的 " + walletInfos.size() + " 个钱包:");
                                                // An empty BNB list falls out of the loop to the
                                                // not-found toast, and so does a map with no BNB
                                                // key.
                                                if (!walletInfos.isEmpty()) {
                                                    WalletInfo walletInfo = walletInfos.get(0);
                                                    LogUtils.d("  " + walletInfo.getAddress());
                                                    if (page.currentWallet == null) {
                                                        // With no login wallet yet, the first hardware
                                                        // wallet is only assigned to the field here. It is
                                                        // not saved to preferences and the page text is not
                                                        // refreshed.
                                                        page.currentWallet = walletInfo;
                                                    } else {
                                                        // 根据选择的钱包信息，变更当前登录的地址
                                                        LogUtils.i("当前登录地址 - " + page.currentWallet.getAddress());
                                                        // Addresses are compared as exact strings. Only a
                                                        // different address goes through saveLoginWallet,
                                                        // which persists the wallet and updates the chain
                                                        // and address text.
                                                        if (walletInfo.getAddress().equals(page.currentWallet.getAddress())) {
                                                            LogUtils.i("选择的钱包与当前登录地址相同");
                                                        } else {
                                                            LogUtils.i("选择的钱包与当前登录地址不同，变更登陆地址");
                                                            page.saveLoginWallet(walletInfo);
                                                        }
                                                        // The picker may still be open from
                                                        // connectHardwareWallet, so it is closed once a
                                                        // wallet has been taken.
                                                        if (page.walletPickerDialog != null) {
                                                            page.walletPickerDialog.dismiss();
                                                            page.walletPickerDialog = null;
                                                        }
                                                    }
                                                    // Returns after the first non-empty BNB list so the
                                                    // not-found toast below is skipped.
                                                    return;
                                                }
                                            }
                                            DappLoginFragment.showNoWalletToast(page, R.string.address_not_found);
                                        } else {
                                            // Any code other than SUCCESS shows the
                                            // connection-failed toast.
                                            DappLoginFragment.showLoadFailedToast(page, R.string.connect_hardware_failed);
                                        }
                                    }
                                });

                        // 关闭对话框
                        if (page.hardwareSelectDialog != null && page.hardwareSelectDialog.isShowing()) {
                            // The PIN dialog is closed straight after the wallet request is
                            // issued, not from inside its result callback.
                            page.hardwareSelectDialog.dismiss();
                            page.hardwareSelectDialog = null;
                        }
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 取消按钮，关闭对话框
                        if (page.hardwareSelectDialog != null && page.hardwareSelectDialog.isShowing()) {
                            page.hardwareSelectDialog.dismiss();
                            page.hardwareSelectDialog = null;
                        }
                    }
                });
        // Non-cancelable, so the dialog closes only through its own two buttons and not through
        // back or outside taps.
        page.hardwareSelectDialog.setCancelable(false);
        // The tip is dismissed and cleared before the PIN dialog is shown, so only one of the two
        // is on screen.
        page.hardwareTipDialog.dismiss();
        page.hardwareTipDialog = null;
        page.hardwareSelectDialog.show();
    }
}
