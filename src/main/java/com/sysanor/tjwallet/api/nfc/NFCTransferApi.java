/*
 * Client for HTTP endpoints about the NFC coin: balance, nonce, gas price, gas limit estimate,
 * price in the current currency, transaction history, single-transaction lookup and broadcast,
 * plus local signing through WalletManager. The numeric queries get a bare number as the reply
 * body rather than JSON, so the body is parsed straight into BigDecimal or BigInteger and a parse
 * failure becomes innerError. In five of the methods an HTTP failure that carries a server
 * response is passed on as externalError with status and body, and other failures as netWorkError.
 * The nonce, gas price and gas limit these queries return are the inputs nfcSign takes, and
 * nfcTransfer posts a caller-built map. The class is a lazily created singleton that keeps the
 * first Context it is given.
 */
package com.sysanor.tjwallet.api.nfc;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.sysanor.blockchainwallet.WalletManager;
import app.wallet.model.ResultCode;
import app.wallet.model.coin.CoinType;
import com.sysanor.blockchainwallet.entity.WalletInfo;
import app.wallet.chain.callback.ResultCallback;
import com.sysanor.tjwallet.WalletApplication;
import com.sysanor.tjwallet.api.ApiCallBack;
import com.sysanor.tjwallet.api.ErrorCode;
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

public class NFCTransferApi {
    /**
     * Set by the first getInstance call; the Context captured then is used for every request and
     * for signing.
     */
    private static NFCTransferApi instance;
    private Context context;
    /**
     * Shared Gson used only by getTransferInfoByHash to bind a transaction reply onto
     * TransferRecode.
     */
    private Gson gson = new Gson();
    private static final String MARK ="NFCTransferApi";

    private NFCTransferApi(Context context) {
        this.context = context;
    }

    public static NFCTransferApi getInstance(Context context) {
        if (instance == null) {
            instance = new NFCTransferApi(context);
        }
        return instance;
    }

    /**
     * 获取NFC余额
     * @param address
     */
    public void getNFCBalance(String address, ApiCallBack<BigDecimal> callBack) {
        // The address is appended without URL encoding. The reply body is parsed as plain numeric
        // text, so "12.5" becomes BigDecimal 12.5 and anything non-numeric goes to innerError.
        String url = "https://api.netflowcoin.io/v2/dien/account/balance?" + "address=" + address;
        HttpVolley.getInstance(context).HttpVolleyGet(url, new HttpVolley.VolleyCallBack() {
            @Override
            public void onSuccess(String jsonObj) {
                LogUtils.log(MARK, "请求NFC余额成功 = " + jsonObj);
                try {
                    BigDecimal balance = new BigDecimal(jsonObj);
                    callBack.getDataSuccess(balance);
                } catch (Exception e) {
                    callBack.innerError(ErrorCode.PARAM_NUMBER_FORMAT_ERROR);
                }
            }

            @Override
            public void onFail(VolleyError e) {
                CommonUtils.printRequestError(MARK, "请求NFC余额失败", e);
                // The error body bytes are decoded with the platform default charset before being
                // passed on as the message.
                if (e.networkResponse != null) {
                    //如果错误信息不为null则是服务器返回的错误信息，返回对应的错误及错误信息
                    callBack.externalError(e.networkResponse.statusCode, new String(e.networkResponse.data));
                } else {
                    //为null则是网络错误或者其他错误
                    callBack.netWorkError(e);
                }
            }
        });
    }

