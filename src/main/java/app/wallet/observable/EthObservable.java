/*
 * Wraps the app's Ethereum requests as RxJava Observables, each emitting one value and then
 * completing, or failing with a Throwable whose message is "External - " plus an ErrorCode. A
 * lazily created shared instance holds the Context, and each subscription that goes ahead fetches
 * the EthApi singleton for it and starts a fresh asynchronous request whose callback drives the
 * emitter. Most methods delegate to EthApi's typed callbacks, while the base-fee and priority-fee
 * methods send the GET directly through HttpVolley with a response callback class. Request
 * failures are logged through CommonUtils.printRequestError before the error is emitted.
 */
package app.wallet.observable;

import android.annotation.SuppressLint;
import android.content.Context;

import com.android.volley.VolleyError;
import com.sysanor.tjwallet.utils.CommonUtils;
import com.sysanor.tjwallet.utils.HttpVolley;
import com.sysanor.tjwallet.utils.LogUtils;

import java.math.BigDecimal;
import java.math.BigInteger;

import app.common.api.ApiCallback;
import app.common.api.ErrorCode;
import app.eth.api.BaseFeeCallback;
import app.eth.api.EthApi;
import app.eth.api.PriorityFeeCallback;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public class EthObservable {
    /**
     * Process-wide shared instance, written once under the class lock; volatile so a thread doing
     * the unlocked check sees a fully constructed object. It keeps a Context reference for the
     * life of the process, which is what the lint suppression covers.
     */
    @SuppressLint("StaticFieldLeak")
    public static volatile EthObservable instance;
    /**
     * Context passed to every EthApi.getInstance call made by the observables below.
     */
    public final Context context;

    public EthObservable(Context context) {
        this.context = context;
    }

    /**
     * Double-checked lazy creation. Only the context given on the first call is kept, and later
     * calls return the same object whatever context they pass. The public constructor still allows
     * separate instances outside this path.
     */
    public static EthObservable getInstance(Context context) {
        // Unlocked fast path: once the instance exists, callers skip the lock entirely.
        if (instance == null) {
            synchronized (EthObservable.class) {
                // Checked again under the lock so two threads racing past the first check create
                // just one instance.
                if (instance == null) {
                    instance = new EthObservable(context);
                }
            }
        }
        return instance;
    }

    /*
    * ETH钱包余额
    * */

    public Observable<BigDecimal> getEthBalance(final String address) {
        // Cold source: nothing is sent until subscription, and each subscriber triggers its own
        // balance request. An address that CommonUtils.isEmpty rejects fails at once with
        // PARAM_WALLET_ADDRESS_IS_EMPTY, and no request is made.
        return Observable.create(new ObservableOnSubscribe<BigDecimal>() {
            @Override
            public void subscribe(ObservableEmitter<BigDecimal> emitter) {
                if (CommonUtils.isEmpty(address)) {
                    LogUtils.logError("ETH钱包地址有问题");
                    emitter.onError(new Throwable("External - " + ErrorCode.PARAM_WALLET_ADDRESS_IS_EMPTY));
                }else {
                    EthApi.getInstance(context).getEthBalance(address, new EthApi.BalanceCallback() {
                        @Override
                        public void onError(VolleyError error) {
                            CommonUtils.printRequestError("ObservableImplEthApi", "请求ETH余额失败", error);
                            emitter.onError(new Throwable("External - " + ErrorCode.PARAM_INNER_ERROR));
                        }

                        @Override
                        public void onBalance(double balance) {

                            try {
                                // Going through String.valueOf keeps the double's shortest decimal
                                // form, so 0.1 becomes BigDecimal 0.1 rather than the exact binary
                                // value 0.1000000000000000055511151231257827... that new
                                // BigDecimal(0.1) would give. A NaN or infinite balance yields
                                // text that BigDecimal cannot parse, and the catch below turns
                                // that NumberFormatException into PARAM_EXTERNAL_PARSE_ERROR.
                                BigDecimal result = new BigDecimal(String.valueOf(balance));
                                emitter.onNext(result);
                                emitter.onComplete();
                            }catch (Exception e) {
                                emitter.onError(new Throwable("External - " + ErrorCode.PARAM_EXTERNAL_PARSE_ERROR));
                            }
                        }
                    });
                }
            }
        });
    }

    /*
     *  ETH货币余额
     * */
    public Observable<BigDecimal> getEthCoinBalance(final String address) {
        // Despite the method name, the request is EthApi.getTokenPrice with the given address, and
        // the number delivered to onPrice is what gets emitted. Unlike getEthBalance, the address
        // is not checked before the call.
        return Observable.create(new ObservableOnSubscribe<BigDecimal>() {
            @Override
            public void subscribe(ObservableEmitter<BigDecimal> emitter) {
                EthApi.getInstance(context).getTokenPrice(address, new EthApi.TokenPriceListener() {
                    @Override
                    public void onError(VolleyError error) {
                        CommonUtils.printRequestError("ObservableImplEthApi", "请求ETH货币余额失败", error);
                        emitter.onError(new Throwable("External - " + ErrorCode.PARAM_INNER_ERROR));
                    }

                    @Override
                    public void onPrice(double balance) {

                        try {
                            // Same double-to-BigDecimal conversion and parse-error handling as in
                            // getEthBalance.
                            BigDecimal result = new BigDecimal(String.valueOf(balance));
                            emitter.onNext(result);
                            emitter.onComplete();
                        }catch (Exception e) {
                            emitter.onError(new Throwable("External - " + ErrorCode.PARAM_EXTERNAL_PARSE_ERROR));
                        }
                    }
                });
            }
        });
    }

    /*
     *  ERC20余额
     * */
    public Observable<BigDecimal> getErc20Balance(final String address, final String contractAddress) {
        // Requests the balance for the address and contract pair; both strings go to EthApi
        // unchanged, with no emptiness check.
        return Observable.create(new ObservableOnSubscribe<BigDecimal>() {
            @Override
            public void subscribe(ObservableEmitter<BigDecimal> emitter) {
                EthApi.getInstance(context).getErc20Balance(address, contractAddress, new EthApi.BalanceCallback() {
                    @Override
                    public void onError(VolleyError error) {
                        CommonUtils.printRequestError("ObservableImplEthApi", "请求ERC20余额失败", error);
                        emitter.onError(new Throwable("External - " + ErrorCode.PARAM_INNER_ERROR));
                    }

                    @Override
                    public void onBalance(double balance) {

                        try {
                            BigDecimal result = new BigDecimal(String.valueOf(balance));
                            emitter.onNext(result);
                            emitter.onComplete();
                        }catch (Exception e) {
                            emitter.onError(new Throwable("External - " + ErrorCode.PARAM_EXTERNAL_PARSE_ERROR));
                        }
                    }
                });
            }
        });
    }

    /*
     *  ETH的NONCE
     * */
    public Observable<BigInteger> getEthNonce(final String address) {
        // Emits the nonce exactly as EthApi delivers it, already a BigInteger, so there is no
        // conversion and no parse-error path.
        return Observable.create(new ObservableOnSubscribe<BigInteger>() {
            @Override
            public void subscribe(ObservableEmitter<BigInteger> emitter) {
                EthApi.getInstance(context).getNonce(address, new EthApi.NonceCallback() {
                    @Override
                    public void onNonce(BigInteger nonce) {
                        emitter.onNext(nonce);
                        emitter.onComplete();
                    }

                    @Override
                    public void onNonceFail(VolleyError error) {
                        CommonUtils.printRequestError("ObservableImplEthApi", "请求ETH NONCE失败", error);
                        emitter.onError(new Throwable("External - " + ErrorCode.PARAM_INNER_ERROR));
                    }
                });
            }
        });
    }

    /*
     *  ETH的GasPrice
     * */
    public Observable<BigDecimal> getEthGasPrice() {
        // The gas price arrives as a BigDecimal and is forwarded unchanged; failures map to
        // PARAM_INNER_ERROR like the other requests.
        return Observable.create(new ObservableOnSubscribe<BigDecimal>() {
            @Override
            public void subscribe(ObservableEmitter<BigDecimal> emitter) {
                EthApi.getInstance(context).getGasPrice(new EthApi.GasPriceCallback() {
                    @Override
                    public void onGasPrice(BigDecimal balance) {
                        emitter.onNext(balance);
                        emitter.onComplete();

                    }

                    @Override
                    public void onGasPriceFail(VolleyError error) {
                        CommonUtils.printRequestError("ObservableImplEthApi", "请求ETH GasPrice失败", error);
                        emitter.onError(new Throwable("External - " + ErrorCode.PARAM_INNER_ERROR));
                    }
                });
            }
        });
    }

    /*
     *  获取ETH的baseFee
     * */
    public Observable<BigDecimal> getEthBaseFee() {
        return Observable.create(new ObservableOnSubscribe<BigDecimal>() {

            @Override
            public void subscribe(ObservableEmitter<BigDecimal> emitter) {
                // Unlike the methods above, this one does not go through an EthApi request method.
                // It issues the GET itself via HttpVolley and lets BaseFeeCallback, given the
                // EthApi instance and the listener, interpret the response and report back through
                // onSuccess or onFail.
                EthApi ethApi = EthApi.getInstance(context);
                ApiCallback listener = new ApiCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        // The listener receives an untyped result; this cast assumes
                        // BaseFeeCallback passes a BigDecimal.
                        BigDecimal balance = (BigDecimal) result;
                        emitter.onNext(balance);
                        emitter.onComplete();

                    }

                    @Override
                    public void onFail(VolleyError error) {
                        CommonUtils.printRequestError("ObservableImplEthApi", "Observable 请求ETH BaseFee失败", error);
                        emitter.onError(new Throwable("External - " + ErrorCode.PARAM_INNER_ERROR));
                    }
                };

                HttpVolley.getInstance(ethApi.context).HttpVolleyGet("https://apiv2.chainproxy.example/v2/eth/proxy/baseFee", new BaseFeeCallback(ethApi, listener));

            }
        });
    }

    /*
     *  获取ETH的priorityFee
     * */
    public Observable<BigDecimal> getEthPriorityFee() {
        return Observable.create(new ObservableOnSubscribe<BigDecimal>() {

            @Override
            public void subscribe(ObservableEmitter<BigDecimal> emitter) {
                // Same direct-GET pattern as getEthBaseFee, with PriorityFeeCallback handling the
                // response. EthHighPriorityFeeSource follows this pattern too, against a separate
                // endpoint.
                EthApi ethApi = EthApi.getInstance(context);
                ApiCallback listener = new ApiCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        BigDecimal priorityFee = (BigDecimal) result;
                        emitter.onNext(priorityFee);
                        emitter.onComplete();

                    }

                    @Override
                    public void onFail(VolleyError error) {
                        CommonUtils.printRequestError("ObservableImplEthApi", "Observable 请求ETH priorityFee 失败", error);
                        emitter.onError(new Throwable("External - " + ErrorCode.PARAM_INNER_ERROR));
                    }
                };

                HttpVolley.getInstance(ethApi.context).HttpVolleyGet("https://apiv2.chainproxy.example/v2/eth/proxy/maxPriorityFee", new PriorityFeeCallback(ethApi, listener));

            }
        });
    }
}
