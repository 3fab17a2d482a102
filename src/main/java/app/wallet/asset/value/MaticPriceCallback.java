/*
 * Values the summed MATIC balance after MaticBalanceCallback has counted every reply. A BigDecimal
 * price times maticBalanceTotal gives maticTotal, which is saved under "MATIC" and shown beside
 * the six-decimal amount. Each success also raises loadedCount, and the reply that brings it to
 * itemCount commits the totals. Error codes, server errors and network failures all take the same
 * route: setTokenValue with the summed balance and a zero final argument, leaving maticTotal
 * unchanged.
 */
package app.wallet.asset.value;

import com.android.volley.VolleyError;
import com.sysanor.tjwallet.entity.AssetTotalValueEntity;
import com.sysanor.tjwallet.sharepreferences.AssetTotalValueSharedPreferences;
import com.sysanor.tjwallet.utils.CommonUtils;
import com.sysanor.tjwallet.utils.LogUtils;
import com.sysanor.tjwallet.utils.MathUtils;

import app.common.api.ErrorCode;
import app.common.api.ErrorCodeCallback;

import java.math.BigDecimal;

/**
 * 获取所有MATIC余额后获取MATIC价格的回调
 */
public class MaticPriceCallback implements ErrorCodeCallback {
    /**
     * The balance callback that started this price request; it supplies the adapter, the holder
     * and maticBalanceTotal.
     */
    public final MaticBalanceCallback owner;

    public MaticPriceCallback(MaticBalanceCallback owner) {
        this.owner = owner;
    }

    /**
     * Handled like a failed request: the row is set with a zero price.
     */
    @Override
    public void onErrorCode(ErrorCode errorCode) {
        AssetOverviewListAdapter.setTokenValue(owner.adapter, owner.holder, "MATIC", owner.adapter.maticBalanceTotal, 0);
    }

    @Override
    public void onServerError(int code, String message) {
        // A server error gets the same zero-price treatment as an error code.
        AssetOverviewListAdapter.setTokenValue(owner.adapter, owner.holder, "MATIC", owner.adapter.maticBalanceTotal, 0);
    }

    @Override
    public void onSuccess(Object result) {
        BigDecimal price = (BigDecimal) result;
        LogUtils.log("MATIC价值 == " + price);
        LogUtils.log("拥有MATIC数量 == " + owner.adapter.maticBalanceTotal);
        // For example, 0.8 × 250.0 = 200.0. new BigDecimal(double) takes the exact binary value of
        // the balance, so the product may carry many digits before doubleValue rounds it back.
        double maticTotalAmount = price.multiply(new BigDecimal(owner.adapter.maticBalanceTotal)).doubleValue();
        LogUtils.log("MATIC计算出来的价值 == " + maticTotalAmount);

        owner.adapter.maticTotal = maticTotalAmount;

        // 保存资产价值
        AssetTotalValueEntity assetTotalValueEntity = new AssetTotalValueEntity();
        assetTotalValueEntity.setAssetName("MATIC");
        assetTotalValueEntity.setAssetValue(owner.adapter.maticTotal);
        AssetTotalValueSharedPreferences.getInstance(owner.adapter.context).addTotalAsset("MATIC", assetTotalValueEntity);

        owner.holder.valueView.setText(MathUtils.formatNumberWithMarkSplit6(owner.adapter.maticBalanceTotal));
        CommonUtils.setCurrency(owner.holder.changeView, MathUtils.formatNumberWithMarkSplit2(owner.adapter.maticTotal), false);

        // Raises loadedCount only on success; none of the three failure handlers here changes it
        // directly.
        AssetOverviewListAdapter.addLoadedCount(owner.adapter,1);
        if (owner.adapter.loadedCount == owner.adapter.itemCount){
            owner.adapter.commitTotalAssets();
        }
    }

    @Override
    public void onFail(VolleyError error) {
        // 获取MATIC价格失败
        AssetOverviewListAdapter.setTokenValue(owner.adapter, owner.holder, "MATIC", owner.adapter.maticBalanceTotal, 0);
    }
}