    /**
     * 获取nonce
     * @param address
     */
    public void getNFCNonce(String address,ApiCallBack<BigInteger> callBack) {
        String url = "https://api.netflowcoin.io/v2/dien/proxy/transactionCount?" + "address=" + address;
        HttpVolley.getInstance(context).HttpVolleyGet(url, new HttpVolley.VolleyCallBack() {
            @Override
            public void onSuccess(String jsonObj) {
                LogUtils.log(MARK, "请求NFC nonce 成功=" + jsonObj);
                try {
                    // BigInteger(String) accepts only a decimal integer, so "7" yields 7 while a
                    // hex form such as "0x7" or a fractional value fails into innerError.
                    BigInteger nonce = new BigInteger(jsonObj);
                    callBack.getDataSuccess(nonce);
                } catch (Exception e) {
                    callBack.innerError(ErrorCode.PARAM_NUMBER_FORMAT_ERROR);
                }
            }

            @Override
            public void onFail(VolleyError e) {
                CommonUtils.printRequestError(MARK, "请求NFC nonce 失败", e);
                if (e.networkResponse != null) {
                    //如果错误信息不为null则是服务器返回的错误信息，返回对应的错误及错误信息
                    callBack.externalError(e.networkResponse.statusCode, new String(e.networkResponse.data));
                } else {
                    //为null则是网络错误或者其他错误
                    callBack.netWorkError(e);
                }
            }
        });
    }

    /**
     * 获取GasPrice
     */
    public void getNFCGasPrice(ApiCallBack<BigDecimal> callBack) {
        String url = "https://api.netflowcoin.io/v2/dien/proxy/settingGasPrice";
        HttpVolley.getInstance(context).HttpVolleyGet(url, new HttpVolley.VolleyCallBack() {
            @Override
            public void onSuccess(String jsonObj) {
                LogUtils.log(MARK, "请求NFC gasprice 成功" + jsonObj);
                try {
                    // The raw gas price is returned unchanged; nfcSign later divides it by 10^9,
                    // and getNFCGasLimit sends it truncated to an integer.
                    BigDecimal gasPrice = new BigDecimal(jsonObj);
                    callBack.getDataSuccess(gasPrice);
                } catch (Exception e) {
                    callBack.innerError(ErrorCode.PARAM_NUMBER_FORMAT_ERROR);
                }
            }

            @Override
            public void onFail(VolleyError e) {
                CommonUtils.printRequestError(MARK, "请求NFC gasprice 失败", e);
                if (e.networkResponse != null) {
                    //如果错误信息不为null则是服务器返回的错误信息，返回对应的错误及错误信息
                    callBack.externalError(e.networkResponse.statusCode, new String(e.networkResponse.data));
                } else {
                    //为null则是网络错误或者其他错误
                    callBack.netWorkError(e);
                }
            }
        });
    }

    /**
     * nfc 转账广播
     */
    public void nfcTransfer(Map<String, String> map, final ApiCallBack<String> callBack) {
        // The map is posted as-is and the raw body is returned without parsing, so any reply with
        // a success status counts as success.
        HttpVolley.getInstance(context).HttpVolleyPost("https://api.netflowcoin.io/v2/dien/transaction/rawTransaction", map, new HttpVolley.VolleyCallBack() {
            @Override
            public void onSuccess(String jsonObj) {
                LogUtils.log(MARK, "发出NFC交易广播成功" + jsonObj);
                callBack.getDataSuccess(jsonObj);
            }

            @Override
            public void onFail(VolleyError e) {
                CommonUtils.printRequestError(MARK, "发出NFC交易广播失败", e);
                if (e.networkResponse != null) {
                    //如果错误信息不为null则是服务器返回的错误信息，返回对应的错误及错误信息
                    callBack.externalError(e.networkResponse.statusCode, new String(e.networkResponse.data));
                } else {
                    //为null则是网络错误或者其他错误
                    callBack.netWorkError(e);
                }
            }
        });
    }

