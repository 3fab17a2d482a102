package com.sysanor.tjwallet;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.sysanor.tjwallet";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 163;
  public static final String VERSION_NAME = "1.4.15.2";
  public static final String BASE_URL = "https://api.app.example/v2/";
  public static final String ENV = "正式环境";
  public static final String ETH_ERC20_CONTRACT_CPCT_ADDRESS = "0x8fdcC30edA7E94F1c12ce0280Df6Cd531E8365c5";
  public static final String ETH_ERC20_CONTRACT_USDT_ADDRESS = "0xdac17f958d2ee523a2206206994597c13d831ec7";
  public static final String BASE_TRX_URL = "https://tronapi.app.example:8082/v1/";
  public static final String BASE_NFC_URL = "https://api.netflowcoin.io/v2/";
  public static final String BASE_NFC_TX_LIST_URL = "https://explorerapi.netflowcoin.io";
  public static final String BASE_BTC_URL = "https://api.blockcypher.com/v1/btc/main/";
  public static final String BASE_FIL_URL = "https://filecoinapi.app.example/";
  public static final String BASE_AUTHORIZE = "https://user.app.example/user/";
  public static final String BASE_DAPP_URL = "https://api.dapponline.io/dappapi/wit";
}
