/*
 * Wraps the wallet's Ethereum backend. It covers HTTP GETs for price, ETH and token balances,
 * nonce, gas price, token details, a single transaction and per-account histories, plus one POST
 * for a raw transaction. It also signs ETH and ERC20 transfers locally through WalletManager.
 * Every network call goes through the shared HttpVolley instance and answers later through one of
 * the nested callback interfaces or ApiCallBack. Bodies are read with fastjson or plain number
 * parsing. The signing methods take a nonce and gas price of the types that getETHNonce and
 * getEthGasPrice deliver, and all methods share the single stored context.
 */
package com.sysanor.tjwallet.api.eth;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.sysanor.blockchainwallet.WalletManager;
import app.wallet.model.ResultCode;
import app.wallet.model.coin.CoinType;
import com.sysanor.blockchainwallet.entity.WalletInfo;
import app.wallet.chain.callback.ResultCallback;
import com.sysanor.tjwallet.WalletApplication;
import com.sysanor.tjwallet.api.ApiCallBack;
import com.sysanor.tjwallet.api.ErrorCode;
import com.sysanor.tjwallet.entity.AssetsDetailsItemEntity;
import com.sysanor.tjwallet.entity.TransferRecode;
import com.sysanor.tjwallet.utils.CommonUtils;
import com.sysanor.tjwallet.utils.HttpVolley;
import com.sysanor.tjwallet.utils.LogUtils;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Singleton holder for the context used by every request and by the signing calls.
 */
public class EthApi {

    /**
     * Created lazily by the first getInstance call and then kept in this static field.
     */
    private static EthApi instance;
    /**
     * Log tag passed to LogUtils and CommonUtils by the two statement-list methods.
     */
    private static final String MARK = "EthApi";

    private EthApi(Context context) {
        this.context = context;
    }

    /**
     * Set once by the private constructor and handed to HttpVolley and WalletManager on every
     * call.
     */
    private Context context;

    /**
     * Only the first call's context is stored; a context passed on any later call is ignored,
     * because the existing instance is returned.
     */
    public static EthApi getInstance(Context context) {
        if (instance == null) {
            instance = new EthApi(context);
        }
        return instance;
    }

    /**
     * ETH 获取货币估值
     *
     * @param contractAddress
     * @param callback
     */
    public void getEthCoinValue(String contractAddress, final EthCoinValueCallback callback) {
        // A null contractAddress throws on the comparison below. An empty one asks for the plain
        // ETH price, with no contractAddress parameter in the query.
        String url = null;
        if (contractAddress.equalsIgnoreCase("")) {
            // Currency setting 1 maps to currencyType=0 and 2 to currencyType=1; any other value
            // leaves url null.
            if (WalletApplication.getApp().getCurrentCurrency() == 1) {
                url = "https://api.wallet.example/v2/eth/token/price?currencyType=0";
            } else if (WalletApplication.getApp().getCurrentCurrency() == 2) {
                url = "https://api.wallet.example/v2/eth/token/price?currencyType=1";
            }

        } else {
            if (WalletApplication.getApp().getCurrentCurrency() == 1) {
                url = "https://api.wallet.example/v2/eth/token/price?contractAddress=" + contractAddress + "&currencyType=0";
            } else if (WalletApplication.getApp().getCurrentCurrency() == 2) {
                url = "https://api.wallet.example/v2/eth/token/price?contractAddress=" + contractAddress + "&currencyType=1";
            }

        }

        HttpVolley.getInstance(context).HttpVolleyGet(url, new HttpVolley.VolleyCallBack() {
            @Override
            public void onSuccess(String result) {
                LogUtils.log("API ETH 获取货币估值成功 " + result);
                // The body is expected to be a bare number such as 1234.5. It is boxed here and
                // unboxed into the callback's double parameter.
                Double aDouble = Double.parseDouble(result);
                callback.getEthCoinValueSuccess(aDouble);
            }

            @Override
            public void onFail(VolleyError error) {
                CommonUtils.printRequestError("API ETH 获取货币估值失败", error);
                callback.getEthCoinValueFail(error);
            }
        });
    }

