/*
 * Fetches the transaction count for a BNB address as a BigInteger, as an RxJava source. Instead of
 * calling a BnbApi method, subscribe builds the request URL itself and sends a GET through
 * HttpVolley. It hands an ApiCallback to a NonceCallback that also holds the BnbApi instance.
 */
package app.wallet.observable;

import app.helper.StringHelper;
import app.common.api.ApiCallback;
import app.common.api.ErrorCode;
import api.bnb.BnbApi;
import api.bnb.NonceCallback;
import com.android.volley.VolleyError;
import com.sysanor.tjwallet.utils.CommonUtils;
import com.sysanor.tjwallet.utils.HttpVolley;

import java.math.BigInteger;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public class BnbNonce implements ObservableOnSubscribe<BigInteger> {
    public final String address;
    public final BnbBalanceProvider provider;

    public BnbNonce(BnbBalanceProvider bnbBalanceProvider, String address) {
        this.provider = bnbBalanceProvider;
        this.address = address;
    }

    @Override
    public void subscribe(final ObservableEmitter<BigInteger> emitter) {
        BnbApi bnbApi = BnbApi.getInstance(this.provider.context);
        // onSuccess casts the result to BigInteger with no try around onNext, unlike the balance
        // sources. Failures are logged and reported as PARAM_INNER_ERROR.
        ApiCallback callback = new ApiCallback() {

            @Override
            public void onSuccess(Object obj) {
                emitter.onNext((BigInteger) obj);
                emitter.onComplete();
            }

            @Override
            public void onFail(VolleyError volleyError) {
                CommonUtils.printRequestError("ObservableImplBnbApi", "Observable 请求 BNB NONCE 失败", volleyError);
                emitter.onError(new Throwable(
                        StringHelper.appendErrorCode(ErrorCode.PARAM_INNER_ERROR, StringHelper.newBuilder("External - "))));
            }
        };
        // The address goes into the request URL through concatPair, with no empty check.
        String url = StringHelper.concatPair("https://apiv2.chainproxy.example/v2/bsc/proxy/transactionCount?address=", this.address);
        HttpVolley.getInstance(bnbApi.context).HttpVolleyGet(url, new NonceCallback(bnbApi, callback));
    }
}
