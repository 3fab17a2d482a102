package app.wallet.observable;

import app.common.api.ErrorCode;
import app.common.api.ErrorCodeCallback;
import app.fil.api.FilecoinApi;

import com.android.volley.VolleyError;
import com.sysanor.tjwallet.utils.CommonUtils;
import com.sysanor.tjwallet.utils.LogUtils;

import h.a.e_2;
import h.a.f_2;

import java.math.BigInteger;

public class FilNonceObservable implements f_2<Long> {

    public final FilDataRepository holder;
    public final String address;

    public FilNonceObservable(FilDataRepository holder, String address) {
        this.holder = holder;
        this.address = address;
    }

    @Override
    public void a(e_2<Long> emitter) {
        // Unlike the balance lookup, an empty address is an error here rather than a default
        // value, and no request is sent.
        if (CommonUtils.isEmpty(address)) {
            LogUtils.logError("ObservableImplFilApi", "获取FIL Nonce参数有问题");
            emitter.d(new Throwable("External - 获取FIL Nonce参数有问题"));
            return;
        }
        FilecoinApi api = FilecoinApi.getInstance(holder.context);
        ErrorCodeCallback callback = new ErrorCodeCallback() {
            @Override
            public void onSuccess(Object result) {
                // The cast is outside the try, so a non-BigInteger result throws here instead of
                // giving PARAM_EXTERNAL_PARSE_ERROR.
                BigInteger nonce = (BigInteger) result;
                try {
                    // longValue keeps only the low 64 bits and never throws. The catch sees a null
                    // result or anything thrown by c or b.
                    emitter.c(nonce.longValue());
                    emitter.b();
                } catch (Exception e) {
                    emitter.d(new Throwable("External - " + ErrorCode.PARAM_EXTERNAL_PARSE_ERROR));
                }
            }

            @Override
            public void onFail(VolleyError error) {
                CommonUtils.printRequestError("ObservableImplFilApi", "请求FIL余额失败", error);
                emitter.d(new Throwable("External - " + ErrorCode.PARAM_INNER_ERROR));
            }

            @Override
            public void onServerError(int errorCode, String errorMsg) {
                // Keeps both parts, e.g. "External - 500|||busy".
                emitter.d(new Throwable("External - " + errorCode + "|||" + errorMsg));
            }

            @Override
            public void onErrorCode(ErrorCode errorCode) {
                emitter.d(new Throwable("External - " + errorCode));
            }
        };
        api.getNonce(address, callback);
    }
}
