/*
 * Requests recommended BTC fee levels as an RxJava source that emits one RecommendedGasPrice and
 * completes. The GET goes through the shared HttpVolley instance with a BtcGasPriceCallback that
 * wraps an ApiCallback, and that ApiCallback forwards its outcome to the emitter.
 */
package app.wallet.observable;

import app.common.api.ApiCallback;
import app.common.api.ErrorCode;
import api.btc.BtcGasPriceCallback;
import wallet.gasprice.RecommendedGasPrice;
import com.android.volley.VolleyError;
import com.sysanor.tjwallet.utils.HttpVolley;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public class ObservableBtcWalletInfo implements ObservableOnSubscribe<RecommendedGasPrice> {
    public final BtcContextHolder owner;
    public ObservableBtcWalletInfo(BtcContextHolder owner) {
        this.owner = owner;
    }
    /**
     * 请求BTC的GasPrice数据，结果通过发射器发出
     */
    @Override
    public void subscribe(ObservableEmitter<RecommendedGasPrice> emitter) {
        HttpVolley.getInstance(owner.context).HttpVolleyGet("https://api.service.example/v1/btc/main/", new BtcGasPriceCallback(new ApiCallback() {
            // 网络请求成功
            @Override
            public void onSuccess(Object o) {
                // The cast requires the wrapper to deliver a RecommendedGasPrice. Any other type
                // would throw inside the network callback before anything is emitted.
                RecommendedGasPrice recommendedGasPrice = (RecommendedGasPrice) o;
                emitter.onNext(recommendedGasPrice);
                emitter.onComplete();
            }
            // 网络请求失败
            @Override
            public void onFail(VolleyError volleyError) {
                // Any failure delivered here is reported as a no-network error, whatever the
                // actual Volley error was.
                emitter.onError(new Throwable("External - " + ErrorCode.PARAM_NO_NET_WORK_ERROR));
            }
        }));
    }
}
