/*
 * Pairs each coin with the start of its hierarchical derivation path and a numeric code, with
 * lookup by code.
 */
package app.wallet.model.coin;

/**
 * 币种地址路径
 */
public enum CoinDerivationPath {

    /**
     * Each path ends in a slash and lacks the final index segment, and H marks a hardened segment.
     */
    ETH("M/44H/60H/0H/0/", 1),
    BTC_NORMAL("M/44H/0H/0H/0/", 2),
    BTC_SEGWIT("M/49H/0H/0H/0/", 3),
    ACL("M/44H/60H/0H/0/", 4),
    FIL("M/44H/461H/0H/0/", 5),
    TRX("M/44H/195H/0H/0/", 6),
    DOGE("M/44H/3H/0H/0/", 7),
    /**
     * ETH, ACL, MATIC, ETHW and BNB share one path, so a path cannot identify a coin and only the
     * code tells them apart.
     */
    MATIC("M/44H/60H/0H/0/", 9),
    ETHW("M/44H/60H/0H/0/", 16),
    BNB("M/44H/60H/0H/0/", 17),

    ;

    public String path;
    public int code;

    CoinDerivationPath(String path, int code) {
        this.path = path;
        this.code = code;
    }

    /**
     * Codes are not contiguous: 8 and 10 to 15 have no constant, so getEnumByCode(8) returns null.
     */
    public static CoinDerivationPath getEnumByCode(int key) {
        for (CoinDerivationPath item : CoinDerivationPath.values()) {
            if (key == item.getCode()) {
                return item;
            }
        }
        return null;
    }

    public int getCode() {
        return code;
    }

    public String getPath() {
        return path;
    }
}
