/*
 * Fetches the DOGE valuation through DogeApi when subscribed and emits it as one BigDecimal
 * followed by completion. Failures end the stream with a Throwable whose message prefix tells them
 * apart: innerError for API error codes, externalError carrying the server's numeric code, and
 * External for network failures.
 */
package app.wallet.observable;

import com.android.volley.VolleyError;
import com.sysanor.tjwallet.utils.CommonUtils;
import com.sysanor.tjwallet.utils.LogUtils;

import java.math.BigDecimal;

import app.common.api.ErrorCode;
import app.common.api.ErrorCodeCallback;
import app.doge.api.DogeApi;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

/**
 * DOGE 估值
 */
public class DogePriceSource implements ObservableOnSubscribe<BigDecimal> {

    public final DogeContextHolder dogeHolder;

    public DogePriceSource(DogeContextHolder holder) {
        this.dogeHolder = holder;
    }

    @Override
    public void subscribe(final ObservableEmitter<BigDecimal> emitter) {
        DogeApi.getInstance(dogeHolder.context).getPrice(new ErrorCodeCallback() {

            @Override
            public void onSuccess(Object obj) {
                // The callback object is cast straight to BigDecimal with no surrounding try.
                BigDecimal price = (BigDecimal) obj;
                LogUtils.log("ObservableImplDogeApi", "获取DOGE估值成功 = " + price);
                emitter.onNext(price);
                emitter.onComplete();
            }

            @Override
            public void onErrorCode(ErrorCode errorCode) {
                // The incoming errorCode is not used, and the message always carries
                // PARAM_EXTERNAL_PARSE_ERROR.
                emitter.onError(new Throwable("innerError - " + ErrorCode.PARAM_EXTERNAL_PARSE_ERROR));
            }

            @Override
            public void onServerError(int errorCode, String errorMessage) {
                // Only the numeric server code is kept, for example externalError - 503. The
                // message text is discarded.
                emitter.onError(new Throwable("externalError - " + errorCode));
            }

            @Override
            public void onFail(VolleyError error) {
                CommonUtils.printRequestError("ObservableImplDogeApi", "请求DOGE 估值失败", error);
                emitter.onError(new Throwable("External - " + ErrorCode.PARAM_INNER_ERROR));
            }
        });
    }
}
