/*
 * Parses a JSON array of supported tokens into AssetsDetailsItemEntity objects and passes the list
 * to the wrapped callback, or reports a JSON or network failure instead.
 */
package app.matic.api;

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

public class TokenListCallback implements HttpVolley.VolleyCallBack {
    /**
     * Raw ErrorCodeCallback, so the list goes out with no generic type check.
     */
    public final ErrorCodeCallback callback;

    public TokenListCallback(MaticApi maticApi, ErrorCodeCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(String response) {
        LogUtils.logError("MaticApi", "MATIC请求支持的货币列表成功" + response);
        List<AssetsDetailsItemEntity> list = new ArrayList<>();
        try {
            // A body that is not a JSON array throws JSONException and ends in
            // PARAM_INNER_JSON_ERROR. An empty array yields an empty list.
            JSONArray jsonArray = new JSONArray(response);
            for (int i = 0; i < jsonArray.length(); i++) {
                AssetsDetailsItemEntity assetsDetailsItemEntity = new AssetsDetailsItemEntity();
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                // The opt getters do not throw on missing keys: absent strings become "" and
                // absent numbers such as id or decimals become 0.
                assetsDetailsItemEntity.setAssetsName(jsonObject.optString("symbol"));
                assetsDetailsItemEntity.setAssetsCompleteName(jsonObject.optString("name"));
                assetsDetailsItemEntity.setId(jsonObject.optInt("id"));
                assetsDetailsItemEntity.setContractAddress(jsonObject.optString("address"));
                assetsDetailsItemEntity.setIconUrl(jsonObject.optString("iconUrl"));
                assetsDetailsItemEntity.setDecimals(jsonObject.optInt("decimals"));
                assetsDetailsItemEntity.setAssetsCompleteNameEn(jsonObject.optString("nameEn"));
                list.add(assetsDetailsItemEntity);
            }
            callback.onSuccess(list);
        } catch (JSONException e) {
            e.printStackTrace();
            callback.onErrorCode(ErrorCode.PARAM_INNER_JSON_ERROR);
        }
    }

    @Override
    public void onFail(VolleyError error) {
        CommonUtils.printRequestError("MaticApi", "MATIC请求支持的货币列表失败", error);
        // Network failures pass the VolleyError through unchanged.
        callback.onFail(error);
    }
}
