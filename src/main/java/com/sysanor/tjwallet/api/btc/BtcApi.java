/*
 * Wraps the BlockCypher Bitcoin mainnet REST API, plus one broadcast endpoint, behind asynchronous
 * calls that fetch a transaction history, a balance and unspent outputs, then sign and send a
 * transfer. Each method builds a URL, issues a GET or POST through the shared HttpVolley instance,
 * parses the JSON reply with fastjson and reports through the given ApiCallBack: getDataSuccess on
 * success, innerError for parse failures and netWorkError for HTTP failures. getBtcUTXO fans out
 * one getTxInfoScript request per unspent output to fetch its locking script, then hands back
 * bitcoinj UTXO objects. That list must be fetched before btcSign, which converts the amount to
 * satoshis and passes everything to WalletManager for signing.
 */
package com.sysanor.tjwallet.api.btc;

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
import com.sysanor.tjwallet.api.ApiCallBack;
import com.sysanor.tjwallet.api.ErrorCode;
import com.sysanor.tjwallet.entity.TransferRecode;
import com.sysanor.tjwallet.utils.CommonUtils;
import com.sysanor.tjwallet.utils.HttpVolley;
import com.sysanor.tjwallet.utils.LogUtils;
import com.sysanor.tjwallet.utils.TimeUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bitcoinj.core.Coin;
import org.bitcoinj.core.Sha256Hash;
import org.bitcoinj.core.UTXO;
import org.bitcoinj.script.Script;
import org.bouncycastle.util.encoders.Hex;

/**
 * Holds no per-request state, so every method passes its results only through the callback it is
 * given.
 */
public class BtcApi {

    /**
     * Used as the log tag by the signing and broadcast methods.
     */
    private static final String MARK = "BtcApi";

    private static BtcApi instance;

    private BtcApi() {
    }


    /**
     * Creates the instance on the first call; later calls return that same object.
     */
    public static BtcApi getInstance() {
        if (instance == null) {
            instance = new BtcApi();
        }
        return instance;
    }


    /**
     * The first three constants share one prefix, and each caller appends its own suffix: "/full"
     * for history, "/balance" for balance, and "?unspentOnly=true" for unspent outputs.
     */
    private static final String GET_BTC_TX_LIST = "https://api.blockcypher.com/v1/btc/main/addrs/"; //获取交易列表
    private static final String GET_BTC_BALANCE = "https://api.blockcypher.com/v1/btc/main/addrs/"; //获取余额
    private static final String GET_BTC_UTXO = "https://api.blockcypher.com/v1/btc/main/addrs/";//获取listunspent
    private static final String GET_BTC_TX_INFO = "https://api.blockcypher.com/v1/btc/main/txs/";//获取交易详情

    /**
     * 8 × 3600 = 28800, so this is an eight-hour offset when the value from TimeUtils.getTime is
     * in seconds.
     */
    private static final long eightHour = 28800L;//8时区转换

