/*
 * Prices the summed BTC balance after BtcBalanceCallback has counted every reply. The price
 * arrives as plain text, is parsed to a double and is multiplied by ethwTokenTotal. The result is
 * stored in btcTotal, saved under "BTC" and shown in the row, and loadedCount moves toward the
 * commit of all totals.
 */
package app.wallet.asset.value;

import com.android.volley.VolleyError;
import com.sysanor.tjwallet.entity.AssetTotalValueEntity;
import com.sysanor.tjwallet.sharepreferences.AssetTotalValueSharedPreferences;
import com.sysanor.tjwallet.utils.CommonUtils;
import com.sysanor.tjwallet.utils.HttpVolley;
import com.sysanor.tjwallet.utils.MathUtils;

import java.math.BigDecimal;

/**
 * 获取所有BTC代币摘要后获取BTC代币价格的回调
 */
public class BtcPriceCallback implements HttpVolley.VolleyCallBack {
    public final BtcBalanceCallback owner;

    public BtcPriceCallback(BtcBalanceCallback owner) {
        this.owner = owner;
    }

    /**
     * A failed price request leaves btcTotal unchanged and passes 0 as the final setTokenValue
     * argument.
     */
    @Override
    public void onFail(VolleyError error) {
        // 获取BTC价格失败
        AssetOverviewListAdapter.setTokenValue(owner.adapter, owner.holder, "BTC", owner.adapter.ethwTokenTotal, 0);
    }

    @Override
    public void onSuccess(String s) {
        // The body must be a bare number such as "65000.5"; parseDouble throws on anything else.
        double price = Double.parseDouble(s);
        BigDecimal decimal = new BigDecimal(price);
        // For example, a price of 65000 times an ethwTokenTotal of 0.01 gives 650.0.
        double btcTotalAmount = decimal.multiply(new BigDecimal(owner.adapter.ethwTokenTotal)).doubleValue();

        owner.adapter.btcTotal = btcTotalAmount;

        // 保存资产价值
        AssetTotalValueEntity assetTotalValueEntity = new AssetTotalValueEntity();
        assetTotalValueEntity.setAssetName("BTC");
        assetTotalValueEntity.setAssetValue(owner.adapter.btcTotal);
        AssetTotalValueSharedPreferences.getInstance(owner.adapter.context).addTotalAsset("BTC", assetTotalValueEntity);

        // The BTC amount uses eight decimals, while the other coins here use six.
        owner.holder.valueView.setText(MathUtils.formatNumberWithMarkSplit8(owner.adapter.ethwTokenTotal));

        CommonUtils.setCurrency(owner.holder.changeView, MathUtils.formatNumberWithMarkSplit2(btcTotalAmount), false);

        AssetOverviewListAdapter.addLoadedCount(owner.adapter, 1);
        if (owner.adapter.loadedCount == owner.adapter.itemCount) {
            owner.adapter.commitTotalAssets();
        }
    }
}
