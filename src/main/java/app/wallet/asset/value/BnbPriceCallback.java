/*
 * Turns the summed BNB balance into a currency value once every BNB balance reply is in. It reads
 * bnbBalanceTotal through the owning balance callback and multiplies it by the fetched price. The
 * result goes into bnbTotal and into the saved asset values under "BNB", and fills the row's two
 * text views. Each success adds one to the adapter's loadedCount, and the reply that makes
 * loadedCount equal itemCount commits the totals.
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
 * 获取所有BNB代币摘要后获取BNB代币价格的回调
 */
public class BnbPriceCallback implements ApiCallback {
    /**
     * The balance callback whose reply finished the count; it gives access to the shared adapter
     * and the row holder.
     */
    public final BnbBalanceCallback owner;

    public BnbPriceCallback(BnbBalanceCallback owner) {
        this.owner = owner;
    }

    /**
     * A failed price request leaves bnbTotal unchanged and hands the row to setTokenValue with the
     * summed balance and 0 as the last argument; this method does not raise loadedCount itself.
     */
    @Override
    public void onFail(VolleyError error) {
        // 获取BNB价格失败
        AssetOverviewListAdapter.setTokenValue(owner.adapter, owner.holder, "BNB", owner.adapter.bnbBalanceTotal, 0);
    }

    @Override
    public void onSuccess(Object result) {
        BigDecimal price = (BigDecimal) result;
        LogUtils.log("BNB 价值 == " + price);
        LogUtils.log("拥有 BNB 数量 == " + owner.adapter.bnbBalanceTotal);
        // Value is price times bnbBalanceTotal, e.g. 300 × 2.5 = 750.0. The double balance is widened
        // to BigDecimal only for the multiply.
        double bnbTotalAmount = price.multiply(new BigDecimal(owner.adapter.bnbBalanceTotal)).doubleValue();
        LogUtils.log(" BNB 计算出来的价值 == " + bnbTotalAmount);

        owner.adapter.bnbTotal = bnbTotalAmount;

        // 保存资产价值
        AssetTotalValueEntity assetTotalValueEntity = new AssetTotalValueEntity();
        assetTotalValueEntity.setAssetName("BNB");
        assetTotalValueEntity.setAssetValue(owner.adapter.bnbTotal);
        AssetTotalValueSharedPreferences.getInstance(owner.adapter.context).addTotalAsset("BNB", assetTotalValueEntity);

        // Shows the coin amount with six decimals; the currency value goes to changeView on the
        // next step.
        owner.holder.valueView.setText(MathUtils.formatNumberWithMarkSplit6(owner.adapter.bnbBalanceTotal));

        CommonUtils.setCurrency(owner.holder.changeView, MathUtils.formatNumberWithMarkSplit2(owner.adapter.bnbTotal), false);

        // Comes after bnbTotal and the saved entry are set, so if this reply completes the count,
        // the commit runs with this asset's value already stored.
        AssetOverviewListAdapter.addLoadedCount(owner.adapter,1);
        if (owner.adapter.loadedCount == owner.adapter.itemCount){
            owner.adapter.commitTotalAssets();
        }
    }
}
