/*
 * Gives each transfer kind a stable integer id; ids jump from 9 to 16, so a code is not the
 * constant's ordinal position.
 */
package com.sysanor.blockchainwallet.constant.enums.blockchain;

import java.io.Serializable;

/**
 * 类型与id的关系：
 * 以太坊
 * 1 ETH
 * 2 ERC20
 * 比特币
 * 3 普通
 * 4 隔离见证
 * Apocalypse
 * 5 ACL
 */
public enum TransferType implements Serializable {
    ETHEREUM_ETH(1),
    ETHEREUM_ERC20(2),
    BITCOIN_NORMAL(3),
    BITCOIN_SEGWIT(4),
    APOCALYPSE_ACL(5),
    FILECOIN_T1(6),
    FILECOIN_T3(7),
    FILECOIN_F1(8),
    FILECOIN_F3(9),
    TRON_TRX(16),
    TRON_TRC10(17),
    TRON_TRC20(18),
    DOGE(19),
    DIEN_NFC(20);

    private final int code;

    TransferType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /**
     * Scans every constant; a code outside the defined set, for example 0, 10 through 15, or 21,
     * returns null rather than throwing.
     */
    public static TransferType getEnumByCode(int code) {
        for (TransferType transferType : TransferType.values()) {
            if (code == transferType.getCode()) {
                return transferType;
            }
        }
        return null;
    }
}
