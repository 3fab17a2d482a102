/*
 * Receives a signing outcome as an error code and a result of type T.
 */
package core.sign;

import app.error.ErrorCode;

/**
 * 签名结果回调
 */
public interface SignCallback<T> {
    void onSignResult(ErrorCode code, T result);
}
