/*
 * Wraps a remote Filecoin HTTP service and the wallet signer behind callback-style methods, using
 * one shared Context held by a lazily created singleton. Each network method builds a GET URL, or
 * one POST in filTransfer, sends it through HttpVolley, parses the plain-text or JSON body and
 * reports through one of the callback interfaces declared at the end. The parameters chain a
 * transfer: the nonce and gas limit come first, the gas premium needs the limit, and the fee cap
 * needs the limit, nonce and premium. Those values then feed the F1 or F3 signing methods.
 * filTransfer posts a JSON string to the service.
 */
package com.sysanor.tjwallet.api.fil;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.android.volley.VolleyError;
import com.sysanor.blockchainwallet.WalletManager;
import app.wallet.model.ResultCode;
import app.wallet.model.WalletImportType;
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

import org.json.JSONException;
import org.json.JSONObject;

public class FilApi {

    private static final String MARK = "FIL_API";

    /**
     * Created on the first getInstance call and kept for the life of the process. The Context
     * given on that first call is the one every later request uses.
     */
    private static FilApi instance = null;
    private Context context;

    private FilApi(Context context) {
        this.context = context;
    }

    /**
     * Not synchronized, so the null check and assignment are not atomic across threads. Contexts
     * passed on later calls are ignored once an instance exists.
     */
    public static FilApi getInstance(Context context) {
        if (instance == null) {
            instance = new FilApi(context);
        }
        return instance;
    }


    /**
     * 获取fil币美元/人民币估值
     */
    public void getFilCoinValue(final FilCoinValueCallback callback) {
        // Only currency codes 1 and 2 select a URL, mapping to currencyType=0 and currencyType=1
        // respectively. Any other code leaves URL null when it is handed to HttpVolleyGet.
        String URL = null;
        if (WalletApplication.getApp().getCurrentCurrency() == 1) {
            URL = "https://filecoinapi.wallet.example/token/price?currencyType=0";
        } else if (WalletApplication.getApp().getCurrentCurrency() == 2) {
            URL = "https://filecoinapi.wallet.example/token/price?currencyType=1";
        }

        HttpVolley.getInstance(context).HttpVolleyGet(URL, new HttpVolley.VolleyCallBack() {
            @Override
            public void onSuccess(String result) {
                LogUtils.log("API 获取FIL估值成功 =" + result);
                // The body must be a bare decimal number such as "2.35", which becomes 2.35. No
                // try block surrounds this parse.
                double value = Double.parseDouble(result);
                callback.getFilCoinValueSuccess(value);
            }

            @Override
            public void onFail(VolleyError e) {
                CommonUtils.printRequestError("API 获取FIL估值失败", e);
                callback.getFilCoinValueFail(e);
            }
        });
    }

    //获取交易池pending交易
    public void getMpoolPendingTx(String hash, final FilCoinMpoolPendingTxCallback callback) {
        // The hash is appended to the path as given, without encoding.
        String URL = "https://filecoinapi.wallet.example/mpool/pending/" + hash;

        HttpVolley.getInstance(context).HttpVolleyGet(URL, new HttpVolley.VolleyCallBack() {
            @Override
            public void onSuccess(String result) {
                LogUtils.log("API 获取交易池pending交易成功 =" + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    TransferRecode transferRecode = new TransferRecode();
                    transferRecode.setHash(jsonObject.optString("cid"));
                    transferRecode.setFrom(jsonObject.optString("from"));
                    transferRecode.setTo(jsonObject.optString("to"));
                    transferRecode.setValue(jsonObject.optString("value"));
                    transferRecode.setNonce(jsonObject.optString("nonce"));
                    transferRecode.setGas(jsonObject.optString("gasLimit"));
                    // optString returns an empty string for a missing key, and new BigInteger("")
                    // throws NumberFormatException. A missing or non-integer gasFeeCap or
                    // gasPremium therefore lands in the catch below.
                    transferRecode.setFilGasFeeCap(new BigInteger(jsonObject.optString("gasFeeCap")));
                    transferRecode.setFilGasPremium(new BigInteger(jsonObject.optString("gasPremium")));
                    // optLong yields 0 when createdAt is absent or not numeric, so no exception
                    // arises here.
                    transferRecode.setTimestamp(jsonObject.optLong("createdAt"));
                    callback.getFilCoinMpoolPendingTxSuccess(transferRecode);
                } catch (JSONException | NumberFormatException e) {
                    e.printStackTrace();
                    // Parse failures use the String overload of the fail callback, while network
                    // failures use the VolleyError overload. This lets the caller tell the two
                    // apart.
                    callback.getFilCoinMpoolPendingTxFail("数据异常");
                }
            }

            @Override
            public void onFail(VolleyError e) {
                CommonUtils.printRequestError("API 获取交易池pending交易失败", e);
                callback.getFilCoinMpoolPendingTxFail(e);
            }
        });
    }

