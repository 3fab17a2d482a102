/*
 * Forwards the outcome of a BTC recommended gas-price request to the presenter's listener. Both
 * success and failure carry request code 10, so the listener can tell this result apart from the
 * others it receives.
 */
package wallet.transfer.callback;

import com.android.volley.VolleyError;
import com.sysanor.tjwallet.utils.LogUtils;

import app.common.api.ApiCallback;
import app.helper.StringHelper;
import wallet.gasprice.RecommendedGasPrice;

public class BtcGasPriceCallback implements ApiCallback {

    public final TransferPresenter owner;

    public BtcGasPriceCallback(TransferPresenter transferPresenter) {
        this.owner = transferPresenter;
    }

    @Override
    public void onSuccess(Object obj) {
        // The cast expects the API to hand back a RecommendedGasPrice; any other object type
        // throws ClassCastException here.
        RecommendedGasPrice recommendedGasPrice = (RecommendedGasPrice) obj;
        LogUtils.log(StringHelper.newBuilder(" 获取BTC gasPrice 成功==").append(recommendedGasPrice.toString()).toString());
        owner.listener.onSuccess(recommendedGasPrice,10);
    }

    @Override
    public void onFail(VolleyError volleyError) {
        owner.listener.onFailure(volleyError,10);
    }
}
