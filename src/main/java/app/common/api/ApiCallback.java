/*
 * Reports a request's outcome: the result on success, or the Volley error.
 */
package app.common.api;

import com.android.volley.VolleyError;

/**
 * 成功与失败回调
 */
public interface ApiCallback<T> {
    void onSuccess(T value);

    void onFail(VolleyError error);
}
