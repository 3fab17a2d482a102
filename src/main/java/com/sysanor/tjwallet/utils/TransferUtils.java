/*
 * Decides whether a transfer form may be submitted by checking required fields are non-empty, that
 * the address matches the chain's format, and that the app reports a network connection.
 */
package com.sysanor.tjwallet.utils;

import app.wallet.model.coin.ChainType;
import com.sysanor.tjwallet.WalletApplication;

public class TransferUtils {
    public static boolean isContentComplete(ChainType chain, boolean isToken, String addr, String balance, String password, String gas, String gasLimit){

        // Address and balance must both be non-empty for any chain, otherwise the method falls
        // through to false.
        if (!addr.equals("") && !balance.equals("")) {
            if (chain == ChainType.BTC) {
                // BTC token transfers also need a password; plain BTC transfers only need a valid
                // address and network.
                if (isToken) {
                    return  !password.equals("")&&AddressUtils.isBTCValidAddress(addr)&&WalletApplication.getApp().isNetWork();
                } else {
                    return AddressUtils.isBTCValidAddress(addr)&&WalletApplication.getApp().isNetWork();
                }
            } else if (chain == ChainType.FIL){
                return  true;
            }else {
                if (isToken) {
                    return  !gas.equals("")&&!gasLimit.equals("")&&AddressUtils.isETHValidAddress(addr)&&WalletApplication.getApp().isNetWork();
                } else {
                    return AddressUtils.isETHValidAddress(addr)&&WalletApplication.getApp().isNetWork();
                }
            }
        }
        return false;
    }

    /**
     * Type-2 (EIP-1559) form: address and amount are always needed; with the custom fee switch on,
     * the three fee fields too. The address must be an ETH-style one and the network up.
     */
    public static boolean isType2ContentComplete(boolean customFee, String addr, String amount, String priorityFee, String maxFee, String gasLimit) {
        if (addr.equals("") || amount.equals("")) {
            return false;
        }
        if (customFee && (priorityFee.equals("") || maxFee.equals("") || gasLimit.equals(""))) {
            return false;
        }
        return AddressUtils.isETHValidAddress(addr) && WalletApplication.getApp().isNetWork();
    }

    /**
     * Checks only that address and balance are non-empty, with no address format or network check.
     */
    public static boolean isContentCompleteTrx(String addr, String balance){

        if (!addr.equals("") && !balance.equals("")) {
            return   true;
        }
        return false;
    }
}
