/*
 * Gives each wallet kind a fixed integer code so that stored codes can be turned back into
 * constants.
 */
package com.sysanor.blockchainwallet.constant.enums;

/**
 * 当前钱包类型
 */

public enum UsbWalletType {
    /**
     * 个人
     */
    PERSON(1),
    /**
     * 公司
     */
    COMPANY(2);

    private final int code;

    UsbWalletType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /**
     * Scans values() in order, so an unknown code such as 3 returns null; callers must check for
     * null.
     */
    public static UsbWalletType getEnumByCode(int code) {
        for (UsbWalletType usbWalletType : UsbWalletType.values()) {
            if (code == usbWalletType.getCode()) {
                return usbWalletType;
            }
        }
        return null;
    }
}
