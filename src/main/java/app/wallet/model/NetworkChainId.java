/*
 * Holds the one network chain id, 137 for MATIC, and finds the constant for a given numeric id.
 */
package app.wallet.model;

public enum NetworkChainId {
    MATIC(137);
    public final long code;

    NetworkChainId(long code) {
        this.code = code;
    }

    /**
     * The int argument is widened to long before comparing, so 137 returns MATIC and any other
     * value returns null.
     */
    public static NetworkChainId getEnumByCode(int value) {
        for (NetworkChainId item : NetworkChainId.values()) {
            if (value == item.getCode()) {
                return item;
            }
        }
        return null;
    }

    public long getCode() {
        return code;
    }

}
