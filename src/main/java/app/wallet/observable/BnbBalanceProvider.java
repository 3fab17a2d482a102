/*
 * Holds the Android context shared by the BNB observables and exposes a price lookup as an RxJava
 * Observable. getInstance lazily creates one shared provider, and BnbBalance, BnbErc20Balance and
 * BnbNonce read its context field to reach BnbApi. getBnbBalance builds an Observable whose
 * subscribe step issues one BnbApi request per subscription. That request ends the stream with a
 * single BigDecimal and completion, or with one error.
 */
package app.wallet.observable;

import android.annotation.SuppressLint;
import android.content.Context;

import app.helper.StringHelper;
import app.common.api.ApiCallback;
import app.common.api.ErrorCode;
import api.bnb.BnbApi;
import com.android.volley.VolleyError;
import com.sysanor.tjwallet.utils.CommonUtils;

import java.math.BigDecimal;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public class BnbBalanceProvider {
    @SuppressLint("StaticFieldLeak")
    public static volatile BnbBalanceProvider instance;
    public final Context context;

    public BnbBalanceProvider(Context context) {
        this.context = context;
    }

    /**
     * Double-checked locking: the volatile field lets the unlocked first check see a fully built
     * instance, and the second check inside the lock stops two racing first calls from each
     * creating one. The context from the first call is kept, and later calls ignore their
     * argument.
     */
    public static BnbBalanceProvider getInstance(Context context) {
        if (instance == null) {
            synchronized (BnbBalanceProvider.class) {
                if (instance == null) {
                    instance = new BnbBalanceProvider(context);
                }
            }
        }
        return instance;
    }

    /**
     * The value comes from BnbApi.getTokenPrice with tokenAddress as its argument, whatever this
     * method is called.
     */
    public Observable<BigDecimal> getBnbBalance(final String tokenAddress) {
        // Nothing is requested until something subscribes, and each subscription sends its own
        // request. There is no empty-argument check here, unlike BnbBalance.
        return Observable.create(new ObservableOnSubscribe<BigDecimal>() {

            @Override
            public void subscribe(final ObservableEmitter<BigDecimal> emitter) {
                BnbApi.getInstance(BnbBalanceProvider.this.context).getTokenPrice(tokenAddress, new ApiCallback() {

                    @Override
                    public void onSuccess(Object obj) {
                        final BigDecimal price = (BigDecimal) obj;
                        // onNext runs before onComplete. An exception from either is reported through onError as
                        // PARAM_EXTERNAL_PARSE_ERROR.
                        try {
                            emitter.onNext(price);
                            emitter.onComplete();
                        } catch (Exception e) {
                            emitter.onError(new Throwable(
                                    StringHelper.appendErrorCode(ErrorCode.PARAM_EXTERNAL_PARSE_ERROR,
                                            StringHelper.newBuilder("External - "))));
                        }
                    }

                    @Override
                    public void onFail(VolleyError volleyError) {
                        CommonUtils.printRequestError("ObservableImplBnbApi", "Observable 请求 BNB 货币余额失败", volleyError);
                        emitter.onError(new Throwable(
                                StringHelper.appendErrorCode(ErrorCode.PARAM_INNER_ERROR, StringHelper.newBuilder("External - "))));
                    }
                });
            }
        });
    }
}
