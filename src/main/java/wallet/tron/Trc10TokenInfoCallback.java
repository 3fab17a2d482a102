/*
 * Reads TRC10 token details from the first entry of a fastjson-parsed "data" array. It fills an
 * AssetsDetailsItemEntity with icon, symbol, token address, precision and description, and passes
 * it to an ErrorCodeCallback. Request errors go to onFail, and any exception while reading becomes
 * ErrorCode.PARAM_INNER_JSON_ERROR.
 */
package wallet.tron;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.sysanor.tjwallet.entity.AssetsDetailsItemEntity;
import com.sysanor.tjwallet.utils.CommonUtils;
import com.sysanor.tjwallet.utils.HttpVolley;
import com.sysanor.tjwallet.utils.LogUtils;

import app.common.api.ErrorCode;
import app.common.api.ErrorCodeCallback;

public class Trc10TokenInfoCallback implements HttpVolley.VolleyCallBack {
    public final ErrorCodeCallback callback;

    public Trc10TokenInfoCallback(TronApi tronApi, ErrorCodeCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onFail(VolleyError volleyError) {
        CommonUtils.printRequestError("TrxApi", "请求TRC10 token信息失败", volleyError);
        callback.onFail(volleyError);
    }

    @Override
    public void onSuccess(String response) {
        LogUtils.log("TrxApi", "请求TRC10 token信息成功 =" + response);
        AssetsDetailsItemEntity entity;
        try {
            entity = new AssetsDetailsItemEntity();
            JSONObject json = JSON.parseObject(response);
            JSONArray dataArray = json.getJSONArray("data");
            // Only the first entry is used; a missing or empty "data" array or a missing
            // market_info throws and ends in the catch below.
            JSONObject data = dataArray.getJSONObject(0);
            JSONObject marketInfo = data.getJSONObject("market_info");
            entity.setAdd(true);
            entity.setIconUrl(data.getString("imgUrl"));
            entity.setAssetsName(marketInfo.getString("fShortName"));
            entity.setContractAddress(marketInfo.getString("fTokenAddr"));
            entity.setDecimals(marketInfo.getInteger("sPrecision"));
            entity.setDesc(data.getString("description"));
            // The unit price starts at 0.0, because this response supplies no price.
            entity.setUnitPrice(0.0);
            callback.onSuccess(entity);
        } catch (Exception e) {
            // Catching Exception rather than JSONException means null pointers from absent objects
            // are reported the same way as malformed JSON.
            LogUtils.log("TrxApi", "请求TRC10 token信息解析出问题了");
            callback.onErrorCode(ErrorCode.PARAM_INNER_JSON_ERROR);
        }

    }
}
