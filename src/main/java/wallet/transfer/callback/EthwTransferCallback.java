/*
 * Completes an ETHW transfer once the send request returns. A success stamps the activity's
 * transferRecord with the returned hash, a timestamp and type 3, stops the refresh spinner and
 * replaces the screen with TransferDetailsActivity. A failure goes to the activity's shared error
 * handler.
 */
package wallet.transfer.callback;

import android.content.Intent;

import com.android.volley.VolleyError;
import com.sysanor.tjwallet.activity.wallet.assets.TransferDetailsActivity;
import com.sysanor.tjwallet.activity.wallet.transfer.EthwTransferActivity;

import app.helper.StringHelper;
import app.common.api.ApiCallback;

/**
 * Handles the transfer callback and setup of hash information.
 */
public class EthwTransferCallback implements ApiCallback {
    public final EthwTransferActivity activity;

    public EthwTransferCallback(EthwTransferActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFail(VolleyError error) {
        EthwTransferActivity.handleTransferError(this.activity, error);
    }

    @Override
    public void onSuccess(Object data) {
        // The success payload is cast straight to String and taken as the hash. It is set before
        // the record goes into the intent, so the extra carries it.
        String maybeTxHash = (String) data;
        this.activity.transferRecord.setHash(maybeTxHash);
        StringHelper.setTimestampFromMillis(1000L, this.activity.transferRecord);
        this.activity.transferRecord.setTransferType(3);

        if (this.activity.refreshLayout.isRefreshing()) {
            this.activity.refreshLayout.setRefreshing(false);
        }

        // The intent context comes from getConnectActivity, while the activity starts it.
        Intent intent = new Intent(EthwTransferActivity.getConnectActivity(this.activity),
                TransferDetailsActivity.class);

        intent.putExtra("_transferRecode", this.activity.transferRecord);
        intent.putExtra("_transferCoinName", this.activity.assetsDetail.getAssetsName());
        intent.putExtra("_transferType", 3);
        intent.putExtra("_walletInfo", this.activity.walletInfo);

        this.activity.startActivity(intent);
        // Finishing after the start leaves the details screen in place of the transfer screen.
        this.activity.finish();
    }
}
