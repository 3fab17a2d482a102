/*
 * Reacts to the result of sending a Matic type 2 transfer through ErrorCodeCallback. Success fills
 * the activity's transferRecord with the hash, stops the refresh spinner and hands the record to
 * the details screen before closing the transfer screen. All three failure paths (an error code,
 * an HTTP status with a body, and a network failure) end in the activity's static
 * handleTransferError, so the activity needs only one error path.
 */
package wallet.transfer.type2.callback;

import android.content.Intent;


import com.android.volley.VolleyError;
import com.sysanor.tjwallet.activity.wallet.transfer.type2.MaticType2TransferActivity;
import com.sysanor.tjwallet.activity.wallet.transferDetails.type2.MaticType2TransferDetailsActivity;

import app.common.api.ErrorCode;
import app.common.api.ErrorCodeCallback;
import app.helper.StringHelper;

public class MaticType2TransferCallback implements ErrorCodeCallback {
    public final MaticType2TransferActivity activity;

    @Override
    public void onSuccess(Object result) {
        activity.transferRecord.setHash((String) result);
        StringHelper.setTimestampFromMillis(1000L, activity.transferRecord);
        activity.transferRecord.setTransferType(3);

        if (activity.canSwipePullRefreshLayout.isRefreshing()) {
            activity.canSwipePullRefreshLayout.setRefreshing(false);
        }
        Intent intent = new Intent(MaticType2TransferActivity.getConnectActivity(activity), MaticType2TransferDetailsActivity.class);
        intent.putExtra("_transferRecode", activity.transferRecord);
        intent.putExtra("_transferCoinName", activity.assetsItem.getAssetsName());
        intent.putExtra("_transferType", 3);
        intent.putExtra("_walletInfo", activity.walletInfo);
        activity.startActivity(intent);
        activity.finish();
    }

    public MaticType2TransferCallback(MaticType2TransferActivity activity) {
        this.activity = activity;
    }

    /**
     * Error codes and server errors are reported to the activity the same way as onFail.
     */
    @Override
    public void onErrorCode(ErrorCode error) {
        // String.valueOf turns a null error into the text "null" rather than throwing.
        MaticType2TransferActivity.handleTransferError(activity, new VolleyError(String.valueOf(error)));
    }

    @Override
    public void onServerError(int statusCode, String body) {
        // The message joins the status and the body, so for example 500 and "busy" give "500:
        // busy".
        MaticType2TransferActivity.handleTransferError(activity, new VolleyError(statusCode + ": " + body));
    }

    @Override
    public void onFail(VolleyError volleyError) {
        MaticType2TransferActivity.handleTransferError(activity, volleyError);
    }
}
