/*
 * Handles the send result from the Matic type 2 details screen. On success it updates the
 * activity's shared transferRecord with the hash, the time, a cleared wait flag, a zero gas price
 * and the type 2 fee fields. It then stops the refresh spinner and reopens the details screen in a
 * new task with that record before finishing itself. Only the onFail path reports an error,
 * through onTransferError; error codes and server errors do nothing.
 */
package wallet.transferdetails.type2.callback;

import android.content.Intent;


import com.android.volley.VolleyError;
import com.sysanor.tjwallet.activity.wallet.transferDetails.type2.MaticType2TransferDetailsActivity;
import com.sysanor.tjwallet.utils.Type2FeeUtils;

import app.common.api.ErrorCode;
import app.common.api.ErrorCodeCallback;
import app.helper.StringHelper;

/** Handles the result of sending a transaction from {@link MaticType2TransferDetailsActivity}. */
public class MaticTransferDetailsCallback implements ErrorCodeCallback {

    public final MaticType2TransferDetailsActivity activity;

    public MaticTransferDetailsCallback(MaticType2TransferDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object response) {
        // The cast relies on the API delivering the hash as a String.
        activity.transferRecord.setHash((String) response);
        StringHelper.setTimestampFromMillis(1000L, activity.transferRecord);
        activity.transferRecord.setTransferType(3);
        activity.transferRecord.setWait(false);
        activity.transferRecord.setGasPrice("0");
        // Gas used is set from gasLimit through StringHelper, with a fresh builder and an empty
        // string.
        StringHelper.setGasUsedFromBuilder(new StringBuilder(), activity.gasLimit, "", activity.transferRecord);
        activity.transferRecord.setType2PriorityFee(activity.priorityFee);
        activity.transferRecord.setType2BaseFee(activity.baseFee);
        activity.transferRecord.setType2GasLimit(activity.gasLimit);
        // Cumulative gas used holds the miners fee that Type2FeeUtils computes from totalFee and
        // gasLimit.
        activity.transferRecord.setCumulativeGasUsed(Type2FeeUtils.getMinersFee(activity.totalFee, activity.gasLimit));

        if (activity.refreshLayout.isRefreshing()) {
            activity.refreshLayout.setRefreshing(false);
        }

        Intent intent = new Intent(activity.activity, MaticType2TransferDetailsActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("_transferRecode", activity.transferRecord);
        intent.putExtra("_transferCoinName", activity.coinName);
        intent.putExtra("_transferType", 3);
        intent.putExtra("_walletInfo", activity.walletInfo);
        activity.startActivity(intent);
        activity.finish();
    }

    @Override
    public void onErrorCode(ErrorCode errorCode) {
        // Not used in this flow.
    }

    @Override
    public void onServerError(int statusCode, String body) {
        // Not used in this flow.
    }

    @Override
    public void onFail(VolleyError volleyError) {
        activity.onTransferError(volleyError);
    }
}
