/*
 * Adds up the totalPrice of every asset in a fetched asset list and writes the sum as a currency
 * amount into the target's amountView. The fail, server-error and error-code callbacks leave the
 * view as it was.
 */
package app.adapter;

import com.android.volley.VolleyError;
import com.sysanor.tjwallet.entity.AssetsDetailsItemEntity;
import com.sysanor.tjwallet.entity.WalletFragmentAssetsListEntity;

import app.common.api.ErrorCode;
import app.common.api.ErrorCodeCallback;
import app.helper.StringHelper;

import java.math.BigDecimal;
import java.util.List;

public class AssetsTotalCallback implements ErrorCodeCallback<WalletFragmentAssetsListEntity> {
    public final AssetsValueManager.TransferTarget target;

    public AssetsTotalCallback(AssetsValueManager assetsValueManager, AssetsValueManager.TransferTarget target) {
        this.target = target;
    }

    @Override
    public void onSuccess(WalletFragmentAssetsListEntity data) {
        final List<AssetsDetailsItemEntity> assetsEntities = data.getAssetsList();
        // Summing in BigDecimal adds no binary rounding of its own. BigDecimal.valueOf uses each
        // double's shortest decimal string, so 0.1 plus 0.2 gives 0.3 rather than
        // 0.30000000000000004. An empty list gives 0.
        BigDecimal totalPrice = new BigDecimal("0");
        for (int i = 0; i < assetsEntities.size(); i++) {
            totalPrice = totalPrice.add(BigDecimal.valueOf(assetsEntities.get(i).getTotalPrice()));
        }
        StringHelper.setCurrencyAmount(totalPrice, target.amountView, false);
    }

    @Override
    public void onFail(VolleyError error) {

    }

    @Override
    public void onServerError(int errorCode, String message) {

    }

    @Override
    public void onErrorCode(ErrorCode errorCode) {

    }

}
