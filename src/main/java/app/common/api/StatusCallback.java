/*
 * Delivers either a result value or, on error, a ResultCode.
 */
package app.common.api;

import app.wallet.model.ResultCode;

/**
 * 带结果码的回调
 */
public interface StatusCallback<T> {
    void onSuccess(T value);

    void onError(ResultCode resultCode);
}
