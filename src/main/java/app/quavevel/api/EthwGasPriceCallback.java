/*
 * Turns the reply to an ETHW gas price request into an ApiCallback result, logging under the
 * EthwApi tag. A failed request is printed and forwarded. A successful body is parsed as wei and
 * passed on in Gwei.
 */
package app.quavevel.api;

import com.android.volley.VolleyError;
import com.sysanor.tjwallet.utils.LogUtils;
import com.sysanor.tjwallet.utils.CommonUtils;
import com.sysanor.tjwallet.utils.HttpVolley;

import app.common.api.ApiCallback;

import java.math.BigDecimal;

public class EthwGasPriceCallback implements HttpVolley.VolleyCallBack {

    public final ApiCallback callback;
    public EthwGasPriceCallback(EthwApi api,ApiCallback callback){
        this.callback = callback;
    }

    @Override
    public void onFail(VolleyError error) {
        CommonUtils.printRequestError(
                EthwApi.LOG_TAG,
                "Ethw 请求gasprice失败",
                error);

        callback.onFail(error);
    }

    @Override
    public void onSuccess(String response) {
        LogUtils.log(EthwApi.LOG_TAG, "Ethw 请求gasprice成功==" + response);
        BigDecimal ethGasPrice = null;
        try {
            ethGasPrice = new BigDecimal(response);
            // gas price单位由 wei 转换成 Gwei
            ethGasPrice = ethGasPrice.divide(BigDecimal.valueOf(Math.pow(10, 9)));
            callback.onSuccess(ethGasPrice);
        } catch (Exception e) {
            e.printStackTrace();
            // After a good parse the value is non-null, so an exception from callback.onSuccess is
            // only printed and never reaches onFail.
            if (ethGasPrice == null) {
                callback.onFail(new VolleyError(e));
            }
        }
    }
}