    //获取交易详情
    public void getFilTransferInfo(String hash, final FilTransferInfoCallback callback) {
        String URL = "https://filecoinapi.wallet.example/message/" + hash;

        HttpVolley.getInstance(context).HttpVolleyGet(URL, new HttpVolley.VolleyCallBack() {
            @Override
            public void onSuccess(String result) {
                LogUtils.log("API FIL 获取交易详情成功==" + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    TransferRecode transferRecode = new TransferRecode();
                    // Both endpoints store the message hash in TransferRecode: the message
                    // endpoint names it "id", while the mpool endpoint above names it "cid".
                    transferRecode.setHash(jsonObject.optString("id"));
                    transferRecode.setFilGasPremium(new BigInteger(jsonObject.optString("gasPremium")));
                    transferRecode.setFilGasFeeCap(new BigInteger(jsonObject.optString("gasFeeCap")));
                    transferRecode.setNonce(jsonObject.optString("nonce"));
                    transferRecode.setGas(jsonObject.optString("gasLimit"));
                    transferRecode.setGasUsed(jsonObject.optString("gasUsed"));
                    transferRecode.setValue(jsonObject.optString("value"));
                    transferRecode.setBlockNumber(jsonObject.optString("blockHeight"));
                    transferRecode.setFrom(jsonObject.optString("from"));
                    transferRecode.setTo(jsonObject.optString("to"));
                    transferRecode.setTimestamp(jsonObject.optLong("timestamp"));
                    // The exit code is kept as a string through setIsError. A missing key gives an
                    // empty string rather than an exception.
                    transferRecode.setIsError(jsonObject.optString("exitCode"));

                    callback.getFilTransferInfoSuccess(transferRecode);
                } catch (JSONException | NumberFormatException e) {
                    e.printStackTrace();
                    // Parse errors are wrapped in a VolleyError, so this callback has a single
                    // failure type for both bad data and network errors.
                    callback.getFilTransferInfoFail(new VolleyError(e));
                }
            }

            @Override
            public void onFail(VolleyError e) {
                CommonUtils.printRequestError("API FIL 获取交易详情失败", e);
                callback.getFilTransferInfoFail(e);
            }
        });
    }


    /**
     * 查询FILF1余额
     */
    public void getFilBalance(String address, final BalanceCallback callback) {
        String URL = "https://filecoinapi.wallet.example/account/balance?address=" + address;
        HttpVolley.getInstance(context).HttpVolleyGet(URL, new HttpVolley.VolleyCallBack() {
            @Override
            public void onSuccess(String result) {
                LogUtils.log("查询FIL F1余额成功 == " + result);
                // As with the price, the balance body must be a plain decimal number, parsed with
                // parseDouble outside any try block.
                double balance = Double.parseDouble(result);
                callback.getBalanceSuccess(balance);
            }

            @Override
            public void onFail(VolleyError e) {
                CommonUtils.printRequestError("查询FIL F1余额失败", e);
                callback.getBalanceFail(e);
            }
        });
    }