    /**
     * ETH 获取交易详情
     *
     * @param hash
     * @param callback
     */
    public void getEthTransferInfo(String hash, final EthTransferInfoCallback callback) {
        // The hash goes into the path as given, so the caller supplies the exact transaction hash
        // string.
        final String _URL = "https://api.wallet.example/v2/eth/transaction/" + hash;
        HttpVolley.getInstance(context).HttpVolleyGet(_URL, new HttpVolley.VolleyCallBack() {
            @Override
            public void onSuccess(String result) {
                LogUtils.log("API ETH 获取交易详情成功==" + result);
                try {
                    // Field names are copied one to one into a TransferRecode, with numeric fields
                    // kept as the strings the server sent.
                    JSONObject jsonObject = JSON.parseObject(result);
                    TransferRecode recode = new TransferRecode();
                    recode.setHash(jsonObject.getString("hash"));
                    recode.setNonce(jsonObject.getString("nonce"));
                    recode.setBlockHash(jsonObject.getString("blockHash"));
                    recode.setBlockNumber(jsonObject.getString("blockNumber"));
                    recode.setTransactionIndex(jsonObject.getString("transactionIndex"));
                    recode.setFrom(jsonObject.getString("from"));
                    recode.setTo(jsonObject.getString("to"));
                    recode.setValue(jsonObject.getString("value"));
                    recode.setGasPrice(jsonObject.getString("gasPrice"));
                    recode.setGas(jsonObject.getString("gas"));
                    recode.setInput(jsonObject.getString("input"));
                    // The boolean isError becomes "1" or "0", the same string form the history
                    // methods store straight from their JSON. A missing isError unboxes null,
                    // throws, and ends in the catch below.
                    if (jsonObject.getBoolean("isError")) {
                        recode.setIsError("1");
                    } else {
                        recode.setIsError("0");
                    }
                    recode.setCumulativeGasUsed(jsonObject.getString("cumulativeGasUsed"));
                    recode.setTimestamp(jsonObject.getLong("timestamp"));
                    callback.getEthTransferInfoSuccess(recode);
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.logError("API ETH 获取交易详情失败 Exception catch");
                    // Parse failures are wrapped in a VolleyError, so callers handle one failure
                    // type for both network and content errors.
                    callback.getEthTransferInfoFail(new VolleyError(e));
                }
            }

            @Override
            public void onFail(VolleyError error) {
                CommonUtils.printRequestError("API ETH 获取交易详情失败", error);
                callback.getEthTransferInfoFail(error);
            }
        });
    }
    /**
     * get请求获取Eth余额
     */

    public void getEthBalance(String address, final BalanceCallback callback) {
        // The reply body is read as a single decimal balance; the address is appended to the query
        // unchanged.
        String url = "https://api.wallet.example/v2/eth/account/balance?address=" + address;
        HttpVolley.getInstance(context).HttpVolleyGet(url, new HttpVolley.VolleyCallBack() {
            @Override
            public void onSuccess(String result) {
                LogUtils.log(" API 获取ETH 余额成功 = " + result);
                // A body that is not a plain number throws NumberFormatException here, inside the
                // success handler.
                double address = Double.parseDouble(result);
                callback.getBalanceSuccess(address);

            }

            @Override
            public void onFail(VolleyError error) {
                // Volley leaves networkResponse null when no HTTP reply arrived, for example on a
                // timeout, so the status and body are logged only when present.
                if (error.networkResponse != null) {
                    LogUtils.logError("API 请求eth余额错误 code = " + error.networkResponse.statusCode);
                    // The error body bytes are decoded with the platform default charset, for
                    // logging only.
                    LogUtils.logError("API 请求eth余额错误 msg = " + new String(error.networkResponse.data));
                }
                callback.getBalanceFail(error);
            }
        });
    }

    /**
     * get请求获取Erc20余额
     */
    public void getErc20Balance(String address, String contractAddress, final BalanceCallback callback) {
        // Same flow as getEthBalance, with the token contract added to the query so the server
        // returns that token's balance for the address.
        String url = "https://api.wallet.example/v2/eth/token/balance?address=" + address + "&contractAddress=" + contractAddress;
        LogUtils.logError("请求ERC20余额的合约地址是=" + contractAddress);
        HttpVolley.getInstance(context).HttpVolleyGet(url, new HttpVolley.VolleyCallBack() {
            @Override
            public void onSuccess(String result) {
                LogUtils.log(" API 获取erc20 余额成功 = " + result);
                double address = Double.parseDouble(result);
                callback.getBalanceSuccess(address);

            }

            @Override
            public void onFail(VolleyError error) {
                if (error.networkResponse != null) {
                    LogUtils.logError("API 请求erc20余额错误 code = " + error.networkResponse.statusCode);
                    LogUtils.logError("API 请求erc20余额错误 msg = " + new String(error.networkResponse.data));
                }
                callback.getBalanceFail(error);
            }
        });
    }

