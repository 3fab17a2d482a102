/*
 * A Volley callback that turns a Filecoin transaction-detail JSON response into a TransferRecord
 * and passes it to an ErrorCodeCallback. On success it parses the body, copies fields by key and
 * calls onSuccess. Malformed JSON or unparseable gas numbers become PARAM_INNER_JSON_ERROR, and
 * transport failures are logged and forwarded to onFail.
 */
package app.fil.api;

import com.android.volley.VolleyError;
import com.sysanor.tjwallet.utils.LogUtils;
import com.sysanor.tjwallet.entity.TransferRecord;
import com.sysanor.tjwallet.utils.CommonUtils;
import com.sysanor.tjwallet.utils.HttpVolley;

import app.common.api.ErrorCode;
import app.common.api.ErrorCodeCallback;

import java.math.BigInteger;

import org.json.JSONException;
import org.json.JSONObject;

public class TransferDetailCallback implements HttpVolley.VolleyCallBack {
    /**
     * Raw type, so onSuccess accepts the TransferRecord without any compile-time check against the
     * caller's type argument.
     */
    public final ErrorCodeCallback callback;
    public TransferDetailCallback(FilecoinApi api, ErrorCodeCallback callback){
        this.callback = callback;
    }

    @Override
    public void onSuccess(String result) {
        LogUtils.log("API FIL 获取交易详情成功==" + result);
        try {
            JSONObject jsonObject = new JSONObject(result);
            TransferRecord item = new TransferRecord();
            // The keys differ from the pending-pool response: the hash comes from "id" rather than
            // "cid", and the time from "timestamp" rather than "createdAt".
            item.setHash(jsonObject.optString("id"));
            // A missing or non-numeric gasPremium or gasFeeCap throws NumberFormatException, which
            // is caught below.
            item.setFilGasPremium(new BigInteger(jsonObject.optString("gasPremium")));
            item.setFilGasFeeCap(new BigInteger(jsonObject.optString("gasFeeCap")));
            item.setNonce(jsonObject.optString("nonce"));
            item.setGas(jsonObject.optString("gasLimit"));
            item.setGasUsed(jsonObject.optString("gasUsed"));
            item.setValue(jsonObject.optString("value"));
            item.setBlockNumber(jsonObject.optString("blockHeight"));
            item.setFrom(jsonObject.optString("from"));
            item.setTo(jsonObject.optString("to"));
            item.setTimestamp(jsonObject.optLong("timestamp"));
            // The exit code is stored as text in the error flag, or as an empty string when
            // absent.
            item.setIsError(jsonObject.optString("exitCode"));
            callback.onSuccess(item);
        } catch (JSONException | NumberFormatException e) {
            e.printStackTrace();
            callback.onErrorCode(ErrorCode.PARAM_INNER_JSON_ERROR);
        }
    }

    @Override
    public void onFail(VolleyError error) {
        CommonUtils.printRequestError("API FIL 获取交易详情失败", error);
        callback.onFail(error);
    }
}
