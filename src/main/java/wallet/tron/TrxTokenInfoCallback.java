/*
 * Turns a token lookup response into an AssetsDetailsItemEntity and passes it to an
 * ErrorCodeCallback. Network failures are logged and forwarded. A status code other than 0 goes to
 * onServerError with the server's message, and any parse problem becomes PARAM_INNER_JSON_ERROR.
 */
package wallet.tron;

import com.alibaba.fastjson.JSON;
import com.sysanor.tjwallet.utils.LogUtils;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.sysanor.tjwallet.entity.AssetsDetailsItemEntity;
import com.sysanor.tjwallet.utils.CommonUtils;
import com.sysanor.tjwallet.utils.HttpVolley;

import app.common.api.ErrorCode;
import app.common.api.ErrorCodeCallback;

/**
 * 请求TRC20 token信息的回调
 */
public class TrxTokenInfoCallback implements HttpVolley.VolleyCallBack {

    public final ErrorCodeCallback callback;

    public TrxTokenInfoCallback(TronApi api, ErrorCodeCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onFail(VolleyError volleyError) {
        CommonUtils.printRequestError("TrxApi", "请求TRC20 token信息失败", volleyError);
        callback.onFail(volleyError);
    }

    @Override
    public void onSuccess(String result) {
        LogUtils.log("TrxApi", "请求TRC20 token信息成功 =" + result);
        // A missing object or field, a null status code or an empty data array throws inside this
        // block and lands in the catch, so callers see one error code for every malformed body.
        try {
            AssetsDetailsItemEntity itemEntity = new AssetsDetailsItemEntity();
            JSONObject jsonObject = JSON.parseObject(result);
            JSONObject statusJson = jsonObject.getJSONObject("status");
            int status = statusJson.getInteger("code");
            String message = statusJson.getString("message");
            //结果
            if (status == 0) {
                JSONArray dataArray = jsonObject.getJSONArray("data");
                // Only the first data entry is used; its tokenName becomes the description, while
                // the other fields come from its tokenInfo object.
                JSONObject firstEntry = dataArray.getJSONObject(0);
                JSONObject tokenInfo = firstEntry.getJSONObject("tokenInfo");

                itemEntity.setAdd(true);

                itemEntity.setIconUrl(tokenInfo.getString("tokenLogo"));
                itemEntity.setAssetsName(tokenInfo.getString("tokenAbbr"));
                itemEntity.setContractAddress(tokenInfo.getString("tokenId"));
                itemEntity.setDecimals(tokenInfo.getInteger("tokenDecimal"));
                itemEntity.setDesc(firstEntry.getString("tokenName"));
                // The unit price is always set to 0.0 here; no price field of the response is
                // read.
                itemEntity.setUnitPrice(0.0);
                callback.onSuccess(itemEntity);
            } else {
                callback.onServerError(status, message);
            }

        } catch (Exception e) {
            callback.onErrorCode(ErrorCode.PARAM_INNER_JSON_ERROR);
        }
    }
}
