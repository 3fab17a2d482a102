/*
 * Reads a token balance for a wallet through MaticApi, as an RxJava source for Observable.create,
 * using the context of an EvmBalanceProvider. Its callback has four outcomes: a BigDecimal
 * followed by completion, or one of three error paths. The error paths differ in how their message
 * is built.
 */
package app.wallet.observable;

import app.helper.StringHelper;
import app.common.api.ErrorCode;
import app.common.api.ErrorCodeCallback;
import app.matic.api.MaticApi;
import com.android.volley.VolleyError;

import java.math.BigDecimal;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public class EthErc20Balance implements ObservableOnSubscribe<BigDecimal> {
    public final String contractAddress;
    public final EvmBalanceProvider provider;
    public final String walletAddress;

    /**
     * The wallet address comes first, then the contract address. They are passed to getErc20Balance
     * in that order.
     */
    public EthErc20Balance(EvmBalanceProvider evmBalanceProvider, String walletAddress, String contractAddress) {
        this.provider = evmBalanceProvider;
        this.walletAddress = walletAddress;
        this.contractAddress = contractAddress;
    }

    @Override
    public void subscribe(final ObservableEmitter<BigDecimal> emitter) {
        MaticApi.getInstance(this.provider.context).getErc20Balance(this.walletAddress, this.contractAddress, new ErrorCodeCallback() {

            // An ErrorCode from MaticApi is passed through as given, so the subscriber sees that
            // specific reason rather than a generic one.
            @Override
            public void onErrorCode(ErrorCode errorCode) {
                emitter.onError(new Throwable(
                        StringHelper.appendErrorCode(errorCode, StringHelper.newBuilder("External - "))));
            }

            // The server's code and text are kept verbatim: code 404 with message "not found"
            // gives "External - 404: not found". No ErrorCode is attached on this path.
            @Override
            public void onServerError(int code, String message) {
                emitter.onError(new Throwable("External - " + code + ": " + message));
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
                            StringHelper.appendErrorCode(ErrorCode.PARAM_EXTERNAL_PARSE_ERROR, StringHelper.newBuilder("External - "))));
                }
            }

            // Transport failures collapse to PARAM_INNER_ERROR and, unlike the BNB sources, are
            // not logged.
            @Override
            public void onFail(VolleyError volleyError) {
                emitter.onError(new Throwable(
                        StringHelper.appendErrorCode(ErrorCode.PARAM_INNER_ERROR, StringHelper.newBuilder("External - "))));
            }
        });
    }
}
