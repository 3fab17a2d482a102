/*
 * Ties each wallet storage location to its directory name: normal wallets, a local backup and an
 * external backup.
 */
package com.sysanor.blockchainwallet.constant.enums;

import java.io.Serializable;

public enum WalletDir implements Serializable {
    NORMAL("wallets"),
    BAK_LOCAL("wallets_bak_local"),
    BAK_EXTERNAL("wallets_bak_external");

    private String name;

    WalletDir(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
