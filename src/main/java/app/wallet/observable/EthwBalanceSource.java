/*
 * Turns an ETHW balance lookup for one address into an RxJava source. Subscription first validates
 * the address, then EthwApi.getBalance delivers a BigDecimal that is emitted, followed by
 * completion. A request failure is logged and emitted as an error tagged "External5" with
 * PARAM_INNER_ERROR, which tells it apart from the other ETHW sources.
 */
package app.wallet.observable;

import com.android.volley.VolleyError;
import com.sysanor.tjwallet.utils.CommonUtils;
import com.sysanor.tjwallet.utils.LogUtils;

import java.math.BigDecimal;

import app.common.api.ApiCallback;
import app.common.api.ErrorCode;
import app.quavevel.api.EthwApi;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public class EthwBalanceSource implements ObservableOnSubscribe<BigDecimal> {
    public final String address;
    /**
     * Supplies only the Context used to look up the EthwApi singleton.
     */
    public final EthwObservable ethwApi;

    /**
     * ETHW余额数据源
     * @param address 钱包地址
     */
    public EthwBalanceSource(EthwObservable ethwApi, String address) {
        this.ethwApi = ethwApi;
        this.address = address;
    }

    @Override
    public void subscribe(ObservableEmitter<BigDecimal> emitter) {
        // An address rejected by CommonUtils.isEmpty ends the stream with
        // PARAM_WALLET_ADDRESS_IS_EMPTY before any request is made.
        if (CommonUtils.isEmpty(address)) {
            emitter.onError(new Throwable("External - " + ErrorCode.PARAM_WALLET_ADDRESS_IS_EMPTY));
        } else {
            EthwApi.getInstance(ethwApi.context).getBalance(address, new ApiCallback() {
                @Override
                public void onSuccess(Object result) {
                    BigDecimal balance = (BigDecimal) result;
                    emitter.onNext(balance);
                    emitter.onComplete();
                }

                @Override
                public void onFail(VolleyError error) {
                    LogUtils.logError("ObservableImplEthwApi", "getEthwBalance");
                    emitter.onError(new Throwable("External5 - " + ErrorCode.PARAM_INNER_ERROR));
                }
            });
        }
    }
}
