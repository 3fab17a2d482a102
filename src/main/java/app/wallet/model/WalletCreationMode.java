/*
 * Lists the ways a wallet can come to exist, numbered 1 to 6, and turns a stored code back into
 * its constant.
 */
package app.wallet.model;

/**
 * 创建钱包方式
 */
public enum WalletCreationMode {
    LOCAL_CREATED(1),
    IMPORTED_MNEMONIC(2),
    IMPORTED_PRIVATE_KEY(3),
    IMPORTED_KEYSTORE(4),
    LOCAL_CREATED_PRIVATE_KEY(5),
    LOCAL_CREATE_ONLY_READ(6),
    /**
     * The lone semicolon ends the constant list, so new modes can be added above it without
     * touching this line.
     */
    ;

    public final int code;

    WalletCreationMode(int code) {
        this.code = code;
    }

    /**
     * Codes outside 1 to 6, such as 0 or 7, find no match and give null.
     */
    public static WalletCreationMode getEnumByCode(int value) {
        for (WalletCreationMode item : WalletCreationMode.values()) {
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
