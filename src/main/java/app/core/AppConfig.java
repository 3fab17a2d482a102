package app.core;

import java.math.BigDecimal;

/**
 * 应用程序常量配置类
 * 负责管理应用内的硬编码常量及外部链接等配置
 */
public class AppConfig {
    // region 语言相关setttings

    /** 支持的语言列表 */
    public static final String[] LANGUAGES = new String[]{"中文", "English"};

    // endregion

    /** 数值 100000 */
    public static BigDecimal AMOUNT_100K = new BigDecimal(100000);

    /** 数值 60000 */
    public static BigDecimal AMOUNT_60K = new BigDecimal(60000);

    /** 数值 21000: the gas of a plain transfer, used where a record carries no gasUsed */
    public static BigDecimal DEFAULT_GAS_LIMIT = new BigDecimal(21000);

    /** 数值 22000 */
    public static BigDecimal AMOUNT_22K = new BigDecimal(22000);

    /** 数值 300000 */
    public static BigDecimal AMOUNT_300K = new BigDecimal(300000);

    /** The amount the NFT transfer screen puts in its fields when the advanced mode is switched on */
    public static final BigDecimal DEFAULT_AMOUNT = BigDecimal.ZERO;

    /**
     * Timeout in seconds: 300L is five minutes. Unlike LANGUAGES, this field is not final, so any
     * code can reassign it at runtime.
     */
    public static long TIMEOUT_SECONDS = 300L;

    // region 应用信息和第三方链接settings

    /** 应用标识字符串: the permission the app's own broadcasts and receivers require (declared in the manifest) */
    public static String PACKAGE_ID = com.sysanor.tjwallet.Manifest.permission.myper;

    /** IPFS 基础地址 */
    public static String IPFS_BASE_URL = "https://ipfs.gateway.example/";

    // endregion
}