    /**
     * get请求获取nonce
     */
    public void getETHNonce(String address, final NonceCallback callback) {
        // The transactionCount reply is the nonce the signing methods expect.
        String url = "https://api.wallet.example/v2/eth/proxy/transactionCount?address=" + address;
        HttpVolley.getInstance(context).HttpVolleyGet(url, new HttpVolley.VolleyCallBack() {
            @Override
            public void onSuccess(String result) {
                LogUtils.log("API 请求nonce成功==" + result);
                // BigInteger(String) parses base ten, so "12" gives 12; a hexadecimal reply with a
                // 0x prefix would throw here.
                BigInteger nonce = new BigInteger(result);
                callback.getNonceSuccess(nonce);

            }

            @Override
            public void onFail(VolleyError error) {
                if (error.networkResponse != null) {
                    LogUtils.logError("API 请求nonce错误 code = " + error.networkResponse.statusCode);
                    LogUtils.logError("API 请求nonce错误 msg = " + new String(error.networkResponse.data));
                }
                callback.getNonceFail(error);
            }
        });

    }

    /**
     * get请求获取gasprice
     */
    public void getEthGasPrice(final GasPriceCallback callback) {
        String url = "https://api.wallet.example/v2/eth/proxy/gasPrice";
        HttpVolley.getInstance(context).HttpVolleyGet(url, new HttpVolley.VolleyCallBack() {
            @Override
            public void onSuccess(String result) {
                // The division below is exact because the divisor is a power of ten, so it cannot
                // fail with a non-terminating quotient. For example, 1500000000 becomes 1.5 and
                // 20000000000 becomes 20.
                LogUtils.log("API 请求gasprice成功==" + result);
                // /10^9
                BigDecimal gasprice = new BigDecimal(result).divide(new BigDecimal("1000000000"));
                callback.getGasPriceSuccess(gasprice);

            }

            @Override
            public void onFail(VolleyError error) {
                if (error.networkResponse != null) {
                    LogUtils.logError("API 请求gasprice错误 code = " + error.networkResponse.statusCode);
                    LogUtils.logError("API 请求gasprice msg = " + new String(error.networkResponse.data));
                }
                callback.getGasPriceFail(error);
            }
        });
    }

    /**
     * eth交易
     *
     * @param body
     * @param callback
     */
    public void ethTransfer(Map<String, String> body, final TransferCallback callback) {
        // Posts the caller's body map to the rawTransaction endpoint. The reply string is passed
        // to transferSuccess without parsing.
        HttpVolley.getInstance(context).HttpVolleyPost("https://api.wallet.example/v2/eth/transaction/rawTransaction", body, new HttpVolley.VolleyCallBack() {
            @Override
            public void onSuccess(String result) {

                LogUtils.log("API ETH交易请求成功" + result);
                callback.transferSuccess(result);
            }

            @Override
            public void onFail(VolleyError error) {
                if (error.networkResponse != null) {
                    LogUtils.log("API ETH交易请求失败" + error.networkResponse.statusCode);
                    LogUtils.log("API ETH交易请求失败" + new String(error.networkResponse.data));
                }
                callback.transferFail(error);
            }
        });
    }

    /**
     * eth交易签名
     *
     * @param walletInfo
     * @param password
     * @param to
     * @param nonce
     * @param gasprice
     * @param gaslimit
     * @param amount
     * @param callback
     */
    public void ethSign(WalletInfo walletInfo, String password, String to, BigInteger nonce, BigDecimal gasprice, BigDecimal gaslimit, String amount, final SignCallback callback) {
        // The map keys and value types are what WalletManager.signTransaction reads to build the
        // transaction; nonce stays a BigInteger, and gas price and limit stay BigDecimal as
        // received.
        Map<String, Object> map = new HashMap<>();
        map.put("transferType", CoinType.ETHEREUM_ETH);
        map.put("to", to);
        map.put("nonce", nonce);
        map.put("gasPrice", gasprice);
        map.put("gasLimit", gaslimit);
        // Converts the decimal ETH amount by 10^18; for example, "0.5" becomes 500000000000000000.
        // toBigInteger then drops any digits finer than 18 decimals.
        BigDecimal value = new BigDecimal(amount).multiply(new BigDecimal("1000000000000000000"));
        map.put("value", value.toBigInteger());
        // An empty data field marks a plain value transfer with no call payload.
        map.put("data", "");
        LogUtils.log("API ETH交易参数 ==" + map.toString());
        // Signing is local and asynchronous. The result string is reported only through the
        // SignCallback below.
        WalletManager.getInstance().signTransaction(context, walletInfo, password, map, new ResultCallback<String>() {
            @Override
            public void onResult(ResultCode code, String result) {
                // Only SUCCESS yields a signed string; every other ResultCode is forwarded
                // unchanged to signFail.
                switch (code) {
                    case SUCCESS:
                        LogUtils.log("API -- ETH签名成功=" + result);
                        callback.signSuccess(result);
                        break;

                    default:
                        callback.signFail(code);
                        break;
                }

            }
        });
    }