    /**
     * 请求filecoin gaslimit
     */
    public void getFilGasLimit(String from, long nonce, String to, BigInteger value, final FilGasLimitCallback callback) {
        LogUtils.log("请求gaslimit参数 from=" + from + "||| nonce =" + nonce + "|||to==" + to + "|||value=" + value);
        // BigInteger prints in plain decimal, so a value of 10^18 appears as 1000000000000000000
        // in the query. None of the parameters are URL-encoded.
        String url_F1_gasLimit = "https://filecoinapi.wallet.example/proxy/gasLimit?from=" + from + "&nonce=" + nonce + "&to=" + to + "&value=" + value;
        LogUtils.log("请求gaslimit URL = " + url_F1_gasLimit);
        HttpVolley.getInstance(context).HttpVolleyGet(url_F1_gasLimit, new HttpVolley.VolleyCallBack() {
            @Override
            public void onSuccess(String result) {
                LogUtils.log("API 查询filecoin gasLimit成功 == " + result);
                // The gas limit reply must be a plain integer that fits in a long. Any other body
                // is reported as a failure.
                long gasLimit;
                try {
                    gasLimit = Long.parseLong(result);
                } catch (NumberFormatException e) {
                    callback.getFilGasLimitFailed();
                    return;
                }
                // Reached only when the parse above succeeded. For example, a body of "2500000"
                // reports 2500000, while "2.5e6" or an empty body goes to the failed callback
                // instead.
                callback.getFilGasLimitSuccess(gasLimit);
            }

            @Override
            public void onFail(VolleyError error) {
                CommonUtils.printRequestError("API 查询filecoin gasLimit失败", error);
                // Network errors and unparsable bodies both end in the same no-argument failure,
                // so the caller cannot distinguish them.
                callback.getFilGasLimitFailed();
            }
        });
    }


    //请求filecoin gaspremium
    public void getFilGaspremium(String from, long gasLimit, final GasPrermiumCallback callback) {
        // gasLimit is expected to be the value returned by getFilGasLimit. The premium estimate is
        // keyed on this sender and limit.
        String url_F1_gasPremium = "https://filecoinapi.wallet.example/proxy/gasPremium?address=" + from + "&gasLimit=" + gasLimit;
        HttpVolley.getInstance(context).HttpVolleyGet(url_F1_gasPremium, new HttpVolley.VolleyCallBack() {
            @Override
            public void onSuccess(String result) {
                LogUtils.log("API -- 请求 FIL gaspremium成功 == " + result);
                // The body must be a decimal integer. Anything else throws NumberFormatException
                // from inside onSuccess, since there is no try block here.
                BigInteger gaspremium = new BigInteger(result);
                callback.getGasPrermiumSuccess(gaspremium);
            }

            @Override
            public void onFail(VolleyError error) {
                CommonUtils.printRequestError("API -- 请求 FIL gaspremium失败", error);
                callback.getGasPrermiumFailed();
            }
        });

    }

    //请求filecoin gasfeecap，结果加上gaspremium
    public void getFilGasfeecap(String from, long gasLimit, long nonce, String to, BigInteger value, BigInteger gaspremium, final GasfeecapCallback callback) {
        // Sends the same transfer parameters as the gas limit request, plus the limit itself. The
        // gaspremium argument is not sent to the server and is used only locally below.
        String url_F1_gasFeeCap = "https://filecoinapi.wallet.example/proxy/gasFeeCap?from=" + from + "&gasLimit=" + gasLimit + "&nonce=" + nonce + "&to=" + to + "&value=" + value;
        HttpVolley.getInstance(context).HttpVolleyGet(url_F1_gasFeeCap, new HttpVolley.VolleyCallBack() {
            @Override
            public void onSuccess(String result) {
                LogUtils.log(" -- API 请求 FIL gasfeecap成功 == " + result);
                // The returned cap is the server value plus the premium supplied by the caller.
                // For example, a body of "100000" with a premium of 50000 gives a fee cap of
                // 150000.
                BigInteger gasfeecap = new BigInteger(result).add(gaspremium);
                callback.getGasfeecapSuccess(gasfeecap);
            }

            @Override
            public void onFail(VolleyError error) {
                // The failure callback runs before the error is logged.
                callback.getGasfeecapFailed();
                CommonUtils.printRequestError(" -- API 请求 FIL gasfeecap失败", error);
            }
        });
    }

