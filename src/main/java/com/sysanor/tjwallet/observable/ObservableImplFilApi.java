/*
 * Turns FIL calls on FilApi into RxJava Observables that emit one value and complete, or fail with
 * a Throwable prefixed "External - ". Value and balance callbacks deliver a double, which is
 * converted to BigDecimal through its decimal string. Nonce and gas price use ApiCallBack, whose
 * four outcomes are each mapped to an error. Those external errors keep both the code and the
 * server message, joined by "|||". The class is a double-checked singleton holding the Context
 * from its first getInstance call.
 */
package com.sysanor.tjwallet.observable;

import android.content.Context;

import com.android.volley.VolleyError;
import com.sysanor.tjwallet.R;
import com.sysanor.tjwallet.api.ApiCallBack;
import com.sysanor.tjwallet.api.ErrorCode;
import com.sysanor.tjwallet.api.fil.FilApi;
import com.sysanor.tjwallet.utils.CommonUtils;
import com.sysanor.tjwallet.utils.LogUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * Des: FIL 相关API
 */
public class ObservableImplFilApi {

    /**
     * Volatile for the double-checked locking in getInstance.
     */
    private static volatile ObservableImplFilApi instance;
    /**
     * Fixed on first creation; every FilApi.getInstance lookup uses it.
     */
    private Context context;
    private static final String MARK = "ObservableImplFilApi";

    private ObservableImplFilApi(Context context) {
        this.context = context;
    }

    /**
     * Only the first caller's Context is kept; later calls return the same instance.
     */
    public static ObservableImplFilApi getInstance(Context context) {
        if (instance == null) {
            synchronized (ObservableImplFilApi.class) {
                if (instance == null) {
                    instance = new ObservableImplFilApi(context);
                }
            }
        }
        return instance;
    }


    /**
     * Des: 获取FIL估值
     */
    public Observable<BigDecimal> getFilValue() {
        // Fetches the FIL coin price; it takes no address, so there is no empty-input path.
        return Observable.create(new ObservableOnSubscribe<BigDecimal>() {
            @Override
            public void subscribe(ObservableEmitter<BigDecimal> emitter) throws Exception {
                FilApi.getInstance(context).getFilCoinValue(new FilApi.FilCoinValueCallback() {
                    @Override
                    public void getFilCoinValueSuccess(double v) {
                        try {
                            // The decimal string keeps a value like 3.25 exact. NaN or Infinity
                            // fail to parse and are reported as PARAM_EXTERNAL_PARSE_ERROR.
                            BigDecimal result = new BigDecimal(String.valueOf(v));
                            emitter.onNext(result);
                            emitter.onComplete();
                        } catch (Exception e) {
                            emitter.tryOnError(new Throwable("External - " + ErrorCode.PARAM_EXTERNAL_PARSE_ERROR.getCode()));
                        }
                    }

                    @Override
                    public void getFilCoinValueFail(VolleyError error) {
                        CommonUtils.printRequestError(MARK, "请求FIL估值失败", error);
                        emitter.tryOnError(new Throwable("External - " + ErrorCode.PARAM_INNER_ERROR.getCode()));
                    }
                });
            }
        });
    }


    /**
     * Des: 获取FIL余额
     *
     * @param walletAddress: 钱包地址
     */
    public Observable<BigDecimal> getFilBalance(final String walletAddress) {
        return Observable.create(new ObservableOnSubscribe<BigDecimal>() {
            @Override
            public void subscribe(ObservableEmitter<BigDecimal> emitter) throws Exception {
                // An empty address emits the default_number resource and completes, as the BTC and
                // ETH balance methods do.
                if (CommonUtils.isEmpty(walletAddress)) {
                    LogUtils.logError(MARK, "获取FIL余额参数有问题");
                    emitter.onNext(new BigDecimal(context.getString(R.string.default_number)));
                    emitter.onComplete();
                } else {
                    // FilApi calls back once, with either the balance as a double or a
                    // VolleyError.
                    FilApi.getInstance(context).getFilBalance(walletAddress, new FilApi.BalanceCallback() {
                        @Override
                        public void getBalanceSuccess(double v) {
                            try {
                                BigDecimal result = new BigDecimal(String.valueOf(v));
                                emitter.onNext(result);
                                emitter.onComplete();
                            } catch (Exception e) {
                                emitter.tryOnError(new Throwable("External - " + ErrorCode.PARAM_EXTERNAL_PARSE_ERROR.getCode()));
                            }
                        }

                        @Override
                        public void getBalanceFail(VolleyError error) {
                            CommonUtils.printRequestError(MARK, "请求FIL余额失败", error);
                            emitter.tryOnError(new Throwable("External - " + ErrorCode.PARAM_INNER_ERROR.getCode()));
                        }
                    });
                }
            }
        });
    }


