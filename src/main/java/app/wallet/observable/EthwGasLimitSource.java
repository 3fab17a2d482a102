/*
 * Estimates the ETHW gas limit for an address and call data as an RxJava source. It delegates to
 * EthwApi.getGasLimit with a listener that emits the BigDecimal result and completes. Failures are
 * logged and emitted with the "External1" tag and PARAM_INNER_ERROR.
 */
package app.wallet.observable;

import com.android.volley.VolleyError;
import com.sysanor.tjwallet.utils.LogUtils;

import java.math.BigDecimal;

import app.common.api.ApiCallback;
import app.common.api.ErrorCode;
import app.quavevel.api.EthwApi;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public class EthwGasLimitSource implements ObservableOnSubscribe<BigDecimal> {
    public final String address;
    /**
     * Passed to EthwApi.getGasLimit unchanged together with the address; neither is validated
     * here.
     */
    public final String data;
    public final EthwObservable ethwApi;

    public EthwGasLimitSource(EthwObservable ethwApi, String address, String data) {
        this.ethwApi = ethwApi;
        this.address = address;
        this.data = data;
    }

    @Override
    public void subscribe(ObservableEmitter<BigDecimal> emitter) {

        EthwApi ethwApi = EthwApi.getInstance(this.ethwApi.context);
        ApiCallback listener = new ApiCallback() {
            @Override
            public void onSuccess(Object result) {
                BigDecimal gasLimit = (BigDecimal) result;
                emitter.onNext(gasLimit);
                emitter.onComplete();
            }

            @Override
            public void onFail(VolleyError error) {
                LogUtils.logError("ObservableImplEthwApi", "getEthwGasLimit");
                emitter.onError(new Throwable("External1 - " + ErrorCode.PARAM_INNER_ERROR));
            }
        };

        ethwApi.getGasLimit(address, data, listener);
    }
}
