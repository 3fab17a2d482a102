/*
 * Provides Dogecoin wallet operations: signing through WalletManager, plus balance, price, history
 * and unspent-output lookups as HttpVolley GET requests, all reporting to an ErrorCodeCallback.
 * Balance and price are single requests parsed in place. History fetches one listing page, then
 * starts one detail request per transaction via TransactionRecordCallback and reports once all
 * details succeed. Unspent outputs are paged recursively into one shared JSONArray; fetchTxInfos
 * then starts a TransactionInfoCallback per entry, and these share a counter and the outputs list
 * until the last one reports. One process-wide instance holds the Context used for every request.
 */
package app.doge.api;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.sysanor.blockchainwallet.entity.UtxoOutInfo;
import com.sysanor.blockchainwallet.entity.WalletInfo;
import com.sysanor.tjwallet.entity.TransferRecord;
import com.sysanor.tjwallet.utils.CommonUtils;
import com.sysanor.tjwallet.utils.HttpVolley;
import com.sysanor.tjwallet.utils.LogUtils;
import com.sysanor.tjwallet.utils.MathUtils;

import app.common.api.ErrorCode;
import app.common.api.ErrorCodeCallback;
import app.wallet.callback.WalletManager;
import app.wallet.chain.callback.ResultCallback;
import app.wallet.model.ResultCode;
import app.wallet.model.coin.ChainType;
import app.wallet.model.coin.CoinType;

