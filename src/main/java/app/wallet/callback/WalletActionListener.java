/*
 * A single shared callback receives a result code and its payload and hands both straight to
 * MainActivity.showDeleteUuidResult, casting the payload to Boolean.
 */
package app.wallet.callback;

import com.sysanor.blockchainwallet.MainActivity;

import app.wallet.chain.callback.ResultCallback;
import app.wallet.model.ResultCode;

/**
 * Forwards a result and its Boolean payload to MainActivity.
 */
public final class WalletActionListener implements ResultCallback {
    /**
     * The private constructor makes INSTANCE the only object of this class.
     */
    private WalletActionListener() {
    }

    public static final WalletActionListener INSTANCE = new WalletActionListener();

    @Override
    public final void onResult(ResultCode resultCode, Object data) {
        // A payload that is not a Boolean throws ClassCastException here, while a null payload
        // passes through as null.
        MainActivity.showDeleteUuidResult(resultCode, (Boolean) data);
    }
}
