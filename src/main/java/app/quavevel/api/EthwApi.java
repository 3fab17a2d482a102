/*
 * Sends the ETHW requests of a remote chain service through a lazily created singleton that keeps
 * one Context for HttpVolley and WalletManager. Each query method builds a URL, sends a GET, logs
 * the reply and converts it for an ApiCallback. Transfer records come from a JSON array, while
 * balance, gas limit, nonce and price are each read as a bare number in the body. signTransaction
 * builds a map of type-2 fee fields and hands it, with the wallet password, to WalletManager.
 * sendRawTransaction posts a caller-supplied parameter map and returns the raw reply text.
 */
package app.quavevel.api;

import android.annotation.SuppressLint;
import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.sysanor.blockchainwallet.entity.WalletInfo;
import com.sysanor.tjwallet.WalletApplication;
import com.sysanor.tjwallet.entity.TransferRecord;
import com.sysanor.tjwallet.utils.CommonUtils;
import com.sysanor.tjwallet.utils.HttpVolley;
import com.sysanor.tjwallet.utils.LogUtils;

import app.common.api.ApiCallback;
import app.common.api.StatusCallback;
import app.wallet.callback.WalletManager;
import app.wallet.model.coin.ChainType;
import app.wallet.model.coin.CoinType;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 发送ETHW相关网络请求
 */
public class EthwApi {

    /**
     * Package-private so the Ethw callback classes can log under the same tag.
     */
    final static String LOG_TAG = "EthwApi";

    // 静态变量
    @SuppressLint("StaticFieldLeak")
    public static EthwApi instance;
    /**
     * Used for every HttpVolley request and for the WalletManager call.
     */
    public final Context context;

    public EthwApi(Context context) {
        this.context = context;
    }

    // 单例模式，全局只有一份
    public static EthwApi getInstance(Context context) {
        // The first call fixes the Context. Later calls return the same instance and ignore their
        // argument.
        if (instance == null) {
            instance = new EthwApi(context);
        }
        return instance;
    }

    /**
     * ETHW交易记录
     */
    public void getTransferRecords(String myAddress, ApiCallback<List<TransferRecord>> callback) {
        // One request asks for page 0 with up to 10000 records, so no paging happens here.
        String url = "https://api.chainservice.example/v2/ethw/account/txlist?address=" + myAddress + "&pageNo=0&pageSize=10000";

        HttpVolley httpVolley = HttpVolley.getInstance(context);
        httpVolley.HttpVolleyGet(url, new HttpVolley.VolleyCallBack() {
            @Override
            public void onSuccess(String response) {
                LogUtils.log(LOG_TAG, "ETHW 交易记录请求成功 = " + response);

                List<TransferRecord> transferRecordList = new ArrayList<>();
                JSONArray ethwRecordArray;
                try {
                    // The body must be a top-level JSON array. A parse failure is turned into null
                    // so it joins the null case below.
                    ethwRecordArray = JSON.parseArray(response);
                } catch (Exception e) {
                    e.printStackTrace();
                    ethwRecordArray = null;
                }
                // A null array is reported through onFail with a format error, and no list is
                // delivered.
                if (ethwRecordArray == null) {
                    callback.onFail(new VolleyError("ETHW 交易记录格式错误"));
                    return;
                }
                // Records keep the server's order. Each one is tagged with the queried address,
                // the ETHW coin name and the ETHW chain.
                for (int i = 0; i < ethwRecordArray.size(); i++) {
                    JSONObject ethwRecord = ethwRecordArray.getJSONObject(i);
                    TransferRecord transferRecord = new TransferRecord();
                    // The error flag and the state are kept as the server's text, not converted.
                    transferRecord.setIsError(ethwRecord.getString("isError"));
                    transferRecord.setHash(ethwRecord.getString("hash"));
                    transferRecord.setFrom(ethwRecord.getString("from"));
                    transferRecord.setTo(ethwRecord.getString("to"));
                    transferRecord.setValue(ethwRecord.getString("value"));
                    transferRecord.setEthwFee(ethwRecord.getString("txFee")); // Ethw交易费
                    transferRecord.setTimestamp(ethwRecord.getLong("timestamp"));
                    transferRecord.setBlockNumber(ethwRecord.getString("blockNumber"));
                    transferRecord.setWalletAddress(myAddress);
                    transferRecord.setCoinName("ETHW");
                    transferRecord.setChain(ChainType.ETHW);
                    transferRecord.setEthwState(ethwRecord.getString("state"));

                    transferRecordList.add(transferRecord);
                }

                // An empty array still succeeds, with an empty list.
                callback.onSuccess(transferRecordList);
            }

            @Override
            public void onFail(VolleyError error) {
                CommonUtils.printRequestError(
                        LOG_TAG,
                        "获取ETHW交易记录失败",
                        error);

                callback.onFail(error);
            }
        });
    }

