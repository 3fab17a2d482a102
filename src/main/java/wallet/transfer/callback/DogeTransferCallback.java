/*
 * Handles the four outcomes of a DOGE transfer request for the DogeTransferActivity held in
 * activityHolder. The three failure paths are network error, error code and server error. They
 * differ only in the toast style they show, plus an extra request-error toast on network failure.
 * Each failure path stops the refresh spinner and sets needsReconnect. On success the transfer
 * record gets the returned hash, a timestamp and type 3, and the details screen opens with the
 * coin name fixed to DOGE.
 */
package wallet.transfer.callback;

import android.content.Intent;

import com.android.volley.VolleyError;
import com.sysanor.tjwallet.activity.wallet.assets.TransferDetailsActivity;
import com.sysanor.tjwallet.activity.wallet.transfer.DogeTransferActivity;
import com.sysanor.tjwallet.activity.wallet.transfer.DogeTransferActivity.ActivityHolder;
import com.sysanor.tjwallet.utils.CommonUtils;
import com.sysanor.tjwallet.utils.ErrorUtils;
import com.sysanor.tjwallet.utils.LogUtils;

import app.helper.StringHelper;
import app.common.api.ErrorCode;
import app.common.api.ErrorCodeCallback;
import com.sysanor.tjwallet.R;

/**
 * Handles transfer responses from the Dogecoin (DOGE) network.
 */
public class DogeTransferCallback implements ErrorCodeCallback {
    public final ActivityHolder activityHolder;

    public DogeTransferCallback(ActivityHolder activityHolder) {
        this.activityHolder = activityHolder;
    }

    @Override
    public void onFail(VolleyError error) {
        DogeTransferActivity.showWarningToast(this.activityHolder.activity, R.string.transfer_failed);
        this.activityHolder.activity.refreshLayout.setRefreshing(false);
        // This request-error toast, passed code 5 and the Volley error, appears only for network
        // failures, not for error codes or server errors.
        ErrorUtils.showToastRequestError(this.activityHolder.activity.activity, 5, error);
        // needsReconnect is set on every failure path, while success leaves it untouched.
        this.activityHolder.activity.needsReconnect = true;
    }

    @Override
    public void onErrorCode(ErrorCode errorCode) {
        DogeTransferActivity.showHintToast(this.activityHolder.activity, R.string.transfer_failed);
        this.activityHolder.activity.refreshLayout.setRefreshing(false);
        this.activityHolder.activity.needsReconnect = true;
    }

    @Override
    public void onServerError(int responseCode, String message) {
        DogeTransferActivity.showNoticeToast(this.activityHolder.activity, R.string.transfer_failed);
        this.activityHolder.activity.refreshLayout.setRefreshing(false);
        this.activityHolder.activity.needsReconnect = true;
    }

    @Override
    public void onSuccess(Object data) {
        String maybeTxHash = (String) data;
        String tag = DogeTransferActivity.getActivityName(this.activityHolder.activity);

        LogUtils.log(tag + " -- DOGE 交易回调成功");

        this.activityHolder.activity.transferRecord.setHash(maybeTxHash);
        StringHelper.setTimestampFromMillis(1000L, this.activityHolder.activity.transferRecord);
        this.activityHolder.activity.transferRecord.setTransferType(3);

        if (this.activityHolder.activity.refreshLayout.isRefreshing()) {
            this.activityHolder.activity.refreshLayout.setRefreshing(false);
        }

        // The intent context is the activity's inner activity field, and walletInfo comes from the
        // holder rather than from the activity.
        Intent intent = new Intent(this.activityHolder.activity.activity, TransferDetailsActivity.class);

        intent.putExtra("_transferRecode", this.activityHolder.activity.transferRecord);
        intent.putExtra("_transferCoinName", "DOGE");
        intent.putExtra("_transferType", 3);
        intent.putExtra("_walletInfo", this.activityHolder.walletInfo);

        this.activityHolder.activity.startActivity(intent);
        this.activityHolder.activity.finish();
    }
}
