/*
 * Fetches coin prices and the ETH gas price, and posts ETH transfers, each method firing one
 * asynchronous request through the HttpVolley singleton. Price queries pick the currencyType query
 * value from the application's current fiat currency setting. Each callback forwards the raw
 * response string or the VolleyError to the inherited basicMvpInterface, tagged with one of the
 * TYPE_ constants so the receiver can tell which request answered. Nothing is stored between
 * calls, so methods can be called in any order, and results arrive in whatever order the network
 * returns them.
 */
package com.sysanor.tjwallet.activity.assets;

import android.content.Context;

import com.android.volley.VolleyError;
import com.sysanor.tjwallet.WalletApplication;
import com.sysanor.tjwallet.activity.basic.BasicCustomPresenter;
import com.sysanor.tjwallet.basic.BasicMvpInterface;
import com.sysanor.tjwallet.utils.HttpVolley;
import com.sysanor.tjwallet.utils.LogUtils;

import java.util.Map;

public class TransferDetailsPresenter extends BasicCustomPresenter {
    /**
     * 查询ERC20数字货币的价值type
     */
    public static final int TYPE_CHECK_ERC20_VALUE = 0x0004;

    /**
     * 查询BTC数字货币的价值type
     */
    public static final int TYPE_CHECK_BTC_VALUE = 0x0001;

    /**
     * 查询ETH数字货币的价值type
     */
    public static final int TYPE_CHECK_ETH_VALUE = 0x0000;

    /**
     * 查询ACL数字货币的价值type
     */
    public static final int TYPE_CHECK_ACL_VALUE = 0x0002;

    /**
     * 查询FIL数字货币的价值type
     */
    public static final int TYPE_CHECK_FIL_VALUE = 0x0003;

    /**
     * 调用ACL货币转账接口的type
     */
    public static final int TYPE_ACL_TRANSFER = 0x0005;

    /**
     * 调用ETH货币转账接口的type
     */
    public static final int TYPE_ETH_TRANSFER = 0x0006;

    /**
     * 获取ETHgasprice
     */
    public static final int TYPE_GET_ETH_GASPRICE = 0x0007;

    /**
     * 获取ACLgasprice
     */
    public static final int TYPE_GET_ACL_GASPRICE = 0x0008;
    /**
     * Both arguments go to the base class; checkFILValue, ethTransfer and getETHGasPrice rely on
     * the inherited context field rather than a parameter.
     */
    public TransferDetailsPresenter(Context context, BasicMvpInterface basicMvpInterface) {
        super(context, basicMvpInterface);
    }

    public void checkBTCCoinValue(Context context) {
        String url = null;

        // 获取当前系统选择的法币类型
        if (WalletApplication.getApp().getCurrentCurrency() == 1) {
            url = "https://api.service.example/v2/btc/token/price?currencyType=0";
        } else if (WalletApplication.getApp().getCurrentCurrency() == 2) {
            url = "https://api.service.example/v2/btc/token/price?currencyType=1";
        }



        HttpVolley.getInstance(context).HttpVolleyGet(url, new HttpVolley.VolleyCallBack() {
            @Override
            public void onSuccess(String response) {
                LogUtils.log("查询BTC货币估值 = " + response);
                // The response is handed on unparsed, so interpreting it is left to the receiver,
                // which matches it by the type tag.
                basicMvpInterface.getDataSuccess(response, TYPE_CHECK_BTC_VALUE);
            }

            @Override
            public void onFail(VolleyError error) {
                basicMvpInterface.getDataFail(error, TYPE_CHECK_BTC_VALUE);
            }
        });
    }

    public void checkETHCoinValue(Context context) {
        String url = null;

        // 获取当前系统选择的法币类型
        if (WalletApplication.getApp().getCurrentCurrency() == 1) {
            url = "https://api.service.example/v2/eth/token/price?currencyType=0";
        } else if (WalletApplication.getApp().getCurrentCurrency() == 2) {
            url = "https://api.service.example/v2/eth/token/price?currencyType=1";
        }

        HttpVolley.getInstance(context).HttpVolleyGet(url, new HttpVolley.VolleyCallBack() {
            @Override
            public void onSuccess(String response) {
                LogUtils.log("查询ETH货币估值 = " + response);
                basicMvpInterface.getDataSuccess(response, TYPE_CHECK_ETH_VALUE);
            }

            @Override
            public void onFail(VolleyError error) {
                basicMvpInterface.getDataFail(error, TYPE_CHECK_ETH_VALUE);
            }
        });
    }

