/*
 * Emits the Filecoin balance of one address as a single BigDecimal through RxJava. subscribe
 * either answers at once for an empty address or calls FilecoinApi.getBalance with an
 * ErrorCodeCallback. That callback turns one success into onNext plus onComplete. Each of its
 * three failure forms becomes onError with a message that starts with "External - ". The holder
 * supplies only the Context, used both for the default-number resource and for the API instance.
 */
package app.wallet.observable;

import app.common.api.ErrorCode;
import app.common.api.ErrorCodeCallback;
import app.fil.api.FilecoinApi;

import com.android.volley.VolleyError;
import com.sysanor.tjwallet.utils.CommonUtils;
import com.sysanor.tjwallet.utils.LogUtils;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.math.BigDecimal;
import com.sysanor.tjwallet.R;

public class FilBalanceObservable implements ObservableOnSubscribe<BigDecimal> {

    /**
     * Only its context is read here.
     */
    public final FilDataRepository holder;
    public final String address;

    public FilBalanceObservable(FilDataRepository holder, String address) {
        this.holder = holder;
        this.address = address;
    }

    @Override
    public void subscribe(ObservableEmitter<BigDecimal> emitter) {
        // An empty address sends no request. The resource default goes through onNext and
        // onComplete, so subscribers cannot tell it from a fetched balance.
        if (CommonUtils.isEmpty(address)) {
            // Only the log shows that the address was missing.
            LogUtils.logError("ObservableImplFilApi", "获取FIL余额参数有问题");
            // Fall back to the default balance from resources
            BigDecimal balance = new BigDecimal(holder.context.getString(R.string.default_number));
            emitter.onNext(balance);
            emitter.onComplete();
            return;
        }

        FilecoinApi api = FilecoinApi.getInstance(holder.context);
        ErrorCodeCallback callback = new ErrorCodeCallback() {
            @Override
            public void onSuccess(Object result) {
                // A result that is not a BigDecimal throws ClassCastException before onNext runs.
                BigDecimal balance = (BigDecimal) result;
                emitter.onNext(balance);
                emitter.onComplete();
            }

            @Override
            public void onServerError(int errorCode, String errorMsg) {
                // Code and message are joined by a space, so a code of 500 with message "busy"
                // gives "External - 500 busy".
                emitter.onError(new Throwable("External - " + errorCode + " " + errorMsg));
            }

            @Override
            public void onFail(VolleyError error) {
                // The VolleyError is neither logged nor passed on; only the fixed inner-error code
                // reaches the subscriber.
                emitter.onError(new Throwable("External - " + ErrorCode.PARAM_INNER_ERROR));
            }

            @Override
            public void onErrorCode(ErrorCode errorCode) {
                emitter.onError(new Throwable("External - " + errorCode));
            }
        };
        // The request is sent only after the empty-address check has passed.
        api.getBalance(address, callback);
    }
}
