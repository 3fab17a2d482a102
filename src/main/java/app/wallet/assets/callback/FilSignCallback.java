/*
 * Receives the gas fee cap for a Filecoin transfer and starts signing it through
 * TransferDetailsActivity.filTransfer. The call reuses the recipient, value and nonce of the
 * record on screen, together with the nonce passed in and the holder's gas premium. Server errors,
 * error codes and network failures each show their own toast and stop the refresh spinner.
 */
package app.wallet.assets.callback;

import com.android.volley.VolleyError;
import com.sysanor.tjwallet.WalletApplication;
import com.sysanor.tjwallet.activity.wallet.assets.TransferDetailsActivity;
import com.sysanor.tjwallet.utils.ErrorUtils;
import com.sysanor.tjwallet.utils.LogUtils;

import app.common.api.ErrorCode;
import app.common.api.ErrorCodeCallback;
import app.wallet.model.coin.CoinType;

import java.math.BigInteger;

/**
 * FIL交易签名
 */
public class FilSignCallback implements ErrorCodeCallback {

    public final TransferDetailsActivity.FilTransferHolder activityHolder;
    /**
     * Passed to filTransfer right after the value; the record's own nonce goes in an earlier
     * argument.
     */
    public final Long nonce;

    public FilSignCallback(TransferDetailsActivity.FilTransferHolder activityHolder, Long nonce) {
        this.activityHolder = activityHolder;
        this.nonce = nonce;
    }

    @Override
    public void onSuccess(Object gasFeeCap) {
        // Mode 2 is chosen only when the wallet has a transfer type, the app is not the lite
        // version and that type is FILECOIN_F3. Every other combination falls through to mode 1,
        // and the log line tells which branch was taken.
        if (activityHolder.activity.walletInfo.getTransferType() != null) {
            if (!WalletApplication.instance.isLiteVersion) {
                if (activityHolder.activity.walletInfo.getTransferType() == CoinType.FILECOIN_F3) {
                    LogUtils.log("FILF3交易签名1");
                    TransferDetailsActivity.filTransfer(
                            activityHolder.activity,
                            2,
                            activityHolder.activity.walletInfo,
                            activityHolder.walletAddress,
                            activityHolder.activity.transferRecord.getTo(),
                            Long.parseLong(activityHolder.activity.transferRecord.getNonce()),
                            activityHolder.activity.transferRecord.getValue(),
                            nonce,
                            (BigInteger) gasFeeCap,
                            activityHolder.gasPremium
                    );
                    // Returning here keeps the mode 1 call below from also running.
                    return;
                }
                LogUtils.log("FIL交易签名2");
            } else {

                LogUtils.log("FIL交易签名3");
            }
        } else {

            LogUtils.log("FIL交易签名4");
        }

        // The record's nonce string goes through Long.parseLong, so a non-numeric value throws
        // here.
        TransferDetailsActivity.filTransfer(
                activityHolder.activity,
                1,
                activityHolder.activity.walletInfo,
                activityHolder.walletAddress,
                activityHolder.activity.transferRecord.getTo(),
                Long.parseLong(activityHolder.activity.transferRecord.getNonce()),
                activityHolder.activity.transferRecord.getValue(),
                nonce,
                (BigInteger) gasFeeCap,
                activityHolder.gasPremium
        );
    }

    @Override
    public void onServerError(int code, String message) {
        ErrorUtils.commonExternalErrorToast(activityHolder.activity, code, message);
        activityHolder.activity.refreshLayout.setRefreshing(false);
    }

    @Override
    public void onErrorCode(ErrorCode errorMessage) {
        ErrorUtils.commonInnerErrorToast(activityHolder.activity, errorMessage);
        activityHolder.activity.refreshLayout.setRefreshing(false);
    }

    @Override
    public void onFail(VolleyError error) {
        ErrorUtils.commonNetWorkErrorToast(activityHolder.activity, error);
        activityHolder.activity.refreshLayout.setRefreshing(false);
    }
}