    /**
     * 转账eRC20代币签名
     *
     * @param walletInfo
     * @param password
     * @param to
     * @param contractAdd
     * @param nonce
     * @param gasprice
     * @param gaslimit
     * @param unit
     * @param amount
     * @param callback
     */
    public void erc20Sign(WalletInfo walletInfo, String password, String to, String contractAdd, BigInteger nonce, BigDecimal gasprice, BigDecimal gaslimit, int unit, String amount, final SignCallback callback) {
        Map<String, Object> map = new HashMap<>();
        // ERC20 signing uses the same key set as ethSign, plus erc20ContractAddress to name the
        // token contract.
        map.put("transferType", CoinType.ETHEREUM_ERC20);
        // 合约地址
        map.put("erc20ContractAddress", contractAdd);
        map.put("to", to);
        map.put("nonce", nonce);
        map.put("gasPrice", gasprice);
        map.put("gasLimit", gaslimit);
        /*单位小数位数*/
        BigDecimal value = new BigDecimal(amount).multiply(new BigDecimal(Math.pow(10, unit)));
        // Value is amount times 10^unit, so "1.25" with unit 6 gives 1250000. toBigInteger drops
        // anything finer than the token's decimals.
        map.put("value", value.toBigInteger());
        /*data字段填空即可*/
        map.put("data", "");

        LogUtils.log("API ERC20交易签名精度 = " + unit);
        LogUtils.log("API ERC20交易签名参数 = " + map.toString());
        // Result handling mirrors ethSign: SUCCESS passes the signed string on, and any other code
        // goes to signFail.
        WalletManager.getInstance().signTransaction(context, walletInfo, password, map, new ResultCallback<String>() {
            @Override
            public void onResult(ResultCode code, String result) {
                switch (code) {
                    case SUCCESS:
                        LogUtils.log("API -- erc20签名成功=" + result);
                        callback.signSuccess(result);
                        break;

                    default:
                        callback.signFail(code);
                        break;
                }
            }
        });

    }

    /**
     * 获取币种的信息
     */
    public void getEthTokenInfo(String address, final ApiCallBack<AssetsDetailsItemEntity> callBack) {
        //拼接url
        String reqUrl = "https://api.wallet.example/v2/eth/token/" + address;
        // The token address is placed in the path, and the reply is one JSON object describing
        // that token.
        HttpVolley.getInstance(context).HttpVolleyGet(reqUrl, new HttpVolley.VolleyCallBack() {
            @Override
            public void onSuccess(String result) {
                LogUtils.log("请求查询货币成功 = " + result);
                try {
                    AssetsDetailsItemEntity data = new AssetsDetailsItemEntity();
                    JSONObject jsonObject = JSON.parseObject(result);
                    // Fields are copied into an AssetsDetailsItemEntity. Any missing or malformed
                    // field that throws sends the whole request to innerError below.
                    data.setAssetsName(jsonObject.getString("symbol"));//币种名字
                    data.setDesc(jsonObject.getString("description"));//币种描述
                    data.setDecimals(jsonObject.getInteger("decimals"));//精度
                    data.setContractAddress(jsonObject.getString("address"));//合约地址
                    // A missing currentPrice unboxes null and throws, which reports
                    // PARAM_INNER_JSON_ERROR. The price keeps its fraction.
                    data.setUnitPrice(jsonObject.getDouble("currentPrice"));//单价
                    data.setIconUrl(jsonObject.getString("iconUrl"));//币的url
                    // Entities built here are always flagged as added.
                    data.setAdd(true);//是否添加该币种
                    callBack.getDataSuccess(data);
                } catch (Exception e) {
                    // JSON and unboxing failures both become PARAM_INNER_JSON_ERROR, while
                    // transport failures go to netWorkError, so callers can tell the two apart.
                    callBack.innerError(ErrorCode.PARAM_INNER_JSON_ERROR);
                }

            }

            @Override
            public void onFail(VolleyError error) {
                CommonUtils.printRequestError("请求查询货币失败", error);
                callBack.netWorkError(error);
            }
        });


    }

