/*
 * Exposes ETH and ERC20 queries from EthApi as RxJava Observables: balances, token value, nonce
 * and gas price. Each subscription makes one EthApi call. Success emits one value and completes,
 * while a VolleyError is logged and becomes a Throwable reading "External - " plus
 * PARAM_INNER_ERROR's code. Results that arrive as double are turned into BigDecimal through their
 * decimal string. Like the BTC and FIL classes, it is a double-checked singleton bound to the
 * first Context it receives.
 */
package com.sysanor.tjwallet.observable;

import android.content.Context;

import com.android.volley.VolleyError;
import com.sysanor.tjwallet.R;
import com.sysanor.tjwallet.api.ErrorCode;
import com.sysanor.tjwallet.api.eth.EthApi;
import com.sysanor.tjwallet.utils.CommonUtils;
import com.sysanor.tjwallet.utils.LogUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * Des: ETH 相关API
 */
public class ObservableImplEthApi {

    /**
     * Volatile for the double-checked locking in getInstance.
     */
    private static volatile ObservableImplEthApi instance;
    /**
     * Fixed by the first getInstance call and reused for every EthApi.getInstance lookup.
     */
    private Context context;
    private static final String MARK = "ObservabaleImplEthApi";

    private ObservableImplEthApi(Context context) {
        this.context = context;
    }

    /**
     * Later calls return the existing instance and ignore their Context argument.
     */
    public static ObservableImplEthApi getInstance(Context context) {
        if (instance == null) {
            synchronized (ObservableImplEthApi.class) {
                if (instance == null) {
                    instance = new ObservableImplEthApi(context);
                }
            }
        }
        return instance;
    }


    /**
     * Des: 获取ETH余额
     *
     * @param walletAddress: 钱包地址
     */
    public Observable<BigDecimal> getEthBlance(final String walletAddress) {
        // Each subscription sends a new balance query for the address.
        return Observable.create(new ObservableOnSubscribe<BigDecimal>() {
            @Override
            public void subscribe(ObservableEmitter<BigDecimal> emitter) throws Exception {
                // An empty address short-circuits to the default_number resource as a BigDecimal,
                // then completes without any network call.
                if (CommonUtils.isEmpty(walletAddress)) {
                    LogUtils.logError("ETH钱包地址有问题");
                    emitter.onNext(new BigDecimal(context.getString(R.string.default_number)));
                    emitter.onComplete();
                } else {
                    // EthApi calls back exactly once, with either a success or a VolleyError.
                    EthApi.getInstance(context).getEthBalance(walletAddress, new EthApi.BalanceCallback() {
                        @Override
                        public void getBalanceSuccess(double value) {
                            try {
                                // Going through String.valueOf keeps the shortest decimal form:
                                // 0.1 becomes exactly 0.1, not the long binary expansion that new
                                // BigDecimal(0.1) would give. NaN or Infinity produce text that
                                // BigDecimal rejects, and that lands in the catch below.
                                BigDecimal result = new BigDecimal(String.valueOf(value));
                                emitter.onNext(result);
                                emitter.onComplete();
                            } catch (Exception e) {
                                // Parse or delivery failures are reported as
                                // PARAM_EXTERNAL_PARSE_ERROR, keeping them apart from network
                                // failures.
                                emitter.tryOnError(new Throwable("External - " + ErrorCode.PARAM_EXTERNAL_PARSE_ERROR.getCode()));
                            }
                        }

                        @Override
                        public void getBalanceFail(VolleyError error) {
                            CommonUtils.printRequestError(MARK, "请求ETH余额失败", error);
                            emitter.tryOnError(new Throwable("External - " + ErrorCode.PARAM_INNER_ERROR.getCode()));
                        }
                    });
                }
            }
        });
    }


