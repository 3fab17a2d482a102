/*
 * Exposes Tron network queries as RxJava Observables: the latest block info, the TRX price for a
 * symbol, and an address's account resources. One lazily created singleton keeps the first Context
 * it was given. Each method builds a cold Observable whose subscribe forwards to TronApi, so a
 * request is sent on every subscription rather than when the method is called. Each stream emits
 * one value and completes, or it ends with a Throwable whose message starts with "External - ".
 */
package app.wallet.observable;

import android.content.Context;

import com.android.volley.VolleyError;
import com.sysanor.tjwallet.utils.CommonUtils;

import java.math.BigDecimal;

import app.common.api.ErrorCode;
import app.common.api.ErrorCodeCallback;
import wallet.tron.TronApi;
import wallet.tron.TrxBlockInfo;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public class TrxObservableApi {

    public static volatile TrxObservableApi instance;

    public Context context;

    public TrxObservableApi(Context context) {
        this.context = context;
    }

    /**
     * This uses double-checked locking on the volatile field. Once the instance exists, the
     * context from later calls is ignored.
     */
    public static TrxObservableApi getInstance(Context context) {
        if (instance == null) {
            synchronized (TrxObservableApi.class) {
                if (instance == null) {
                    instance = new TrxObservableApi(context);
                }
            }
        }

        return instance;
    }

    /**
     * 获取TRX区块信息
     *
     * @return 区块信息
     */
    public Observable<TrxBlockInfo> getBlockInfo() {
        return Observable.create(new ObservableOnSubscribe<TrxBlockInfo>() {
            @Override
            public void subscribe(final ObservableEmitter<TrxBlockInfo> emitter) {
                // The context is read from the singleton's field at subscribe time.
                TronApi.getInstance(context).getLastBlock(new ErrorCodeCallback() {
                    @Override
                    public void onSuccess(Object obj) {
                        TrxBlockInfo blockInfo = (TrxBlockInfo) obj;
                        emitter.onNext(blockInfo);
                        emitter.onComplete();
                    }

                    @Override
                    public void onFail(VolleyError error) {
                        CommonUtils.printRequestError("ObservableImplTrxApi", "获取TRX区块信息错误", error);
                        emitter.onError(new Throwable("External - " + ErrorCode.PARAM_OB_BLOCK_INFO_ERROR));
                    }

                    @Override
                    public void onErrorCode(ErrorCode errorCode) {
                        emitter.onError(new Throwable("External - " + errorCode));
                    }

                    @Override
                    public void onServerError(int errorCode, String errorMsg) {
                        // Server errors keep both the numeric code and the message, joined by |||.
                        // For example, code 500 with message busy gives "External - 500|||busy".
                        emitter.onError(new Throwable("External - " + errorCode + "|||" + errorMsg));
                    }
                });
            }
        });

    }

    /**
     * 获取TRX估值
     *
     * @return 估值
     */
    public Observable<BigDecimal> getTrxValue(final String symbol) {
        return Observable.create(new ObservableOnSubscribe<BigDecimal>() {
            @Override
            public void subscribe(final ObservableEmitter<BigDecimal> emitter) {
                TronApi.getInstance(context).getTrxPrice(symbol, new TronApi.TrxPriceCallback() {
                    @Override
                    public void onSuccess(double value) {
                        try {
                            // String.valueOf keeps the double's short decimal form, so 0.025
                            // becomes BigDecimal 0.025 rather than the long binary expansion that
                            // new BigDecimal(double) gives. NaN or infinity makes the constructor
                            // throw, and the catch reports that as PARAM_OB_TRX_VALUE_ERROR.
                            BigDecimal trxValue = new BigDecimal(String.valueOf(value));
                            emitter.onNext(trxValue);
                            emitter.onComplete();
                        } catch (Exception e) {
                            emitter.onError(new Throwable("External - " + ErrorCode.PARAM_OB_TRX_VALUE_ERROR));
                        }
                    }

                    @Override
                    public void onFailure(VolleyError volleyError) {
                        CommonUtils.printRequestError("ObservableImplTrxApi", "获取TRX 估值错误", volleyError);
                        // Network failures share PARAM_OB_TRX_VALUE_ERROR with the parse failure
                        // above, so the error code alone does not tell them apart.
                        emitter.onError(new Throwable("External - " + ErrorCode.PARAM_OB_TRX_VALUE_ERROR));
                    }
                });
            }
        });
    }

    /**
     * 获取用户资源
     */
    public Observable<TronApi.AccountResource> getUserResource(final String address) {
        return Observable.create(new ObservableOnSubscribe<TronApi.AccountResource>() {
            @Override
            public void subscribe(final ObservableEmitter<TronApi.AccountResource> emitter) {
                // Unlike the DOGE sources, this makes no empty-address check before the request.
                TronApi.getInstance(context).getAccountResource(address, new TronApi.ResourceCallback() {
                    @Override
                    public void onSuccess(TronApi.AccountResource resource) {
                        emitter.onNext(resource);
                        emitter.onComplete();
                    }

                    @Override
                    public void onFailure(VolleyError volleyError) {
                        CommonUtils.printRequestError("ObservableImplTrxApi", "获取用户资源错误", volleyError);
                        // Failures carry only PARAM_OB_USER_RESOURCE_ERROR, and the VolleyError
                        // details appear only in the printed log.
                        emitter.onError(new Throwable("External - " + ErrorCode.PARAM_OB_USER_RESOURCE_ERROR));
                    }
                });
            }
        });
    }
}
