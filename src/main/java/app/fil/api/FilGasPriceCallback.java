/*
 * Turns the reply to a Filecoin gas price request into an ErrorCodeCallback result. A failed
 * request is logged and forwarded as is. A successful body is parsed as a bare decimal number.
 */
package app.fil.api;

import com.android.volley.VolleyError;
import com.sysanor.tjwallet.utils.LogUtils;
import com.sysanor.tjwallet.utils.CommonUtils;
import com.sysanor.tjwallet.utils.HttpVolley;

import app.common.api.ErrorCode;
import app.common.api.ErrorCodeCallback;

import java.math.BigDecimal;

public class FilGasPriceCallback implements HttpVolley.VolleyCallBack {

    public final ErrorCodeCallback callback;
    public FilGasPriceCallback(FilecoinApi api, ErrorCodeCallback callback){
        this.callback = callback;
    }


    @Override
    public void onFail(VolleyError error) {
        CommonUtils.printRequestError(
                "FIL_API",
                "查询filecoin gasprice失败",
                error);

        callback.onFail(error);
    }

    @Override
    public void onSuccess(String response) {
        LogUtils.log("查询filecoin gasprice成功 == " + response);
        try {
            BigDecimal gasPrice = new BigDecimal(response);
            callback.onSuccess(gasPrice);
        } catch (Exception e) {
            // Any body that BigDecimal cannot parse, such as a JSON object, is reported as an
            // inner JSON error code rather than through onFail.
            callback.onErrorCode(ErrorCode.PARAM_INNER_JSON_ERROR);
        }
    }
}
