/*
 * Finishes a transfer in BscScanTransferActivity once the send request returns. A failure goes to
 * the activity's shared error handler. A success stamps the activity's transferRecord with the
 * returned hash, a timestamp and type 3, then replaces the screen with TransferDetailsActivity.
 */
package wallet.transfer.callback;

import android.content.Intent;

import com.android.volley.VolleyError;
import com.sysanor.tjwallet.activity.wallet.assets.TransferDetailsActivity;
import com.sysanor.tjwallet.activity.wallet.transfer.BscScanTransferActivity;

import app.helper.StringHelper;
import app.common.api.ApiCallback;

/**
 * Handles the transfer result in BscScanTransferActivity.
 */
public class BscScanTransferCallback implements ApiCallback {
    public final BscScanTransferActivity activity;

    public BscScanTransferCallback(BscScanTransferActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFail(VolleyError error) {
        BscScanTransferActivity.handleTransferError(this.activity, error);
    }

    @Override
    public void onSuccess(Object data) {
        // The success payload is cast straight to String and used as the hash. The record is
        // completed before it is put into the intent, so the extra carries the hash.
        String maybeTxHash = (String) data;
        this.activity.transferRecord.setHash(maybeTxHash);
        StringHelper.setTimestampFromMillis(1000L, this.activity.transferRecord);
        this.activity.transferRecord.setTransferType(3);

        if (this.activity.refreshLayout.isRefreshing()) {
            this.activity.refreshLayout.setRefreshing(false);
        }

        Intent intent = new Intent(this.activity,
                TransferDetailsActivity.class);

        intent.putExtra("_transferRecode", this.activity.transferRecord);
        intent.putExtra("_transferCoinName", this.activity.assetsDetail.getAssetsName());
        intent.putExtra("_transferType", 3);
        intent.putExtra("_walletInfo", this.activity.walletInfo);

        this.activity.startActivity(intent);
        // Finishing after startActivity removes the transfer screen, so Back from the details
        // screen does not reopen it.
        this.activity.finish();
    }
}