    /**
     *  获取NFC当前币种的最新价格
     * @param callBack
     */
    public void getNFCCoinValue(final ApiCallBack<BigDecimal> callBack) {
        String url = null;
        // Currency setting 1 requests currencyType=0 and setting 2 requests currencyType=1.
        if (WalletApplication.getApp().getCurrentCurrency() == 1) {
            url = "https://api.netflowcoin.io/v2/dien/token/price?currencyType=0";
        } else if (WalletApplication.getApp().getCurrentCurrency() == 2) {
            url = "https://api.netflowcoin.io/v2/dien/token/price?currencyType=1";
        }
        HttpVolley.getInstance(context).HttpVolleyGet(url, new HttpVolley.VolleyCallBack() {
            @Override
            public void onSuccess(String jsonObj) {
                // Thousands separators are stripped first, so "1,234.56" parses as 1234.56 instead
                // of failing.
                String replace = jsonObj.replace(",", "");
                try {
                    BigDecimal bigDecimal = new BigDecimal(replace);
                    callBack.getDataSuccess(bigDecimal);
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.log(MARK, "解析NFC估值失败PARAM_NUMBER_FORMAT_ERROR");
                    callBack.innerError(ErrorCode.PARAM_NUMBER_FORMAT_ERROR);
                }
            }

            @Override
            public void onFail(VolleyError e) {
                CommonUtils.printRequestError(MARK, "请求NFC估值失败", e);
                if (e.networkResponse != null) {
                    //如果错误信息不为null则是服务器返回的错误信息，返回对应的错误及错误信息
                    callBack.externalError(e.networkResponse.statusCode, new String(e.networkResponse.data));
                } else {
                    //为null则是网络错误或者其他错误
                    callBack.netWorkError(e);
                }
            }
        });
    }


    /**
     * 获取NFC交易记录
     * @param walletInfo 钱包数据
     * @param param 接口参数
     * @param nfcTransferApiInterfice 回调
     */
    public void getNFCTransferRecode(final WalletInfo walletInfo, String param, final NFCTransferApiInterfice nfcTransferApiInterfice) {
        LogUtils.log("NFC 交易列表 请求参数 = " + param);
        // The param string is sent unchanged as the request body; unlike the other NFC calls, this
        // reply is a JSON object whose "result" holds a "records" array.
        HttpVolley.getInstance(context).HttpVolleyPostBody("https://explorerapi.netflowcoin.io/platform/getTransactionByAddressHash", param, new HttpVolley.VolleyCallBack() {
            @Override
            public void onSuccess(String jsonObj) {
                LogUtils.log("获取NFC交易记录成功 ==" + jsonObj);
                try {
                    List<TransferRecode> transferRecodeList = new ArrayList<>();
                    JSONObject rootObj = JSON.parseObject(jsonObj);
                    JSONObject resultObj = rootObj.getJSONObject("result");
                    // A missing result is reported as success with an empty list, not as a
                    // failure.
                    if (resultObj == null) {
                        nfcTransferApiInterfice.getNFCTransferRecordSuccess(transferRecodeList);
                    } else {
                        JSONArray itemArray = resultObj.getJSONArray("records");
                        // A null records array or any missing numeric field throws inside this
                        // loop, so one bad item fails the whole page and no partial list is
                        // returned.
                        for (int i = 0; i < itemArray.size(); i++) {
                            TransferRecode transferRecode = new TransferRecode();
                            JSONObject itemObj = itemArray.getJSONObject(i);
                            // timeStamp arrives in milliseconds and is stored in seconds with
                            // truncating long division, e.g. 12345678 becomes 12345.
                            transferRecode.setTimestamp(itemObj.getLong("timeStamp") / 1000);
                            transferRecode.setBlockHash(itemObj.getString("blockHash"));
                            transferRecode.setBlockNumber(itemObj.getBigInteger("blockNumber").toString());
                            transferRecode.setValue(itemObj.getBigDecimal("value").toPlainString());
                            // Addresses are stored lowercased; unlike toAddr, a missing fromAddr
                            // throws and fails the whole list.
                            String fromAddress = itemObj.getString("fromAddr").toLowerCase();
                            transferRecode.setFrom(fromAddress);
                            //交易记录的to可能为null
                            String toAddress = itemObj.getString("toAddr");
                            // The guard is needed because calling toLowerCase on null would throw;
                            // a record without a recipient keeps to as null.
                            if (toAddress != null) {
                                toAddress = toAddress.toLowerCase();
                                transferRecode.setTo(toAddress);
                            } else {
                                transferRecode.setTo(null);
                            }

                            //status == 1 就是成功
                            int status = itemObj.getInteger("status");
                            //iserror 0成功 1 失败
                            if (status == 1) {
                                transferRecode.setIsError("0");
                            } else {
                                transferRecode.setIsError("1");
                            }
                            transferRecode.setGasPrice(itemObj.getBigDecimal("gasPrice").toPlainString());
                            // gas holds gasUsed, the same value that is set again as gasUsed
                            // below.
                            transferRecode.setGas(itemObj.getBigDecimal("gasUsed").toPlainString());
                            transferRecode.setHash(itemObj.getString("hash"));

                            // cumulativeGasUsed is copied as the raw string, without numeric
                            // parsing.
                            transferRecode.setCumulativeGasUsed(itemObj.getString("cumulativeGasUsed"));
                            transferRecode.setGasUsed(itemObj.getBigDecimal("gasUsed").toPlainString());
                            transferRecode.setCoinName("NFC");
                            // Every record is tagged with the queried wallet's address and the
                            // fixed coin name set above, not with values from the reply.
                            transferRecode.setWalletAddress(walletInfo.getAddress());
                            transferRecode.setNonce(itemObj.getBigInteger("nonce").toString());
                            transferRecode.setType(itemObj.getInteger("type"));
                            transferRecodeList.add(transferRecode);
                        }
                        nfcTransferApiInterfice.getNFCTransferRecordSuccess(transferRecodeList);
                    }
                } catch (Exception e) {
                    // A parse failure is logged and reported through getNFCTransferRecordFail.
                    e.printStackTrace();
                    LogUtils.logError("获取NFC交易记录失败");
                    // Wrapping the exception in a VolleyError lets parse failures and request
                    // failures share the one fail method.
                    nfcTransferApiInterfice.getNFCTransferRecordFail(new VolleyError(e));
                }
            }

            @Override
            public void onFail(VolleyError e) {
                // Request failures are forwarded unlogged, with no split between server responses
                // and network errors.
                nfcTransferApiInterfice.getNFCTransferRecordFail(e);
            }
        });
    }

