/*
 * Wraps a Filecoin HTTP backend and the wallet's signing routine in callback-style methods. Each
 * network method sends a Volley GET or POST through HttpVolley and parses the body into a number
 * or a TransferRecord. Results are reported through ErrorCodeCallback: onSuccess with the parsed
 * value, onErrorCode when the body cannot be parsed, and onFail for transport errors. The
 * parameters imply an order for a transfer: nonce, gas limit, gas premium (needs the limit), fee
 * cap (needs the premium), signing with F1 or F3, then sendRawTransaction with the signed content.
 * The only shared state is the Context kept by the singleton.
 */
package app.fil.api;

import android.annotation.SuppressLint;
import android.content.Context;

import com.android.volley.VolleyError;
import com.sysanor.blockchainwallet.entity.WalletInfo;
import com.sysanor.tjwallet.WalletApplication;
import com.sysanor.tjwallet.entity.TransferRecord;
import com.sysanor.tjwallet.utils.CommonUtils;
import com.sysanor.tjwallet.utils.HttpVolley;
import com.sysanor.tjwallet.utils.LogUtils;

import app.common.api.ErrorCode;
import app.common.api.ErrorCodeCallback;
import app.wallet.callback.WalletManager;
import app.wallet.model.ResultCode;
import app.wallet.model.WalletImportType;
import app.wallet.model.coin.CoinType;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class FilecoinApi {

    /**
     * Lazily created singleton; it holds a Context in a static field, which is why the lint
     * warning is suppressed.
     */
    @SuppressLint("StaticFieldLeak")
    public static FilecoinApi instance;
    /**
     * Passed to HttpVolley and WalletManager on every request and signing call.
     */
    public final Context context;

    public FilecoinApi(Context context){
        this.context = context;
    }

    /**
     * The Context given on the first call is kept; Contexts passed on later calls are ignored once
     * the instance exists.
     */
    public static FilecoinApi getInstance(Context context){
        if (instance == null){
            instance = new FilecoinApi(context);
        }
        return instance;
    }

    /**
     * 获取Nonce
     */
    public void getNonce(String address, ErrorCodeCallback<BigInteger> callback){
        // The endpoint answers with the nonce as a bare decimal string, for example "12", which is
        // parsed straight into a BigInteger.
        String concat = "https://filecoinapi.example/account/nonce?address=" + address;
        HttpVolley.getInstance(context).HttpVolleyGet(concat, new HttpVolley.VolleyCallBack() {
            @Override
            public void onSuccess(String result) {
                LogUtils.log("FIL_API", "查询filecoin nonce成功 == " + result);
                try {
                    BigInteger nonce = new BigInteger(result);
                    callback.onSuccess(nonce);
                } catch (Exception e){
                    // Any parse failure here is reported as PARAM_INNER_JSON_ERROR, whereas the
                    // other numeric lookups in this class use PARAM_NUMBER_FORMAT_ERROR.
                    callback.onErrorCode(ErrorCode.PARAM_INNER_JSON_ERROR);
                }
            }

            @Override
            public void onFail(VolleyError error) {
                CommonUtils.printRequestError("FIL_API", "获取fil nonce 失败", error);
                // Transport errors are logged and then handed to the caller unchanged.
                callback.onFail(error);
            }
        });
    }

    /**
     * 发起交易
     * @param signedRlp 签名后的交易数据
     * @param callback callback
     */
    public void sendRawTransaction(String signedRlp, ErrorCodeCallback<String> callback) {
        // The signed message is sent as a single form field named json.
        HashMap<String, String> params = new HashMap<>();
        params.put("json", signedRlp);
        HttpVolley.getInstance(context).HttpVolleyFilPost("https://filecoinapi.example/proxy/tx", params, new HttpVolley.VolleyCallBack() {
            @Override
            public void onSuccess(String result) {
                LogUtils.log(" -- API filecoin 发起交易成功 == " + result);
                // The response body is passed to the caller as is, with no parsing or status
                // check.
                callback.onSuccess(result);
            }
            @Override
            public void onFail(VolleyError error) {
                CommonUtils.printRequestError("-- API filecoin 发起交易失败", error);
                callback.onFail(error);
            }
        });
    }

    /**
     * 获取估计的 gasLimit
     * @param from from
     * @param nonce nonce
     * @param to to
     * @param value fil交易金额
     */
    public void estimateGasLimit(String from, long nonce, String to, BigInteger value, ErrorCodeCallback<Long> callback){
        LogUtils.log("请求gaslimit参数 from="+from+"||| nonce ="+nonce+"|||to=="+to+"|||value="+value);
        StringBuilder requestUrl = new StringBuilder();
        // Raw values are appended to the query string. For example, from=f1a, nonce=3, to=f1b and
        // value=1000 give ...gasLimit?from=f1a&nonce=3&to=f1b&value=1000, where value is the
        // BigInteger's decimal form.
        requestUrl.append("https://filecoinapi.example/proxy/gasLimit?from=").append(from).append("&nonce=");
        requestUrl.append(nonce)
                .append("&to=").append(to).append("&value=").append(value);
        LogUtils.log("请求gaslimit URL = " + requestUrl.toString());
        HttpVolley.getInstance(context).HttpVolleyGet(requestUrl.toString(), new HttpVolley.VolleyCallBack() {
            @Override
            public void onSuccess(String result) {
                LogUtils.log("API 查询filecoin gasLimit成功 == " + result);
                try{
                    // Despite the variable name, this is the gas limit. It must be a whole number
                    // that fits a long, so a body like "2500000.0" or one beyond Long.MAX_VALUE
                    // fails and becomes PARAM_NUMBER_FORMAT_ERROR.
                    long feeCap = Long.parseLong(result);
                    callback.onSuccess(feeCap);
                } catch (Exception e){
                    callback.onErrorCode(ErrorCode.PARAM_NUMBER_FORMAT_ERROR);
                }
            }

            @Override
            public void onFail(VolleyError error) {
                CommonUtils.printRequestError("API 查询filecoin gasLimit失败",error);
                callback.onFail(error);
            }
        });
    }

    /**
     * 获取gas消耗价格上限
     *  @param from 付款方
     * @param gasLimit gaslimit
     * @param nonce nonce
     * @param to 收款方
     * @param value 数量
     * @param gasPremium gasPremium
     */
    public void estimateGasFeeCap(String from, long gasLimit, long nonce, String to, BigInteger value, BigInteger gasPremium, ErrorCodeCallback<BigInteger> callback){
        // gasPremium is not sent to the server; it is only used after the response to adjust the
        // returned estimate.
        String url = "https://filecoinapi.example/proxy/gasFeeCap?from=" + from + "&gasLimit=" + gasLimit +
                "&nonce=" + nonce + "&to=" + to + "&value=" + value;
        HttpVolley.getInstance(context).HttpVolleyGet(url, new HttpVolley.VolleyCallBack() {
            @Override
            public void onSuccess(String result) {
                LogUtils.log(" -- API 请求 FIL gasfeecap成功 == " + result);
                try {
                    BigInteger fee_cap = new BigInteger(result);
                    // The fee cap handed back is the server's figure plus the premium. For
                    // example, a response of 100000 with gasPremium 25000 yields 125000.
                    BigInteger gasFeeCap = fee_cap.add(gasPremium);
                    callback.onSuccess(gasFeeCap);
                } catch (Exception e){
                    callback.onErrorCode(ErrorCode.PARAM_NUMBER_FORMAT_ERROR);
                }
            }
            @Override
            public void onFail(VolleyError error) {
                CommonUtils.printRequestError(" -- API 请求 FIL gasfeecap失败", error);
                callback.onFail(error);
            }
        });
    }

    /**
     * 获取gasPremium
     * @param address from
     */
    public void estimateGasPremium(String address, long gasLimit, ErrorCodeCallback<BigInteger> callback){
        // The premium estimate depends on the sender and the gas limit, so estimateGasLimit has to
        // finish before this call can be made.
        String url = "https://filecoinapi.example/proxy/gasPremium?address=" + address + "&gasLimit=" + gasLimit;
        HttpVolley.getInstance(context).HttpVolleyGet(url, new HttpVolley.VolleyCallBack() {
            @Override
            public void onSuccess(String result) {
                LogUtils.log("API -- 请求 FIL gaspremium成功 == " + result);
                try {
                    BigInteger gasPremium = new BigInteger(result);
                    callback.onSuccess(gasPremium);
                } catch (Exception e){
                    callback.onErrorCode(ErrorCode.PARAM_NUMBER_FORMAT_ERROR);
                }
            }
            @Override
            public void onFail(VolleyError error) {
                CommonUtils.printRequestError("API -- 请求 FIL gaspremium失败", error);
                callback.onFail(error);
            }
        });
    }

    /**
     * 获取交易池中该地址的pending交易
     */
    public void getPendingTransaction(String address, ErrorCodeCallback<TransferRecord> callback){
        // The address is used as the last path segment, not as a query parameter.
        String url = "https://filecoinapi.example/mpool/pending/" + address;
        HttpVolley.getInstance(context).HttpVolleyGet(url, new HttpVolley.VolleyCallBack() {
            @Override
            public void onSuccess(String result) {
                LogUtils.log("API 获取交易池pending交易成功 =" + result);
                try {
                    // The body is read as one JSON object describing a single pending message.
                    // Missing string fields become empty strings through optString.
                    JSONObject jsonObject = new JSONObject(result);
                    TransferRecord item = new TransferRecord();
                    item.setHash(jsonObject.optString("cid"));
                    item.setFrom(jsonObject.optString("from"));
                    item.setTo(jsonObject.optString("to"));
                    item.setValue(jsonObject.optString("value"));
                    item.setNonce(jsonObject.optString("nonce"));
                    item.setGas(jsonObject.optString("gasLimit"));
                    // A missing or non-numeric gasFeeCap or gasPremium makes the BigInteger
                    // constructor throw NumberFormatException, which the catch below turns into an
                    // error code.
                    item.setFilGasFeeCap(new BigInteger(jsonObject.optString("gasFeeCap")));
                    item.setFilGasPremium(new BigInteger(jsonObject.optString("gasPremium")));
                    // createdAt falls back to 0 when absent or not numeric.
                    item.setTimestamp(jsonObject.optLong("createdAt"));
                    callback.onSuccess(item);
                } catch (JSONException | NumberFormatException e) {
                    e.printStackTrace();
                    callback.onErrorCode(ErrorCode.PARAM_INNER_JSON_ERROR);
                }
            }
            @Override
            public void onFail(VolleyError error) {
                CommonUtils.printRequestError("API 获取交易池pending交易失败", error);
                callback.onFail(error);
            }
        });
    }

    /**
     * 获取FIL估值
     */
    public void fetchPrice(ErrorCodeCallback<BigDecimal> callback){
        String url = null;
        // The app setting is shifted down by one for the endpoint: currencyType 1 requests
        // currencyType=0 and 2 requests currencyType=1.
        int currencyType = WalletApplication.instance.currencyType;
        if (currencyType == 1){
            url = "https://filecoinapi.example/token/price?currencyType=0";
        } else if (currencyType == 2){
            url = "https://filecoinapi.example/token/price?currencyType=1";
        }
        HttpVolley.getInstance(context).HttpVolleyGet(url, new HttpVolley.VolleyCallBack() {
            @Override
            public void onSuccess(String result) {
                LogUtils.log("API 获取FIL估值成功 =" + result);
                try {
                    // BigDecimal keeps the fractional price exactly, for example "4.37".
                    callback.onSuccess(new BigDecimal(result));
                } catch (Exception e){
                    callback.onErrorCode(ErrorCode.PARAM_NUMBER_FORMAT_ERROR);
                }
            }

            @Override
            public void onFail(VolleyError error) {
                CommonUtils.printRequestError("API 获取FIL估值失败", error);
                callback.onFail(error);
            }
        });
    }

    /**
     * Builds the transfer fields and hands them, with the wallet and password, to
     * WalletManager.exportPrivateKeyWithFrom. That call reports a ResultCode and content. SUCCESS
     * forwards the content to onSuccess; any other code goes to onServerError with its code and
     * message. No from field is added on this path.
     */
    public void signF1Transaction(WalletInfo wallet, String pwd, String to, long nonce, BigDecimal value, long gasLimit, BigInteger gasFeeCap, BigInteger gasPremium, ErrorCodeCallback<String> callback){
        HashMap<String,Object> params = new HashMap<>();
        params.put("transferType", CoinType.FILECOIN_T1);
        params.put("to",to);
        params.put("nonce",nonce);
        // toBigInteger drops any fractional part, for example 1500.9 becomes 1500, so the amount
        // is expected in whole base units.
        params.put("value",value.toBigInteger());
        params.put("gasLimit",gasLimit);
        params.put("gasFeeCap",gasFeeCap);
        params.put("gasPremium",gasPremium);
        LogUtils.log(" -- API FIL F1 钱包签名 参数  ==" + params.toString());
        WalletManager.getInstance().exportPrivateKeyWithFrom(context, wallet, pwd, params, (code, content)->{
            if (code == ResultCode.SUCCESS){
                LogUtils.log("API FIL F1 钱包签名 成功 - " + content);
                callback.onSuccess(content);
            } else {
                LogUtils.log(new StringBuilder().append("API FIL F1 钱包签名 失败 = ").append(code.getCode()).append("||||").append(code.getErrorMsg()).toString());
                callback.onServerError(code.getCode(),code.getErrorMsg());
            }
        });
    }

    /**
     *
     * @param wallet 钱包
     * @param pwd 密码
     * @param to 接收人
     * @param value 金额
     * @param nonce nonce
     * @param gasLimit gaslimit
     * @param gasFeeCap gasfeecap
     * @param gasPremium gasPremium
     */
    public void signF3Transaction(WalletInfo wallet, String pwd, String to, long nonce, BigDecimal value, long gasLimit, BigInteger gasFeeCap, BigInteger gasPremium, ErrorCodeCallback<String> callback){
        // Builds the same fields as the F1 path, but with CoinType.FILECOIN_F3 and an explicit
        // from address.
        LogUtils.log(new StringBuilder().append("API fil F3 交易签名 = ").append(wallet.toString()).toString());
        // Marks the WalletInfo passed in as private-key imported before signing; the change stays
        // on the caller's object after this method returns.
        wallet.setWalletProof(WalletImportType.PRIVATE_KEY);
        HashMap<String,Object> params = new HashMap<>();
        params.put("transferType", CoinType.FILECOIN_F3);
        // The sender is taken from the wallet itself rather than from a parameter.
        params.put("from",wallet.getAddress());
        params.put("to",to);
        params.put("value",value.toBigInteger());
        params.put("nonce",nonce);
        params.put("gasLimit",gasLimit);
        params.put("gasFeeCap",gasFeeCap);
        params.put("gasPremium",gasPremium);
        LogUtils.log(" -- API FIL F3 钱包签名 参数  ==" + params.toString());
        WalletManager.getInstance().exportPrivateKeyWithFrom(context,wallet, pwd, params, (code, content)->{
            if (code == ResultCode.SUCCESS) {
                LogUtils.log("API T3签名成功，txHash = " + content);
                callback.onSuccess(content);
            } else {
                // Only the code is logged here; its number and message are passed to onServerError
                // just as on the F1 path.
                LogUtils.log("API T3签名失败，异常码 = " + code);
                callback.onServerError(code.getCode(),code.getErrorMsg());
            }
        });
    }

    public void getBalance(String address, ErrorCodeCallback<BigDecimal> callback){
        // The balance body is parsed as a BigDecimal in whatever unit the server reports, with no
        // scaling applied here.
        String concat = "https://filecoinapi.example/account/balance?address=" + address;
        HttpVolley.getInstance(context).HttpVolleyGet(concat, new HttpVolley.VolleyCallBack() {
            @Override
            public void onSuccess(String result) {
                LogUtils.log("查询FIL F1余额成功 == " + result);
                try {
                    BigDecimal decimal = new BigDecimal(result);
                    callback.onSuccess(decimal);
                } catch (Exception e){
                    // A non-numeric body yields PARAM_NUMBER_FORMAT_ERROR instead of a balance.
                    callback.onErrorCode(ErrorCode.PARAM_NUMBER_FORMAT_ERROR);
                }
            }

            @Override
            public void onFail(VolleyError error) {
                CommonUtils.printRequestError("查询FIL F1余额失败", error);
                callback.onFail(error);
            }
        });
    }
}
