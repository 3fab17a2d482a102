/*
 * Fetches the current Filecoin gas price as a BigDecimal, as an RxJava source for
 * Observable.create. It takes the context from a FilDataRepository and gets the FilecoinApi
 * instance. It then sends a GET through HttpVolley with a FilGasPriceCallback that holds both the
 * api and an ErrorCodeCallback. That callback's four methods decide whether the stream gets one
 * value plus completion, or one error.
 */
package app.wallet.observable;

import app.helper.StringHelper;
import app.common.api.ErrorCode;
import app.common.api.ErrorCodeCallback;
import app.fil.api.FilGasPriceCallback;
import app.fil.api.FilecoinApi;
import com.android.volley.VolleyError;
import com.sysanor.tjwallet.utils.CommonUtils;
import com.sysanor.tjwallet.utils.HttpVolley;

import java.math.BigDecimal;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public class FilGasPrice implements ObservableOnSubscribe<BigDecimal> {
    public final FilDataRepository source;

    public FilGasPrice(FilDataRepository filDataRepository) {
        this.source = filDataRepository;
    }

    @Override
    public void subscribe(final ObservableEmitter<BigDecimal> emitter) {
        FilecoinApi filecoinApi = FilecoinApi.getInstance(this.source.context);
        ErrorCodeCallback callback = new ErrorCodeCallback() {

            // The result is cast and emitted with no try around it, unlike the balance sources.
            @Override
            public void onSuccess(Object obj) {
                emitter.onNext((BigDecimal) obj);
                emitter.onComplete();
            }

            // A failed request is logged with the VolleyError, and the subscriber gets only
            // PARAM_INNER_ERROR.
            @Override
            public void onFail(VolleyError volleyError) {
                CommonUtils.printRequestError("ObservableImplFilApi", "请求 gasPrice失败", volleyError);
                emitter.onError(new Throwable(
                        StringHelper.appendErrorCode(ErrorCode.PARAM_INNER_ERROR, StringHelper.newBuilder("External - "))));
            }

            @Override
            public void onErrorCode(ErrorCode errorCode) {
                emitter.onError(new Throwable(StringHelper.appendErrorCode(errorCode, StringHelper.newBuilder("External - "))));
            }

            // Code and message are joined with "|||" rather than the ": " that EthErc20Balance
            // uses: code 503 with "busy" gives "External - 503|||busy".
            @Override
            public void onServerError(int code, String message) {
                emitter.onError(new Throwable("External - " + code + "|||" + message));
            }
        };
        HttpVolley.getInstance(filecoinApi.context)
                .HttpVolleyGet("https://filecoinapi.chainproxy.example/proxy/gasPrice",
                        new FilGasPriceCallback(filecoinApi, callback));
    }
}
