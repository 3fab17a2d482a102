/*
 * Fetches the current ETHW base fee as an RxJava source. Each subscription issues one GET through
 * HttpVolley, and EthwBaseFeeCallback, given the EthwApi instance and the listener, interprets the
 * response and calls onSuccess or onFail. Success emits the BigDecimal and completes; failure is
 * logged and surfaces as an error carrying PARAM_INNER_ERROR.
 */
package app.wallet.observable;

import com.android.volley.VolleyError;
import com.sysanor.tjwallet.utils.CommonUtils;
import com.sysanor.tjwallet.utils.HttpVolley;

import java.math.BigDecimal;

import app.common.api.ApiCallback;
import app.common.api.ErrorCode;
import app.quavevel.api.EthwApi;
import app.quavevel.api.EthwBaseFeeCallback;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public class EthwBaseFeeSource implements ObservableOnSubscribe<BigDecimal> {
    public final EthwObservable ethwApi;

    public EthwBaseFeeSource(EthwObservable ethwApi) {
        this.ethwApi = ethwApi;
    }

    @Override
    public void subscribe(ObservableEmitter<BigDecimal> emitter) {
        // This local shadows the field: the GET below takes its context from this EthwApi
        // singleton, not from the holder.
        EthwApi ethwApi = EthwApi.getInstance(this.ethwApi.context);
        ApiCallback listener = new ApiCallback() {
            @Override
            public void onSuccess(Object result) {
                BigDecimal baseFee = (BigDecimal) result;
                emitter.onNext(baseFee);
                emitter.onComplete();
            }

            @Override
            public void onFail(VolleyError error) {
                CommonUtils.printRequestError("ObservableImplEthwApi", "Observable 请求ETHW BaseFee失败", error);
                emitter.onError(new Throwable("External - " + ErrorCode.PARAM_INNER_ERROR));
            }
        };

        HttpVolley.getInstance(ethwApi.context).HttpVolleyGet("https://api.chainproxy.example/v2/ethw/proxy/baseFee", new EthwBaseFeeCallback(ethwApi, listener));
    }
}
