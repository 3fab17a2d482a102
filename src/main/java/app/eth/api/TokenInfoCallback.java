/*
 * Builds one AssetsDetailsItemEntity from a token-lookup JSON object and passes it to an
 * ErrorCodeCallback, or reports PARAM_INNER_JSON_ERROR when building fails. Request errors are
 * logged and forwarded to onFail.
 */
package app.eth.api;

import com.alibaba.fastjson.JSON;
import com.sysanor.tjwallet.utils.LogUtils;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.sysanor.tjwallet.entity.AssetsDetailsItemEntity;
import com.sysanor.tjwallet.utils.CommonUtils;
import com.sysanor.tjwallet.utils.HttpVolley;

import app.common.api.ErrorCode;
import app.common.api.ErrorCodeCallback;

/**
 * ERC20 查询资产结果
 */
public class TokenInfoCallback implements HttpVolley.VolleyCallBack {
    public final ErrorCodeCallback listener;

    public TokenInfoCallback(EthApi api, ErrorCodeCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onFail(VolleyError error) {
        CommonUtils.printRequestError("请求查询货币失败", error);
        listener.onFail(error);
    }

    @Override
    public void onSuccess(String response) {
        LogUtils.log("请求查询货币成功 = " + response);
        try {
            AssetsDetailsItemEntity tokenItem = new AssetsDetailsItemEntity();
            // The body must be a single JSON object; the server's symbol, description, decimals,
            // address, currentPrice and iconUrl keys fill the entity's name, description,
            // decimals, contract address, unit price and icon.
            JSONObject result = JSON.parseObject(response);
            tokenItem.setAssetsName(result.getString("symbol"));
            tokenItem.setDesc(result.getString("description"));
            tokenItem.setDecimals(result.getInteger("decimals"));
            tokenItem.setContractAddress(result.getString("address"));
            tokenItem.setUnitPrice(result.getDouble("currentPrice"));
            tokenItem.setIconUrl(result.getString("iconUrl"));
            tokenItem.setAdd(true);
            listener.onSuccess(tokenItem);
        } catch (Exception e) {
            // Parse errors and exceptions thrown by the listener's onSuccess both end here with
            // the same error code.
            listener.onErrorCode(ErrorCode.PARAM_INNER_JSON_ERROR);
        }
    }
}
