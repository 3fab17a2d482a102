/*
 * Looks up, on BNB, the balance a wallet holds under a given token contract, as an RxJava source
 * for Observable.create. On subscribe it passes both addresses to BnbApi.getTokenBalance, using
 * the provider's context. The callback becomes either one BigDecimal plus completion, or one error
 * whose message carries an ErrorCode.
 */
package app.wallet.observable;

import app.helper.StringHelper;
import app.common.api.ApiCallback;
import app.common.api.ErrorCode;
import api.bnb.BnbApi;
import com.android.volley.VolleyError;
import com.sysanor.tjwallet.utils.CommonUtils;

import java.math.BigDecimal;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public class BnbErc20Balance implements ObservableOnSubscribe<BigDecimal> {
    public final String contractAddress;
    public final BnbBalanceProvider provider;
    public final String walletAddress;

    /**
     * Argument order matters: the wallet address comes before the contract address.
     */
    public BnbErc20Balance(BnbBalanceProvider bnbBalanceProvider, String walletAddress, String contractAddress) {
        this.provider = bnbBalanceProvider;
        this.walletAddress = walletAddress;
        this.contractAddress = contractAddress;
    }

    @Override
    public void subscribe(final ObservableEmitter<BigDecimal> emitter) {
        // Both addresses are sent as stored, without the empty check that BnbBalance makes.
        BnbApi.getInstance(this.provider.context).getTokenBalance(this.walletAddress, this.contractAddress, new ApiCallback() {

            @Override
            public void onSuccess(Object obj) {
                final BigDecimal balance = (BigDecimal) obj;
                // onNext runs before onComplete. An exception from either goes to onError as
                // PARAM_EXTERNAL_PARSE_ERROR.
                try {
                    emitter.onNext(balance);
                    emitter.onComplete();
                } catch (Exception e) {
                    emitter.onError(new Throwable(
                            StringHelper.appendErrorCode(ErrorCode.PARAM_EXTERNAL_PARSE_ERROR, StringHelper.newBuilder("External - "))));
                }
            }

            // A failed request is logged with the VolleyError and surfaces only as
            // PARAM_INNER_ERROR; the subscriber does not receive the VolleyError itself.
            @Override
            public void onFail(VolleyError volleyError) {
                CommonUtils.printRequestError("ObservableImplBnbApi", "Observable 请求 BNB ERC20 余额失败", volleyError);
                emitter.onError(new Throwable(
                        StringHelper.appendErrorCode(ErrorCode.PARAM_INNER_ERROR, StringHelper.newBuilder("External - "))));
            }
        });
    }
}
