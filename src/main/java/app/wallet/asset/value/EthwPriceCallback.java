/*
 * Converts the summed ETHW balance into a value once the balance callback has started its price
 * request. On success, the price is multiplied by ethwBalanceTotal and the product is kept in
 * ethwTotal and saved under "ETHW". The amount and value are then written into the row and
 * loadedCount rises by one. The reply that brings loadedCount to itemCount commits the totals,
 * while a failure hands the row to setTokenValue with a zero final argument.
 */
package app.wallet.asset.value;

import com.android.volley.VolleyError;
import com.sysanor.tjwallet.entity.AssetTotalValueEntity;
import com.sysanor.tjwallet.sharepreferences.AssetTotalValueSharedPreferences;
import com.sysanor.tjwallet.utils.CommonUtils;
import com.sysanor.tjwallet.utils.LogUtils;
import com.sysanor.tjwallet.utils.MathUtils;

import app.common.api.ApiCallback;

import java.math.BigDecimal;

/**
 * 获取所有ETHW代币摘要后获取ETHW代币价格的回调
 */
public class EthwPriceCallback implements ApiCallback {
    /**
     * Supplies the adapter, the holder and the balance total; one price callback serves each
     * completed balance group.
     */
    public final EthwBalanceCallback owner;

    public EthwPriceCallback(EthwBalanceCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onFail(VolleyError error) {
        // 获取ETHW价格失败
        AssetOverviewListAdapter.setTokenValue(owner.adapter, owner.holder, "ETHW", owner.adapter.ethwBalanceTotal, 0);
    }

    @Override
    public void onSuccess(Object result) {
        // ApiCallback passes an Object, and this cast expects a BigDecimal price.
        BigDecimal price = (BigDecimal) result;
        LogUtils.log("ETHW价值 == " + price);
        LogUtils.log("拥有ETHW数量 == " + owner.adapter.ethwBalanceTotal);
        // Value is price times ethwBalanceTotal, e.g. 1.5 × 40.0 = 60.0. The result returns to double
        // before it is stored and displayed.
        double ethwTotalAmount = price.multiply(new BigDecimal(owner.adapter.ethwBalanceTotal)).doubleValue();
        LogUtils.log("ETHW计算出来的价值 == " + ethwTotalAmount);

        owner.adapter.ethwTotal = ethwTotalAmount;

        // 保存资产价值
        AssetTotalValueEntity assetTotalValueEntity = new AssetTotalValueEntity();
        assetTotalValueEntity.setAssetName("ETHW");
        assetTotalValueEntity.setAssetValue(owner.adapter.ethwTotal);
        AssetTotalValueSharedPreferences.getInstance(owner.adapter.context).addTotalAsset("ETHW", assetTotalValueEntity);

        // The amount is shown with six decimals, and the value on the next step with two.
        owner.holder.valueView.setText(MathUtils.formatNumberWithMarkSplit6(owner.adapter.ethwBalanceTotal));

        CommonUtils.setCurrency(owner.holder.changeView, MathUtils.formatNumberWithMarkSplit2(owner.adapter.ethwTotal), false);

        // Counts this row as loaded only after its value is stored, so a commit triggered here
        // includes ETHW.
        AssetOverviewListAdapter.addLoadedCount(owner.adapter,1);
        if (owner.adapter.loadedCount == owner.adapter.itemCount){
            owner.adapter.commitTotalAssets();
        }
    }
}
