/*
 * DappWebViewInterface calls onGetWalletInfo, onSignMessage, onBalanceOf and onGetSystemInfo,
 * always on the main thread.
 */
package com.sysanor.tjwallet.dappSDK;

import com.sysanor.blockchainwallet.entity.WalletInfo;

/**
 * 网页（经 DappWebViewInterface）和钱包选择弹框交给宿主界面的事件
 */
public interface DappWebListener {

    void onGetWalletInfo(int walletType);

    void onSignMessage(int walletType, String walletAddress, String message);

    void onBalanceOf(int activityId, String address);

    void onSelectWallet(WalletInfo walletInfo);

    void onAddWallet();

    void onGetSystemInfo(int activityId);

    void onAdShow();
}
