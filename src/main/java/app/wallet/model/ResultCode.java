/*
 * Enumerates wallet operation outcomes, each pairing a numeric code with a Chinese message that
 * callers can show or log. The numeric code and the position in the enum are separate, so
 * code-based and ordinal-based callers rely on different things.
 */
package app.wallet.model;

/**
 * 钱包操作结果码
 */
public enum ResultCode {
    /**
     * Callers switch on ordinal(): 0 is success and 1 the plain failure, so keep this order.
     */
    SUCCESS(0x0, "成功"),
    FAIL(0x20001, "失败"),
    PARAMS_ERROR(0x20002, "参数错误"),
    WALLET_FILE_PASSWORD_ERROR(0x20003, "钱包密码错误"),
    WALLET_FILE_CONTENT_ERROR(0x20004, "钱包文件内容错误"),
    WALLET_FILE_NOT_EXISTS(0x20005, "钱包文件不存在"),
    WALLET_FILE_NAME_EXISTS(0x20006, "钱包名称已存在"),
    WALLET_FILE_ENCRYPT_FAIL(0x20007, "钱包文件加密失败"),
    ACCOUNT_BALANCE_NOT_ENOUGH(0x20008, "账户余额不足"),
    /**
     * The gap after 0x20008 makes code and ordinal drift further apart: USB_DISK_NOT_FOUND has
     * ordinal 9 but code 0x20011.
     */
    USB_DISK_NOT_FOUND(0x20011, "未找到USB设备"),
    USB_DISK_OPEN_FAIL(0x20012, "USB设备打开失败"),
    USB_DISK_INIT_FAIL(0x20013, "USB设备初始化失败"),
    USB_DISK_PASSWORD_ERROR(0x20014, "USB设备密码错误"),
    USB_DISK_REQUEST_PERMISSION_FAIL(0x20015, "USB设备权限请求失败"),
    USB_DISK_NOT_SAME_GROUP(0x20016, "USB设备不属于同一组"),
    USB_DISK_COMPANY_VERIFY_ERROR(0x20017, "企业USB设备验证失败"),
    USB_DISK_WALLET_NOT_INIT(0x20018, "USB钱包未初始化"),
    USB_DISK_WALLET_INIT_FAIL(0x20019, "USB钱包初始化失败"),
    USB_DISK_WALLET_MARKS_UPDATE_FAIL(0x2001A, "USB钱包备注更新失败"),
    USB_DISK_WALLET_MARKS_FILE_NOT_EXISTS(0x2001B, "USB钱包备注文件不存在"),
    ;

    public final int code;
    public final String errorMsg;

    ResultCode(int code, String errorMsg) {
        this.code = code;
        this.errorMsg = errorMsg;
    }

    public int getCode() {
        return code;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
