/*
 * Adapts one high-priority-fee HTTP request into an RxJava source. Each subscription builds a
 * listener and issues one GET through the shared HttpVolley instance. HighPriorityFeeCallback,
 * given the EthApi instance and that listener, turns the response into a result. Success emits
 * that BigDecimal and then completes; a request failure is logged and becomes an error whose
 * message carries ErrorCode.PARAM_INNER_ERROR.
 */
package app.wallet.observable;

import com.android.volley.VolleyError;
import com.sysanor.tjwallet.utils.CommonUtils;
import com.sysanor.tjwallet.utils.HttpVolley;

import java.math.BigDecimal;

import app.common.api.ApiCallback;
import app.common.api.ErrorCode;
import app.eth.api.EthApi;
import app.eth.api.HighPriorityFeeCallback;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public class EthHighPriorityFeeSource implements ObservableOnSubscribe<BigDecimal> {
    public final EthObservable ethApi;

    public EthHighPriorityFeeSource(EthObservable ethApi) {
        this.ethApi = ethApi;
    }

    @Override
    public void subscribe(ObservableEmitter<BigDecimal> emitter) {
        // This local shadows the field of the same name: from here on ethApi means the EthApi
        // singleton looked up with the holder's context, and the GET below takes its context from
        // it.
        EthApi ethApi = EthApi.getInstance(this.ethApi.context);
        ApiCallback listener = new ApiCallback() {
            @Override
            public void onSuccess(Object result) {
                // The listener receives an untyped result; this cast assumes
                // HighPriorityFeeCallback hands over a BigDecimal.
                BigDecimal priorityFee = (BigDecimal) result;
                emitter.onNext(priorityFee);
                emitter.onComplete();

            }

            @Override
            public void onFail(VolleyError error) {
                CommonUtils.printRequestError("ObservableImplEthApi", "Observable 请求ETH 高档 priorityFee 失败", error);
                emitter.onError(new Throwable("External - " + ErrorCode.PARAM_INNER_ERROR));
            }
        };

        HttpVolley.getInstance(ethApi.context).HttpVolleyGet("https://apiv2.chainproxy.example/v2/eth/proxy/highPriorityFee", new HighPriorityFeeCallback(ethApi, listener));
    }
}