    /**
     * Builds one TransferRecode per entry in "txs". An entry counts as outgoing if any of its
     * inputs lists the wallet address. If parsing fails, the exception is printed and
     * callBack gets a parse error.
     */
    public void getBtcTxList(final Context context, final String address, final ApiCallBack<List<TransferRecode>> callBack) {
        // The loop below needs each entry's inputs, outputs, confirmations and confirmed time,
        // which it reads from the "txs" array of this reply.
        String url = GET_BTC_TX_LIST + address + "/full";
        HttpVolley volley = HttpVolley.getInstance(context);
        volley.HttpVolleyGet(url, new HttpVolley.VolleyCallBack() {
            @Override
            public void onSuccess(String response) {
                LogUtils.log("请求BTC交易记录成功 = " + response);
                try {
                    List<TransferRecode> transferRecodeList = new ArrayList<>();
                    JSONObject object = JSON.parseObject(response);
                    //BTC交易信息
                    JSONArray txSArray = object.getJSONArray("txs");

                    for (int i = 0; i < txSArray.size(); i++) {
                        TransferRecode recode = new TransferRecode();
                        JSONObject itemObject = txSArray.getJSONObject(i);

                        //出块
                        String time = itemObject.getString("confirmed");//2018-01-18T02:10:55Z
                        //将2014-02-27T10:06:26Z 格式的转换成2014-02-27 10:06:26 格式的
                        if (!CommonUtils.isEmpty(time)) {
                            // Entries with no confirmed time skip this step, so their timestamp is
                            // never set here.
                            String timeRel = time.replace("T", " ").replace("Z", "");
                            // If TimeUtils.getTime returns text that is not a number, parseLong
                            // throws, and the catch below turns the whole list into a parse error.
                            recode.setTimestamp(Long.parseLong(TimeUtils.getTime(timeRel)) + eightHour);
                        }

                        recode.setBlockNumber(itemObject.getString("block_height"));
                        recode.setHash(itemObject.getString("hash"));
                        recode.setCoinName("BTC");
                        recode.setWalletAddress(address);//获取交易记录的地址都是钱包地址

                        //获取确认数
                        int confirm = itemObject.getInteger("confirmations");
                        //确认数大于0标识成功
                        if (confirm > 0) {
                            // Any positive confirmation count marks the record "0". Zero
                            // confirmations leaves it as an empty string.
                            recode.setIsError("0");
                        } else {
                            recode.setIsError("");
                        }


                        JSONArray inputsArray = itemObject.getJSONArray("inputs");
                        JSONArray outputsArray = itemObject.getJSONArray("outputs");
                        // Set when any address on any input matches the wallet address, ignoring
                        // case; this decides between the incoming and outgoing branches below.
                        boolean isFromWallet = false;//交易是否是本钱包发出的
                        /**
                         * 判断这笔交易是输入还是输出
                         */
                        for (int j = 0; j < inputsArray.size(); j++) {
                            JSONObject iO = inputsArray.getJSONObject(j);
                            JSONArray addressArray = iO.getJSONArray("addresses");
                            // Inputs without an "addresses" array are skipped by this null check
                            // instead of throwing.
                            for (int k = 0; addressArray != null && k < addressArray.size(); k++) {
                                if (addressArray.getString(k).equalsIgnoreCase(address)) {
                                    isFromWallet = true;//标识是本钱包发出去的
                                }
                            }
                        }

                        if (!isFromWallet) {
                            //获取别的地址转入的该钱包地址
                            JSONArray fArray = inputsArray.getJSONObject(0).getJSONArray("addresses");
                            // The sender shown is only the first address of the first input; an
                            // empty inputs array makes getJSONObject(0) throw and ends in a parse
                            // error.
                            String f = fArray == null || fArray.isEmpty() ? "" : fArray.getString(0);//别的地址转到该钱包地址的发出地址
                            BigDecimal value = null;
                            for (int j = 0; j < outputsArray.size(); j++) {
                                JSONObject outO = outputsArray.getJSONObject(j);
                                JSONArray outArray = outO.getJSONArray("addresses");
                                // Only the first address of each output is compared with the
                                // wallet address.
                                String outA = outArray == null || outArray.isEmpty() ? null : outArray.getString(0);
                                // If several outputs pay the wallet, their values are added up.
                                if (address.equalsIgnoreCase(outA)) {
                                    value = value == null ? outO.getBigDecimal("value") : value.add(outO.getBigDecimal("value"));
                                }
                            }
                            recode.setFrom(f);
                            recode.setTo(address);//钱包地址
                            if (value == null) {
                                //输出中没有本钱包地址
                                recode.setValue("0");
                            } else {
                                // Values are in satoshis. BigDecimal.valueOf(Math.pow(10, 8)) has
                                // scale -7, so the exact quotient keeps scale 7; an integer value
                                // of 150000 gives "0.0015000".
                                recode.setValue(value.divide(BigDecimal.valueOf(Math.pow(10, 8))) + "");
                            }
                            //转入交易不计手续费
                            recode.setBtcFee(0);
                        } else {
                            //获取本钱包转出币的相关信息
                            int n;
                            // Sums only outputs whose first address is not the wallet's, so change
                            // returned to the wallet is not counted as sent.
                            BigDecimal outValueToWallet = new BigDecimal("0");
                            // Sums each input's "output_value", the amount of the earlier output
                            // being spent.
                            BigDecimal inputValue = new BigDecimal("0");
                            // Sums every output, including change, so the fee below is what the
                            // inputs pay beyond all outputs.
                            BigDecimal outValue = new BigDecimal("0");
                            for (n = 0; n < outputsArray.size(); n++) {
                                JSONObject oO = outputsArray.getJSONObject(n);

                                JSONArray jsonArray = oO.getJSONArray("addresses");
                                String oS = jsonArray == null || jsonArray.isEmpty() ? null : jsonArray.getString(0);
                                if (!address.equalsIgnoreCase(oS)) {
                                    //遍历所有的输出  ，这里可能有多个转入地址。发起交易提供方会取第一个输出地址
                                    outValueToWallet = outValueToWallet.add(oO.getBigDecimal("value"));
                                }
                                outValue = outValue.add(oO.getBigDecimal("value"));
                            }
                            for (n = 0; n < inputsArray.size(); n++) {
                                JSONObject iO = inputsArray.getJSONObject(n);
                                inputValue = inputValue.add(iO.getBigDecimal("output_value"));
                            }

                            recode.setFrom(address);
                            // The recipient is the first output's first address, which may be the
                            // wallet itself if change is listed first.
                            JSONArray toArray = outputsArray.getJSONObject(0).getJSONArray("addresses");
                            recode.setTo(toArray == null || toArray.isEmpty() ? "" : toArray.getString(0));
                            // Worked example: inputs totalling 100000 satoshis, an output of 60000
                            // to another address and 39000 back to the wallet give a value of
                            // "0.0006000" BTC and a fee of 1000 satoshis.
                            recode.setValue(outValueToWallet.divide(BigDecimal.valueOf(Math.pow(10, 8))) + "");
                            // The fee stays in satoshis, while the value above is in BTC.
                            recode.setBtcFee((inputValue.subtract(outValue)).longValue());//手续费为输入-输出
                        }
                        // True for the incoming branch, false when the wallet appears among the
                        // inputs.
                        recode.setTransferInTo(!isFromWallet);
                        transferRecodeList.add(recode);
                    }
                    // Records appear in the same order as the "txs" array.
                    callBack.getDataSuccess(transferRecodeList);
                } catch (Exception e) {
                    e.printStackTrace();
                    // An exception on any single entry discards all records built so far.
                    callBack.innerError(ErrorCode.PARAM_EXTERNAL_PARSE_ERROR);
                }
            }

            @Override
            public void onFail(VolleyError e) {
                CommonUtils.printRequestError("请求BTC交易记录失败", e);
                callBack.netWorkError(e);
            }
        });
    }

