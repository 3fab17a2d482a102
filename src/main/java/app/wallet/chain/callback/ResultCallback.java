/*
 * Reports a wallet operation's outcome as a result code plus a typed payload.
 */
package app.wallet.chain.callback;

import app.wallet.model.ResultCode;

/**
 * 钱包操作结果回调
 */
public interface ResultCallback<T> {
    void onResult(ResultCode resultCode, T result);
}