    /**
     * Des: 获取ETH支持的币种估值
     *
     * @param contractAddress: 合约地址
     */
    public Observable<BigDecimal> getEthCoinValue(String contractAddress) {
        // Fetches the price of the coin identified by contractAddress.
        return Observable.create(new ObservableOnSubscribe<BigDecimal>() {
            @Override
            public void subscribe(ObservableEmitter<BigDecimal> emitter) throws Exception {
                // contractAddress goes to EthApi without an empty check, so whatever EthApi does
                // with an empty value decides the outcome.
                EthApi.getInstance(context).getEthCoinValue(contractAddress, new EthApi.EthCoinValueCallback() {
                    @Override
                    public void getEthCoinValueSuccess(double value) {
                        try {
                            // The double-to-BigDecimal conversion works the same way as in
                            // getEthBlance.
                            BigDecimal result = new BigDecimal(String.valueOf(value));
                            emitter.onNext(result);
                            emitter.onComplete();
                        } catch (Exception e) {
                            emitter.tryOnError(new Throwable("External - " + ErrorCode.PARAM_EXTERNAL_PARSE_ERROR.getCode()));
                        }
                    }

                    @Override
                    public void getEthCoinValueFail(VolleyError error) {
                        CommonUtils.printRequestError(MARK, "请求ETH货币余额失败", error);
                        emitter.tryOnError(new Throwable("External - " + ErrorCode.PARAM_INNER_ERROR.getCode()));
                    }
                });
            }
        });
    }


    /**
     * Des: 获取ERC20代币的余额
     *
     * @param walletAddress:  钱包地址
     * @param contractAddress: 合约地址
     */
    public Observable<BigDecimal> getErc20Blance(final String walletAddress, final String contractAddress) {
        // Returns an ERC20 token balance, using the same BalanceCallback shape as the ETH balance.
        return Observable.create(new ObservableOnSubscribe<BigDecimal>() {
            @Override
            public void subscribe(ObservableEmitter<BigDecimal> emitter) throws Exception {
                // Neither address is checked for empty before the call, unlike getEthBlance.
                EthApi.getInstance(context).getErc20Balance(walletAddress, contractAddress, new EthApi.BalanceCallback() {
                    @Override
                    public void getBalanceSuccess(double value) {
                        try {
                            BigDecimal result = new BigDecimal(String.valueOf(value));
                            emitter.onNext(result);
                            emitter.onComplete();
                        } catch (Exception e) {
                            emitter.tryOnError(new Throwable("External - " + ErrorCode.PARAM_EXTERNAL_PARSE_ERROR.getCode()));
                        }
                    }

                    @Override
                    public void getBalanceFail(VolleyError error) {
                        CommonUtils.printRequestError(MARK, "请求ERC20余额失败", error);
                        emitter.tryOnError(new Throwable("External - " + ErrorCode.PARAM_INNER_ERROR.getCode()));
                    }
                });
            }
        });
    }


    /**
     * Des: 获取ETH nonce
     *
     * @param walletAddress: 钱包地址
     */
    public Observable<BigInteger> getEthNonce(final String walletAddress) {
        return Observable.create(new ObservableOnSubscribe<BigInteger>() {
            @Override
            public void subscribe(ObservableEmitter<BigInteger> emitter) throws Exception {
                // Returns the account nonce from EthApi.
                EthApi.getInstance(context).getETHNonce(walletAddress, new EthApi.NonceCallback() {
                    @Override
                    public void getNonceSuccess(BigInteger value) {
                        // The BigInteger is emitted unchanged, so no double conversion or rounding
                        // is involved.
                        emitter.onNext(value);
                        emitter.onComplete();
                    }

                    @Override
                    public void getNonceFail(VolleyError error) {
                        CommonUtils.printRequestError(MARK, "请求ETH NONCE失败", error);
                        emitter.tryOnError(new Throwable("External - " + ErrorCode.PARAM_INNER_ERROR.getCode()));
                    }
                });
            }
        });
    }


    /**
     * Des: 获取ETH gasPrice
     */
    public Observable<BigDecimal> getEthGasPrice() {
        return Observable.create(new ObservableOnSubscribe<BigDecimal>() {
            @Override
            public void subscribe(ObservableEmitter<BigDecimal> emitter) throws Exception {
                // Gas price already arrives as a BigDecimal and is emitted without conversion.
                EthApi.getInstance(context).getEthGasPrice(new EthApi.GasPriceCallback() {
                    @Override
                    public void getGasPriceSuccess(BigDecimal value) {
                        emitter.onNext(value);
                        emitter.onComplete();
                    }

                    @Override
                    public void getGasPriceFail(VolleyError error) {
                        CommonUtils.printRequestError(MARK, "请求ETH GasPrice失败", error);
                        emitter.tryOnError(new Throwable("External - " + ErrorCode.PARAM_INNER_ERROR.getCode()));
                    }
                });
            }
        });
    }

}