    /**
     * 发起交易--ETHW
     */
    public void sendRawTransaction(Map<String, String> map, ApiCallback<String> callback) {
        String url = "https://api.chainservice.example/v2/ethw/transaction/rawTransaction";

        // The map is posted unchanged, and the reply text is passed back without parsing.
        HttpVolley.getInstance(context)
                .HttpVolleyPost(
                        url,
                        map,
                        new HttpVolley.VolleyCallBack() {
                            @Override
                            public void onFail(VolleyError error) {
                                CommonUtils.printRequestError(
                                        LOG_TAG,
                                        "ETHW交易请求失败",
                                        error);

                                callback.onFail(error);
                            }

                            @Override
                            public void onSuccess(String response) {
                                LogUtils.log(LOG_TAG, "ETHW交易请求成功" + response);
                                callback.onSuccess(response);
                            }
                        });
    }

    /**
     * ETHW签名交易
     */
    public void signTransaction(WalletInfo ethw, String password, String toAddress, BigInteger nonce,
                                BigInteger maxInclusionFeePerGas, BigInteger maxFeePerGas,
                                BigDecimal gasLimit, String value,
                                StatusCallback<String> callback) {
        // Holds the type-2 transaction fields: the two fee caps take the caller's values in their
        // own units, while value is converted below.
        Map<String, Object> ethwMap = new HashMap<>();
        ethwMap.put("transferType", CoinType.ETHEREUMPOW);
        ethwMap.put("to", toAddress);
        ethwMap.put("nonce", nonce);
        ethwMap.put("maxPriorityFeePerGas", maxInclusionFeePerGas);
        ethwMap.put("maxFeePerGas", maxFeePerGas);
        ethwMap.put("gasLimit", gasLimit);
        // value is given in whole ETHW and scaled by 10^18 to wei, then truncated toward zero. For
        // example, "0.5" gives 500000000000000000. A non-numeric value throws here, before
        // WalletManager is called.
        ethwMap.put("value", new BigDecimal(value).multiply(BigDecimal.valueOf(Math.pow(10, 18))).toBigInteger());
        ethwMap.put("data", "");

        LogUtils.log("API ETHW交易参数 type-2==" + ethwMap.toString());

        // WalletManager receives the wallet, the password and the field map. Its ResultCode and
        // data are forwarded to the StatusCallback.
        WalletManager
                .getInstance()
                .exportPrivateKeyForChain(
                        context,
                        ethw,
                        password,
                        ethwMap,
                        (resultCode, data) -> {
                            // 第一个结果码表示成功
                            if (resultCode.ordinal() != 0) {
                                // Any code other than the first enum constant goes to onError
                                // unchanged, and the data is not passed on.
                                callback.onError(resultCode);
                            } else {
                                LogUtils.log("API -- ETHW type2签名成功=" + data);
                                callback.onSuccess(data);
                            }
                        });
    }

    /**
     * ETHW当前的余额
     */
    public void getBalance(String address, ApiCallback<BigDecimal> callback) {
        // The address is appended directly after the query key.
        StringBuffer urlBuffer = new StringBuffer("https://api.chainservice.example/v2/ethw/account/balance?address=");
        urlBuffer.append(address);
        String url = urlBuffer.toString();
        HttpVolley.getInstance(context).HttpVolleyGet(url, new HttpVolley.VolleyCallBack() {
            @Override
            public void onFail(VolleyError error) {
                CommonUtils.printRequestError(
                        LOG_TAG,
                        "获取Ethw 余额失败",
                        error);

                callback.onFail(error);
            }

            @Override
            public void onSuccess(String response) {
                LogUtils.log(LOG_TAG, "获取Ethw 余额成功 = " + response);
                BigDecimal ethw = null;
                try {
                    // A body that is not a plain number is printed and reported through onFail.
                    ethw = new BigDecimal(response);
                    callback.onSuccess(ethw);
                } catch (Exception e) {
                    e.printStackTrace();
                    // ethw is still null only if the parse threw. An exception thrown by the
                    // callback's own onSuccess is therefore printed but not also sent to onFail.
                    if (ethw == null) {
                        callback.onFail(new VolleyError(e));
                    }
                }
            }
        });
    }

