/*
 * Adds up the totalPrice of every asset in a fetched WalletFragmentAssetsListEntity and writes the
 * sum into the target's amount text through StringHelper as a currency amount. The owner passed to
 * the constructor is not stored, and a failure leaves the text unchanged.
 */
package app.adapter;

import com.android.volley.VolleyError;
import com.sysanor.tjwallet.entity.AssetsDetailsItemEntity;
import com.sysanor.tjwallet.entity.WalletFragmentAssetsListEntity;

import app.helper.StringHelper;
import app.common.api.ApiCallback;

import java.math.BigDecimal;
import java.util.List;

public class AssetsSumCallback implements ApiCallback {

    public final AssetsValueManager.TransferTarget viewHolder;

    public AssetsSumCallback(AssetsValueManager owner, AssetsValueManager.TransferTarget viewHolder) {
        this.viewHolder = viewHolder;
    }

    @Override
    public void onSuccess(Object result) {
        WalletFragmentAssetsListEntity assets = (WalletFragmentAssetsListEntity) result;
        List<AssetsDetailsItemEntity> list = assets.getAssetsList();
        BigDecimal sum = new BigDecimal("0");

        for (int i = 0; i < list.size(); i++) {
            // BigDecimal.valueOf works from the double's decimal string, so totals 1.25 and 0.1
            // add to exactly 1.35; an empty list leaves the sum at 0.
            sum = sum.add(BigDecimal.valueOf(list.get(i).getTotalPrice()));
        }

        StringHelper.setCurrencyAmount(sum, viewHolder.amountText, false);
    }

    @Override
    public void onFail(VolleyError error) {
    }
}
