/*
 * Lists the ways a wallet can be imported, numbered 1 to 4, with a code-to-constant lookup.
 */
package app.wallet.model;

/**
 * 导入钱包方式
 */
public enum WalletImportType {
    MNEMONIC(1),
    PRIVATE_KEY(2),
    KEYSTORE(3),
    ONLY_READ(4),
    ;

    public final int code;

    WalletImportType(int code) {
        this.code = code;
    }

    /**
     * A linear scan over the four constants, for example 3 gives KEYSTORE, while 0 or 5 gives
     * null.
     */
    public static WalletImportType getEnumByCode(int value) {
        for (WalletImportType item : WalletImportType.values()) {
            if (value == item.getCode()) {
                return item;
            }
        }
        return null;
    }

    public int getCode() {
        return code;
    }
}
