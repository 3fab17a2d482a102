/*
 * Completes a Matic transfer once the network returns a transaction hash. The hash, a timestamp
 * and transfer type 3 are written into the activity's transfer record. The record is then sent
 * with the coin name, type and wallet to TransferDetailsActivity, and the transfer screen
 * finishes. Error codes and server errors are ignored, and network failures go to
 * MaticTransferActivity.onTransferError.
 */
package wallet.transfer.callback;

import android.content.Intent;

import com.android.volley.VolleyError;
import com.sysanor.tjwallet.activity.wallet.assets.TransferDetailsActivity;
import com.sysanor.tjwallet.activity.wallet.transfer.MaticTransferActivity;

import app.common.api.ErrorCode;
import app.common.api.ErrorCodeCallback;
import app.helper.StringHelper;

public class MaticTransferCallback implements ErrorCodeCallback {


    public final MaticTransferActivity activity;

    public MaticTransferCallback(MaticTransferActivity maticTransferActivity) {
        activity = maticTransferActivity;
    }

    @Override
    public void onErrorCode(ErrorCode errorCode) {
    }

    @Override
    public void onServerError(int i, String s) {
    }

    @Override
    public void onSuccess(Object obj) {
        String txHash = (String) obj;
        // The record is completed before it is put into the Intent, so the details screen receives
        // the hash, timestamp and type.
        activity.transferRecord.setHash(txHash);
        StringHelper.setTimestampFromMillis(1000L, activity.transferRecord);
        activity.transferRecord.setTransferType(3);
        if (activity.refreshLayout.isRefreshing()) {
            activity.refreshLayout.setRefreshing(false);
        }
        Intent intent = new Intent(activity, TransferDetailsActivity.class);
        intent.putExtra("_transferRecode", activity.transferRecord);
        intent.putExtra("_transferCoinName",activity.assetsDetail.getAssetsName());
        intent.putExtra("_transferType", 3);
        intent.putExtra("_walletInfo", activity.walletInfo);
        activity.startActivity(intent);
        // Finishing removes the transfer screen, so going back from the details screen does not
        // return to the filled-in form.
        activity.finish();
    }

    @Override
    public void onFail(VolleyError volleyError) {
        MaticTransferActivity.onTransferError(activity, volleyError);
    }
}
