/*
 * Numbers each supported coin or token kind with a code and maps a stored code back to its
 * constant.
 */
package app.wallet.model.coin;

import java.io.Serializable;

public enum CoinType implements Serializable {
    /** 币种 **/
    ETHEREUM_ETH(0x1),
    ETHEREUM_ERC20(0x2),

    BITCOIN_NORMAL(0x3),
    BITCOIN_SEGWIT(0x4),

    APOCALYPSE_ACL(0x5),

    FILECOIN_T1(0x6),
    FILECOIN_T3(0x7),
    FILECOIN_F1(0x8),
    FILECOIN_F3(0x9),

    /**
     * Codes are written in hexadecimal, so this jump from 0x9 to 0x10 means TRON_TRX is 16 and 10
     * to 15 are unused.
     */
    TRON_TRX(0x10),
    TRON_TRC10(0x11),
    TRON_TRC20(0x12),

    DOGE(0x13),
    /**
     * 0x14, which is 20, has no constant, so getEnumByCode(20) returns null like any other
     * unlisted value.
     */
    MATIC(0x15),
    MATIC_ERC20(0x16),

    ETHEREUMPOW(0x17),

    BSC_SCAN(0x18),
    BSC_ERC20(0x19),

    ;

    public final int code;

    CoinType(int code) {
        this.code = code;
    }

    /**
     * Compares against each constant in declaration order and returns the first match, or null
     * when none matches.
     */
    public static CoinType getEnumByCode(int value) {
        for (CoinType item : CoinType.values()) {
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
