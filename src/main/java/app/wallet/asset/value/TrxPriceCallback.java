/*
 * Values the summed TRX balance once TrxBalanceCallback has heard back from every request. TronApi
 * hands over the price as a double, which is multiplied by trxBalanceTotal into trxTotal, saved
 * under "TRX" and shown in the row. The row is then counted through loadedCount, and the reply
 * that brings it to itemCount commits all totals. A failed price request sets the row through
 * setTokenValue with a zero final argument.
 */
package app.wallet.asset.value;

import com.android.volley.VolleyError;
import com.sysanor.tjwallet.entity.AssetTotalValueEntity;
import com.sysanor.tjwallet.sharepreferences.AssetTotalValueSharedPreferences;
import com.sysanor.tjwallet.utils.CommonUtils;
import com.sysanor.tjwallet.utils.MathUtils;

import wallet.tron.TronApi;

import java.math.BigDecimal;

/**
 * 获取所有TRX代币摘要后获取TRX代币价格的回调
 */
public class TrxPriceCallback implements TronApi.TrxPriceCallback {
    public final TrxBalanceCallback owner;

    public TrxPriceCallback(TrxBalanceCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(double result) {
        // new BigDecimal(double) keeps the exact binary value of the price, so trxTotal can differ
        // from the plain decimal product in its last digits.
        BigDecimal price = new BigDecimal(result);
        // Value is price times trxBalanceTotal, the summed TRX balance, e.g. 0.1 × 500.0 = 50.0.
        owner.adapter.trxTotal = price.multiply(new BigDecimal(owner.adapter.trxBalanceTotal)).doubleValue();

        // 保存资产价值
        AssetTotalValueEntity assetTotalValueEntity = new AssetTotalValueEntity();
        assetTotalValueEntity.setAssetName("TRX");
        assetTotalValueEntity.setAssetValue(owner.adapter.trxTotal);
        AssetTotalValueSharedPreferences.getInstance(owner.adapter.context).addTotalAsset("TRX", assetTotalValueEntity);

        owner.holder.valueView.setText(MathUtils.formatNumberWithMarkSplit6(owner.adapter.trxBalanceTotal));

        CommonUtils.setCurrency(owner.holder.changeView, MathUtils.formatNumberWithMarkSplit2(owner.adapter.trxTotal), false);

        // Counts this row as loaded only after trxTotal and the saved entry are set, so a commit
        // triggered here includes TRX.
        AssetOverviewListAdapter.addLoadedCount(owner.adapter,1);
        if (owner.adapter.loadedCount == owner.adapter.itemCount){
            owner.adapter.commitTotalAssets();
        }
    }

    @Override
    public void onFailure(VolleyError error) {
        // 获取TRX价格失败
        AssetOverviewListAdapter.setTokenValue(owner.adapter, owner.holder, "TRX", owner.adapter.trxBalanceTotal, 0);
    }
}
