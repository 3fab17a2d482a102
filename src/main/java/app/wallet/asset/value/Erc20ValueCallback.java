/*
 * Handles the response of one ERC-20 value request for one overview row. On success it reads the
 * row's balance and currency value from JSON and adds the value to the adapter's erc20Total. It
 * then stores that value under the asset name in AssetTotalValueSharedPreferences, fills the row's
 * two text views and counts the row as loaded. The row that brings loadedCount up to itemCount
 * triggers commitTotalAssets. Bad JSON or a failed request hands the row to setTokenValue with a
 * zero value instead.
 */
package app.wallet.asset.value;

import com.android.volley.VolleyError;
import com.sysanor.tjwallet.entity.AssetTotalValueEntity;
import com.sysanor.tjwallet.sharepreferences.AssetTotalValueSharedPreferences;
import com.sysanor.tjwallet.utils.CommonUtils;
import com.sysanor.tjwallet.utils.HttpVolley;
import com.sysanor.tjwallet.utils.LogUtils;
import com.sysanor.tjwallet.utils.MathUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class Erc20ValueCallback implements HttpVolley.VolleyCallBack {

    public final AssetOverviewListAdapter owner;
    public final AssetOverviewListAdapter.AssetViewHolder viewHolder;
    public final String assetName;

    public Erc20ValueCallback(AssetOverviewListAdapter owner, String assetName, AssetOverviewListAdapter.AssetViewHolder viewHolder) {
        this.owner = owner;
        this.assetName = assetName;
        this.viewHolder = viewHolder;
    }


    @Override
    public void onSuccess(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            // optDouble yields NaN when a key is missing or not numeric, and that NaN then flows
            // into erc20Total and the stored value.
            double balance = jsonObject.optDouble("totalBalance");
            double price = jsonObject.optDouble("totalPrice");

            //统计erc20
            owner.erc20Total += price;

            AssetTotalValueEntity entity = new AssetTotalValueEntity();
            entity.setAssetName(assetName);
            entity.setAssetValue(price);
            AssetTotalValueSharedPreferences.getInstance(owner.context).addTotalAsset(assetName, entity);

            viewHolder.valueView.setText(MathUtils.formatNumberWithMarkSplit6(balance));
            CommonUtils.setCurrency(viewHolder.changeView, MathUtils.formatNumberWithMarkSplit2(price), false);
            // The count is raised before the comparison, so whichever row finishes last, in any
            // order, is the one that commits the totals.
            AssetOverviewListAdapter.addLoadedCount(owner, 1);
            if (owner.loadedCount == owner.itemCount) {
                owner.commitTotalAssets();
            }

        } catch (JSONException e) {
            e.printStackTrace();
            AssetOverviewListAdapter.setTokenValue(owner, viewHolder, assetName, 0.0, 1);
        }

    }

    @Override
    public void onFail(VolleyError volleyError) {
        LogUtils.logError("请求ERC20价值失败");
        AssetOverviewListAdapter.setTokenValue(owner, viewHolder, assetName, 0.0, 1);
    }

}
