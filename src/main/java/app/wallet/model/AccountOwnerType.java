/*
 * Maps the kinds of account owner to fixed integer codes, with a lookup from code back to
 * constant.
 */
package app.wallet.model;

/**
 * 账户所属人类型
 */
public enum AccountOwnerType {
    PERSON(1),
    COMPANY(2);

    public final int code;

    AccountOwnerType(int code) {
        this.code = code;
    }

    /**
     * Scans the constants in order and returns the first whose code matches, so 2 gives COMPANY
     * and 3 gives null.
     */
    public static AccountOwnerType getEnumByCode(int value) {
        for (AccountOwnerType item : AccountOwnerType.values()) {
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
