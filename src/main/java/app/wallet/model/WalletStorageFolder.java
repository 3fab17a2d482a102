/*
 * Names the storage folders that wallet files are kept under.
 */
package app.wallet.model;

import java.io.Serializable;

public enum WalletStorageFolder implements Serializable {
    NORMAL("wallets"),
    BAK_LOCAL("wallets_bak_local"),
    BAK_EXTERNAL("wallets_bak_external"),
    BACK_UP_FILES("wallets_back_up_files");

    public String name;

    WalletStorageFolder(String name) {
        this.name = name;
    }

    /**
     * Returns the folder string such as "wallets", which differs from Enum.name() returning
     * "NORMAL".
     */
    public String getName() {
        return name;
    }
}