    /**
     * ETH 获取某个用户的对账交易记录
     *
     * @param decimals
     * @param callBack
     */
    public void getETHStatementsList(final String coinName, String address, String myAddress, final int decimals, final ApiCallBack<List<TransferRecode>> callBack) {
        // Asks for the transactions between the account and the related account. The reply is a
        // JSON array of transaction objects.
        final String reqUrl = "https://api.wallet.example/v2/eth/account/relatedTxList?account=" + address + "&relatedAccount=" + myAddress;
        LogUtils.log(MARK, "获取ETH对账交易记录URL = " + reqUrl);
        HttpVolley.getInstance(context).HttpVolleyGet(reqUrl, new HttpVolley.VolleyCallBack() {
            @Override
            public void onSuccess(String result) {
                LogUtils.log(MARK, "获取ETH对账交易记录列表成功 = " + result);
                try {
                    // Each array element becomes one TransferRecode in server order. Here isError
                    // is stored as the server's string, unlike the boolean mapping in
                    // getEthTransferInfo.
                    JSONArray jsonArray = JSONArray.parseArray(result);
                    JSONObject jsonObject;
                    List<TransferRecode> list = new ArrayList<>();
                    for (int i = 0; i < jsonArray.size(); i++) {
                        jsonObject = jsonArray.getJSONObject(i);
                        TransferRecode recode = new TransferRecode();
                        recode.setHash(jsonObject.getString("hash"));
                        recode.setNonce(jsonObject.getString("nonce"));
                        recode.setBlockHash(jsonObject.getString("blockHash"));
                        recode.setBlockNumber(jsonObject.getString("blockNumber"));
                        recode.setTransactionIndex(jsonObject.getString("transactionIndex"));
                        recode.setFrom(jsonObject.getString("from"));
                        recode.setTo(jsonObject.getString("to"));
                        recode.setValue(jsonObject.getString("value"));
                        recode.setGasPrice(jsonObject.getString("gasPrice"));
                        recode.setGas(jsonObject.getString("gas"));
                        recode.setInput(jsonObject.getString("input"));
                        recode.setIsError(jsonObject.getString("isError"));
                        recode.setCumulativeGasUsed(jsonObject.getString("cumulativeGasUsed"));
                        recode.setGasUsed(jsonObject.getString("gasUsed"));
                        recode.setContractAddress(jsonObject.getString("contractAddress"));
                        recode.setTimestamp(jsonObject.getLong("timestamp"));
                        // The coin name comes from the caller, not from the response, so every
                        // record in one reply carries the same name.
                        recode.setCoinName(coinName);
                        // A decimals value of 0 falls back to "18"; any other value is stored as
                        // its decimal string, so 6 becomes "6".
                        if (decimals == 0) {
                            recode.setTokenDecimal("18");
                        } else {
                            recode.setTokenDecimal(decimals + "");
                        }
                        list.add(recode);
                    }
                    // An empty array is reported as PARAM_NO_DATA_ERROR instead of an empty
                    // success list, so getDataSuccess always receives at least one record.
                    if (list.size() > 0) {
                        callBack.getDataSuccess(list);
                    } else {
                        callBack.innerError(ErrorCode.PARAM_NO_DATA_ERROR);
                    }
                } catch (Exception e) {
                    // A body that is not a JSON array, or a bad element, drops the whole list.
                    callBack.innerError(ErrorCode.PARAM_INNER_JSON_ERROR);
                }
            }

            @Override
            public void onFail(VolleyError error) {
                // The MARK tag is passed through so this failure is logged under the same tag as
                // the request URL.
                CommonUtils.printRequestError(MARK, "获取ETH对账交易记录列表失败", error);
                callBack.netWorkError(error);
            }
        });
    }