    /**
     * 查询ERC20数字货币的价值
     * @param erc20Address 币种的合约地址
     */
    public void checkERC20CoinValue(Context context, String erc20Address) {
        // An empty address returns before any request, so the receiver gets neither getDataSuccess
        // nor getDataFail; a null address throws NullPointerException on this call.
        if (erc20Address.equals("") ) {
            return;
        }

        String url = null;

        // 获取当前系统选择的法币类型
        if (WalletApplication.getApp().getCurrentCurrency() == 1) {
            // The contract address is appended as given, with no URL encoding.
            url = "https://api.service.example/v2/eth/token/price?contractAddress=" + erc20Address + "&currencyType=0";
        } else if (WalletApplication.getApp().getCurrentCurrency() == 2) {
            url = "https://api.service.example/v2/eth/token/price?contractAddress=" + erc20Address + "&currencyType=1";
        }

        HttpVolley.getInstance(context).HttpVolleyGet(url, new HttpVolley.VolleyCallBack() {
            @Override
            public void onSuccess(String response) {
                LogUtils.log("查询ERC20货币估值 = " + response);
                basicMvpInterface.getDataSuccess(response, TYPE_CHECK_ERC20_VALUE);
            }

            @Override
            public void onFail(VolleyError error) {
                // networkResponse is null when no HTTP reply arrived, such as on a timeout or with
                // no connection, so the status code is logged only when a server answered.
                if (error.networkResponse != null) {
                    LogUtils.log("查询ERC20货币估值失败 == " + error.networkResponse.statusCode);
                }
                basicMvpInterface.getDataFail(error, TYPE_CHECK_ERC20_VALUE);
            }
        });
    }

    /**
     * 查询filecoin实时行情
     */
    public void checkFILValue() {
        String url = null;

        // 获取当前系统选择的法币类型
        if (WalletApplication.getApp().getCurrentCurrency() == 1) {
            url = "https://fil.service.example/token/price?currencyType=0";
        } else if (WalletApplication.getApp().getCurrentCurrency() == 2){
            url = "https://fil.service.example/token/price?currencyType=1";
        }

        // Unlike the BTC, ETH and ERC20 queries, this one takes no Context argument and uses the
        // inherited field.
        HttpVolley.getInstance(context).HttpVolleyGet(url, new HttpVolley.VolleyCallBack() {
            @Override
            public void onSuccess(String response) {
                basicMvpInterface.getDataSuccess(response, TYPE_CHECK_FIL_VALUE);
            }

            @Override
            public void onFail(VolleyError error) {
                if (error.networkResponse != null) {
                    LogUtils.log("查询filecoin价值失败 == " + error.networkResponse.statusCode);
                }
                basicMvpInterface.getDataFail(error, TYPE_CHECK_FIL_VALUE);
            }
        });
    }

    /**
     * ETH货币转账接口
     */
    public void ethTransfer(Map<String, String> params) {
        // The params map is posted exactly as supplied; this method adds no fields of its own.
        String url = "https://api.service.example/v2/eth/transaction/rawTransaction";
        LogUtils.log("转账交易的URL == " +url);

        HttpVolley.getInstance(context).HttpVolleyPost(url, params, new HttpVolley.VolleyCallBack() {
            @Override
            public void onSuccess(String response) {
                LogUtils.log("交易请求成功" +response);
                basicMvpInterface.getDataSuccess(response, TYPE_ETH_TRANSFER);
            }

            @Override
            public void onFail(VolleyError error) {
                if (error.networkResponse != null) {
                    LogUtils.log("交易请求失败" + error.networkResponse.statusCode);
                    // The error body bytes are decoded with the platform default charset so the
                    // server's reason text appears in the log.
                    LogUtils.log("交易请求失败" + new String(error.networkResponse.data));
                }
                basicMvpInterface.getDataFail(error, TYPE_ETH_TRANSFER);
            }
        });
    }

    /**
     * Gas price needs no currency choice, so the URL is fixed; the raw reply goes back under
     * TYPE_GET_ETH_GASPRICE.
     */
    public void getETHGasPrice() {
        String url = "https://api.service.example/v2/eth/proxy/gasPrice";

        HttpVolley.getInstance(context).HttpVolleyGet(url, new HttpVolley.VolleyCallBack() {
            @Override
            public void onSuccess(String response) {
                LogUtils.log("请求gasprice成功==" + response);
                basicMvpInterface.getDataSuccess(response, TYPE_GET_ETH_GASPRICE);
            }
            @Override
            public void onFail(VolleyError error) {
                if (error.networkResponse != null) {
                    LogUtils.log("请求gasprice失败 == " + error.networkResponse.statusCode);
                }
                basicMvpInterface.getDataFail(error, TYPE_GET_ETH_GASPRICE);
            }
        });
    }
}
