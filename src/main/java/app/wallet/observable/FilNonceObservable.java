/*
 * Fetches the nonce of one Filecoin address and emits it as a single Long through RxJava.
 * subscribe fails the stream at once on an empty address; otherwise it calls FilecoinApi.getNonce.
 * The BigInteger that getNonce delivers is narrowed to long before it is emitted. Unlike the
 * balance lookup, a missing address here ends in onError rather than a default value. All failure
 * paths end in onError with an "External - " message.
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

import java.math.BigInteger;

public class FilNonceObservable implements ObservableOnSubscribe<Long> {

    public final FilDataRepository holder;
    public final String address;

    public FilNonceObservable(FilDataRepository holder, String address) {
        this.holder = holder;
        this.address = address;
    }

    @Override
    public void subscribe(ObservableEmitter<Long> emitter) {
        // Returning right after onError means no request is sent and the emitter gets no further
        // signal.
        if (CommonUtils.isEmpty(address)) {
            LogUtils.logError("ObservableImplFilApi", "获取FIL Nonce参数有问题");
            emitter.onError(new Throwable("External - 获取FIL Nonce参数有问题"));
            return;
        }
        FilecoinApi api = FilecoinApi.getInstance(holder.context);
        ErrorCodeCallback callback = new ErrorCodeCallback() {
            @Override
            public void onSuccess(Object result) {
                // The cast sits outside the try, so a ClassCastException from a non-BigInteger
                // result is not turned into the parse-error code.
                BigInteger nonce = (BigInteger) result;
                try {
                    // longValue keeps only the low 64 bits and never throws. The catch sees a null
                    // result or anything thrown by onNext or onComplete.
                    emitter.onNext(nonce.longValue());
                    emitter.onComplete();
                } catch (Exception e) {
                    // Any exception in emitting is reported as the external parse-error code, not
                    // as the original exception.
                    emitter.onError(new Throwable("External - " + ErrorCode.PARAM_EXTERNAL_PARSE_ERROR));
                }
            }

            @Override
            public void onFail(VolleyError error) {
                // The VolleyError is logged before the stream fails, since the error passed on
                // keeps only the inner-error code.
                CommonUtils.printRequestError("ObservableImplFilApi", "请求FIL余额失败", error);
                emitter.onError(new Throwable("External - " + ErrorCode.PARAM_INNER_ERROR));
            }

            @Override
            public void onServerError(int errorCode, String errorMsg) {
                // Here code and message are joined by "|||", so 500 and "busy" give "External -
                // 500|||busy".
                emitter.onError(new Throwable("External - " + errorCode + "|||" + errorMsg));
            }

            @Override
            public void onErrorCode(ErrorCode errorCode) {
                emitter.onError(new Throwable("External - " + errorCode));
            }
        };
        api.getNonce(address, callback);
    }
}
