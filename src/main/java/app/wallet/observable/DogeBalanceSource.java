/*
 * Emits the DOGE balance of one address as a single BigDecimal when subscribed. An empty address
 * skips the request and emits a default balance parsed from a string resource. Otherwise DogeApi
 * fetches the balance, and each of its four callback paths ends the stream once, with a value or
 * with an error tagged by an ErrorCode.
 */
package app.wallet.observable;

import com.android.volley.VolleyError;
import com.sysanor.tjwallet.R;
import com.sysanor.tjwallet.utils.CommonUtils;
import com.sysanor.tjwallet.utils.LogUtils;

import java.math.BigDecimal;

import app.common.api.ErrorCode;
import app.common.api.ErrorCodeCallback;
import app.doge.api.DogeApi;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public class DogeBalanceSource implements ObservableOnSubscribe<BigDecimal> {

    public final DogeContextHolder dogeHolder;
    public final String address;

    public DogeBalanceSource(DogeContextHolder holder, String address) {
        this.dogeHolder = holder;
        this.address = address;
    }

    @Override
    public void subscribe(final ObservableEmitter<BigDecimal> emitter) {
        if (CommonUtils.isEmpty(address)) {
            //当前传进来的地址是空的,返回默认的余额
            LogUtils.logError("ObservableImplDogeApi", "请求DOGE余额参数有问题");
            // The resource string must parse as a BigDecimal. If it does not, the constructor
            // throws inside subscribe, and Observable.create routes that exception to onError.
            BigDecimal balance = new BigDecimal(dogeHolder.context.getString(R.string.global_none_balance));
            emitter.onNext(balance);
            emitter.onComplete();

        } else {
            //当前传进来的地址不是空的,正常获取
            DogeApi.getInstance(dogeHolder.context).getBalance(address, new ErrorCodeCallback() {

                @Override
                public void onSuccess(Object obj) {
                    // The cast sits outside the try, so only a failure in onNext or onComplete
                    // reaches the parse-error branch.
                    BigDecimal balance = (BigDecimal) obj;
                    LogUtils.log("ObservableImplDogeApi", "获取DOGE余额成功 =" + balance);
                    try {
                        emitter.onNext(balance);
                        emitter.onComplete();
                    } catch (Exception e) {
                        emitter.onError(new Throwable("External - " + ErrorCode.PARAM_EXTERNAL_PARSE_ERROR));
                    }
                }

                @Override
                public void onErrorCode(ErrorCode errorCode) {
                    // DogeApi's own error code passes through unchanged in the message text.
                    emitter.onError(new Throwable("External - " + errorCode));
                }

                @Override
                public void onServerError(int errorCode, String errorMessage) {
                    emitter.onError(new Throwable("External - " + ErrorCode.PARAM_INNER_ERROR));
                }

                @Override
                public void onFail(VolleyError error) {
                    CommonUtils.printRequestError("ObservableImplDogeApi", "请求DOGE余额失败", error);
                    emitter.onError(new Throwable("External - " + ErrorCode.PARAM_INNER_ERROR));
                }

            });
        }
    }
}
