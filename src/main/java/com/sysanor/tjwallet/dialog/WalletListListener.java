package com.sysanor.tjwallet.dialog;

import com.sysanor.blockchainwallet.entity.WalletInfo;

/**
 * Answers of WalletSelectDialog: the wallet chosen, or the wish to add one.
 */
public interface WalletListListener {
    void onClickOk(WalletInfo walletInfo);

    void onAddWallet();
}