    //filecoin 发起交易
    public void filTransfer(String json, final FilTransferCallback callback) {
        String url_tx = "https://filecoinapi.wallet.example/proxy/tx";
        Map<String, String> map = new HashMap<>();
        // The signed message string is sent as the single form field "json" of the POST body.
        map.put("json", json);
        HttpVolley.getInstance(context).HttpVolleyFilPost(url_tx, map, new HttpVolley.VolleyCallBack() {
            @Override
            public void onSuccess(String result) {
                LogUtils.log(" -- API filecoin 发起交易成功 == " + result);
                // The raw response body is passed on unparsed as the transaction hash.
                callback.filTransferSuccess(result);
            }

            @Override
            public void onFail(VolleyError error) {
                CommonUtils.printRequestError("-- API filecoin 发起交易失败", error);
                callback.filTransferFailed(error);
            }
        });
    }

    //fil 转账签名F1
    public void filF1Sign(WalletInfo walletInfo, String password, String to, long nonce,
                          String value, long gasLimit, BigInteger gasFeeCap,
                          BigInteger gaspremium, final FilSignCallback callback) {
        // The signer reads these keys from the map. The F1 variant passes no "from" entry and uses
        // the FILECOIN_T1 transfer type.
        Map<String, Object> map = new HashMap<>();
        map.put("transferType", CoinType.FILECOIN_T1);
        map.put("to", to);
        map.put("nonce", nonce);
        // The value string goes through BigDecimal, then toBigInteger, which drops any fraction.
        // For example, "1.9" becomes 1 and "1e3" becomes 1000. A non-numeric string throws
        // NumberFormatException before signing starts.
        map.put("value", new BigDecimal(value).toBigInteger());
        map.put("gasLimit", gasLimit);
        map.put("gasFeeCap", gasFeeCap);
        map.put("gasPremium", gaspremium);
        LogUtils.log(" -- API FIL F1 钱包签名 参数  ==" + map.toString());
        WalletManager.getInstance().signTransaction(context, walletInfo, password,
                map, (code, data) -> {
                    switch (code) {
                        case SUCCESS:
                            callback.signSuccess(data);
                            break;
                        default:
                            callback.signFailed(code);
                            break;
                    }
                });
    }

    //fil F3交易签名
    public void filF3Sign(WalletInfo walletInfo, String password, String to, long nonce,
                          String value, long gasLimit, BigInteger gasFeecap, BigInteger gasPremium,
                          final FilSignCallback callback) {
        LogUtils.log("API fil F3 交易签名 = " + walletInfo.toString());
        // This changes the caller's WalletInfo object itself, so its proof stays set to
        // PRIVATE_KEY after the call returns.
        walletInfo.setWalletProof(WalletImportType.PRIVATE_KEY);
        Map<String, Object> map = new HashMap<>();
        map.put("transferType", CoinType.FILECOIN_F3);
        // Unlike the F1 path, the F3 map carries the sender address, taken from the wallet.
        map.put("from", walletInfo.getAddress());
        map.put("to", to);
        map.put("value", new BigDecimal(value).toBigInteger());
        map.put("nonce", nonce);
        map.put("gasLimit", gasLimit);
        map.put("gasFeeCap", gasFeecap);
        map.put("gasPremium", gasPremium);
        LogUtils.log(" -- API FIL F3 钱包签名 参数  ==" + map.toString());
        WalletManager.getInstance().signTransaction(context, walletInfo, password, map, new ResultCallback<String>() {
            @Override
            public void onResult(ResultCode resultCode, String data) {
                // The data string on success is handed to signSuccess, where the callback
                // parameter names it txHash.
                if (resultCode == ResultCode.SUCCESS) {
                    LogUtils.log("API T3签名成功，txHash = " + data);
                    callback.signSuccess(data);
                } else {
                    LogUtils.log("API T3签名失败，异常码 = " + resultCode);
                    callback.signFailed(resultCode);
                }
            }
        });
    }

