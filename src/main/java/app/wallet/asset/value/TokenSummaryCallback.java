/*
 * Fills one token row from a summary response that already holds both the amount and the value, so
 * no separate price request is made. The JSON's totalBalance is shown as the amount and totalPrice
 * as the value. totalPrice is also added into the adapter's maticTokenTotal and saved under the
 * row's symbol. Each success raises loadedCount and commits the totals when it reaches itemCount,
 * while a network or JSON failure sets the row through setTokenValue with 0.0 and 4.
 */
package app.wallet.asset.value;

import com.android.volley.VolleyError;
import com.sysanor.tjwallet.entity.AssetTotalValueEntity;
import com.sysanor.tjwallet.sharepreferences.AssetTotalValueSharedPreferences;
import com.sysanor.tjwallet.utils.CommonUtils;
import com.sysanor.tjwallet.utils.HttpVolley;
import com.sysanor.tjwallet.utils.MathUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class TokenSummaryCallback implements HttpVolley.VolleyCallBack {
    public final AssetOverviewListAdapter adapter;
    /**
     * The row's token symbol, used as both the saved asset name and its key.
     */
    public final String symbol;
    public final AssetOverviewListAdapter.AssetViewHolder holder;

    public TokenSummaryCallback(AssetOverviewListAdapter adapter, String symbol, AssetOverviewListAdapter.AssetViewHolder holder) {
        this.adapter = adapter;
        this.symbol = symbol;
        this.holder = holder;
    }

    @Override
    public void onFail(VolleyError error) {
        // 获取代币总览失败
        AssetOverviewListAdapter.setTokenValue(adapter, holder, symbol, 0.0, 4);
    }

    @Override
    public void onSuccess(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);

            // optDouble returns NaN instead of throwing when the key is missing or not numeric.
            double tokenAmount = jsonObject.optDouble("totalBalance");

            // totalPrice holds the row's whole value, not a unit price; it is the number that gets
            // summed, saved and shown.
            double tokenPrice = jsonObject.optDouble("totalPrice");
            adapter.maticTokenTotal += tokenPrice;

            AssetTotalValueEntity assetTotalValueEntity = new AssetTotalValueEntity();
            assetTotalValueEntity.setAssetName(symbol);
            assetTotalValueEntity.setAssetValue(tokenPrice);
            AssetTotalValueSharedPreferences.getInstance(adapter.context).addTotalAsset(symbol, assetTotalValueEntity);

            holder.valueView.setText(MathUtils.formatNumberWithMarkSplit6(tokenAmount));
            CommonUtils.setCurrency(holder.changeView, MathUtils.formatNumberWithMarkSplit2(tokenPrice), false);

            AssetOverviewListAdapter.addLoadedCount(adapter, 1);
            if (adapter.loadedCount == adapter.itemCount) {
                adapter.commitTotalAssets();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // JSON解析失败
            AssetOverviewListAdapter.setTokenValue(adapter, holder, symbol, 0.0, 4);
        }
    }
}