    /**
     * ETHW当前的gasLimit
     */
    public void getGasLimit(String fromAddress, String toAddress, ApiCallback<BigDecimal> callback) {
        // The gas limit is asked for with only the from and to addresses, with no value or data.
        StringBuffer stringBuffer = new StringBuffer("https://api.chainservice.example/v2/ethw/proxy/gasLimit?from=");
        stringBuffer.append(fromAddress).append("&to=").append(toAddress);
        String url = stringBuffer.toString();
        HttpVolley.getInstance(context).HttpVolleyGet(url, new HttpVolley.VolleyCallBack() {
            @Override
            public void onFail(VolleyError error) {
                CommonUtils.printRequestError(
                        LOG_TAG,
                        "Ethw 请求GasLimit失败",
                        error);

                callback.onFail(error);
            }

            @Override
            public void onSuccess(String response) {
                LogUtils.log(LOG_TAG, "Ethw 请求GasLimit成功==" + response);
                BigDecimal ethGasLimit = null;
                try {
                    // The same rule applies as for the balance: a body that is not a number is
                    // printed and reported through onFail.
                    ethGasLimit = new BigDecimal(response);
                    callback.onSuccess(ethGasLimit);
                } catch (Exception e) {
                    e.printStackTrace();
                    // As with the balance, onFail runs only when parsing failed, not when the
                    // callback itself threw.
                    if (ethGasLimit == null) {
                        callback.onFail(new VolleyError(e));
                    }
                }
            }

        });
    }

    /**
     * ETHW当前的nonce值
     */
    public void getNonce(String myAddress, ApiCallback<BigInteger> callback) {
        String url = "https://api.chainservice.example/v2/ethw/proxy/transactionCount?address=" + myAddress;

        HttpVolley.getInstance(context).HttpVolleyGet(url, new HttpVolley.VolleyCallBack() {
            @Override
            public void onFail(VolleyError error) {
                CommonUtils.printRequestError(
                        LOG_TAG,
                        "Ethw 请求nonce失败",
                        error);

                callback.onFail(error);
            }
            @Override
            public void onSuccess(String response) {
                LogUtils.log(LOG_TAG, "Ethw 请求nonce成功==" + response);
                BigInteger nonce = null;
                try {
                    // The body must be a base-10 integer, so a hex string such as "0x1a" throws.
                    // Such a body is printed and reported through onFail.
                    nonce = new BigInteger(response);
                    callback.onSuccess(nonce);
                } catch (Exception e) {
                    e.printStackTrace();
                    // The null check stops an exception from callback.onSuccess from also being
                    // reported as a failure.
                    if (nonce == null) {
                        callback.onFail(new VolleyError(e));
                    }
                }
            }
        });
    }

    /**
     * 获取Ethw的价格
     */
    public void getPrice(ApiCallback<BigDecimal> callback) {
        String url = null;
        // Currency type 1 requests price type 0 and type 2 requests price type 1. Any other value
        // leaves url null for the request below.
        int currencyUnit = WalletApplication.instance.currencyType;
        if (currencyUnit == 1) {
            url = "https://api.chainservice.example/v2/ethw/token/price?currencyType=0";
        } else if (currencyUnit == 2) {
            url = "https://api.chainservice.example/v2/ethw/token/price?currencyType=1";
        }
        HttpVolley.getInstance(context).HttpVolleyGet(url, new HttpVolley.VolleyCallBack() {
            @Override
            public void onFail(VolleyError error) {
                CommonUtils.printRequestError(
                        LOG_TAG,
                        "获取Ethw估值失败",
                        error);

                callback.onFail(error);
            }

            @Override
            public void onSuccess(String response) {
                LogUtils.log(LOG_TAG, "获取Ethw估值成功 " + response);
                BigDecimal ethwMarketValue = null;
                try {
                    // A body that is not a number is printed and reported through onFail.
                    ethwMarketValue = new BigDecimal(response);
                    callback.onSuccess(ethwMarketValue);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Only a parse failure leaves the value null and reaches onFail.
                    if (ethwMarketValue == null) {
                        callback.onFail(new VolleyError(e));
                    }
                }
            }
        });
    }
}
