/*
 * Converts a token search response into a list of AssetsDetailsItemEntity passed to onSuccess in a
 * single call. The response is an object whose "content" field holds the matching tokens. Request
 * errors and malformed JSON both reach onFail as a VolleyError.
 */
package api.bnb;

import com.android.volley.VolleyError;
import com.sysanor.tjwallet.entity.AssetsDetailsItemEntity;
import com.sysanor.tjwallet.utils.CommonUtils;
import com.sysanor.tjwallet.utils.HttpVolley;
import com.sysanor.tjwallet.utils.LogUtils;

import app.common.api.ApiCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索 Token 数据返回处理
 */
public class TokenSearchCallback implements HttpVolley.VolleyCallBack {
    private static final String TAG = "BnbApi";

    public final ApiCallback callback;

    public TokenSearchCallback(BnbApi api, ApiCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onFail(VolleyError error) {
        CommonUtils.printRequestError(TAG,"请求 BNB 搜索货币失败",error);
        callback.onFail(error);
    }

    @Override
    public void onSuccess(String result) {
        LogUtils.log(TAG,"请求 BNB 搜索货币成功 = " + result);
        List<AssetsDetailsItemEntity> item = new ArrayList<>();
        try {
            // 获取 json 对象
            JSONObject jsonObject = new JSONObject(result);
            // getJSONArray throws JSONException when content is missing or is not an array, so
            // such a body fails the request instead of yielding an empty list.
            JSONArray jsonArray = jsonObject.getJSONArray("content");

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
                // The opt getters default missing strings to empty and missing numbers to 0.
                tokenDetail.setAssetsCompleteNameEn(data.optString("nameEn"));
                // The flag is inverted: sticky true gives add false, while an absent or false
                // sticky gives add true, because optBoolean defaults to false.
                tokenDetail.setAdd(!data.optBoolean("sticky"));
                item.add(tokenDetail);
            }
            // A search with no matches produces an empty list, not an error.
            callback.onSuccess(item);
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtils.logError(TAG,"请求出现 JSON 解析错误");
            callback.onFail(new VolleyError(e));
        }
    }
}
