/*
 * Turns one ETHW max priority fee lookup into an RxJava source. subscribe takes the EthwApi
 * instance from the holder's Context and builds an ApiCallback. It wraps that callback in an
 * EthwPriorityFeeCallback and hands it to HttpVolley as the response handler for the GET. A
 * success emits one BigDecimal and completes the stream, while a failure logs the VolleyError and
 * ends in onError.
 */
package app.wallet.observable;

import app.common.api.ApiCallback;
import app.common.api.ErrorCode;
import app.quavevel.api.EthwApi;
import app.quavevel.api.EthwPriorityFeeCallback;

import com.android.volley.VolleyError;
import com.sysanor.tjwallet.utils.CommonUtils;
import com.sysanor.tjwallet.utils.HttpVolley;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.math.BigDecimal;

/**
 * Wraps the ETHW max priority fee lookup; every call to subscribe sends one new GET request.
 */
public class EthwPriorityFeeObservable implements ObservableOnSubscribe<BigDecimal> {

    /**
     * Only its context is read, to pick the EthwApi instance.
     */
    public final EthwObservable holder;

    public EthwPriorityFeeObservable(EthwObservable holder) {
        this.holder = holder;
    }

    @Override
    public void subscribe(ObservableEmitter<BigDecimal> emitter) {
        EthwApi api = EthwApi.getInstance(holder.context);
        ApiCallback callback = new ApiCallback() {
            @Override
            public void onSuccess(Object result) {
                // A result that is not a BigDecimal throws ClassCastException here, before onNext is
                // reached.
                BigDecimal maxPriorityFee = (BigDecimal) result;
                emitter.onNext(maxPriorityFee);
                emitter.onComplete();
            }

            @Override
            public void onFail(VolleyError error) {
                CommonUtils.printRequestError("ObservableImplEthwApi", "Observable 请求ETHW priorityFee 失败", error);
                // The message carries only the fixed inner-error code, so callers never see the
                // VolleyError details, which reach only the log.
                emitter.onError(new Throwable("External - " + ErrorCode.PARAM_INNER_ERROR));
            }
        };
        // The HttpVolley instance is chosen by api.context rather than holder.context.
        HttpVolley.getInstance(api.context).HttpVolleyGet("https://api.service.example/v2/ethw/proxy/maxPriorityFee", new EthwPriorityFeeCallback(api, callback));
    }
}
