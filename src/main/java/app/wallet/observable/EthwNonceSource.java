/*
 * Fetches the ETHW transaction nonce of one address as an RxJava source through EthwApi.getNonce.
 * The listener either emits the BigInteger and completes, or logs and emits an error tagged
 * "External3" with PARAM_INNER_ERROR.
 */
package app.wallet.observable;

import com.android.volley.VolleyError;
import com.sysanor.tjwallet.utils.LogUtils;

import java.math.BigInteger;

import app.common.api.ApiCallback;
import app.common.api.ErrorCode;
import app.quavevel.api.EthwApi;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public class EthwNonceSource implements ObservableOnSubscribe<BigInteger> {
    public final String address;
    public final EthwObservable ethwApi;

    /**
     * ETHW当前账户交易Nonce的数据源
     *
     * @param address 钱包地址
     */
    public EthwNonceSource(EthwObservable ethwApi, String address) {
        this.ethwApi = ethwApi;
        this.address = address;
    }

    @Override
    public void subscribe(ObservableEmitter<BigInteger> emitter) {

        EthwApi ethwApi = EthwApi.getInstance(this.ethwApi.context);
        ApiCallback listener = new ApiCallback() {
            @Override
            public void onSuccess(Object result) {
                // The nonce arrives as a BigInteger, not a BigDecimal like the fee sources; the
                // cast depends on EthwApi.getNonce delivering that type.
                BigInteger nonce = (BigInteger) result;
                emitter.onNext(nonce);
                emitter.onComplete();
            }

            @Override
            public void onFail(VolleyError error) {
                LogUtils.logError("ObservableImplEthwApi", "getEthwNonce");
                emitter.onError(new Throwable("External3 - " + ErrorCode.PARAM_INNER_ERROR));
            }
        };
        // Unlike EthwBalanceSource, there is no emptiness check on the address here.
        ethwApi.getNonce(address, listener);
    }
}