    /**
     * Des: 获取FIL Nonce
     *
     * @param walletAddress: 钱包地址
     */
    public Observable<Long> getFilNonce(final String walletAddress) {
        return Observable.create(new ObservableOnSubscribe<Long>() {
            @Override
            public void subscribe(ObservableEmitter<Long> emitter) throws Exception {
                // An empty address fails at once, and this is the only error in these classes
                // whose message after "External - " is a text rather than a code.
                if (CommonUtils.isEmpty(walletAddress)) {
                    LogUtils.logError(MARK, "获取FIL Nonce参数有问题");
                    emitter.tryOnError(new Throwable("External - 获取FIL Nonce参数有问题"));
                } else {
                    FilApi.getInstance(context).getFilNonce(walletAddress, new ApiCallBack<BigInteger>() {
                        @Override
                        public void getDataSuccess(BigInteger data) {
                            try {
                                // longValue keeps only the low 64 bits of the BigInteger. A null
                                // nonce throws here and is reported as PARAM_EXTERNAL_PARSE_ERROR.
                                emitter.onNext(data.longValue());
                                emitter.onComplete();
                            } catch (Exception e) {
                                emitter.tryOnError(new Throwable("External - " + ErrorCode.PARAM_EXTERNAL_PARSE_ERROR.getCode()));
                            }
                        }

                        @Override
                        public void externalError(int code, String msg) {
                            // Both the code and the message are kept: code 400 with message "bad"
                            // becomes "External - 400|||bad".
                            emitter.tryOnError(new Throwable("External - " + code + "|||" + msg));
                        }

                        @Override
                        public void innerError(ErrorCode code) {
                            // Internal errors carry the ErrorCode's numeric code.
                            emitter.tryOnError(new Throwable("External - " + code.getCode()));
                        }

                        @Override
                        public void netWorkError(VolleyError error) {
                            CommonUtils.printRequestError(MARK, "请求FIL余额失败", error);
                            // Network failures are logged and reduced to PARAM_INNER_ERROR.
                            emitter.tryOnError(new Throwable("External - " + ErrorCode.PARAM_INNER_ERROR.getCode()));
                        }
                    });
                }
            }
        });
    }


    /**
     * Des: 获取FIL gasPrice
     */
    public Observable<BigDecimal> getFilGasPrice() {
        // Returns the FIL gas price as delivered by FilApi.
        return Observable.create(new ObservableOnSubscribe<BigDecimal>() {
            @Override
            public void subscribe(ObservableEmitter<BigDecimal> emitter) throws Exception {
                FilApi.getInstance(context).getFilGasPrice(new ApiCallBack<BigDecimal>() {
                    @Override
                    public void getDataSuccess(BigDecimal bigDecimal) {
                        // The BigDecimal is emitted directly; unlike the other success paths,
                        // there is no try/catch around delivery.
                        emitter.onNext(bigDecimal);
                        emitter.onComplete();
                    }

                    @Override
                    public void externalError(int code, String msg) {
                        // External errors keep the code and message joined by "|||", matching
                        // getFilNonce.
                        emitter.tryOnError(new Throwable("External - " + code + "|||" + msg));
                    }

                    @Override
                    public void innerError(ErrorCode code) {
                        emitter.tryOnError(new Throwable("External - " + code.getCode()));
                    }

                    @Override
                    public void netWorkError(VolleyError error) {
                        CommonUtils.printRequestError(MARK, "请求 gasPrice失败", error);
                        emitter.tryOnError(new Throwable("External - " + ErrorCode.PARAM_INNER_ERROR.getCode()));
                    }
                });
            }
        });
    }

}
