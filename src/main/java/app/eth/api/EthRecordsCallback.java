/*
 * Parses the ETH account's transfer list into TransferRecord objects and delivers them to an
 * ErrorCodeCallback. A failed request is logged and forwarded to onFail. A successful body is read
 * as a JSON array, and each object is copied key by key into a record carrying the coin name and a
 * decimal count fixed at construction. An empty result and any thrown exception are reported as
 * separate error codes, never as exceptions.
 */
package app.eth.api;

import com.alibaba.fastjson.JSON;
import com.sysanor.tjwallet.utils.LogUtils;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.sysanor.tjwallet.entity.TransferRecord;
import com.sysanor.tjwallet.utils.CommonUtils;
import com.sysanor.tjwallet.utils.HttpVolley;

import app.common.api.ErrorCode;
import app.common.api.ErrorCodeCallback;

import java.util.ArrayList;

/**
 * Eth的交易记录
 */
public class EthRecordsCallback implements HttpVolley.VolleyCallBack {
    public final ErrorCodeCallback listener;
    public final String coinName;
    /**
     * A value of 0 means no decimal count was given; records then get "18".
     */
    public final int decimals;

    /**
     * The api parameter is ignored; the callback keeps only the values it needs to label records.
     */
    public EthRecordsCallback(EthApi api, String coinName, int decimals, ErrorCodeCallback listener) {
        this.coinName = coinName;
        this.decimals = decimals;
        this.listener = listener;
    }

    @Override
    public void onFail(VolleyError error) {
        CommonUtils.printRequestError("EthApi","获取ETH对账交易记录列表失败", error);
        listener.onFail(error);
    }

    @Override
    public void onSuccess(String response) {
        LogUtils.log("EthApi", "获取ETH对账交易记录列表成功 = " + response);
        try {
            // A body that is not a JSON array of objects throws and ends in the catch below.
            JSONArray result = JSON.parseArray(response);
            ArrayList<TransferRecord> recordList = new ArrayList<>();
            for (int i = 0; i < result.size(); i++) {
                JSONObject object = result.getJSONObject(i);
                TransferRecord record = new TransferRecord();
                record.setHash(object.getString("hash"));
                record.setNonce(object.getString("nonce"));
                record.setBlockHash(object.getString("blockHash"));
                record.setBlockNumber(object.getString("blockNumber"));
                record.setTransactionIndex(object.getString("transactionIndex"));
                record.setFrom(object.getString("from"));
                record.setTo(object.getString("to"));
                record.setValue(object.getString("value"));
                record.setGasPrice(object.getString("gasPrice"));
                record.setGas(object.getString("gas"));
                record.setInput(object.getString("input"));
                record.setIsError(object.getString("isError"));
                record.setCumulativeGasUsed(object.getString("cumulativeGasUsed"));
                record.setGasUsed(object.getString("gasUsed"));
                record.setContractAddress(object.getString("contractAddress"));
                // timestamp is read through getLong, while every other field is kept as a string.
                record.setTimestamp(object.getLong("timestamp"));
                record.setCoinName(coinName);
                // Worked example: decimals 0 gives "18", decimals 8 gives "8".
                String decimal = decimals == 0 ? "18" : "" + decimals;
                record.setTokenDecimal(decimal);
                recordList.add(record);
            }
            // An empty array gives PARAM_NO_DATA_ERROR, so the listener never sees an empty list.
            if (recordList.size() > 0) {
                listener.onSuccess(recordList);
            } else {
                listener.onErrorCode(ErrorCode.PARAM_NO_DATA_ERROR);
            }
        } catch (Exception e) {
            // Exceptions from the listener's onSuccess are caught here too and reported as the
            // same JSON error code.
            listener.onErrorCode(ErrorCode.PARAM_INNER_JSON_ERROR);
        }
    }
}
