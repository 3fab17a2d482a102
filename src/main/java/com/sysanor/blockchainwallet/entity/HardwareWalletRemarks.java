/*
 * Holds one wallet name in a public field that the getter and setter read and write.
 */
package com.sysanor.blockchainwallet.entity;

/**
 * 硬件钱包备注信息
 */
public class HardwareWalletRemarks {
    public String walletName;

    public String getWalletName() {
        return walletName;
    }

    public void setWalletName(String walletName) {
        this.walletName = walletName;
    }
}