    /**
     * 查询BTC余额
     */
    public void getBtcBalance(Context context, String address, final ApiCallBack<BigDecimal> callBack) {
        HttpVolley volley = HttpVolley.getInstance(context);
        String url = GET_BTC_BALANCE + address + "/balance";
        volley.HttpVolleyGet(url, new HttpVolley.VolleyCallBack() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject object = JSON.parseObject(response);
                    // final_balance is in satoshis and is divided by the scale-0 value 100000000;
                    // for example, 250000000 gives 2.5. A missing field throws and is reported as
                    // a parse error.
                    BigDecimal value = (object.getBigDecimal("final_balance")).divide(new BigDecimal(10).pow(8));
                    LogUtils.log("请求BTC余额成功 = " + value);
                    callBack.getDataSuccess(value);
                } catch (Exception e) {
                    LogUtils.log("请求BTC余额失败 = " + ErrorCode.PARAM_EXTERNAL_PARSE_ERROR.getErrorMsg());
                    callBack.innerError(ErrorCode.PARAM_EXTERNAL_PARSE_ERROR);
                }
            }

            @Override
            public void onFail(VolleyError e) {
                CommonUtils.printRequestError("请求BTC余额失败", e);
                callBack.netWorkError(e);
            }
        });
    }

    /**
     * Lists the address's unspent outputs and completes only after every output's script has been
     * fetched, returning them in the order the API listed them.
     */
    public void getBtcUTXO(final Context context, final String address, final ApiCallBack<List<UTXO>> callBack) {
        HttpVolley volley = HttpVolley.getInstance(context);
        String url = GET_BTC_UTXO + address + "?unspentOnly=true";
        volley.HttpVolleyGet(url, new HttpVolley.VolleyCallBack() {
            @Override
            public void onSuccess(String response) {
                LogUtils.log("请求BTC UTXO 成功  =" + response);
                try {
                    JSONObject object = JSON.parseObject(response);
                    // Each "txrefs" entry describes one unspent output: its transaction hash,
                    // output position, value and block height.
                    final JSONArray rootArray = object.getJSONArray("txrefs");
                    // This address string is passed into every UTXO built below.
                    final String rootAddress = object.getString("address");
                    final List<UTXO> utxoList = new ArrayList<>();

                    // Keyed by the entry's position, because script lookups can finish in any
                    // order; the position is used to rebuild the original order.
                    final HashMap<Integer, UTXO> hashMap = new HashMap<>();
                    // A missing or empty txrefs array completes at once with an empty list, and
                    // only the first failed lookup is passed on.
                    final boolean[] failed = {false};
                    if (rootArray == null || rootArray.isEmpty()) {
                        callBack.getDataSuccess(utxoList);
                        return;
                    }
                    for (int i = 0; i < rootArray.size(); i++) {
                        JSONObject jsonObject = rootArray.getJSONObject(i);
                        final String txHash = jsonObject.getString("tx_hash");
                        //交易金额,单位是聪
                        final BigDecimal bigDecimal = jsonObject.getBigDecimal("value");
                        final int block_height = jsonObject.getInteger("block_height");
                        // getIntValue yields 0 when "tx_output_n" is absent, so such an entry
                        // looks up the first output.
                        final int index = jsonObject.getIntValue("tx_output_n");

                        // Copies the loop index into a final local so the anonymous callback can
                        // store its result at this position.
                        final int j = i;
                        // One transaction-detail request per unspent output, because the UTXO
                        // constructor needs the output's locking script.
                        getTxInfoScript(context, index, txHash, new ApiCallBack<String>() {
                            @Override
                            public void getDataSuccess(String scriptString) {
                                LogUtils.log("获取script成功  =" + scriptString);
                                // The arguments, in order, are the hash, output index, value in
                                // satoshis, block height, a coinbase flag of false, the script
                                // decoded from hex, and the address.
                                UTXO utxo = new UTXO(Sha256Hash.wrap(txHash)
                                        , index
                                        , Coin.valueOf(bigDecimal.longValue())
                                        , block_height
                                        , false
                                        , new Script(Hex.decode(scriptString.getBytes()))
                                        , rootAddress
                                );

                                // Writes into a map and list shared by all the callbacks started
                                // in this loop.
                                hashMap.put(j, utxo);
                                LogUtils.log("hashMap.size()  =" + hashMap.size());
                                LogUtils.log(" rootArray.size()  =" + rootArray.size());
                                // Fires only once every lookup has succeeded.
                                if (hashMap.size() == rootArray.size()) {
                                    LogUtils.logError("请求完毕");
                                    // Reads positions 0 to n-1 so the list follows the order of
                                    // "txrefs" rather than the order in which the replies arrived.
                                    for (int i = 0; i < rootArray.size(); i++) {
                                        utxoList.add(hashMap.get(i));
                                    }
                                    callBack.getDataSuccess(utxoList);
                                }
                            }

                            @Override
                            public void externalError(int code, String errorStr) {

                            }

                            @Override
                            public void innerError(ErrorCode innerError) {
                                // Shared with the sibling callbacks, so after the first failure
                                // the caller gets no further error calls and, since the map never
                                // fills, no success.
                                if (failed[0]) {
                                    return;
                                }
                                failed[0] = true;
                                callBack.innerError(innerError);
                            }

                            @Override
                            public void netWorkError(VolleyError error) {
                                if (failed[0]) {
                                    return;
                                }
                                failed[0] = true;
                                callBack.netWorkError(error);
                            }
                        });
                    }
                } catch (Exception e) {
                    // Covers parse failures before any script lookup starts, such as a reply that
                    // is not JSON.
                    callBack.innerError(ErrorCode.PARAM_EXTERNAL_PARSE_ERROR);
                }
            }

            @Override
            public void onFail(VolleyError e) {
                CommonUtils.printRequestError("请求BTC UTXO 失败", e);
                callBack.netWorkError(e);
            }
        });
    }

    /**
     * Returns the hex script of the output at position index. If the transaction has fewer
     * outputs, a parse error is reported.
     */
    public void getTxInfoScript(final Context context, final int index, final String txHash, final ApiCallBack<String> callBack) {
        HttpVolley volley = HttpVolley.getInstance(context);
        String url = GET_BTC_TX_INFO + txHash;
        volley.HttpVolleyGet(url, new HttpVolley.VolleyCallBack() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = JSON.parseObject(response);
                    JSONArray outputsArray = jsonObject.getJSONArray("outputs");
                    // Rejects positions beyond the outputs array, so the loop below finds a match
                    // whenever it runs.
                    if (index < 0 || index >= outputsArray.size()) {
                        callBack.innerError(ErrorCode.PARAM_EXTERNAL_PARSE_ERROR);
                        return;
                    }
                    // Only the element at index passes the check, so getDataSuccess is called
                    // exactly once with that output's hex "script" field.
                    for (int i = 0; i < outputsArray.size(); i++) {
                        if (i == index) {
                            JSONObject j = outputsArray.getJSONObject(i);
                            String script = j.getString("script");
                            callBack.getDataSuccess(script);
                        }
                    }
                } catch (Exception e) {
                    LogUtils.logError("获取BTC交易详情区块高度失败 = " + ErrorCode.PARAM_EXTERNAL_PARSE_ERROR.getErrorMsg());
                    callBack.innerError(ErrorCode.PARAM_EXTERNAL_PARSE_ERROR);
                }
            }

            @Override
            public void onFail(VolleyError e) {
                // The network error reaches the caller before it is logged.
                callBack.netWorkError(e);
                CommonUtils.printRequestError("获取BTC交易详情区块高度失败", e);
            }
        });
    }

    /**
     * Hands the raw response to the caller's Volley callback without parsing or error mapping.
     */
    public void getTxInfo(final Context context, final String txHash, HttpVolley.VolleyCallBack callBack) {
        HttpVolley volley = HttpVolley.getInstance(context);
        String url = GET_BTC_TX_INFO + txHash;
        volley.HttpVolleyGet(url, callBack);
    }

    /**
     * btc签名
     */
    public void btcSign(Context context, WalletInfo walletInfo, String walletAddress, String value,
                        String to, List<UTXO> list, long fee, final ApiCallBack<String> callBack) {
        Map<String, Object> map = new HashMap<>();
        map.put("transferType", CoinType.BITCOIN_SEGWIT);
        map.put("to", to);
        // Converts the BTC amount string to whole satoshis: "0.0015" × 100000000 = 150000.
        // longValue drops any fraction of a satoshi, and a non-numeric string throws here, before
        // any callback is called.
        map.put("value", new BigDecimal(value).multiply(new BigDecimal(Math.pow(10, 8))).longValue());
        map.put("utxoList", list);
        // The fee is passed through unchanged to the signer.
        map.put("fee", fee);
        LogUtils.log(MARK, "BTC签名参数 ==" + map.toString());
        // The signer receives the transfer type, recipient, amount, UTXO list and fee in this map.
        // SUCCESS passes the signed data on, and any other result code is reported through
        // externalError with its code and message.
        WalletManager.getInstance().signTransaction(context, walletInfo, walletAddress, map
                , new ResultCallback<String>() {
                    @Override
                    public void onResult(ResultCode resultCode, String signedData) {
                        switch (resultCode) {
                            case SUCCESS:
                                LogUtils.log(MARK, "btc交易签名成功 = " + signedData);
                                callBack.getDataSuccess(signedData);
                                break;
                            default:
                                LogUtils.logError(MARK, "btc交易签名失败 =" + resultCode);
                                callBack.externalError(resultCode.getCode(),resultCode.getErrorMsg());
                                break;
                        }
                    }
                });
    }


    /**
     * btc发起交易
     */
    public void btcTransfer(final Context context, Map<String, String> map, final ApiCallBack<String> callBack) {
        HttpVolley volley = HttpVolley.getInstance(context);
        String url = "https://api.coinservice.example/v2/btc/transaction/rawTransaction";
        // The caller's map is posted as-is as the request body.
        volley.HttpVolleyPost(url, map, new HttpVolley.VolleyCallBack() {
            @Override
            public void onSuccess(String response) {
                LogUtils.log(MARK, "btc发起交易成功 =" + response);
                // Any successful HTTP reply counts as success, and its body is passed on unparsed.
                callBack.getDataSuccess(response);
            }

            @Override
            public void onFail(VolleyError e) {
                CommonUtils.printRequestError(MARK, "btc发起交易失败 =", e);
                callBack.netWorkError(e);
            }
        });
    }

}
