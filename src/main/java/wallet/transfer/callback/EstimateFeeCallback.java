package wallet.transfer.callback;

import com.android.volley.VolleyError;

import app.common.api.ErrorCode;
import app.common.api.ErrorCodeCallback;

import java.math.BigDecimal;

/**
 * Reports the fee with code 11 as a double, which can lose precision. Error codes and server
 * errors are reported to the listener as failures.
 */
public class EstimateFeeCallback implements ErrorCodeCallback {
    public final TransferPresenter owner;

    public EstimateFeeCallback(TransferPresenter transferPresenter) {
        owner = transferPresenter;
    }

    @Override
    public void onErrorCode(ErrorCode errorCode) {
        owner.listener.onFailure(new VolleyError(String.valueOf(errorCode)),11);
    }

    @Override
    public void onServerError(int errorCode, String errorMsg) {
        owner.listener.onFailure(new VolleyError(errorMsg),11);
    }

    @Override
    public void onSuccess(Object obj) {
        BigDecimal fee = (BigDecimal) obj;
        owner.listener.onSuccess(fee.doubleValue(),11);
    }

    @Override
    public void onFail(VolleyError volleyError) {
        owner.listener.onFailure(volleyError,11);
    }
}
