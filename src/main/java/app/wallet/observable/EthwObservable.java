/*
 * Shared entry point for ETHW data as RxJava Observables. A lazily created instance holds the
 * Context that the separate source classes read to reach EthwApi. The coin-value request is built
 * inline here: it delegates to EthwApi.getPrice and emits one BigDecimal, or an error tagged
 * "External4".
 */
package app.wallet.observable;

import android.annotation.SuppressLint;
import android.content.Context;

import com.android.volley.VolleyError;
import com.sysanor.tjwallet.utils.LogUtils;

import java.math.BigDecimal;

import app.common.api.ApiCallback;
import app.common.api.ErrorCode;
import app.quavevel.api.EthwApi;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public class EthwObservable {
    @SuppressLint("StaticFieldLeak")
    public static volatile EthwObservable instance;
    public final Context context;

    public EthwObservable(Context context) {
        this.context = context;
    }

    /**
     * Double-checked lazy creation. Only the first caller's context is kept, and later calls get
     * the same object.
     */
    public static EthwObservable getInstance(Context context) {
        if (instance == null) {
            synchronized (EthwObservable.class) {
                if (instance == null) {
                    instance = new EthwObservable(context);
                }
            }
        }
        return instance;
    }

    /**
     * Cold source: each subscription issues a new price request and emits at most one value.
     */
    public Observable<BigDecimal> getEthwCoinValue() {
        return Observable.create(new ObservableOnSubscribe<BigDecimal>() {

            @Override
            public void subscribe(ObservableEmitter<BigDecimal> emitter) {
                EthwApi ethwApi = EthwApi.getInstance(context);
                ApiCallback listener = new ApiCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        BigDecimal value = (BigDecimal) result;
                        emitter.onNext(value);
                        emitter.onComplete();
                    }

                    @Override
                    public void onFail(VolleyError error) {
                        LogUtils.logError("ObservableImplEthwApi", "getEthwCoinValue");
                        emitter.onError(new Throwable("External4 - " + ErrorCode.PARAM_INNER_ERROR));
                    }
                };

                ethwApi.getPrice(listener);
            }
        });
    }

}
