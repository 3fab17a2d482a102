/*
 * Enumerates result codes, each pairing a fixed integer code with a Chinese and an English
 * message; getEnumByCode maps an integer back to its constant.
 */
package app.error;

public enum ErrorCode {

    SUCCESS(0x0101, "成功", "Success"),
    FAIL(0x0102, "失败", "Failed"),
    PRIVATE_KEY_IS_EMPTY(0x0103, "私钥为空",""),
    ;

    public final int code;
    /**
     * The message fields are public and non-final, unlike code, so any caller can replace a
     * message and every later reader of that constant sees the change.
     */
    public String errorMsgCn;
    public String errorMagEn;

    ErrorCode(int code, String errorMsgCn, String errorMagEn) {
        this.code = code;
        this.errorMsgCn = errorMsgCn;
        this.errorMagEn = errorMagEn;
    }

    /**
     * Scans values() in declaration order and returns the first constant whose code matches, e.g.
     * 0x0102 gives FAIL; a code that no constant holds returns null, so callers must check before
     * use.
     */
    public static ErrorCode getEnumByCode(int code) {
        for (ErrorCode errorCode : ErrorCode.values()) {
            if (code == errorCode.getCode()) {
                return errorCode;
            }
        }
        return null;
    }

    public int getCode() {
        return code;
    }

    public String getErrorMsgCn() {
        return errorMsgCn;
    }

    public String getErrorMsgEn() {
        return errorMagEn;
    }
}
