/*
 * Callback contract that hands implementers a list of WalletInfo entries.
 */
package com.sysanor.tjwallet.usbInterfack;

import com.sysanor.blockchainwallet.entity.WalletInfo;

import java.util.List;

public interface GetWalletListInterface {


    void getWalletListSuccess(List<WalletInfo> walletInfos);
}
