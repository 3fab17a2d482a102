/*
 * Finishes one unspent output of a batch started by DogeApi.fetchTxInfos: the transaction lookup
 * decides whether it is confirmed, and for a confirmed one a second request fetches the block
 * height before a bitcoinj UTXO is built and appended to the shared outputs list. Every entry that
 * finishes, confirmed or not, increments the shared counter, and whichever one reaches the size of
 * unspentArray delivers outputs to the caller. Errors are forwarded to the callback at once and
 * are not counted, so after any error this batch reports no list.
 */
package app.doge.api;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.sysanor.tjwallet.utils.CommonUtils;
import com.sysanor.tjwallet.utils.HttpVolley;
import com.sysanor.tjwallet.utils.LogUtils;

import app.common.api.ErrorCodeCallback;

import java.math.BigDecimal;
import java.util.List;

import org.bitcoinj.core.Coin;
import org.bitcoinj.core.Sha256Hash;
import org.bitcoinj.core.UTXO;
import org.bitcoinj.script.Script;
import org.bouncycastle.util.encoders.Hex;

public class TransactionInfoCallback implements HttpVolley.VolleyCallBack {
    public final DogeApi api;
    public final UnspentOutput output;
    /**
     * Shared by all callbacks of one batch; only element 0 is used.
     */
    public final int[] counts;
    public final JSONArray unspentArray;
    public final ErrorCodeCallback callback;
    public final List outputs;

    public TransactionInfoCallback(DogeApi api, int[] counts, JSONArray unspentArray, ErrorCodeCallback callback, List outputs, UnspentOutput unspentOutput) {
        this.api = api;
        this.counts = counts;
        this.unspentArray = unspentArray;
        this.callback = callback;
        this.outputs = outputs;
        output = unspentOutput;
    }

    @Override
    public void onSuccess(String response) {
        LogUtils.log("DogeApi", "请求交易信息成功 = " + response);
        JSONObject jsonObject = JSON.parseObject(response);
        int status = jsonObject.getIntValue("success");
        if (status == 1) {
            final String blockHash = jsonObject
                    .getJSONObject("transaction")
                    .getString("block_hash");
            //说明是待确认的,只计数不加入列表
            if (CommonUtils.isEmpty(blockHash)) {
                ++counts[0];
                if (counts[0] == unspentArray.size()) {
                    callback.onSuccess(outputs);
                }
            } else {
                String urlBlock = "https://dogechain.info/api/v1/block/" + blockHash;
                LogUtils.logError("请求区块信息 url = " + urlBlock);
                HttpVolley.getInstance(api.context).HttpVolleyGet(urlBlock, new HttpVolley.VolleyCallBack() {
                    @Override
                    public void onSuccess(String content) {
                        LogUtils.log("DogeApi", "请求区块信息成功 = " + content);
                        JSONObject jsonObject = JSON.parseObject(content);
                        int statusBlock = jsonObject.getIntValue("success");
                        if (statusBlock == 1) {

                            JSONObject jsonblock = jsonObject.getJSONObject("block");
                            BigDecimal blockNumber = jsonblock.getBigDecimal("height");
                            // Sha256Hash.wrap requires a 64-character hex hash, so a malformed
                            // txHash throws here.
                            Sha256Hash hash = Sha256Hash.wrap(output.txHash);
                            long index = output.outputIndex;
                            // The value must be an integer count of base units: "150000000"
                            // becomes a Coin of 1.5 coins, while a decimal such as "1.5" throws
                            // NumberFormatException.
                            long value = Long.parseLong(output.value);
                            Coin coin = Coin.valueOf(value);
                            int height = blockNumber.intValue();
                            Script script = new Script(Hex.decode(output.script));
                            // Built with the coinbase flag false and with the address exactly as
                            // the listing gave it.
                            UTXO utxo = new UTXO(hash, index, coin, height, false, script, output.address);
                            outputs.add(utxo);
                            // Counted only after the UTXO is added, so the completing callback
                            // delivers a list that includes its own output.
                            ++counts[0];
                            if (counts[0] == unspentArray.size()) {
                                callback.onSuccess(outputs);
                            }
                        } else {
                            //没有请求到数据
                            String errorMessage = jsonObject.getString("error");
                            callback.onServerError(statusBlock, errorMessage);
                        }

                    }

                    @Override
                    public void onFail(VolleyError error) {
                        CommonUtils.printRequestError("DogeApi", "请求区块信息失败", error);
                        callback.onFail(error);
                    }
                });
            }
        } else {
            String errorMessage = jsonObject.getString("error");
            callback.onServerError(status, errorMessage);
        }
    }

    @Override
    public void onFail(VolleyError error) {
        CommonUtils.printRequestError("DogeApi", "请求交易信息失败", error);
        callback.onFail(error);
    }
}
