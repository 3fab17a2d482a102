/*
 * Fetches the BNB Smart Chain gas price as an RxJava source of one BigDecimal. On subscribe it
 * builds an ApiCallback that forwards to the emitter. It hands that callback, together with the
 * BnbApi singleton, to a BnbGasPriceCallback and issues the GET through the shared HttpVolley
 * instance. The outcome reaches the ApiCallback through that wrapper.
 */
package app.wallet.observable;

import app.common.api.ApiCallback;
import app.common.api.ErrorCode;
import api.bnb.BnbApi;
import api.bnb.BnbGasPriceCallback;
import com.android.volley.VolleyError;
import com.sysanor.tjwallet.utils.CommonUtils;
import com.sysanor.tjwallet.utils.HttpVolley;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.math.BigDecimal;

public class ObservableBnbGasPrice implements ObservableOnSubscribe<BigDecimal> {
    public final BnbBalanceProvider owner;

    public ObservableBnbGasPrice(BnbBalanceProvider owner){
        this.owner = owner;
    }
    @Override
    public void subscribe(ObservableEmitter<BigDecimal> emitter) {
        BnbApi bnbApi = BnbApi.getInstance(owner.context);
        ApiCallback callback = new ApiCallback() {
            // 网络请求成功解析数据成功
            @Override
            public void onSuccess(Object o) {
                emitter.onNext((BigDecimal) o);
                emitter.onComplete();
            }
            // 网络请求失败
            @Override
            public void onFail(VolleyError volleyError) {
                CommonUtils.printRequestError("ObservableImplBnbApi", "请求BNB "+"GasPrice"+"失败", volleyError);
                // The Volley error is logged first and then replaced by the fixed inner-error code
                // in the emitted Throwable.
                emitter.onError(new Throwable("External - " + ErrorCode.PARAM_INNER_ERROR));
            }
        };
        HttpVolley.getInstance(bnbApi.context)
                .HttpVolleyGet("https://api.service.example/v2/bsc/proxy/gasPrice", new BnbGasPriceCallback(bnbApi, callback));
    }
}
