/*
 * Handles a Tron token search: each object in the response's "content" array becomes an
 * AssetsDetailsItemEntity, and the finished list goes to the AddAssetsTokenLoader's
 * onTokensLoaded. The activity field must be an AddAssetsTokenLoader, since both paths cast to it.
 * On a request error, a network error toast is shown and the refresh spinner is turned off.
 */
package wallet.tron;

import com.android.volley.VolleyError;
import com.sysanor.tjwallet.R;
import com.sysanor.tjwallet.activity.wallet.assets.AddAssetsActivity;
import com.sysanor.tjwallet.activity.wallet.assets.AddAssetsTokenLoader;
import com.sysanor.tjwallet.entity.AssetsDetailsItemEntity;
import com.sysanor.tjwallet.utils.CommonUtils;
import com.sysanor.tjwallet.utils.HttpVolley;
import com.sysanor.tjwallet.utils.LogUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrxTokenSearchCallback implements HttpVolley.VolleyCallBack {
    public final TronApi.ApiTask activity;

    public TrxTokenSearchCallback(TronApi tronApi, TronApi.ApiTask activity) {
        this.activity = activity;
    }

    @Override
    public void onFail(VolleyError volleyError) {
        CommonUtils.printRequestError("API -- TRX 搜索货币接口返回失败", volleyError);
        AddAssetsTokenLoader loader = (AddAssetsTokenLoader) activity;
        AddAssetsActivity.showStatusToast(loader.activity, R.string.network_error_metix);
        loader.activity.refreshLayout.setRefreshing(false);
    }

    @Override
    public void onSuccess(String response) {
        LogUtils.log("API -- TRX 搜索货币接口返回成功" + response);
        ArrayList<AssetsDetailsItemEntity> assetsDetailsItemEntities = new ArrayList<>();
        try {
            JSONObject json = new JSONObject(response);
            // optJSONArray returns null when "content" is missing or not an array; the loop
            // condition then stops at once and an empty list is loaded instead of an error being
            // reported.
            JSONArray items = json.optJSONArray("content");
            for (int i = 0; items != null && i < items.length(); i++) {
                AssetsDetailsItemEntity entity = new AssetsDetailsItemEntity();
                JSONObject temp = items.optJSONObject(i);

                entity.setAssetsName(temp.optString("symbol"));
                entity.setAssetsCompleteName(temp.optString("name"));
                // A missing id or decimals reads as 0 through optInt.
                entity.setId(temp.optInt("id"));
                entity.setContractAddress(temp.optString("address"));
                entity.setIconUrl(temp.optString("iconUrl"));
                entity.setDecimals(temp.optInt("decimals"));
                // No add flag is set here, unlike the Matic token list, which reads it from a
                // sticky field.
                entity.setAssetsCompleteNameEn(temp.optString("nameEn"));

                assetsDetailsItemEntities.add(entity);
            }
            // The loader is called only after every item is read; a JSON error ends the search
            // as a failed request does.
            AddAssetsTokenLoader loader = (AddAssetsTokenLoader) activity;
            loader.onTokensLoaded(assetsDetailsItemEntities);
        } catch (JSONException e) {
            e.printStackTrace();
            onFail(new VolleyError(e));
        }
    }
}