    /**
     * ERC20 获取某个用户的对账交易记录
     *
     * @param decimals
     * @param callBack
     */
    public void getERC20StatementsList(final String coinName, String address, String myAddress, String contractAddress, final int decimals, final ApiCallBack<List<TransferRecode>> callBack) {
        // Same parsing as getETHStatementsList. The only difference is the relatedTokenTxList
        // endpoint with a contractAddress filter, so only that token's transfers come back.
        final String reqUrl = "https://api.wallet.example/v2/eth/account/relatedTokenTxList?account=" + address + "&contractAddress=" + contractAddress + "&relatedAccount=" + myAddress;
        LogUtils.log(MARK, "获取ERC20对账交易记录URL = " + reqUrl);
        HttpVolley.getInstance(context).HttpVolleyGet(reqUrl, new HttpVolley.VolleyCallBack() {
            @Override
            public void onSuccess(String result) {
                LogUtils.log(MARK, "获取ERC20对账交易记录列表成功 = " + result);
                try {
                    JSONArray jsonArray = JSONArray.parseArray(result);
                    JSONObject jsonObject;
                    List<TransferRecode> list = new ArrayList<>();
                    for (int i = 0; i < jsonArray.size(); i++) {
                        jsonObject = jsonArray.getJSONObject(i);
                        TransferRecode recode = new TransferRecode();
                        recode.setHash(jsonObject.getString("hash"));
                        recode.setNonce(jsonObject.getString("nonce"));
                        recode.setBlockHash(jsonObject.getString("blockHash"));
                        recode.setBlockNumber(jsonObject.getString("blockNumber"));
                        recode.setTransactionIndex(jsonObject.getString("transactionIndex"));
                        recode.setFrom(jsonObject.getString("from"));
                        recode.setTo(jsonObject.getString("to"));
                        recode.setValue(jsonObject.getString("value"));
                        recode.setGasPrice(jsonObject.getString("gasPrice"));
                        recode.setGas(jsonObject.getString("gas"));
                        recode.setInput(jsonObject.getString("input"));
                        recode.setIsError(jsonObject.getString("isError"));
                        recode.setCumulativeGasUsed(jsonObject.getString("cumulativeGasUsed"));
                        recode.setGasUsed(jsonObject.getString("gasUsed"));
                        recode.setContractAddress(jsonObject.getString("contractAddress"));
                        recode.setTimestamp(jsonObject.getLong("timestamp"));
                        recode.setCoinName(coinName);
                        // The same 18 fallback applies when the caller passes 0 decimals for the
                        // token.
                        if (decimals == 0) {
                            recode.setTokenDecimal("18");
                        } else {
                            recode.setTokenDecimal(decimals + "");
                        }
                        list.add(recode);
                    }
                    // An empty result again maps to PARAM_NO_DATA_ERROR rather than an empty list.
                    if (list.size() > 0) {
                        callBack.getDataSuccess(list);
                    } else {
                        callBack.innerError(ErrorCode.PARAM_NO_DATA_ERROR);
                    }
                } catch (Exception e) {
                    callBack.innerError(ErrorCode.PARAM_INNER_JSON_ERROR);
                }
            }

            @Override
            public void onFail(VolleyError error) {
                CommonUtils.printRequestError(MARK, "获取ERC20对账交易记录列表失败", error);
                callBack.netWorkError(error);
            }
        });
    }


    /**
     * Receives the price parsed from getEthCoinValue, or the Volley error on transport failure.
     */
    public interface EthCoinValueCallback {
        void getEthCoinValueSuccess(double value);

        void getEthCoinValueFail(VolleyError error);
    }

    /**
     * Receives the single transaction from getEthTransferInfo. The fail method gets either the
     * transport error or a parse failure wrapped in a VolleyError.
     */
    public interface EthTransferInfoCallback {
        void getEthTransferInfoSuccess(TransferRecode recode);

        void getEthTransferInfoFail(VolleyError error);
    }

    /**
     * Shared by the ETH and ERC20 balance requests, so one handler can serve both.
     */
    public interface BalanceCallback {
        void getBalanceSuccess(double balance);

        void getBalanceFail(VolleyError error);
    }

    /**
     * Receives the nonce as a BigInteger so it can go straight into ethSign or erc20Sign.
     */
    public interface NonceCallback {
        void getNonceSuccess(BigInteger nonce);

        void getNonceFail(VolleyError error);
    }

    /**
     * Receives the price already divided by 10^9, in the BigDecimal form the signing methods
     * accept.
     */
    public interface GasPriceCallback {
        void getGasPriceSuccess(BigDecimal gasprice);

        void getGasPriceFail(VolleyError error);
    }

    /**
     * Receives the raw reply of the rawTransaction POST, or its Volley error.
     */
    public interface TransferCallback {
        void transferSuccess(String result);

        void transferFail(VolleyError error);
    }

    /**
     * Reports local signing. signSuccess carries the signed string, and signFail carries whichever
     * non-SUCCESS ResultCode WalletManager returned.
     */
    public interface SignCallback {
        void signSuccess(String signedTx);

        void signFail(ResultCode errorCode);

    }


}
