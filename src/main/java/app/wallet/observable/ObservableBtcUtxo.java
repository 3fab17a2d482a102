/*
 * Fetches the unspent outputs of a BTC address as an RxJava source that emits one List of bitcoinj
 * UTXO and completes. Unlike the balance lookup, an empty address is an error here. Apart from a
 * network failure, every failure BtcApi reports becomes PARAM_BTC_NO_UTXO, so server errors and
 * error codes both reach subscribers as that one code.
 */
package app.wallet.observable;

import app.common.api.ErrorCode;
import app.common.api.ErrorCodeCallback;
import api.btc.BtcApi;
import com.android.volley.VolleyError;
import com.sysanor.tjwallet.utils.CommonUtils;
import com.sysanor.tjwallet.utils.LogUtils;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.List;

import org.bitcoinj.core.UTXO;

public class ObservableBtcUtxo implements ObservableOnSubscribe<List<UTXO>> {
    public final BtcContextHolder btcContextHolder;
    public final String address;
    public ObservableBtcUtxo(BtcContextHolder btcContextHolder,String address){
        this.btcContextHolder = btcContextHolder;
        this.address = address;
    }
    @Override
    public void subscribe(ObservableEmitter<List<UTXO>> emitter) {
        if (CommonUtils.isEmpty(address)) {
            LogUtils.logError("ObservableImplBtcApi", "请求BTC UTXO参数有问题");
            emitter.onError(new Throwable("External - " + ErrorCode.PARAM_INNER_ERROR));
        } else {
            BtcApi.getInstance().getUnspentOutputs(btcContextHolder.context, address, new ErrorCodeCallback() {
                @Override
                public void onSuccess(Object o) {

                    // The list is passed through as received, so an empty list arrives as an
                    // ordinary result and not as PARAM_BTC_NO_UTXO.
                    List<UTXO> utxos  = (List<UTXO>)o;
                    emitter.onNext(utxos);
                    emitter.onComplete();
                }
                @Override
                public void onFail(VolleyError volleyError) {
                    CommonUtils.printRequestError("ObservableImplBtcApi", "请求BTC UTXO余额失败", volleyError);
                    emitter.onError(new Throwable("External - " + ErrorCode.PARAM_INNER_ERROR));
                }
                @Override
                public void onServerError(int code, String message) {
                    // The code and message are ignored, so any server error is reported as having
                    // no UTXO.
                    emitter.onError(new Throwable("External - " + ErrorCode.PARAM_BTC_NO_UTXO));
                }
                @Override
                public void onErrorCode(ErrorCode errorCode) {
                    // The log text is built from a fresh Throwable carrying the same message that
                    // is emitted next. The received errorCode itself is neither logged nor
                    // emitted.
                    LogUtils.logError("ObservableImplBtcApi", "请求BTC UTXO余额失败1 = "+new Throwable("External - " + ErrorCode.PARAM_BTC_NO_UTXO).getMessage());
                    emitter.onError(new Throwable("External - " + ErrorCode.PARAM_BTC_NO_UTXO));
                }
            });
        }
    }
}
