/*
 * Emits the gas price reported by MaticApi, built from the owner's context, as an RxJava source of
 * one BigDecimal followed by completion. Each subscription issues a new request, and every
 * callback method ends the stream with exactly one terminal signal: success emits the value and
 * completes, and each failure kind raises a Throwable whose message starts with "External - ".
 */
package app.wallet.observable;

import app.common.api.ErrorCode;
import app.common.api.ErrorCodeCallback;
import app.matic.api.MaticApi;
import com.android.volley.VolleyError;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.math.BigDecimal;

public class ObservableBnbBalance implements ObservableOnSubscribe<BigDecimal> {
    public final EvmBalanceProvider owner;

    public ObservableBnbBalance(EvmBalanceProvider owner){
        this.owner = owner;
    }
    @Override
    public void subscribe(ObservableEmitter<BigDecimal> emitter) {
        MaticApi.getInstance(owner.context).getGasPrice(new ErrorCodeCallback() {
            // 网络请求成功解析数据成功
            @Override
            public void onSuccess(Object o) {
                emitter.onNext((BigDecimal) o);
                emitter.onComplete();
            }
            // 网络请求失败
            @Override
            public void onFail(VolleyError volleyError) {
                // The Volley error itself is dropped, so subscribers only see the fixed
                // inner-error code.
                emitter.onError(new Throwable("External - " + ErrorCode.PARAM_INNER_ERROR));
            }
            @Override
            public void onServerError(int code, String message) {
                // Both parts of the server reply are kept, so code 500 with message "busy" yields
                // "External - 500 busy".
                emitter.onError(new Throwable("External - " + code + " " + message));
            }
            @Override
            public void onErrorCode(ErrorCode errorCode) {
                emitter.onError(new Throwable("External - " + errorCode));
            }
        });
    }
}
