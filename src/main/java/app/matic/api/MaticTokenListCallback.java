/*
 * Parses a token search response into AssetsDetailsItemEntity objects and hands the whole list to
 * an ErrorCodeCallback. Request errors go to onFail, while a body that is not valid JSON or has no
 * "content" array is reported as ErrorCode.PARAM_INNER_JSON_ERROR instead.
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MaticTokenListCallback implements HttpVolley.VolleyCallBack {

    public final ErrorCodeCallback callback;

    public MaticTokenListCallback(MaticApi maticApi, ErrorCodeCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onFail(VolleyError volleyError) {
        CommonUtils.printRequestError("MaticApi", "请求MATIC搜索货币失败", volleyError);
        callback.onFail(volleyError);
    }

    @Override
    public void onSuccess(String response) {
        LogUtils.log("MaticApi", "请求MATIC搜索货币成功 = " + response);

        ArrayList<AssetsDetailsItemEntity> assetsDetailsItemEntities = new ArrayList<>();
        try {
            JSONObject json = new JSONObject(response);
            // getJSONArray throws when "content" is missing or not an array, which lands in the
            // catch below; an empty array yields an empty list passed to onSuccess.
            JSONArray items = json.getJSONArray("content");
            for (int i = 0; i < items.length(); i++) {
                AssetsDetailsItemEntity entity = new AssetsDetailsItemEntity();
                JSONObject tokenJson = items.optJSONObject(i);

                entity.setAssetsName(tokenJson.optString("symbol"));
                entity.setAssetsCompleteName(tokenJson.optString("name"));
                // optInt and optString supply defaults for missing fields, so an absent id or
                // decimals reads as 0.
                entity.setId(tokenJson.optInt("id"));
                entity.setContractAddress(tokenJson.optString("address"));
                entity.setIconUrl(tokenJson.optString("iconUrl"));
                entity.setDecimals(tokenJson.optInt("decimals"));
                entity.setAssetsCompleteNameEn(tokenJson.optString("nameEn"));
                // Tokens marked sticky get add set to false; a missing sticky flag reads as false,
                // so such tokens get add set to true.
                entity.setAdd(!tokenJson.optBoolean("sticky"));

                assetsDetailsItemEntities.add(entity);
            }
            callback.onSuccess(assetsDetailsItemEntities);
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtils.logError("MaticApi", "请求出现JSON解析错误");
            callback.onErrorCode(ErrorCode.PARAM_INNER_JSON_ERROR);
        }

    }
}
