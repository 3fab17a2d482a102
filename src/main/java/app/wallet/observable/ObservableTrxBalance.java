/*
 * Queries the native TRX balance of an address as an RxJava source that emits one BigDecimal and
 * then completes. Only the address is checked: if it is empty, the request is skipped and the
 * str_empty_trx_value resource is parsed and emitted instead. Otherwise TronApi.getTrxBalance
 * delivers a Double, which is converted to BigDecimal through its decimal string. Network failures
 * map to PARAM_OB_TRX_BALANCE_ERROR, while server replies and error codes pass through in the
 * message.
 */
package app.wallet.observable;

import app.common.api.ErrorCode;
import app.common.api.ErrorCodeCallback;
import wallet.tron.TronApi;
import com.android.volley.VolleyError;
import com.sysanor.tjwallet.R;
import com.sysanor.tjwallet.utils.CommonUtils;
import com.sysanor.tjwallet.utils.LogUtils;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.math.BigDecimal;

public class ObservableTrxBalance implements ObservableOnSubscribe<BigDecimal> {
    public final TrxObservableApi trxObservableApi;
    public final String address;
    public ObservableTrxBalance(TrxObservableApi trxObservableApi, String address){
        this.trxObservableApi = trxObservableApi;
        this.address = address;
    }
    @Override
    public void subscribe(ObservableEmitter<BigDecimal> emitter) {
        // The empty case completes normally, so subscribers get a value instead of an error.
        if (CommonUtils.isEmpty(address)) {
            LogUtils.logError("ObservableImplTrxApi", "getTrxBalance参数有问题");
            BigDecimal value = new BigDecimal(trxObservableApi.context.getString(R.string.str_empty_trx_value));
            emitter.onNext(value);
            emitter.onComplete();
        } else {
            TronApi.getInstance(trxObservableApi.context).getTrxBalance(address, new ErrorCodeCallback() {
                @Override
                public void onSuccess(Object o) {
                    Double value = (Double) o;
                    try {
                        // The string route turns 1.1 into BigDecimal 1.1 exactly as printed. A
                        // null Double becomes "null" and NaN becomes "NaN", and both throw and end
                        // in the catch with the TRX balance error.
                        BigDecimal balance = new BigDecimal(String.valueOf(value));
                        emitter.onNext(balance);
                        emitter.onComplete();
                    } catch (Exception e) {
                        emitter.onError(new Throwable("External - " + ErrorCode.PARAM_OB_TRX_BALANCE_ERROR));
                    }

                }

                @Override
                public void onFail(VolleyError volleyError) {
                    CommonUtils.printRequestError("ObservableImplTrxApi", "请求TRX余额失败", volleyError);
                    // The Volley error is only logged, and the emitted message carries the fixed
                    // TRX balance code.
                    emitter.onError(new Throwable("External - " + ErrorCode.PARAM_OB_TRX_BALANCE_ERROR));
                }

                @Override
                public void onErrorCode(ErrorCode errorCode) {
                    emitter.onError(new Throwable("External - " + errorCode));
                }

                @Override
                public void onServerError(int code, String message) {
                    // Code and message are joined with "|||", so 500 and "busy" yield "External -
                    // 500|||busy".
                    emitter.onError(new Throwable("External - " + code + "|||" + message));
                }
            });

        }
    }
}
