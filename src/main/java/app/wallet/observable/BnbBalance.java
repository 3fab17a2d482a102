/*
 * Wraps a BnbApi balance lookup for one wallet address as an RxJava source to be passed to
 * Observable.create. Each subscription checks the address and then starts one request through the
 * BnbApi instance obtained from the provider's context. The stream ends with either one BigDecimal
 * followed by completion, or a single error whose message is built from an ErrorCode and a builder
 * seeded with "External - ".
 */
package app.wallet.observable;

import app.helper.StringHelper;
import app.common.api.ApiCallback;
import app.common.api.ErrorCode;
import api.bnb.BnbApi;
import com.android.volley.VolleyError;
import com.sysanor.tjwallet.utils.CommonUtils;
import com.sysanor.tjwallet.utils.LogUtils;

import java.math.BigDecimal;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public class BnbBalance implements ObservableOnSubscribe<BigDecimal> {
    /**
     * Only the provider's Android context is read, and only to obtain BnbApi.
     */
    public final BnbBalanceProvider provider;
    public final String address;

    public BnbBalance(BnbBalanceProvider bnbBalanceProvider, String address) {
        this.provider = bnbBalanceProvider;
        this.address = address;
    }

    @Override
    public void subscribe(final ObservableEmitter<BigDecimal> emitter) {
        // When CommonUtils.isEmpty reports the address empty, the stream fails at once with
        // PARAM_WALLET_ADDRESS_IS_EMPTY and no request is sent; the return keeps the BnbApi call
        // below from also running.
        if (CommonUtils.isEmpty(this.address)) {
            LogUtils.logError("BNB 钱包地址有问题");
            emitter.onError(new Throwable(
                    StringHelper.appendErrorCode(ErrorCode.PARAM_WALLET_ADDRESS_IS_EMPTY, StringHelper.newBuilder("External - "))));
            return;
        }
        BnbApi.getInstance(this.provider.context).getBalance(this.address, new ApiCallback() {

            @Override
            public void onSuccess(Object obj) {
                final BigDecimal balance = (BigDecimal) obj;
                // onNext runs before onComplete. If either throws, the exception is reported through onError as
                // PARAM_EXTERNAL_PARSE_ERROR and does not escape the callback.
                try {
                    emitter.onNext(balance);
                    emitter.onComplete();
                } catch (Exception e) {
                    emitter.onError(new Throwable(
                            StringHelper.appendErrorCode(ErrorCode.PARAM_EXTERNAL_PARSE_ERROR, StringHelper.newBuilder("External - "))));
                }
            }

            // A failed request is logged with its VolleyError and reported as PARAM_INNER_ERROR,
            // so the subscriber sees only the code and not the transport details.
            @Override
            public void onFail(VolleyError volleyError) {
                CommonUtils.printRequestError("ObservableImplBnbApi", "Observable 请求 BNB 余额失败", volleyError);
                emitter.onError(new Throwable(
                        StringHelper.appendErrorCode(ErrorCode.PARAM_INNER_ERROR, StringHelper.newBuilder("External - "))));
            }
        });
    }
}
