/*
 * Queries a block-explorer REST service for one Bitcoin address: its balance, its transaction
 * history as TransferRecord objects, and its unspent outputs as bitcoinj UTXO objects. Each method
 * issues an asynchronous GET through the shared HttpVolley instance, reports through an
 * ErrorCodeCallback, and converts satoshi amounts to BTC by dividing by 10^8. Unspent outputs take
 * two rounds of requests. The address query lists the outputs, then one transaction lookup per
 * output, handled by BtcOutputScriptCallback, supplies that output's script. The list is delivered
 * only once every script has arrived.
 */
package api.btc;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.sysanor.tjwallet.entity.TransferRecord;
import com.sysanor.tjwallet.utils.CommonUtils;
import com.sysanor.tjwallet.utils.HttpVolley;
import com.sysanor.tjwallet.utils.LogUtils;
import com.sysanor.tjwallet.utils.TimeUtils;

import app.common.api.ErrorCode;
import app.common.api.ErrorCodeCallback;
import app.wallet.model.coin.ChainType;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.bitcoinj.core.Coin;
import org.bitcoinj.core.Sha256Hash;
import org.bitcoinj.core.UTXO;
import org.bitcoinj.script.Script;
import org.bouncycastle.util.encoders.Hex;

public class BtcApi {

    /**
     * Created on the first call to getInstance and reused afterwards. The class keeps no
     * per-request state, so every caller shares this one object.
     */
    public static BtcApi instance;
    public static BtcApi getInstance() {
        if (instance == null) {
            instance = new BtcApi();
        }
        return instance;
    }


    /**
     * Reports final_balance in BTC. A body that is not JSON or lacks final_balance throws inside
     * the try and goes to onErrorCode with PARAM_EXTERNAL_PARSE_ERROR rather than onFail.
     */
    public void getBalance(Context context, String address, final ErrorCodeCallback<BigDecimal> callback) {
        String url =  "https://api.example/v1/btc/main/addrs/"+ address + "/balance";

        HttpVolley httpVolley = HttpVolley.getInstance(context);
        httpVolley.HttpVolleyGet(url, new HttpVolley.VolleyCallBack() {
            @Override
            public void onFail(VolleyError volleyError) {
                CommonUtils.printRequestError("请求BTC余额失败", volleyError);
                callback.onFail(volleyError);
            }

            @Override
            public void onSuccess(String jsonString) {
                try {
                    JSONObject response = JSON.parseObject(jsonString);
                    BigDecimal satoshis = response.getBigDecimal("final_balance");
                    // For example 150000000 satoshis gives 1.5 BTC. Dividing by a power of ten
                    // always terminates, so this exact divide does not throw.
                    BigDecimal value = satoshis.divide(new BigDecimal(10).pow(8));
                    // log输出请求成功
                    LogUtils.log("请求BTC余额成功 = " + value);
                    // 调回成功函数
                    callback.onSuccess(value);
                } catch (Exception e) {
                    // log输出请求失败
                    LogUtils.log("请求BTC余额失败 = " + ErrorCode.PARAM_EXTERNAL_PARSE_ERROR.getErrorMsg());
                    // 调回失败函数
                    callback.onErrorCode(ErrorCode.PARAM_EXTERNAL_PARSE_ERROR);
                }
            }
        });

    }