    /**
     * 获取filnonce值
     */
    public void getFilNonce(String toAddress, final ApiCallBack<BigInteger> callBack) {
        // The address parameter, though named toAddress, is the account whose nonce is queried.
        String url = "https://filecoinapi.wallet.example/account/nonce?address=" + toAddress;

        HttpVolley.getInstance(context).HttpVolleyGet(url, new HttpVolley.VolleyCallBack() {
            @Override
            public void onSuccess(String result) {
                LogUtils.log(MARK, "查询filecoin nonce成功 == " + result);
                try {
                    // The body must be a decimal integer. The broad catch turns any parse failure
                    // into PARAM_INNER_JSON_ERROR, even though the body is plain text.
                    BigInteger filNonce = new BigInteger(result);
                    callBack.getDataSuccess(filNonce);
                } catch (Exception e) {
                    callBack.innerError(ErrorCode.PARAM_INNER_JSON_ERROR);
                }
            }

            @Override
            public void onFail(VolleyError e) {
                CommonUtils.printRequestError(MARK, "获取fil nonce 失败", e);
                // Transport failures go to netWorkError, so callers of the ApiCallBack methods can
                // tell network errors from bad data.
                callBack.netWorkError(e);
            }
        });
    }


    /**
     * 获取FILgasprice
     */
    public void getFilGasPrice(final ApiCallBack<BigDecimal> callBack) {
        String url = "https://filecoinapi.wallet.example/proxy/gasPrice";
        HttpVolley.getInstance(context).HttpVolleyGet(url, new HttpVolley.VolleyCallBack() {
            @Override
            public void onSuccess(String result) {
                LogUtils.log("查询filecoin gasprice成功 == " + result);
                try {
                    // BigDecimal accepts fractional and exponent forms, such as "1.5" or "1E-9".
                    // Anything else becomes PARAM_INNER_JSON_ERROR.
                    BigDecimal gasPrice = new BigDecimal(result);
                    callBack.getDataSuccess(gasPrice);
                } catch (Exception e) {
                    callBack.innerError(ErrorCode.PARAM_INNER_JSON_ERROR);
                }
            }

            @Override
            public void onFail(VolleyError e) {
                CommonUtils.printRequestError(MARK, "查询filecoin gasprice失败", e);
                callBack.netWorkError(e);
            }
        });
    }


