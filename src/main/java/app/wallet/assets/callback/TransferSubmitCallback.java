/*
 * Receives a signed Filecoin message as a String and broadcasts it with
 * FilecoinApi.sendRawTransaction, passing itself to TransferSendCallback. TransferSendCallback
 * copies the gas limit, fee cap, premium, nonce and wallet held here into the transfer record and
 * the next screen's intent. These fields therefore decide what the record shows after sending. All
 * error paths show the fee-loading-failed toast and stop the spinner if it is running.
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

public class TransferSubmitCallback implements ErrorCodeCallback {

    public final TransferDetailsActivity activity;
    public final long gasLimit;
    public final BigInteger gasFeeCap;
    public final BigInteger gasPremium;
    public final long nonce;
    public final WalletInfo walletInfo;

    public TransferSubmitCallback(TransferDetailsActivity activity, long gasLimit, BigInteger gasFeeCap, BigInteger gasPremium, long nonce, WalletInfo walletInfo) {
        this.activity = activity;
        this.gasLimit = gasLimit;
        this.gasFeeCap = gasFeeCap;
        this.gasPremium = gasPremium;
        this.nonce = nonce;
        this.walletInfo = walletInfo;
    }

    @Override
    public void onSuccess(Object entity) {
        String signedMessage = (String) entity;
        // activity.activity is the Context for the instance lookup; TransferSendCallback reads
        // this object's fields when the node replies.
        FilecoinApi.getInstance(activity.activity)
            .sendRawTransaction(signedMessage, new TransferSendCallback(this));
    }

    @Override
    public void onFail(VolleyError error) {
        // A failure to deliver the signed message stops the flow before anything is broadcast, and
        // the toast matches the other two error paths.
        activity.showResToast(R.string.toast_transfer_record_fee_loading_fail);
        if (activity.refreshLayout.isRefreshing()) {
            activity.refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onErrorCode(ErrorCode error) {
        activity.showResToast(R.string.toast_transfer_record_fee_loading_fail);
        if (activity.refreshLayout.isRefreshing()) activity.refreshLayout.setRefreshing(false);
    }

    @Override
    public void onServerError(int status, String message) {
        activity.showResToast(R.string.toast_transfer_record_fee_loading_fail);
        if (activity.refreshLayout.isRefreshing()) activity.refreshLayout.setRefreshing(false);
    }
}