    /**
     * Fetches one page of up to 50 transactions and builds one TransferRecord per entry,
     * classifying each entry as incoming or outgoing relative to address.
     */
    public void getTransactionRecords(Context context, final String address, final int page, final ErrorCodeCallback<List<TransferRecord>> callback) {
        String url = "https://api.example/v1/btc/main/addrs/"+address+"/full?pageNo=" + page +"&pageSize=50";

        HttpVolley.getInstance(context).HttpVolleyGet(url, new HttpVolley.VolleyCallBack() {
            @Override
            public void onSuccess(String jsonString) {
                LogUtils.log("请求BTC交易记录成功");
                try {
                    List<TransferRecord> recordList = new ArrayList<>();
                    JSONObject jsonObject = JSON.parseObject(jsonString);

                    JSONArray txs = jsonObject.getJSONArray("txs");
                    for (int i = 0; i < txs.size(); i++) {
                        TransferRecord record = new TransferRecord();
                        JSONObject object = txs.getJSONObject(i);
                        // A transaction with no confirmed time gets no timestamp. Otherwise the T
                        // and Z of the ISO form are stripped before TimeUtils.getTime parses it,
                        // and 8*60*60 = 28800 is added to the parsed result.
                        String confirmed = object.getString("confirmed");
                        if (!CommonUtils.isEmpty(confirmed)) {
                            confirmed = confirmed.replace("T", " ");
                            confirmed = confirmed.replace("Z", "");
                            String time = TimeUtils.getTime(confirmed);

                            record.setTimestamp(Long.parseLong(time) + 8*60*60);
                        }
                        String blockHeight = object.getString("block_height");
                        record.setBlockNumber(blockHeight);
                        String hash = object.getString("hash");
                        record.setHash(hash);
                        record.setCoinName("BTC");
                        record.setWalletAddress(address);
                        record.setChain(ChainType.BTC);
                        // getInteger returns an Integer, so a missing confirmations field unboxes
                        // null and throws, failing the page. Any positive count sets isError to
                        // "0", and zero leaves it empty.
                        Integer confirmations = object.getInteger("confirmations");
                        if (confirmations > 0) {
                            record.setIsError("0");
                        } else {
                            record.setIsError("");
                        }
                        JSONArray inputs = object.getJSONArray("inputs");
                        JSONArray outputs = object.getJSONArray("outputs");
                        // The transaction counts as sent from this address when any input lists
                        // address, compared case-insensitively. An input without an addresses
                        // array is skipped.
                        boolean isTransferInMine = false;
                        for (int inputIndex = 0; inputIndex < inputs.size(); inputIndex++) {
                            JSONObject input = inputs.getJSONObject(inputIndex);
                            JSONArray addresses = input.getJSONArray("addresses");
                            for (int addressIndex = 0; addresses != null && addressIndex < addresses.size(); addressIndex++) {
                                String addr = addresses.getString(addressIndex);
                                if (addr.equalsIgnoreCase(address)) {
                                    isTransferInMine = true;
                                }
                            }

                        }

                        // Incoming: the sender is the first address of the first input. Value is
                        // the sum of outputs paying our address, or "0" if none does.
                        if (!isTransferInMine) {
                            // An empty inputs array makes getJSONObject(0) throw, failing the
                            // page. A first input with no addresses gives an empty sender.
                            JSONArray inputAddrs = inputs.getJSONObject(0).getJSONArray("addresses");
                            String from = inputAddrs == null || inputAddrs.isEmpty() ? "" : inputAddrs.getString(0);
                            BigDecimal totalValue = null;
                            for (int k = 0; k < outputs.size(); k++) {
                                JSONObject output = outputs.getJSONObject(k);
                                JSONArray addrArray = output.getJSONArray("addresses");
                                String addr = addrArray == null || addrArray.isEmpty() ? null : addrArray.getString(0);
                                if (address.equalsIgnoreCase(addr)) {
                                    BigDecimal outValue = output.getBigDecimal("value");
                                    // Several outputs can pay the same address, for example
                                    // outputs of 30000 and 20000 satoshis sum to 50000, reported
                                    // as 0.0005 BTC.
                                    totalValue = totalValue == null ? outValue : totalValue.add(outValue);
                                }
                            }
                            record.setFrom(from);
                            record.setTo(address);
                            BigDecimal value;
                            if (totalValue == null) {
                                record.setValue(""+0);
                            } else {
                                value = totalValue.divide(BigDecimal.valueOf(Math.pow(10d, 8d)));
                                record.setValue("" + value);
                            }
                            // Incoming records always carry a fee of 0.
                            record.setBtcFee(0L);
                        } else {
                            // Outgoing: outmoney sums every output, inputBTC sums the inputs'
                            // output_value, and outtootherBTC sums only the outputs that do not
                            // pay address. Change back to address is therefore left out of the
                            // value but still counted in the fee arithmetic.
                            BigDecimal outmoney = new BigDecimal("0");
                            BigDecimal inputBTC = new BigDecimal("0");
                            BigDecimal outtootherBTC = new BigDecimal("0");

                            for (int k = 0; k < outputs.size(); k++) {
                                JSONObject output = outputs.getJSONObject(k);
                                JSONArray addrArray = output.getJSONArray("addresses");
                                String addr = addrArray == null || addrArray.isEmpty() ? null : addrArray.getString(0);
                                // An output without addresses yields a null addr, which
                                // equalsIgnoreCase treats as different, so that output counts as
                                // paid to others.
                                if (!address.equalsIgnoreCase(addr)) {
                                    outtootherBTC = outtootherBTC.add(output.getBigDecimal("value"));
                                }
                                outmoney = outmoney.add(output.getBigDecimal("value"));

                            }

                            for (int inputIndex = 0; inputIndex < inputs.size(); inputIndex++) {
                                JSONObject input = inputs.getJSONObject(inputIndex);
                                inputBTC = inputBTC.add(input.getBigDecimal("output_value"));
                            }

                            record.setFrom(address);
                            // The recipient shown is the first address of the first output, which
                            // can be address itself when that output is change.
                            JSONObject firstOutput = outputs.getJSONObject(0);
                            JSONArray addrArray = firstOutput.getJSONArray("addresses");
                            String addr = addrArray == null || addrArray.isEmpty() ? "" : addrArray.getString(0);
                            record.setTo(addr);
                            BigDecimal value = outtootherBTC.divide(BigDecimal.valueOf(Math.pow(10d, 8d)));
                            record.setValue("" + value);
                            // Fee in satoshis is inputs minus all outputs. For example, inputs of
                            // 100000 with outputs of 60000 to others and 39000 back to address
                            // give value 0.0006 BTC and fee 1000.
                            record.setBtcFee(inputBTC.subtract(outmoney).longValue());
                        }
                        // true marks an incoming record.
                        record.setTransferInTo(!isTransferInMine);
                        recordList.add(record);
                    }

                    callback.onSuccess(recordList);
                } catch (Exception e) {
                    // An exception on any one transaction discards the whole page and reports
                    // onFail wrapping that exception.
                    e.printStackTrace();
                    callback.onFail(new VolleyError(e));
                }

            }

            @Override
            public void onFail(VolleyError volleyError) {
                CommonUtils.printRequestError("请求BTC交易记录失败", volleyError);
                callback.onFail(volleyError);
            }
        });
    }