    /**
     * 根据hash获取交易信息
     *
     * @param hashValue
     * @param callback
     */
    public void getTransferInfoByHash(String hashValue, final TransferInfoCallback callback) {
        String url = "https://api.netflowcoin.io/v2/dien/transaction/" + hashValue;
        HttpVolley.getInstance(context).HttpVolleyGet(url, new HttpVolley.VolleyCallBack() {
            @Override
            public void onSuccess(String jsonObj) {
                LogUtils.log("请求NFC单个交易详情成功  = " + jsonObj);
                // The body is bound by Gson rather than by the key-by-key mapping used for the
                // record list, so only keys Gson can match to TransferRecode's fields are filled.
                TransferRecode transferRecode = gson.fromJson(jsonObj, TransferRecode.class);
                callback.getTransferInfoSuccess(transferRecode);
            }

            @Override
            public void onFail(VolleyError e) {
                CommonUtils.printRequestError("请求NFC单个交易详情失败", e);
                callback.getTransferInfoFailed();
            }
        });
    }

    /**
     * Result of getTransferInfoByHash; the failure method carries no error detail.
     */
    public interface TransferInfoCallback {
        void getTransferInfoSuccess(TransferRecode transferRecode);

        void getTransferInfoFailed();
    }


    /**
     * nfc签名
     * @param walletInfo
     * @param pwd
     * @param toAddress
     * @param nonce
     * @param gasPrice
     * @param gasLimit
     * @param amount
     * @param callBack
     */
    public void nfcSign(WalletInfo walletInfo, String pwd, String toAddress, BigInteger nonce, BigDecimal gasPrice, BigDecimal gasLimit, String amount, final ApiCallBack<String> callBack) {
        // The map holds the unsigned transaction in the units handed to
        // WalletManager.signTransaction: gasPrice is divided by 10^9 and value is scaled up by
        // 10^18.
        Map<String, Object> map = new HashMap<>();
        map.put("transferType", CoinType.DIEN_NFC);

        map.put("to", toAddress);
        map.put("nonce", nonce);
        // Dividing by a power of ten always terminates, so BigDecimal.divide without a rounding
        // mode cannot throw here; e.g. 20000000000 becomes 20.
        BigDecimal gPrice = gasPrice.divide(new BigDecimal(10).pow(9));
        map.put("gasPrice", gPrice);
        map.put("gasLimit", gasLimit);
        // Math.pow(10, 18) is exactly representable as a double, so the factor is exact; "1.5"
        // becomes 1500000000000000000, and toBigInteger drops digits beyond the eighteenth
        // decimal, e.g. "0.0000000000000000015" gives 1.
        map.put("value", new BigDecimal(amount).multiply(new BigDecimal(Math.pow(10, 18))).toBigInteger());
        map.put("data", "");
        LogUtils.log(MARK, "NFC交易参数 ==" + map.toString());
        WalletManager.getInstance().signTransaction(context, walletInfo, pwd, map, new ResultCallback<String>() {
            @Override
            public void onResult(ResultCode resultCode, String signResult) {
                // Any result code other than SUCCESS is reported as externalError with that code's
                // number and message.
                switch (resultCode) {
                    case SUCCESS:
                        //签名成功
                        callBack.getDataSuccess(signResult);
                        break;
                    default:
                        //签名失败
                        callBack.externalError(resultCode.getCode(), resultCode.getErrorMsg());
                }
            }
        });
    }