    /**
     * 获取FIL对账交易记录列表
     */
    public void getFilStatementsList(String coinName, String address, String relationAddress, int page, final ApiCallBack<List<TransferRecode>> callBack) {
        // The request asks for up to 10000 records in one call, and the page argument does not
        // appear in the URL.
        String url = "https://filecoinapi.wallet.example/message/relatedTxList?address=" + address + "&relatedAddress=" + relationAddress + "&size=10000";
        LogUtils.log(MARK, "获取FIL对账交易记录URL = " + url);
        HttpVolley.getInstance(context).HttpVolleyGet(url, new HttpVolley.VolleyCallBack() {
            @Override
            public void onSuccess(String result) {
                LogUtils.log(MARK, "获取FIL对账交易记录列表成功 = " + result);
                try {
                    // The list is read from the "content" array. If that key is missing, jsonArray
                    // is null and the size call below throws, which the broad catch reports as
                    // PARAM_INNER_JSON_ERROR.
                    JSONArray jsonArray = JSON.parseObject(result).getJSONArray("content");
                    List<TransferRecode> list = new ArrayList<>();

                    for (int i = 0; i < jsonArray.size(); i++) {
                        com.alibaba.fastjson.JSONObject jsonTemp = jsonArray.getJSONObject(i);
                        TransferRecode transferRecode = new TransferRecode();
                        transferRecode.setHash(jsonTemp.getString("id")); //id
                        // getInteger returns null for a missing nonce, and string concatenation
                        // then stores the text "null" rather than failing. The same applies to
                        // exitCode below.
                        transferRecode.setNonce("" + jsonTemp.getInteger("nonce")); //nonce
                        transferRecode.setBlockNumber(jsonTemp.getString("blockHeight")); //blockHeight
                        transferRecode.setFrom(jsonTemp.getString("from")); //from
                        transferRecode.setTo(jsonTemp.getString("to")); //to
                        transferRecode.setValue(jsonTemp.getString("value")); //value
                        transferRecode.setGas(jsonTemp.getString("gasLimit")); //gasLimit
                        transferRecode.setIsError("" + jsonTemp.getInteger("exitCode")); //exitCode

                        transferRecode.setGasUsed(jsonTemp.getString("gasUsed")); //gasused
                        transferRecode.setTimestamp(jsonTemp.getLong("timestamp")); //time
                        transferRecode.setCoinName(coinName);
                        // Every record is tagged with 18 token decimals regardless of coinName.
                        transferRecode.setTokenDecimal("18");
                        // A missing gasFeeCap or gasPremium makes new BigInteger throw. That
                        // aborts the whole list, not just this record.
                        transferRecode.setFilGasFeeCap(new BigInteger(jsonTemp.getString("gasFeeCap")));
                        transferRecode.setFilGasPremium(new BigInteger(jsonTemp.getString("gasPremium")));

                        list.add(transferRecode);
                    }
                    // An empty result is reported as PARAM_NO_DATA_ERROR instead of a successful
                    // empty list.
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
            public void onFail(VolleyError e) {
                CommonUtils.printRequestError(MARK, "获取FIL对账交易记录列表失败", e);
                callBack.netWorkError(e);
            }
        });
    }

    /**
     * Receives the price parsed in getFilCoinValue, or the VolleyError from a failed request.
     */
    public interface FilCoinValueCallback {
        void getFilCoinValueSuccess(double value);

        void getFilCoinValueFail(VolleyError error);
    }

    /**
     * Two failure overloads exist: the VolleyError form for network errors, and the String form
     * for unparsable mpool data.
     */
    public interface FilCoinMpoolPendingTxCallback {
        void getFilCoinMpoolPendingTxSuccess(TransferRecode value);

        void getFilCoinMpoolPendingTxFail(VolleyError error);

        void getFilCoinMpoolPendingTxFail(String error);
    }

    /**
     * Used by getFilTransferInfo, where both parse and network failures arrive as a VolleyError.
     */
    public interface FilTransferInfoCallback {
        void getFilTransferInfoSuccess(TransferRecode value);

        void getFilTransferInfoFail(VolleyError error);
    }

    /**
     * Reports a transfer record or a failure that carries no error detail.
     */
    public interface FilPendingTransferInfoCallback {
        void getInfoSuccess(TransferRecode value);

        void getInfoFailed();
    }

    /**
     * Receives the balance as a double parsed from the response body, or the request error.
     */
    public interface BalanceCallback {
        void getBalanceSuccess(double balance);

        void getBalanceFail(VolleyError error);
    }

    /**
     * The failure method takes no argument, so parse and network errors look identical to the
     * implementer.
     */
    public interface FilGasLimitCallback {
        void getFilGasLimitSuccess(long gasLimit);

        void getFilGasLimitFailed();
    }


    /**
     * Success delivers the premium as a BigInteger. Failure is raised only for network errors,
     * because a parse error throws instead.
     */
    public interface GasPrermiumCallback {
        void getGasPrermiumSuccess(BigInteger gasPrermium);

        void getGasPrermiumFailed();
    }

    /**
     * Success delivers the fee cap with the caller's premium already added.
     */
    public interface GasfeecapCallback {
        void getGasfeecapSuccess(BigInteger gasfeecap);

        void getGasfeecapFailed();
    }


    /**
     * The success string is the unparsed body of the transaction POST.
     */
    public interface FilTransferCallback {
        void filTransferSuccess(String txHash);

        void filTransferFailed(VolleyError error);
    }

    /**
     * On failure, the signer's ResultCode is passed through unchanged so the caller can react to
     * the specific code.
     */
    public interface FilSignCallback {
        void signSuccess(String txHash);

        void signFailed(ResultCode resultCode);
    }


}
