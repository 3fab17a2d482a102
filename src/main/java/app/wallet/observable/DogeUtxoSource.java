/*
 * Wraps DogeApi's unspent-output query for one address as a single-shot Observable source. An
 * empty address fails at once without a request, and a successful query emits the list and then
 * completes. API and server errors are both reported with PARAM_BTC_NO_UTXO, so callers see them
 * as missing outputs. Network failures use PARAM_INNER_ERROR.
 */
package app.wallet.observable;

import com.alibaba.fastjson.JSONArray;
import com.android.volley.VolleyError;
import com.sysanor.tjwallet.utils.CommonUtils;
import com.sysanor.tjwallet.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import app.common.api.ErrorCode;
import app.common.api.ErrorCodeCallback;
import app.doge.api.DogeApi;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import org.bitcoinj.core.UTXO;

/**
 * Emits the unspent outputs of one DOGE address as a list of UTXO.
 */
public class DogeUtxoSource implements ObservableOnSubscribe<List<UTXO>> {

    public final DogeContextHolder dogeHolder;
    public final String address;

    public DogeUtxoSource(DogeContextHolder holder, String address) {
        this.dogeHolder = holder;
        this.address = address;
    }

    @Override
    public void subscribe(final ObservableEmitter<List<UTXO>> emitter) {
        if (CommonUtils.isEmpty(address)) {
            //当前传进来的地址是空的
            LogUtils.logError("ObservableImplDogeApi", "请求DOGE UTXO参数有问题");
            // An empty address is an error here, whereas the balance source emits a default value
            // in the same case.
            emitter.onError(new Throwable("External - " + ErrorCode.PARAM_INNER_ERROR));

        } else {

            //当前传进来的地址不是空的,正常获取
            ArrayList<UTXO> utxoList = new ArrayList<>();
            JSONArray array = new JSONArray();
            DogeApi.getInstance(dogeHolder.context).getUnspentOutputs(address, new ErrorCodeCallback() {
                @Override
                public void onSuccess(Object obj) {
                    // The cast is unchecked, so the element type is not verified here. A list of
                    // another type fails only where its elements are later read as UTXO.
                    List<UTXO> result = (List<UTXO>) obj;
                    LogUtils.log("ObservableImplDogeApi", "请求DOGE UTXO成功 长度是=" + result.size());
                    emitter.onNext(result);
                    emitter.onComplete();
                }

                @Override
                public void onErrorCode(ErrorCode errorCode) {
                    // The logged text is the same message that is emitted next. Only the
                    // error-code path logs it.
                    LogUtils.logError("ObservableImplDogeApi", "请求DOGE UTXO余额失败1 = " + new Throwable("External - " + ErrorCode.PARAM_BTC_NO_UTXO).getMessage());
                    emitter.onError(new Throwable("External - " + ErrorCode.PARAM_BTC_NO_UTXO));
                }

                @Override
                public void onServerError(int errorCode, String errorMessage) {
                    emitter.onError(new Throwable("External - " + ErrorCode.PARAM_BTC_NO_UTXO));
                }

                @Override
                public void onFail(VolleyError error) {
                    CommonUtils.printRequestError("ObservableImplDogeApi", "请求DOGE UTXO余额失败", error);
                    emitter.onError(new Throwable("External - " + ErrorCode.PARAM_INNER_ERROR));
                }
            }, utxoList, array, 1);
        }
    }
}
