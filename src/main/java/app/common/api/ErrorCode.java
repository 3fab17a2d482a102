/*
 * Fixed error constants, each pairing a numeric code with a message, that requests hand to
 * ErrorCodeCallback.onErrorCode. A received number can be mapped back to its constant.
 */
package app.common.api;

public enum ErrorCode {

    // 外部参数本地解析错误
    PARAM_EXTERNAL_PARSE_ERROR(229377, "外部参数本地解析错误"),
    // 外部服务器返回错误信息
    PARAM_EXTERNAL_SERVER_ERROR(229378, "外部服务器返回错误信息"),
    // 内部参数错误
    PARAM_INNER_ERROR(229393, "内部参数错误"),
    // 内部参数 JSON 错误
    PARAM_INNER_JSON_ERROR(229394, "内部参数JSON错误"),
    // 比特币 没有 utxo
    PARAM_BTC_NO_UTXO(229395, "暂无 UTXO可用"),

    // 数字转换错误
    PARAM_NUMBER_FORMAT_ERROR(229396, "数字转换错误"),

    // 没有数据
    PARAM_NO_DATA_ERROR(229397, "没有数据"),
    // 没有网络
    PARAM_NO_NET_WORK_ERROR(229398, "没有网络"),

    // open sea nft 无需手动添加
    PARAM_IS_OPEN_SEA_URL(262161, "open sea nft 无需手动添加"),

    // 钱包地址为空
    PARAM_WALLET_ADDRESS_IS_EMPTY(233473, "钱包地址为空"),

    PARAM_OB_TRX_BALANCE_ERROR(266241, "OB请求TRX余额失败"),
    PARAM_OB_TRC10_BALANCE_ERROR(266242, "OB请求TRC10余额失败"),
    PARAM_OB_TRC20_BALANCE_ERROR(266243, "OB请求TRC20余额失败"),
    PARAM_OB_BLOCK_INFO_ERROR(266244, "OB获取TRX区块信息错误"),
    PARAM_OB_TRX_VALUE_ERROR(266245, "OB获取TRX 估值错误"),
    PARAM_OB_USER_RESOURCE_ERROR(266246, "OB获取用户资源错误");



    /**
     * The codes are distinct across the constants, so getEnumByCode finds at most one match.
     */
    public final int code;
    public final String errorMsg;

    /**
     * Scans every constant in turn. For example, 229394 returns PARAM_INNER_JSON_ERROR, while a
     * code no constant carries, such as 0, returns null, so callers must check the result.
     */
    public static ErrorCode getEnumByCode(int code) {

        for (ErrorCode val : ErrorCode.values()) {
            if (code == val.getCode()) {
                return val;
            }
        }
        return null;
    }

    ErrorCode(int code, String errorMsg) {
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