import org.bitcoinj.core.UTXO;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DogeApi {
    public Context context;
    /**
     * Created lazily by getInstance; the Context given on that first call is kept for every later
     * request, even when a later caller passes another one.
     */
    public static DogeApi instance;
    public DogeApi(Context context){
     this.context = context;
    }
    public static DogeApi getInstance(Context context) {
        if(instance==null){
            instance = new DogeApi(context);
        }
        return instance;
    }
    /**
     * 签名交易
     * @param fromAddress 钱包地址
     */
    public void signDogeTransaction(WalletInfo walletInfo, String fromAddress,
                                    List<UtxoOutInfo> outInfos,
                               List<UTXO> utxoList, final ErrorCodeCallback<String> callback) {

        //目标地址为空
        if(outInfos.size()<1){
            // outInfos must be non-null, since size() on null throws; with no recipients nothing
            // is signed and only the error callback runs.
            callback.onErrorCode(ErrorCode.PARAM_NO_DATA_ERROR);
            return;
        }

        HashMap param = new HashMap();
        param.put("transferType", CoinType.DOGE);
        param.put("toList", outInfos);
        param.put("utxoList", utxoList);
        // The fee helper's result is scaled by 10^8 into eight-decimal base units and longValue
        // then drops any remaining fraction, so a helper result of 1.5 gives 150000000.
        param.put("fee", MathUtils.toUpIntForDogeGas(outInfos.size()).multiply(new BigDecimal(10).pow(8)).longValue());


        LogUtils.log("DOGE交易参数 ==" + param.toString());

        WalletManager.getInstance().exportPrivateKeyWithFrom(context, walletInfo,
                fromAddress, param, new ResultCallback() {
            @Override
            public void onResult(ResultCode resultCode, Object resultData) {
                String txObj = (String) resultData;
                // Success is recognised by ordinal 0, so the first ResultCode constant must stay
                // the success value; any other constant is reported with its code and message
                // through onServerError.
                if (resultCode.ordinal() != 0) {
                    LogUtils.log("doge交易签名失败 =" + resultCode);
                    callback.onServerError(resultCode.getCode(), resultCode.getErrorMsg());
                } else {

                    LogUtils.log("doge交易签名成功 = " + txObj);
                    callback.onSuccess(txObj);

                }
            }
        });

    }
    /**
     * 获取余额
     */
    public void getBalance(String address, final ErrorCodeCallback<BigDecimal> callback) {
        String urlGetBalance = "https://dogechain.info/api/v1/address/balance/" + address;
        HttpVolley.getInstance(context).HttpVolleyGet(urlGetBalance, new HttpVolley.VolleyCallBack() {
            @Override
            public void onSuccess(String content) {
                LogUtils.log("DogeApi", "请求DOGE余额成功 = " + content);
                try {
                    JSONObject jsonObject = JSON.parseObject(content);
                    // fastjson's getIntValue yields 0 when the success field is missing, so such a
                    // body goes to onServerError with code 0.
                    int status = jsonObject.getIntValue("success");
                    if(status == 1){
                        String balance = jsonObject.getString("balance");
                        BigDecimal doubleBalance = new BigDecimal(balance);
                        callback.onSuccess(doubleBalance);
                    }else {
                        String errorMessage = jsonObject.getString("error");
                        callback.onServerError(status,errorMessage);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception while parsing, including a missing balance field that makes
                    // the BigDecimal constructor throw, is reported as PARAM_NUMBER_FORMAT_ERROR.
                    callback.onErrorCode(ErrorCode.PARAM_NUMBER_FORMAT_ERROR);
                }
            }
            @Override
            public void onFail(VolleyError error) {
                CommonUtils.printRequestError("DogeApi", "请求DOGE余额失败", error);
                callback.onFail(error);
            }
        });
    }
    /**
     * 获取价格
     */
    public void getPrice(final ErrorCodeCallback<BigDecimal> callback) {
        final String urlGetPrice = "https://api.price-service.example/v2/doge/token/price";
        HttpVolley.getInstance(context).HttpVolleyGet(urlGetPrice, new HttpVolley.VolleyCallBack() {
            @Override
            public void onSuccess(String content) {
                LogUtils.log("DogeApi", "请求DOGE估值成功 = " + content);
                try {
                    // The whole body must be a bare decimal such as "0.07"; JSON, surrounding
                    // whitespace or any other text throws NumberFormatException and becomes
                    // PARAM_NUMBER_FORMAT_ERROR.
                    BigDecimal price = new BigDecimal(content);
                    callback.onSuccess(price);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    callback.onErrorCode(ErrorCode.PARAM_NUMBER_FORMAT_ERROR);
                }
            }
            @Override
            public void onFail(VolleyError error) {
                CommonUtils.printRequestError("DogeApi", "请求DOGE估值失败", error);
                callback.onFail(error);
            }
        });
    }

    /**
     * 请求交易记录
     */
    public void getTransactionRecords(final String address, final ErrorCodeCallback<List<TransferRecord>> callback) {
        // Only the first page of the address history is requested, so transactions beyond that
        // page are not listed.
        final String urlTx = "https://dogechain.info/api/v1/address/transactions/" + address + "/1";
        HttpVolley.getInstance(context).HttpVolleyGet(urlTx, new HttpVolley.VolleyCallBack() {
            @Override
            public void onSuccess(String content) {
                LogUtils.log("请求Doge交易列表成功");
                try {
                    // result is filled in listing order during this loop, while founds only counts
                    // detail responses; both end up holding the same record objects.
                    final List<TransferRecord> result = new ArrayList<>();
                    JSONObject jsonObject = JSON.parseObject(content);
                    final JSONArray jsonArray = jsonObject.getJSONArray("transactions");
                    final List<TransferRecord> founds = new ArrayList<>();

                    //当前确保完成回调
                    for (int i = 0; i < jsonArray.size(); i++) {

                        TransferRecord transferRecord = new TransferRecord();

                        JSONObject txJson = jsonArray.getJSONObject(i);
                        String txHash   = txJson.getString("hash");
                        transferRecord.setHash(txHash);
                        transferRecord.setValue(txJson.getBigDecimal("value").toString());
                        transferRecord.setTimestamp(txJson.getLong("time"));
                        transferRecord.setCoinName("DOGE");
                        transferRecord.setWalletAddress(address);
                        transferRecord.setChain(ChainType.DOGE);
                        transferRecord.setBlockNumber(  String.valueOf(txJson.getLong("block")));
                        // The record is added before its details arrive; TransactionRecordCallback
                        // mutates this same object, so the list delivered later already carries
                        // fee, direction and addresses.
                        result.add(transferRecord);

                        // The outer onSuccess fires only when every detail request has succeeded,
                        // while each failure separately reports PARAM_INNER_JSON_ERROR, so the
                        // caller can get several errors and no list.
                        ErrorCodeCallback<TransferRecord>  recordCallback = new ErrorCodeCallback<TransferRecord>() {
                            @Override
                            public void onSuccess(TransferRecord content) {
                                founds.add(content);
                                // Responses can arrive in any order; with three transactions the
                                // third completion, whichever it is, delivers result, which keeps
                                // listing order.
                                if(founds.size()==jsonArray.size()) {
                                    callback.onSuccess(result);
                                }
                            }

                            @Override
                            public void onFail(VolleyError error) {
                                LogUtils.logError("DogeApi","请求Doge交易列表网络异常 - "+error.getMessage());
                                callback.onErrorCode(ErrorCode.PARAM_INNER_JSON_ERROR);

                            }

                            @Override
                            public void onErrorCode(ErrorCode errorCode) {
                                LogUtils.logError("DogeApi","请求Doge交易列表内部异常 - "+errorCode);
                                callback.onErrorCode(ErrorCode.PARAM_INNER_JSON_ERROR);


                            }

                            @Override
                            public void onServerError(int code, String message) {
                                LogUtils.logError("DogeApi","请求Doge交易列表外部异常 - "+message);
                                callback.onErrorCode(ErrorCode.PARAM_INNER_JSON_ERROR);

                            }
                        };
                        String urlResult = "https://dogechain.info/api/v1/transaction/" + txHash;
                        HttpVolley.getInstance(context).HttpVolleyGet(urlResult,
                                new TransactionRecordCallback(DogeApi.this, transferRecord, recordCallback));
                    }
                    //没有交易时直接回调空列表
                    if (jsonArray.size() == 0) {
                        // With an empty array no detail request runs, so the counting in
                        // recordCallback can never deliver and this branch reports the empty list
                        // instead.
                        callback.onSuccess(result);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.logError("DogeApi","请求Doge交易列表异常");
                    // A missing transactions array or a bad entry ends here; detail requests
                    // already started cannot bring founds up to the array size, so no list follows
                    // this error.
                    callback.onErrorCode(ErrorCode.PARAM_INNER_JSON_ERROR);
                }
            }

            @Override
            public void onFail(VolleyError error) {
                CommonUtils.printRequestError("DogeApi", "请求Doge交易记录失败", error);
                callback.onFail(error);
            }
        });

    }

    /**
     * 请求未花费列表
     */
    public void getUnspentOutputs(final String address, final ErrorCodeCallback<List<UTXO>> callback, final List<UTXO> outputs,final JSONArray unspentArray, final int page) {
        // outputs and unspentArray are accumulators shared by every page of one lookup; the caller
        // passes them in along with the starting page number.
        final String  url = "https://dogechain.info/api/v1/address/unspent/"
                +address
                +"/"
                +page;
        HttpVolley.getInstance(context).HttpVolleyGet(url, new HttpVolley.VolleyCallBack() {
            @Override
            public void onSuccess(String content) {
                LogUtils.log("DogeApi","请求未花费列表地址 = "+url);
                LogUtils.log("DogeApi","请求未花费列表成功 = "+content);
                try {
                    JSONObject jsonObject   = JSON.parseObject(content);

                    int status = jsonObject.getIntValue("success");
                    if(status == 1){

                        JSONArray jsonArray = jsonObject.getJSONArray("unspent_outputs");
                        for (int i = 0; i < jsonArray.size(); i++) {
                            unspentArray.add(jsonArray.getJSONObject(i));
                        }
                        int tSize = jsonArray.size();
                        //如果长度到了10位，继续递归
                        if (tSize >= 10) {
                            // Paging continues on the instance returned by getInstance, not
                            // necessarily on the object this method was called on.
                            getInstance(context).getUnspentOutputs(address,  callback,  outputs, unspentArray,page + 1);
                        } else {
                            // With no entries at all, outputs is delivered as it was passed in;
                            // otherwise each entry needs its transaction and block looked up.
                            if(unspentArray.size()>0){
                                fetchTxInfos(DogeApi.this,unspentArray,callback,outputs);
                            }else {
                                callback.onSuccess(outputs);
                            }
                        }
                    }else {
                        String errorMessage = jsonObject.getString("error");
                        // An error on any page stops paging, and entries gathered from earlier
                        // pages are not delivered.
                        callback.onServerError(status,errorMessage);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.logError("DogeApi","获取未花费列表出现JSON问题");
                    callback.onErrorCode(ErrorCode.PARAM_INNER_JSON_ERROR);
                }
            }
            @Override
            public void onFail(VolleyError error) {
                CommonUtils.printRequestError("DogeApi", "请求未花费列表失败", error);
                callback.onFail(error);
            }
        });
    }

    /**
     * 获取未花费输出所在交易的信息
     */
    public static void fetchTxInfos(final DogeApi api ,final JSONArray unspentArray, final ErrorCodeCallback callback, final List outputs) {
        // A one-element array serves as a mutable counter shared by every TransactionInfoCallback
        // of this batch; each finished entry increments it, and the one that reaches
        // unspentArray.size() delivers outputs.
        final int[]  counts = {0};
        for (int i = 0; i < unspentArray.size(); i++) {
            LogUtils.e("测试 - unspentJO = "+ unspentArray.get(i));

            JSONObject jsonObject = unspentArray.getJSONObject(i);
            // The entry's fields are copied into an UnspentOutput; value stays a string until
            // TransactionInfoCallback parses it.
            UnspentOutput unspentOutput = new UnspentOutput();
            unspentOutput.txHash        = jsonObject.getString("tx_hash");
            unspentOutput.outputIndex   = jsonObject.getIntValue("tx_output_n");
            unspentOutput.script        = jsonObject.getString("script");
            unspentOutput.address       = jsonObject.getString("address");
            unspentOutput.value         = jsonObject.getString("value");
            unspentOutput.confirmations = jsonObject.getLong("confirmations");


            String urlTx = "https://dogechain.info/api/v1/transaction/" + unspentOutput.txHash;
            LogUtils.logError("请求交易信息 urlTx = " + urlTx);
            // All lookups start at once, so outputs fills in the order responses arrive, not the
            // order of unspentArray.
            HttpVolley.getInstance(api.context).HttpVolleyGet(urlTx,new TransactionInfoCallback(api,counts,unspentArray,callback,outputs,unspentOutput));
        }
    }
}