    /**
     * Lists the unspent outputs of address, then fetches each output's transaction to read its
     * locking script. Results are stored by position in txrefs, so the final list keeps the
     * service's order whatever order the script responses arrive in.
     */
    public void getUnspentOutputs(final Context context, String address, final ErrorCodeCallback<List<UTXO>> callback) {
        String url = "https://api.example/v1/btc/main/addrs/"+address+"?unspentOnly=true";

        HttpVolley.getInstance(context).HttpVolleyGet(url, new HttpVolley.VolleyCallBack() {
            @Override
            public void onSuccess(String jsonString) {
                LogUtils.log("请求BTC UTXO 成功  =" + jsonString);
                try {
                    JSONObject jsonObject = JSON.parseObject(jsonString);
                    final JSONArray rootArray = jsonObject.getJSONArray("txrefs");
                    // The address echoed by the service, not the method parameter it shadows, is
                    // stored in each UTXO.
                    final String address = jsonObject.getString("address");
                    final List<UTXO> utxoList = new ArrayList<>();
                    // Keyed by position in txrefs. Completion is detected when its size equals the
                    // number of txrefs, so every position must succeed once before anything is
                    // delivered.
                    final HashMap<Integer, UTXO> utxoByIndex = new HashMap<>();
                    // An empty txrefs array completes at once with an empty list. A
                    // missing txrefs array fails in the catch below.
                    final boolean[] failed = {false};
                    if (rootArray.isEmpty()) {
                        callback.onSuccess(utxoList);
                        return;
                    }
                    for (int i = 0; i < rootArray.size(); i++) {
                        JSONObject object = rootArray.getJSONObject(i);
                        final String txHash = object.getString("tx_hash");
                        final BigDecimal value = object.getBigDecimal("value");
                        // getInteger unboxes to int, so an entry without block_height throws and
                        // the whole request ends with PARAM_BTC_NO_UTXO. A missing tx_output_n
                        // instead reads as 0 through getIntValue.
                        final int blockHeight = object.getInteger("block_height");
                        final int outputIndex = object.getIntValue("tx_output_n");
                        final int index = i;
                        LogUtils.log("getTxInfoScript 准备执行");
                        // One callback per output. All of them share utxoByIndex, utxoList and
                        // failed through capture, and failed is a one-element array so the
                        // anonymous class can set it.
                        ErrorCodeCallback scriptCallback = new ErrorCodeCallback() {
                            @Override
                            public void onSuccess(Object script) {
                                String scriptStr = (String) script;
                                LogUtils.log("获取script成功  =" + scriptStr);
                                Sha256Hash hash = Sha256Hash.wrap(txHash);
                                // value is in satoshis, which is the unit Coin.valueOf takes, and
                                // longValue drops any fractional part.
                                Coin coin = Coin.valueOf(value.longValue());
                                // The script arrives as hex and is decoded before bitcoinj parses
                                // it. An exception here propagates back into
                                // BtcOutputScriptCallback.onSuccess, whose catch reports
                                // PARAM_EXTERNAL_PARSE_ERROR through onErrorCode below.
                                Script outputScript = new Script(Hex.decode(scriptStr.getBytes()));

                                UTXO utxo = new UTXO(hash, outputIndex, coin, blockHeight, false, outputScript, address);
                                utxoByIndex.put(index, utxo);
                                LogUtils.log("hashMap.size()  =" + utxoByIndex.size());
                                LogUtils.log(" rootArray.size()  =" + rootArray.size());
                                // For example, with three txrefs only the third stored script
                                // assembles the list. If any script fails, the map never fills and
                                // only the failure is reported.
                                if (utxoByIndex.size() == rootArray.size()) {
                                    LogUtils.logError("请求完毕");
                                    // Reading positions 0 to size-1 restores txrefs order.
                                    for (int position = 0; position < rootArray.size(); position++) {
                                        utxoList.add(utxoByIndex.get(position));
                                    }
                                    callback.onSuccess(utxoList);
                                }
                            }

                            // Only the first failed script request (onFail or onErrorCode) is
                            // passed on to the outer callback.
                            @Override
                            public void onFail(VolleyError error) {
                                LogUtils.logError("getTxInfoScript netWorkError");
                                if (failed[0]) {
                                    return;
                                }
                                failed[0] = true;
                                callback.onFail(error);
                            }

                            @Override
                            public void onErrorCode(ErrorCode errorCode) {
                                LogUtils.logError("getTxInfoScript innerError");
                                if (failed[0]) {
                                    return;
                                }
                                failed[0] = true;
                                callback.onErrorCode(errorCode);
                            }

                            @Override
                            public void onServerError(int innerError, String str) {
                                // BtcOutputScriptCallback never calls this method. It only logs
                                // and leaves failed and the outer callback untouched.
                                LogUtils.logError("getTxInfoScript externalError");
                            }
                        };
                        // Fetch the transaction to read the script of this output
                        String txUrl = "https://api.example/v1/btc/main/txs/" + txHash;
                        // Requests go out in txrefs order, but responses may arrive in any order.
                        // outputIndex tells BtcOutputScriptCallback which output of the fetched
                        // transaction to read.
                        HttpVolley.getInstance(context).HttpVolleyGet(txUrl, new BtcOutputScriptCallback(BtcApi.this, outputIndex, scriptCallback));
                    }
                } catch (Exception e) {
                    // Any failure while reading the address response, including a missing txrefs
                    // or block_height, is reported as PARAM_BTC_NO_UTXO.
                    e.printStackTrace();
                    LogUtils.logError("防止交易双花");
                    callback.onErrorCode(ErrorCode.PARAM_BTC_NO_UTXO);
                }
            }

            @Override
            public void onFail(VolleyError volleyError) {
                CommonUtils.printRequestError("请求BTC UTXO 失败", volleyError);
                callback.onFail(volleyError);
            }
        });

    }


}
