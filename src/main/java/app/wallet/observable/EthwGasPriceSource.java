/*
 * Fetches the ETHW gas price as an RxJava source. Each subscription sends one GET through
 * HttpVolley, and EthwGasPriceCallback handles the reply and reports to the listener, which emits
 * the BigDecimal and completes. Failures are logged and emitted with the "External2" tag and
 * PARAM_INNER_ERROR.
 */
package app.wallet.observable;

import com.android.volley.VolleyError;
import com.sysanor.tjwallet.utils.HttpVolley;
import com.sysanor.tjwallet.utils.LogUtils;

import java.math.BigDecimal;

import app.common.api.ApiCallback;
import app.common.api.ErrorCode;
import app.quavevel.api.EthwApi;
import app.quavevel.api.EthwGasPriceCallback;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public class EthwGasPriceSource implements ObservableOnSubscribe<BigDecimal> {
    public final EthwObservable ethwApi;

    public EthwGasPriceSource(EthwObservable ethwApi) {
        this.ethwApi = ethwApi;
    }

    @Override
    public void subscribe(ObservableEmitter<BigDecimal> emitter) {
        EthwApi ethwApi = EthwApi.getInstance(this.ethwApi.context);
        ApiCallback listener = new ApiCallback() {
            @Override
            public void onSuccess(Object result) {
                // This cast assumes EthwGasPriceCallback hands over a BigDecimal.
                BigDecimal gasPrice = (BigDecimal) result;
                emitter.onNext(gasPrice);
                emitter.onComplete();
            }

            @Override
            public void onFail(VolleyError error) {
                LogUtils.logError("ObservableImplEthwApi", "getEthwGasPrice");
                emitter.onError(new Throwable("External2 - " + ErrorCode.PARAM_INNER_ERROR));
            }
        };


        HttpVolley.getInstance(ethwApi.context).HttpVolleyGet("https://api.chainproxy.example/v2/ethw/proxy/gasPrice", new EthwGasPriceCallback(ethwApi, listener));
    }
}
