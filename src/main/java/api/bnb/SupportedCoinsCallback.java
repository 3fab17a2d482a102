/*
 * Turns the supported-coin list response, a JSON array of token objects, into
 * AssetsDetailsItemEntity items delivered in one onSuccess call. Request errors go to onFail, and
 * malformed JSON goes to onErrorCode with PARAM_INNER_JSON_ERROR.
 */
package api.bnb;

import com.android.volley.VolleyError;
import com.sysanor.tjwallet.entity.AssetsDetailsItemEntity;
import com.sysanor.tjwallet.utils.CommonUtils;
import com.sysanor.tjwallet.utils.HttpVolley;
import com.sysanor.tjwallet.utils.LogUtils;

import app.common.api.ErrorCode;
import app.common.api.ErrorCodeCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SupportedCoinsCallback implements HttpVolley.VolleyCallBack {
    private static final String TAG = "BnbApi";

    public final ErrorCodeCallback callback;

    public SupportedCoinsCallback(BnbApi api,ErrorCodeCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onFail(VolleyError error) {
        CommonUtils.printRequestError(TAG,"BNB请求支持的货币列表失败",error);
        callback.onFail(error);
    }

    @Override
    public void onSuccess(String result) {
        LogUtils.logError(TAG,"BNB请求支持的货币列表成功"+result);
        List<AssetsDetailsItemEntity> item = new ArrayList<>();
        try {
            // 获取 json 对象
            JSONArray jsonArray = new JSONArray(result);

            // An empty array produces an empty list, not an error.
            for (int i = 0; i < jsonArray.length(); i++) {
                AssetsDetailsItemEntity tokenDetail = new AssetsDetailsItemEntity();
                JSONObject data = jsonArray.optJSONObject(i);
                //BNB资产名称
                tokenDetail.setAssetsName(data.optString("symbol"));
                //BNB资产完整名称
                tokenDetail.setAssetsCompleteName(data.optString("name"));
                //键值
                tokenDetail.setId(data.optInt("id"));
                //合约地址
                tokenDetail.setContractAddress(data.optString("address"));
                //图标地址
                tokenDetail.setIconUrl(data.optString("iconUrl"));
                //货币精度
                tokenDetail.setDecimals(data.optInt("decimals"));
                // The opt getters turn missing strings into empty strings and a missing id or
                // decimals into 0, so entries with partial data are still added.
                tokenDetail.setAssetsCompleteNameEn(data.optString("nameEn"));
                item.add(tokenDetail);
            }
            callback.onSuccess(item);
        } catch (JSONException e) {
            e.printStackTrace();
            // A parse error is reported as an error code here, not as a VolleyError through onFail
            // as the other callbacks in this package do.
            callback.onErrorCode(ErrorCode.PARAM_INNER_JSON_ERROR);
        }
    }
}
