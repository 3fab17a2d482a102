/*
 * Wraps BTC network calls in RxJava Observables so callers can chain them. Each method returns a
 * cold Observable: every subscription starts one request through BtcApi, BitcoinApi or HttpVolley.
 * The request's callback then becomes either a single onNext followed by onComplete, or an error.
 * Every failure reaches the subscriber as a Throwable whose message is "External - " followed by a
 * numeric code, so downstream code sees a single error shape. The class is a lazily built
 * singleton that keeps the Context from its first getInstance call and passes it to every request.
 */
package com.sysanor.tjwallet.observable;

import android.content.Context;

import com.android.volley.VolleyError;
import com.sysanor.tjwallet.R;
import com.sysanor.tjwallet.WalletApplication;
import com.sysanor.tjwallet.api.ApiCallBack;
import com.sysanor.tjwallet.api.ErrorCode;
import com.sysanor.tjwallet.api.btc.BtcApi;
import com.sysanor.tjwallet.btcApi.BitcoinApi;
import com.sysanor.tjwallet.btcApi.RecommandGasPrice;
import com.sysanor.tjwallet.utils.CommonUtils;
import com.sysanor.tjwallet.utils.HttpVolley;
import com.sysanor.tjwallet.utils.LogUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.math.BigDecimal;
import java.util.List;

import org.bitcoinj.core.UTXO;

/**
 * Des: BTC 相关API
 */
public class ObservableImplBtcApi {

    /**
     * Volatile so the double-checked locking in getInstance never hands another thread a
     * half-built object.
     */
    private static volatile ObservableImplBtcApi instance;
    /**
     * Set once, by the first getInstance call; the Context given to any later call is ignored. It
     * is used for request setup and for reading R.string.default_number.
     */
    private Context context;
    /**
     * Log tag passed to LogUtils and CommonUtils.printRequestError.
     */
    private static final String MARK = "ObservableImplBtcApi";

    private ObservableImplBtcApi(Context context) {
        this.context = context;
    }

    /**
     * The outer null check skips locking once the instance exists. The inner check stops two
     * threads that both saw null from each building an instance.
     */
    public static ObservableImplBtcApi getInstance(Context context) {
        if (instance == null) {
            synchronized (ObservableImplBtcApi.class) {
                if (instance == null) {
                    instance = new ObservableImplBtcApi(context);
                }
            }
        }
        return instance;
    }


    /**
     * Des: 获取BTC余额
     *
     * @param walletAddress: 钱包地址
     */
    public Observable<BigDecimal> getBtcBalance(final String walletAddress) {
        // Nothing is requested until subscription, and each new subscriber triggers a fresh
        // balance request.
        return Observable.create(new ObservableOnSubscribe<BigDecimal>() {
            @Override
            public void subscribe(ObservableEmitter<BigDecimal> emitter) throws Exception {
                // A null or empty address is not an error here: the stream emits the
                // default_number resource parsed as a BigDecimal and completes.
                if (CommonUtils.isEmpty(walletAddress)) {
                    LogUtils.logError(MARK, "请求BTC余额参数有问题");
                    emitter.onNext(new BigDecimal(context.getString(R.string.default_number)));
                    emitter.onComplete();
                } else {
                    // BtcApi reports its outcome through exactly one of the four callbacks below,
                    // each of which ends the stream.
                    BtcApi.getInstance().getBtcBalance(context, walletAddress, new ApiCallBack<BigDecimal>() {
                        @Override
                        public void getDataSuccess(BigDecimal b) {
                            // If delivering the value throws, that exception is reported as
                            // PARAM_EXTERNAL_PARSE_ERROR instead of escaping the callback.
                            try {
                                emitter.onNext(b);
                                emitter.onComplete();
                            } catch (Exception e) {
                                emitter.tryOnError(new Throwable("External - " + ErrorCode.PARAM_EXTERNAL_PARSE_ERROR.getCode()));
                            }
                        }

                        @Override
                        public void externalError(int code, String msg) {
                            // The server's own code is passed through, so an external code of 500
                            // becomes "External - 500"; the message text is dropped.
                            emitter.tryOnError(new Throwable("External - " + code));
                        }

                        @Override
                        public void innerError(ErrorCode code) {
                            emitter.tryOnError(new Throwable("External - " + code.getCode()));
                        }

                        @Override
                        public void netWorkError(VolleyError error) {
                            CommonUtils.printRequestError(MARK, "请求BTC余额失败", error);
                            // Network failures are logged with the Volley details and reduced to
                            // the generic PARAM_INNER_ERROR code.
                            emitter.tryOnError(new Throwable("External - " + ErrorCode.PARAM_INNER_ERROR.getCode()));
                        }
                    });
                }
            }
        });
    }


