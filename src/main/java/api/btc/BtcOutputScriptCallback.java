/*
 * Handles the transaction-lookup response made for one unspent output. It picks the output at
 * outputIndex and passes that output's script string to the ErrorCodeCallback. Transport failures
 * go to onFail. An out-of-range index or a body that cannot be parsed goes to onErrorCode with
 * PARAM_EXTERNAL_PARSE_ERROR.
 */
package api.btc;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.sysanor.tjwallet.utils.CommonUtils;
import com.sysanor.tjwallet.utils.HttpVolley;
import com.sysanor.tjwallet.utils.LogUtils;

import app.common.api.ErrorCode;
import app.common.api.ErrorCodeCallback;

public class BtcOutputScriptCallback implements HttpVolley.VolleyCallBack {

    /**
     * Position of the wanted output within the transaction's outputs array, as taken from
     * tx_output_n by BtcApi.
     */
    public final int outputIndex;
    public final ErrorCodeCallback callback;

    public BtcOutputScriptCallback(BtcApi btcApi, int outputIndex, ErrorCodeCallback errorCodeCallback) {
        this.outputIndex = outputIndex;
        this.callback = errorCodeCallback;
    }

    @Override
    public void onFail(VolleyError volleyError) {
        // The original VolleyError is passed on, so the failure's details are forwarded.
        callback.onFail(volleyError);
        CommonUtils.printRequestError("获取BTC交易详情区块高度失败", volleyError);
    }

    @Override
    public void onSuccess(String jsonString) {
        try {
            JSONObject jsonObject = JSON.parseObject(jsonString);
            JSONArray outputs = jsonObject.getJSONArray("outputs");
            // Only the output at outputIndex reports a script. If the index is beyond the outputs,
            // a parse error is reported instead.
            if (outputIndex < 0 || outputIndex >= outputs.size()) {
                callback.onErrorCode(ErrorCode.PARAM_EXTERNAL_PARSE_ERROR);
                return;
            }
            // Exactly one i matches, so onSuccess runs once. The script is null if that output has
            // no script field, and the receiver decides what that means.
            for (int i = 0; i < outputs.size(); i++) {
                if (i == outputIndex) {
                    JSONObject object = outputs.getJSONObject(i);
                    String script = object.getString("script");
                    callback.onSuccess(script);
                }
            }
        } catch (Exception e) {
            // This catch also receives exceptions thrown from the callback's onSuccess, so a
            // failure while the receiver builds its UTXO is reported here as a parse error.
            LogUtils.logError(new StringBuilder().append("获取BTC交易详情区块高度失败 = ").append(ErrorCode.PARAM_EXTERNAL_PARSE_ERROR.getErrorMsg()).toString());
            callback.onErrorCode(ErrorCode.PARAM_EXTERNAL_PARSE_ERROR);
        }

    }
}
