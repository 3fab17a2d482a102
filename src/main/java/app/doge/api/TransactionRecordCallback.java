/*
 * Completes one TransferRecord from a transaction-detail response: confirmation flag, fee,
 * direction, amount, block hash and the from and to addresses. It mutates the record it was given,
 * which DogeApi has already placed in its result list, then passes that record to onSuccess
 * whenever parsing does not throw. This happens even if the response's success field is not 1, in
 * which case the record keeps only its listing data. Any exception becomes PARAM_INNER_JSON_ERROR.
 */
package app.doge.api;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.sysanor.tjwallet.entity.TransferRecord;
import com.sysanor.tjwallet.utils.CommonUtils;
import com.sysanor.tjwallet.utils.HttpVolley;
import com.sysanor.tjwallet.utils.LogUtils;

import app.common.api.ErrorCode;
import app.common.api.ErrorCodeCallback;

import java.math.BigDecimal;

public class TransactionRecordCallback implements HttpVolley.VolleyCallBack {
    public final TransferRecord record;
    public final ErrorCodeCallback callback;

    public TransactionRecordCallback(DogeApi api, TransferRecord record, ErrorCodeCallback callback) {
        this.record = record;
        this.callback = callback;
    }

    @Override
    public void onFail(VolleyError error) {
        CommonUtils.printRequestError("DogeApi", "请求Doge交易记录失败", error);
        callback.onFail(error);
    }

    @Override
    public void onSuccess(String response) {
        LogUtils.log("请求Doge交易记录成功");
        try {
            JSONObject jsontxf = JSON.parseObject(response);

            int status = jsontxf.getIntValue("success");

            if (status == 1) {
                JSONObject jsontx = jsontxf.getJSONObject("transaction");
                int conf = jsontx.getIntValue("confirmations");
                // Confirmed transactions get "0" and unconfirmed ones an empty string.
                record.setIsError(conf > 0 ? "0" : "");

                BigDecimal fee = jsontx.getBigDecimal("fee");
                // longValue drops any fraction, so a fee of 1.75 is stored as 1.
                record.setTrxFee(fee.longValue());
                LogUtils.i("fee = " + fee.longValue());

                BigDecimal value = new BigDecimal(record.getValue());
                int valCompare = value.compareTo(BigDecimal.valueOf(0));
                // A positive listed value marks an incoming transfer; otherwise the transfer is
                // outgoing and the fee is added back, so a value of -10.5 with fee 1 is stored as
                // -9.5.
                if (valCompare > 0) {
                    record.setTransferInTo(true);
                    LogUtils.i("value = " + value);


                } else {
                    record.setTransferInTo(false);
                    record.setValue(value.add(fee).toString());
                }
                String blockHash = jsontx.getString("block_hash");
                record.setBlockHash(blockHash);

                LogUtils.i("blockHash = " + blockHash);

                //解析inputs
                int inputCount = jsontx.getIntValue("inputs_n");
                BigDecimal inputVal = BigDecimal.ZERO;

                JSONArray inputsArr = jsontx.getJSONArray("inputs");
                // Stays true only when no input address matches the wallet address, ignoring case,
                // which marks the transaction as received; inputAddress ends as the last input's
                // address.
                boolean allOutHadItem = true;
                String inputAddress = null;
                for (int i = 0; i < inputCount; i++) {
                    JSONObject jsoninput = inputsArr.getJSONObject(i);
                    inputAddress = jsoninput.getString("address");
                    if (inputAddress != null && inputAddress.equalsIgnoreCase(record.getWalletAddress())) {
                        allOutHadItem = false;
                    }
                    inputVal = inputVal.add(jsoninput.getBigDecimal("value"));

                }
                //解析outputs
                int outputCount = jsontx.getIntValue("outputs_n");
                BigDecimal outputVal = BigDecimal.ZERO;

                JSONArray outputsArr = jsontx.getJSONArray("outputs");
                String toAddress = null;

                if (allOutHadItem) {
                    for (int i = 0; i < outputCount; i++) {
                        JSONObject jsonoutput = outputsArr.getJSONObject(i);
                        String outputAddress = jsonoutput.getString("address");
                        if (inputAddress != null && inputAddress.equalsIgnoreCase(outputAddress)) {
                            jsonoutput.getBigDecimal("value");
                        }
                    }

                } else {

                    // When the wallet is an input, outputs back to the wallet are summed, and the
                    // first output to any other address becomes the recipient.
                    for (int i = 0; i < outputCount; i++) {
                        JSONObject jsonoutput = outputsArr.getJSONObject(i);
                        String outputAddress = jsonoutput.getString("address");

                        if (outputAddress != null && outputAddress.equalsIgnoreCase(record.getWalletAddress())) {
                            outputVal = outputVal.add(jsonoutput.getBigDecimal("value"));
                        } else if (toAddress == null) {
                            toAddress = outputAddress;
                        }
                    }

                }


                // Received: the sender is the last input address and the recipient is the wallet.
                // Sent: the sender is the wallet and the recipient is the first other output, or
                // the last input address when every output returns to the wallet.
                if (allOutHadItem) {
                    record.setFrom(inputAddress);
                    record.setTo(record.getWalletAddress());

                } else {
                    record.setFrom(record.getWalletAddress());
                    record.setTo(toAddress != null ? toAddress : inputAddress);

                }
            }

            callback.onSuccess(record);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.logError("DogeApi", "请求Doge交易记录异常");
            callback.onErrorCode(ErrorCode.PARAM_INNER_JSON_ERROR);
        }
    }
}
