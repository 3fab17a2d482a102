/*
 * Handles the server's reply for one asset row's total value. It reads totalBalance and totalPrice
 * from the JSON and adds the price to the adapter's running bnbTokenTotal. It also stores the
 * price under the asset name in shared preferences and writes both figures into the row's views.
 * Each successful reply raises the adapter's loaded count by one, and the adapter commits the
 * totals when that count equals its item count. A parse error or a failed request instead hands
 * the row to setTokenValue with a value of zero.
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

public class AssetTotalCallback implements HttpVolley.VolleyCallBack {
    public final AssetOverviewListAdapter adapter;
    public final String assetName;
    public final AssetOverviewListAdapter.AssetViewHolder viewHolder;

    public AssetTotalCallback(AssetOverviewListAdapter adapter, String assetName, AssetOverviewListAdapter.AssetViewHolder viewHolder) {
        this.adapter = adapter;
        this.assetName = assetName;
        this.viewHolder = viewHolder;
    }

    @Override
    public void onSuccess(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            // optDouble returns NaN instead of throwing when a key is absent, so a reply missing
            // these keys still reaches the running sum and the stored entity.
            double totalBalance = jsonObject.optDouble("totalBalance");
            double totalPrice = jsonObject.optDouble("totalPrice");
            adapter.bnbTokenTotal += totalPrice;

            AssetTotalValueEntity entity = new AssetTotalValueEntity();
            entity.setAssetName(assetName);
            entity.setAssetValue(totalPrice);
            AssetTotalValueSharedPreferences.getInstance(adapter.context).addTotalAsset(assetName, entity);

            viewHolder.valueView.setText(MathUtils.formatNumberWithMarkSplit6(totalBalance));
            CommonUtils.setCurrency(viewHolder.changeView, MathUtils.formatNumberWithMarkSplit2(totalPrice), false);
            // Only this success path raises the counter shown here; both failure paths go through
            // setTokenValue.
            AssetOverviewListAdapter.addLoadedCount(adapter, 1);
            // The test is for exact equality, so the commit runs on the reply that brings the
            // count level with itemCount and not on any earlier one.
            if (adapter.loadedCount == adapter.itemCount) {
                adapter.commitTotalAssets();
            }

        } catch (JSONException e) {
            e.printStackTrace();
            AssetOverviewListAdapter.setTokenValue(adapter, viewHolder, assetName, 0.0, 5);

        }
    }

    @Override
    public void onFail(VolleyError result) {
        AssetOverviewListAdapter.setTokenValue(adapter, viewHolder, assetName, 0.0, 5);
    }
}
