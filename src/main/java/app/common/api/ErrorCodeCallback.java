/*
 * Reports success, a network error, a local ErrorCode, or a server error code and message.
 */
package app.common.api;

import com.android.volley.VolleyError;

/**
 * 带错误码的成功回调
 */
public interface ErrorCodeCallback<T> {
    void onSuccess(T value);

    void onFail(VolleyError error);

    void onErrorCode(ErrorCode errorCode);

    void onServerError(int errorCode, String errorMsg);
}
