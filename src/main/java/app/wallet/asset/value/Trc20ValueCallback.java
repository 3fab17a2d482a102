/*
 * Values a TRC20 row once its price arrives. It multiplies the balance from Trc20BalanceCallback
 * by the price, adds the result to the adapter's trc20Total and stores it per asset. It then shows
 * both numbers and counts the row as loaded, committing the totals when the count reaches
 * itemCount.
 */
package app.wallet.asset.value;

import com.android.volley.VolleyError;
import com.sysanor.tjwallet.entity.AssetTotalValueEntity;
import com.sysanor.tjwallet.sharepreferences.AssetTotalValueSharedPreferences;
import com.sysanor.tjwallet.utils.CommonUtils;
import com.sysanor.tjwallet.utils.MathUtils;

import wallet.tron.TronApi;

public class Trc20ValueCallback implements TronApi.TrxPriceCallback {

    public final AssetOverviewListAdapter.Trc20BalanceCallback parent;
    public final Double balance;

    public Trc20ValueCallback(AssetOverviewListAdapter.Trc20BalanceCallback parent, Double balance) {
        this.parent = parent;
        this.balance = balance;
    }

    @Override
    public void onSuccess(double price) {
        // For example, a balance of 12.5 at a price of 0.8 gives 10.0 added to trc20Total.
        double assetValue = balance * price;
        parent.owner.trc20Total += assetValue;
        AssetTotalValueEntity totalEntity = new AssetTotalValueEntity();
        totalEntity.setAssetName(parent.assetName);
        totalEntity.setAssetValue(assetValue);
        AssetTotalValueSharedPreferences.getInstance(parent.owner.context).addTotalAsset(parent.assetName, totalEntity);
        parent.viewHolder.valueView.setText(MathUtils.formatNumberWithMarkSplit6(balance));
        CommonUtils.setCurrency(parent.viewHolder.changeView, MathUtils.formatNumberWithMarkSplit2(assetValue), false);
        AssetOverviewListAdapter.addLoadedCount(parent.owner, 1);
        if (parent.owner.loadedCount == parent.owner.itemCount) {
            parent.owner.commitTotalAssets();
        }
    }

    @Override
    public void onFailure(VolleyError error) {
        // A failed price lookup records the row as a zero TRC20 value, which still counts it as
        // loaded.
        AssetOverviewListAdapter.setTokenValue(parent.owner, parent.viewHolder, parent.assetName, 0, 3);
    }
}
