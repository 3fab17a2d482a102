/*
 * Turns FilecoinApi's price lookup into an RxJava source that emits a single BigDecimal. The
 * holder supplies only the Context used to get the API instance. The callback turns one success
 * into onNext followed by onComplete. Each of its three failure forms becomes onError with a
 * message prefixed "External - ". No input is taken, so subscribe does no check before the
 * request.
 */
package app.wallet.observable;

import app.common.api.ErrorCode;
import app.common.api.ErrorCodeCallback;
import app.fil.api.FilecoinApi;

import com.android.volley.VolleyError;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.math.BigDecimal;

/**
 * Each call to subscribe sends one FilecoinApi.fetchPrice request and passes its BigDecimal result on.
 */
public class WalletBalanceObservable implements ObservableOnSubscribe<BigDecimal> {

    /**
     * Only its context is read.
     */
    public final FilDataRepository holder;

    public WalletBalanceObservable(FilDataRepository holder) {
        this.holder = holder;
    }

    @Override
    public void subscribe(ObservableEmitter<BigDecimal> emitter) {
        FilecoinApi api = FilecoinApi.getInstance(holder.context);
        ErrorCodeCallback callback = new ErrorCodeCallback() {
            @Override
            public void onSuccess(Object result) {
                // A result that is not a BigDecimal throws ClassCastException here, before onNext runs.
                BigDecimal price = (BigDecimal) result;
                emitter.onNext(price);
                emitter.onComplete();
            }

            @Override
            public void onServerError(int errorCode, String errorMsg) {
                // Code and message are joined by a space, so 404 and "not found" give "External -
                // 404 not found".
                emitter.onError(new Throwable("External - " + errorCode + " " + errorMsg));
            }

            @Override
            public void onFail(VolleyError error) {
                // The VolleyError is dropped without logging; only the fixed inner-error code
                // reaches the subscriber.
                emitter.onError(new Throwable("External - " + ErrorCode.PARAM_INNER_ERROR));
            }

            @Override
            public void onErrorCode(ErrorCode code) {
                emitter.onError(new Throwable("External - " + code));
            }
        };
        // The request is sent again on every subscribe, with no caching between subscribers.
        api.fetchPrice(callback);
    }
}
