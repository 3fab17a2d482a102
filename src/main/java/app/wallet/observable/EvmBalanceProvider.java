/*
 * Holds the Android context shared by EVM-chain lookups and exposes each query as an RxJava
 * Observable. getInstance lazily creates one provider, and EthErc20Balance also reads its context.
 * getEthBalance, getNonce and getTokenBalance go through MaticApi methods with an
 * ErrorCodeCallback. The two fee methods instead send GETs through HttpVolley themselves, wrapping
 * an ApiCallback in a Matic fee callback. In each Observable returned here, one subscription sends
 * one request and ends with a single value plus completion, or a single error.
 */
package app.wallet.observable;

import android.annotation.SuppressLint;
import android.content.Context;

import app.helper.StringHelper;
import app.common.api.ApiCallback;
import app.common.api.ErrorCode;
import app.common.api.ErrorCodeCallback;
import app.matic.api.MaticApi;
import app.matic.api.MaticBaseFeeCallback;
import app.matic.api.MaticPriorityFeeCallback;
import com.android.volley.VolleyError;
import com.sysanor.tjwallet.utils.CommonUtils;
import com.sysanor.tjwallet.utils.HttpVolley;
import com.sysanor.tjwallet.utils.LogUtils;

import java.math.BigDecimal;
import java.math.BigInteger;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public class EvmBalanceProvider {
    @SuppressLint("StaticFieldLeak")
    public static volatile EvmBalanceProvider instance;
    /**
     * Handed to MaticApi.getInstance by each Observable here, and read by EthErc20Balance.
     */
    public final Context context;

    public EvmBalanceProvider(Context context) {
        this.context = context;
    }

    /**
     * Double-checked locking over a volatile field: the unlocked check skips synchronization once
     * the provider exists, and the locked recheck stops two racing first calls from creating two.
     * Only the first caller's context is stored; a different context passed later is ignored.
     */
    public static EvmBalanceProvider getInstance(Context context) {
        if (instance == null) {
            synchronized (EvmBalanceProvider.class) {
                if (instance == null) {
                    instance = new EvmBalanceProvider(context);
                }
            }
        }
        return instance;
    }

    /**
     * Balance for the address via MaticApi.getBalance, returned as a BigDecimal.
     */
    public Observable<BigDecimal> getEthBalance(final String address) {
        // Observable.create defers the work: building the Observable sends nothing, and the
        // address check and the request happen per subscription.
        return Observable.create(new ObservableOnSubscribe<BigDecimal>() {

            @Override
            public void subscribe(final ObservableEmitter<BigDecimal> emitter) {
                // An empty address ends the stream with PARAM_WALLET_ADDRESS_IS_EMPTY before
                // MaticApi is touched, and the return stops the request below.
                if (CommonUtils.isEmpty(address)) {
                    LogUtils.logError("ETH钱包地址有问题");
                    emitter.onError(new Throwable(
                            StringHelper.appendErrorCode(ErrorCode.PARAM_WALLET_ADDRESS_IS_EMPTY, StringHelper.newBuilder("External - "))));
                    return;
                }
                // Three of the four callback paths end in onError; of those, only onErrorCode
                // keeps MaticApi's specific code.
                MaticApi.getInstance(EvmBalanceProvider.this.context).getBalance(address, new ErrorCodeCallback() {

                    // Server errors drop the HTTP code and message and report PARAM_INNER_ERROR,
                    // whereas EthErc20Balance puts them into the message text.
                    @Override
                    public void onServerError(int code, String message) {
                        emitter.onError(new Throwable(
                                StringHelper.appendErrorCode(ErrorCode.PARAM_INNER_ERROR, StringHelper.newBuilder("External - "))));
                    }

                    @Override
                    public void onSuccess(Object obj) {
                        final BigDecimal balance = (BigDecimal) obj;
                        // onNext runs before onComplete. An exception from either is reported through onError as
                        // PARAM_EXTERNAL_PARSE_ERROR.
                        try {
                            emitter.onNext(balance);
                            emitter.onComplete();
                        } catch (Exception e) {
                            emitter.onError(new Throwable(
                                    StringHelper.appendErrorCode(ErrorCode.PARAM_EXTERNAL_PARSE_ERROR,
                                            StringHelper.newBuilder("External - "))));
                        }
                    }

                    @Override
                    public void onFail(VolleyError volleyError) {
                        // Unlike the Matic fee methods, nothing is logged here. Only
                        // PARAM_INNER_ERROR is passed to onError.
                        emitter.onError(new Throwable(
                                StringHelper.appendErrorCode(ErrorCode.PARAM_INNER_ERROR, StringHelper.newBuilder("External - "))));
                    }

                    // Passes MaticApi's own ErrorCode through unchanged.
                    @Override
                    public void onErrorCode(ErrorCode errorCode) {
                        emitter.onError(new Throwable(
                                StringHelper.appendErrorCode(errorCode, StringHelper.newBuilder("External - "))));
                    }
                });
            }
        });
    }

    /**
     * The nonce for the address comes back as a BigInteger, not a BigDecimal. No empty-address
     * check is made before the request.
     */
    public Observable<BigInteger> getNonce(final String address) {
        // Each subscription repeats the MaticApi.getNonce call for the same captured address.
        return Observable.create(new ObservableOnSubscribe<BigInteger>() {

            @Override
            public void subscribe(final ObservableEmitter<BigInteger> emitter) {
                MaticApi.getInstance(EvmBalanceProvider.this.context).getNonce(address, new ErrorCodeCallback() {

                    // As in getEthBalance, server errors lose their code and message and map to
                    // PARAM_INNER_ERROR.
                    @Override
                    public void onServerError(int code, String message) {
                        emitter.onError(new Throwable(
                                StringHelper.appendErrorCode(ErrorCode.PARAM_INNER_ERROR, StringHelper.newBuilder("External - "))));
                    }

                    // onNext then onComplete, with no try around them, so an exception here is not
                    // turned into an onError call.
                    @Override
                    public void onSuccess(Object obj) {
                        emitter.onNext((BigInteger) obj);
                        emitter.onComplete();
                    }

                    @Override
                    public void onErrorCode(ErrorCode errorCode) {
                        emitter.onError(new Throwable(
                                StringHelper.appendErrorCode(errorCode, StringHelper.newBuilder("External - "))));
                    }

                    @Override
                    public void onFail(VolleyError volleyError) {
                        emitter.onError(new Throwable(
                                StringHelper.appendErrorCode(ErrorCode.PARAM_INNER_ERROR, StringHelper.newBuilder("External - "))));
                    }
                });
            }
        });
    }

    /**
     * The value comes from MaticApi.getTokenPrice with tokenAddress as its argument, whatever this method
     * is called.
     */
    public Observable<BigDecimal> getTokenBalance(final String tokenAddress) {
        return Observable.create(new ObservableOnSubscribe<BigDecimal>() {

            @Override
            public void subscribe(final ObservableEmitter<BigDecimal> emitter) {
                // tokenAddress is captured by the anonymous class, so every subscription asks
                // about the same token. There is no empty-argument check. The errors map as in
                // getEthBalance: server and transport errors become PARAM_INNER_ERROR, and
                // ErrorCodes pass through.
                MaticApi.getInstance(EvmBalanceProvider.this.context).getTokenPrice(tokenAddress, new ErrorCodeCallback() {

                    @Override
                    public void onServerError(int code, String message) {
                        emitter.onError(new Throwable(
                                StringHelper.appendErrorCode(ErrorCode.PARAM_INNER_ERROR, StringHelper.newBuilder("External - "))));
                    }

                    @Override
                    public void onSuccess(Object obj) {
                        final BigDecimal price = (BigDecimal) obj;
                        // onNext comes before onComplete. An exception from either becomes
                        // PARAM_EXTERNAL_PARSE_ERROR instead of escaping the callback.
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
                        emitter.onError(new Throwable(
                                StringHelper.appendErrorCode(ErrorCode.PARAM_INNER_ERROR, StringHelper.newBuilder("External - "))));
                    }

                    @Override
                    public void onErrorCode(ErrorCode errorCode) {
                        emitter.onError(new Throwable(
                                StringHelper.appendErrorCode(errorCode, StringHelper.newBuilder("External - "))));
                    }
                });
            }
        });
    }

    /**
     * Fetches the current priority fee as a BigDecimal. Only the ApiCallback reaches the emitter.
     * MaticPriorityFeeCallback is given the MaticApi instance and that callback and receives the
     * HttpVolley response. There is no ErrorCode or server-error path, so a failed request is
     * logged and reported as PARAM_INNER_ERROR.
     */
    public Observable<BigDecimal> getMaticPriorityFee() {
        return Observable.create(new ObservableOnSubscribe<BigDecimal>() {

            @Override
            public void subscribe(final ObservableEmitter<BigDecimal> emitter) {
                MaticApi maticApi = MaticApi.getInstance(EvmBalanceProvider.this.context);
                ApiCallback callback = new ApiCallback() {

                    // The cast and onNext run with no try around them, unlike getTokenBalance.
                    @Override
                    public void onSuccess(Object obj) {
                        emitter.onNext((BigDecimal) obj);
                        emitter.onComplete();
                    }

                    @Override
                    public void onFail(VolleyError volleyError) {
                        CommonUtils.printRequestError("ObservableImplMaticApi", "Observable 请求Matic priorityFee 失败", volleyError);
                        emitter.onError(new Throwable(
                                StringHelper.appendErrorCode(ErrorCode.PARAM_INNER_ERROR, StringHelper.newBuilder("External - "))));
                    }
                };
                // The endpoint is fixed and takes no parameters, so every subscription asks for
                // the same value.
                HttpVolley.getInstance(maticApi.context)
                        .HttpVolleyGet("https://api.chainproxy.example/v2/matic/proxy/maxPriorityFee",
                                new MaticPriorityFeeCallback(maticApi, callback));
            }
        });
    }

    /**
     * Same shape as getMaticPriorityFee, but the GET targets the base-fee endpoint and the
     * response goes through MaticBaseFeeCallback. The two fee Observables are independent:
     * subscribing to both sends two requests, with no fixed order of completion.
     */
    public Observable<BigDecimal> getMaticBaseFee() {
        return Observable.create(new ObservableOnSubscribe<BigDecimal>() {

            @Override
            public void subscribe(final ObservableEmitter<BigDecimal> emitter) {
                MaticApi maticApi = MaticApi.getInstance(EvmBalanceProvider.this.context);
                ApiCallback callback = new ApiCallback() {

                    @Override
                    public void onSuccess(Object obj) {
                        emitter.onNext((BigDecimal) obj);
                        emitter.onComplete();
                    }

                    // The VolleyError is logged before the generic PARAM_INNER_ERROR is emitted,
                    // so the log is the only place the transport details remain.
                    @Override
                    public void onFail(VolleyError volleyError) {
                        CommonUtils.printRequestError("ObservableImplMaticApi", "Observable 请求Matic BaseFee失败", volleyError);
                        emitter.onError(new Throwable(
                                StringHelper.appendErrorCode(ErrorCode.PARAM_INNER_ERROR, StringHelper.newBuilder("External - "))));
                    }
                };
                HttpVolley.getInstance(maticApi.context)
                        .HttpVolleyGet("https://api.chainproxy.example/v2/matic/proxy/baseFee",
                                new MaticBaseFeeCallback(maticApi, callback));
            }
        });
    }
}
