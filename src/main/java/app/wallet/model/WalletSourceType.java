/*
 * Tells where a wallet comes from, with codes 1 to 3, and resolves a code back to its constant.
 */
package app.wallet.model;

public enum WalletSourceType {
    LOCAL(1),
    EXTERNAL(2),
    EXTERNAL_COMPANY(3);

    public final int code;

    WalletSourceType(int code) {
        this.code = code;
    }

    /**
     * Unknown codes return null, so callers must handle a missing source, for example when given
     * 4.
     */
    public static WalletSourceType getEnumByCode(int value) {
        for (WalletSourceType item : WalletSourceType.values()) {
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
