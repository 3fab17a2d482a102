/*
 * Looks up the balance of a BTC address as an RxJava source that emits one BigDecimal and then
 * completes. An empty address never reaches the network: it logs and emits the value parsed from
 * the str_empty_trx_value string resource. Otherwise BtcApi.getBalance runs with the holder's
 * context, and the callback maps success to onNext/onComplete and each failure kind to an
 * "External - " Throwable.
 */
package app.wallet.observable;

import app.common.api.ErrorCode;
import app.common.api.ErrorCodeCallback;
import api.btc.BtcApi;
import com.android.volley.VolleyError;
import com.sysanor.tjwallet.R;
import com.sysanor.tjwallet.utils.CommonUtils;
import com.sysanor.tjwallet.utils.LogUtils;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.math.BigDecimal;

public class ObservableBtcBalance implements ObservableOnSubscribe<BigDecimal> {
    public final BtcContextHolder btcContextHolder;
    public final String address;
    public ObservableBtcBalance(BtcContextHolder btcContextHolder,String address){
        this.btcContextHolder = btcContextHolder;
        this.address = address;
    }
    @Override
    public void subscribe(ObservableEmitter<BigDecimal> emitter) {
        // The empty-address case still completes normally, so subscribers receive a value rather
        // than an error.
        if (CommonUtils.isEmpty(address)) {
            LogUtils.logError("ObservableImplBtcApi", "请求BTC余额参数有问题");
            BigDecimal value = new BigDecimal(btcContextHolder.context.getString(R.string.str_empty_trx_value));
            emitter.onNext(value);
            emitter.onComplete();
        } else {
            BtcApi.getInstance().getBalance(btcContextHolder.context, address,new ErrorCodeCallback() {
                @Override
                public void onSuccess(Object o) {
                    BigDecimal balance = (BigDecimal) o;
                    // If emitting throws, the failure is reported on the same emitter as a parse
                    // error instead of escaping into the network callback.
                    try {
                        emitter.onNext(balance);
                        emitter.onComplete();
                    } catch (Exception e) {
                        emitter.onError(new Throwable("External - " + ErrorCode.PARAM_EXTERNAL_PARSE_ERROR));
                    }
                }
                @Override
                public void onFail(VolleyError volleyError) {
                    CommonUtils.printRequestError("ObservableImplBtcApi", "请求BTC余额失败", volleyError);
                    emitter.onError(new Throwable("External - " + ErrorCode.PARAM_INNER_ERROR));
                }
                @Override
                public void onServerError(int code, String message) {
                    // Only the numeric code is kept and the server message is dropped, so code 404
                    // yields "External - 404".
                    emitter.onError(new Throwable("External - " + code));
                }
                @Override
                public void onErrorCode(ErrorCode errorCode) {
                    emitter.onError(new Throwable("External - " + errorCode));
                }
            });
        }
    }
}
