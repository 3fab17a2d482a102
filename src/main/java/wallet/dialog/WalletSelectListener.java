/*
 * Callback for a wallet picker: a chosen wallet with position, or cancel.
 */
package wallet.dialog;

import com.sysanor.blockchainwallet.entity.WalletInfo;

public interface WalletSelectListener {
    void onWalletSelected(WalletInfo walletInfo,int position);
    void onCancel();
}