    /**
     * Des: 获取BTC资产
     *
     * @param walletAddress: 钱包地址
     */
    public Observable<List<UTXO>> getBtcUTXO(final String walletAddress) {
        // Builds the BTC UTXO list for an address, emitting the list from BtcApi as-is.
        return Observable.create(new ObservableOnSubscribe<List<UTXO>>() {
            @Override
            public void subscribe(ObservableEmitter<List<UTXO>> emitter) throws Exception {
                // Unlike getBtcBalance, an empty address ends this stream with PARAM_INNER_ERROR,
                // since there is no default list to emit.
                if (CommonUtils.isEmpty(walletAddress)) {
                    LogUtils.logError(MARK, "请求BTC UTXO参数有问题");
                    emitter.tryOnError(new Throwable("External - " + ErrorCode.PARAM_INNER_ERROR.getCode()));
                } else {
                    BtcApi.getInstance().getBtcUTXO(context, walletAddress, new ApiCallBack<List<UTXO>>() {
                        @Override
                        public void getDataSuccess(List<UTXO> list) {
                            emitter.onNext(list);
                            emitter.onComplete();
                        }

                        @Override
                        public void externalError(int code, String msg) {
                            // Every external error, whatever its code, is reported as
                            // PARAM_BTC_NO_UTXO, so subscribers cannot tell apart the server's
                            // different reasons.
                            emitter.tryOnError(new Throwable("External - " + ErrorCode.PARAM_BTC_NO_UTXO.getCode()));
                        }

                        @Override
                        public void innerError(ErrorCode code) {
                            LogUtils.logError(MARK, "onGetUtxoFailed");
                            emitter.tryOnError(new Throwable("External - " + ErrorCode.PARAM_INNER_ERROR.getCode()));
                        }

                        @Override
                        public void netWorkError(VolleyError error) {
                            CommonUtils.printRequestError(MARK, "请求BTC UTXO余额失败", error);
                            emitter.tryOnError(new Throwable("External - " + ErrorCode.PARAM_INNER_ERROR.getCode()));
                        }
                    });
                }
            }
        });
    }


    /**
     * Des: 获取BTC gasPrice
     */
    public Observable<RecommandGasPrice> getBTCGasPrice() {
        return Observable.create(new ObservableOnSubscribe<RecommandGasPrice>() {
            @Override
            public void subscribe(ObservableEmitter<RecommandGasPrice> emitter) throws Exception {
                // BitcoinApi answers with a RecommandGasPrice object that is emitted unchanged; no
                // address is needed.
                BitcoinApi.getGasPrice(context, new BitcoinApi.GetRecommandGasPriceCallback() {
                    @Override
                    public void onGetGasPriceSuccess(RecommandGasPrice recommandPrice) {
                        emitter.onNext(recommandPrice);
                        emitter.onComplete();
                    }

                    @Override
                    public void onGetGasPriceFailed(Exception e) {
                        // The exception text is only logged; subscribers receive PARAM_INNER_ERROR
                        // alone.
                        LogUtils.logError(MARK, " 获取BTC gasPrice 失败==" + e.toString());
                        emitter.tryOnError(new Throwable("External - " + ErrorCode.PARAM_INNER_ERROR.getCode()));
                    }
                });
            }
        });
    }


    /**
     * Des: 币种估值
     */
    public Observable<BigDecimal> checkBTCCoinValue() {
        // Fetches the BTC price in the app's current currency, read at subscription time, so a
        // currency change affects the next subscriber.
        return Observable.create(new ObservableOnSubscribe<BigDecimal>() {
            @Override
            public void subscribe(ObservableEmitter<BigDecimal> emitter) throws Exception {
                String url = null;
                // Currency setting 1 selects the query value currencyType=0 and setting 2 selects
                // currencyType=1.
                if (WalletApplication.getApp().getCurrentCurrency() == 1) {
                    url = "https://api.coinsvc.example/v2/btc/token/price?currencyType=0";
                } else if (WalletApplication.getApp().getCurrentCurrency() == 2) {
                    url = "https://api.coinsvc.example/v2/btc/token/price?currencyType=1";
                }
                // The raw response body is expected to be a bare number, not JSON.
                HttpVolley.getInstance(context).HttpVolleyGet(url, new HttpVolley.VolleyCallBack() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            LogUtils.log(MARK, "获取BTC估值成功 = " + response);
                            // A body of "42000.5" yields BigDecimal 42000.5. A null body becomes
                            // the text "null" through String.valueOf, fails to parse, and ends up
                            // as PARAM_EXTERNAL_PARSE_ERROR.
                            BigDecimal result = new BigDecimal(String.valueOf(response));
                            emitter.onNext(result);
                            emitter.onComplete();
                        } catch (Exception e) {
                            emitter.tryOnError(new Throwable("External - " + ErrorCode.PARAM_EXTERNAL_PARSE_ERROR.getCode()));
                        }
                    }

                    @Override
                    public void onFail(VolleyError error) {
                        CommonUtils.printRequestError(MARK, "请求BTC 估值失败", error);
                        // Volley failures are logged and mapped to PARAM_INNER_ERROR, as in the
                        // other methods.
                        emitter.tryOnError(new Throwable("External - " + ErrorCode.PARAM_INNER_ERROR.getCode()));
                    }
                });
            }
        });
    }

}