    /**
     * 获取预估手续费LIMIT
     *
     * @param data
     * @param from
     * @param gas
     * @param gasPrice
     * @param nonce
     * @param to
     * @param callBack
     */
    public void getNFCGasLimit(String data, String from, BigDecimal gas, BigDecimal gasPrice, BigInteger nonce, String to, final ApiCallBack<BigInteger> callBack) {
        // The URL is built by plain concatenation with no URL encoding. gas and gasPrice are
        // truncated to integers, so a gas price of 20000000000.7 is sent as 20000000000, and nonce
        // appears in decimal.
        String url = "https://api.netflowcoin.io/v2/dien/proxy/gasLimit?data=" + data + "&from=" + from + "&gasLimit=" + gas.toBigInteger() + "&gasPrice=" + gasPrice.toBigInteger() + "&nonce=" + nonce + "&to=" + to;
        LogUtils.logError("计算预算LIMIT请求地址是 = " + url);
        HttpVolley.getInstance(context).HttpVolleyGet(url, new HttpVolley.VolleyCallBack() {
            @Override
            public void onSuccess(String jsonObj) {
                LogUtils.logError("请求计算预算LIMIT成功 = " + jsonObj);
                try {
                    // Only a decimal integer body parses; here a failure reports
                    // PARAM_EXTERNAL_PARSE_ERROR rather than the number-format code the other
                    // numeric queries use.
                    BigInteger gasLimit = new BigInteger(jsonObj);
                    callBack.getDataSuccess(gasLimit);
                } catch (Exception e) {
                    callBack.innerError(ErrorCode.PARAM_EXTERNAL_PARSE_ERROR);
                }
            }

            @Override
            public void onFail(VolleyError e) {
                CommonUtils.printRequestError("请求计算预算LIMIT失败", e);
                // Every failure, including an HTTP error status with a body, goes to netWorkError
                // here.
                callBack.netWorkError(e);
            }
        });
    }
}
