/*
 * Queries a TRC20 token balance for an address as an RxJava source that emits one BigDecimal and
 * then completes. Invalid input skips the request and emits the value of the str_empty_trx_value
 * resource. Otherwise TronApi.getTrc20Balance delivers a Double, which is converted to BigDecimal
 * through its decimal string. Request failures map to PARAM_OB_TRC20_BALANCE_ERROR, while the
 * other failure callbacks carry the server's own code or message.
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

public class ObservableTrc20Balance implements ObservableOnSubscribe<BigDecimal> {
    public final TrxObservableApi trxObservableApi;
    public final String address;
    public final String assetId;
    public final int assetType;

    public ObservableTrc20Balance(TrxObservableApi api, String address, String assetId, int assetType){
        this.trxObservableApi = api;
        this.address = address;
        this.assetId = assetId;
        this.assetType = assetType;
    }
    @Override
    public void subscribe(ObservableEmitter<BigDecimal> emitter) {
        // An assetType of 0 counts as missing input, the same as an empty address or an empty
        // asset id.
        if (CommonUtils.isEmpty(address) || CommonUtils.isEmpty(assetId) || assetType == 0) {
            LogUtils.logError("ObservableImplTrxApi", "getTrc20Balance 参数有问题");
            BigDecimal value = new BigDecimal(trxObservableApi.context.getString(R.string.str_empty_trx_value));
            emitter.onNext(value);
            emitter.onComplete();
        } else {
            TronApi.getInstance(trxObservableApi.context).getTrc20Balance(address, assetId, assetType, new ErrorCodeCallback() {
                @Override
                public void onSuccess(Object o) {
                    Double value = (Double) o;
                    try {
                        // Converting through String.valueOf turns 2.5 into "2.5" and then into
                        // BigDecimal 2.5, with no binary-expansion digits. A null Double becomes
                        // "null" and NaN becomes "NaN", and both throw here and are caught below.
                        BigDecimal balance = new BigDecimal(String.valueOf(value));
                        emitter.onNext(balance);
                        emitter.onComplete();
                    } catch (Exception e) {
                        emitter.onError(new Throwable("External - " + ErrorCode.PARAM_OB_TRC20_BALANCE_ERROR));
                    }

                }

                @Override
                public void onFail(VolleyError volleyError) {
                    CommonUtils.printRequestError("ObservableImplTrxApi", "请求TRC20余额失败", volleyError);
                    emitter.onError(new Throwable("External - " + ErrorCode.PARAM_OB_TRC20_BALANCE_ERROR));
                }

                @Override
                public void onErrorCode(ErrorCode errorCode) {
                    // The ErrorCode's string form is appended unchanged instead of being replaced
                    // by the TRC20 error code.
                    emitter.onError(new Throwable("External - " + errorCode));
                }

                @Override
                public void onServerError(int code, String message) {
                    // Code and message are joined with "|||", so 403 and "denied" yield "External
                    // - 403|||denied".
                    emitter.onError(new Throwable("External - " + code + "|||" + message));
                }
            });
        }
    }
}
