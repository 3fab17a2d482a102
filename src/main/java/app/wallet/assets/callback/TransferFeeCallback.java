/*
 * Receives a signed Filecoin message as a String and submits it through
 * FilecoinApi.sendRawTransaction, passing itself to FilSpeedUpCallback to handle the node's reply.
 * It holds the wallet and the gas limit, fee cap, premium and nonce as public final fields, so the
 * reply handler can read them through this object. All three error paths show the same
 * fee-loading-failed toast and stop the refresh spinner if it is running.
 */
package app.wallet.assets.callback;

import com.android.volley.VolleyError;
import com.sysanor.blockchainwallet.entity.WalletInfo;
import com.sysanor.tjwallet.R;
import com.sysanor.tjwallet.activity.wallet.assets.TransferDetailsActivity;

import app.common.api.ErrorCode;
import app.common.api.ErrorCodeCallback;
import app.fil.api.FilecoinApi;

import java.math.BigInteger;

public class TransferFeeCallback implements ErrorCodeCallback {

    public final TransferDetailsActivity activity;
    public final WalletInfo walletInfo;
    public final long gasLimit;
    public final BigInteger gasFeeCap;
    public final BigInteger gasPremium;
    /**
     * Nonce that the message was built with, kept next to the gas values for the reply handler.
     */
    public final long nonce;

    public TransferFeeCallback(TransferDetailsActivity activity, WalletInfo walletInfo, long gasLimit, BigInteger gasFeeCap, BigInteger gasPremium, long nonce) {
        this.activity = activity;
        this.walletInfo = walletInfo;
        this.gasLimit = gasLimit;
        this.gasFeeCap = gasFeeCap;
        this.gasPremium = gasPremium;
        this.nonce = nonce;
    }

    @Override
    public void onSuccess(Object entity) {
        String signedMessage = (String) entity;
        // activity.activity supplies the Context for the FilecoinApi instance lookup.
        FilecoinApi api = FilecoinApi.getInstance(activity.activity);
        api.sendRawTransaction(signedMessage, new FilSpeedUpCallback(this));
    }

    @Override
    public void onFail(VolleyError error) {
        // A failure to produce the signed message ends the flow here, and nothing is submitted.
        activity.showResToast(R.string.toast_transfer_record_fee_loading_fail);
        if (activity.refreshLayout.isRefreshing()) {
            activity.refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onErrorCode(ErrorCode error) {
        activity.showResToast(R.string.toast_transfer_record_fee_loading_fail);
        if (activity.refreshLayout.isRefreshing()) {
            activity.refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onServerError(int status, String message) {
        activity.showResToast(R.string.toast_transfer_record_fee_loading_fail);
        if (activity.refreshLayout.isRefreshing()) {
            activity.refreshLayout.setRefreshing(false);
        }
    }
}
