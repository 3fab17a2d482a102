/*
 * Queries a TRC10 token balance for an address as an RxJava source that emits one BigDecimal and
 * then completes. Invalid input skips the request and emits the value of the str_empty_trx_value
 * resource. Otherwise TronApi.getTrc10Balance delivers a Double, which is converted to BigDecimal
 * through its decimal string. Request failures map to PARAM_OB_TRC10_BALANCE_ERROR, while the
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

public class ObservableTrc10Balance implements ObservableOnSubscribe<BigDecimal> {
    public final TrxObservableApi trxObservableApi;
    public final String address;
    public final String assetId;
    public final int assetType;

    public ObservableTrc10Balance(TrxObservableApi api, String address, String assetId, int assetType){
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
            LogUtils.logError("ObservableImplTrxApi", "getTrc10Balance 参数有问题");
            BigDecimal value = new BigDecimal(trxObservableApi.context.getString(R.string.str_empty_trx_value));
            emitter.onNext(value);
            emitter.onComplete();
        } else {
            TronApi.getInstance(trxObservableApi.context).getTrc10Balance(address, assetId, assetType, new ErrorCodeCallback() {
                @Override
                public void onSuccess(Object o) {
                    Double value = (Double) o;
                    try {
                        // Going through String.valueOf keeps the Double's shortest decimal form,
                        // so 0.1 becomes BigDecimal 0.1 rather than the long binary expansion that
                        // new BigDecimal(double) gives. A null Double turns into "null" and NaN
                        // into "NaN", and both throw here and land in the catch.
                        BigDecimal balance = new BigDecimal(String.valueOf(value));
                        emitter.onNext(balance);
                        emitter.onComplete();
                    } catch (Exception e) {
                        emitter.onError(new Throwable("External - " + ErrorCode.PARAM_OB_TRC10_BALANCE_ERROR));
                    }

                }

                @Override
                public void onFail(VolleyError volleyError) {
                    CommonUtils.printRequestError("ObservableImplTrxApi", "请求TRC10余额失败", volleyError);
                    emitter.onError(new Throwable("External - " + ErrorCode.PARAM_OB_TRC10_BALANCE_ERROR));
                }

                @Override
                public void onErrorCode(ErrorCode errorCode) {
                    // The ErrorCode's string form is appended as is, with no mapping to a
                    // TRC10-specific code.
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
