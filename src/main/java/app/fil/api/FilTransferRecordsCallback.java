/*
 * Turns the reply to a Filecoin transfer history request into TransferRecord objects for an
 * ErrorCodeCallback. A failed request is logged and forwarded. A successful body is read as a JSON
 * object whose content array is mapped record by record, and each record is tagged with the coin
 * name given to the constructor. A parse error, or an empty result, ends in an error code instead
 * of a list.
 */
package app.fil.api;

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

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

public class FilTransferRecordsCallback implements HttpVolley.VolleyCallBack {

        public final String coinName;
        public final ErrorCodeCallback callback;
        public FilTransferRecordsCallback(FilecoinApi api,String coinName, ErrorCodeCallback callback){
            this.coinName = coinName;
            this.callback = callback;
        }

        @Override
        public void onFail(VolleyError error) {
            CommonUtils.printRequestError(
                    "FIL_API",
                    "获取FIL对账交易记录列表失败",
                    error);

            callback.onFail(error);
        }

        @Override
        public void onSuccess(String response) {
            LogUtils.log("FIL_API", "获取FIL对账交易记录列表成功 = " + response);

            try {
                // A body without this shape throws here or inside the loop and ends in the catch
                // below.
                JSONArray data = JSON.parseObject(response).getJSONArray("content");
                List<TransferRecord> transferRecordList = new ArrayList<>();
                for (int i = 0; i < data.size(); i++) {
                    JSONObject obj = data.getJSONObject(i);
                    TransferRecord transferRecord = new TransferRecord();
                    transferRecord.setHash(obj.getString("id"));
                    // getInteger gives a boxed Integer, so a missing nonce becomes the text null
                    // rather than throwing.
                    transferRecord.setNonce(obj.getInteger("nonce") + "");
                    transferRecord.setBlockNumber(obj.getString("blockHeight"));
                    transferRecord.setFrom(obj.getString("from"));
                    transferRecord.setTo(obj.getString("to"));
                    transferRecord.setValue(obj.getString("value"));

                    transferRecord.setGas(obj.getString("gasLimit"));
                    // The numeric exit code is stored as text in the error field. A missing code
                    // also becomes the text null.
                    transferRecord.setIsError(obj.getInteger("exitCode") + "");
                    transferRecord.setGasUsed(obj.getString("gasUsed"));

                    transferRecord.setTimestamp(obj.getLong("timestamp"));
                    transferRecord.setCoinName(coinName);
                    // Every record gets 18 token decimals, whatever the response says.
                    transferRecord.setTokenDecimal("18");

                    // filecoin的gas price
                    transferRecord.setFilGasFeeCap(new BigInteger(obj.getString("gasFeeCap")));
                    // new BigInteger throws on a missing or non-integer fee field. One bad record
                    // therefore fails the whole list with an inner JSON error.
                    transferRecord.setFilGasPremium(new BigInteger(obj.getString("gasPremium")));


                    transferRecordList.add(transferRecord);
                }

                // An empty content array is reported as a no-data error code instead of an empty
                // list.
                if (transferRecordList.size() > 0) {
                    callback.onSuccess(transferRecordList);
                } else callback.onErrorCode(ErrorCode.PARAM_NO_DATA_ERROR);

            } catch (Exception e) {
                callback.onErrorCode(ErrorCode.PARAM_INNER_JSON_ERROR);
            }
        }
    }
