/*
 * Prices one row once its quantity is known. The price callback multiplies the request's balance
 * by the unit price and adds the result to the adapter's trc10Total. It then stores the result
 * under the request's asset name, fills the row's quantity and value views and counts the row as
 * loaded, committing the totals when every row is in. A failed price request hands the row to
 * setTokenValue with a zero value.
 */
package app.wallet.asset.value;

import com.android.volley.VolleyError;
import com.sysanor.tjwallet.entity.AssetTotalValueEntity;
import com.sysanor.tjwallet.sharepreferences.AssetTotalValueSharedPreferences;
import com.sysanor.tjwallet.utils.CommonUtils;
import com.sysanor.tjwallet.utils.MathUtils;

import wallet.tron.TronApi;

public class EthPriceCallback implements TronApi.TrxPriceCallback {


    /**
     * The BalanceRequest supplies the adapter, asset name and view holder, and every step below
     * reaches them through it.
     */
    public final AssetOverviewListAdapter.BalanceRequest owner;
    /**
     * balance is the row's quantity and is displayed as one. It is unboxed below, so it must not be
     * null.
     */
    public final Double balance;

    public EthPriceCallback(AssetOverviewListAdapter.BalanceRequest balanceRequest, Double balance) {
        this.owner = balanceRequest;
        this.balance = balance;
    }

    @Override
    public void onSuccess(double price) {
        // For example, a balance of 10 at a price of 0.05 gives 0.5 for this row.
        double newPrice = balance * price;
        this.owner.owner.trc10Total += newPrice;

        AssetTotalValueEntity entity = new AssetTotalValueEntity();
        entity.setAssetName(this.owner.assetName);
        entity.setAssetValue(newPrice);
        AssetTotalValueSharedPreferences.getInstance(this.owner.owner.context).addTotalAsset(this.owner.assetName, entity);

        this.owner.viewHolder.valueView.setText(MathUtils.formatNumberWithMarkSplit6(balance.doubleValue()));
        CommonUtils.setCurrency(this.owner.viewHolder.changeView, MathUtils.formatNumberWithMarkSplit2(newPrice), false);
        AssetOverviewListAdapter.addLoadedCount(this.owner.owner, 1);
        AssetOverviewListAdapter adapter = this.owner.owner;
        if (adapter.loadedCount == adapter.itemCount) {
            adapter.commitTotalAssets();
        }
    }

    @Override
    public void onFailure(VolleyError error) {
        AssetOverviewListAdapter.setTokenValue(this.owner.owner, this.owner.viewHolder, this.owner.assetName, 0.0, 2);
    }
}
