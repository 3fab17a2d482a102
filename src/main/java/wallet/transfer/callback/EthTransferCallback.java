/*
 * Completes an ETH transfer once the raw transaction has been sent. onSent stamps the activity's
 * transferRecord with the hash, a timestamp and type 3, stops the refresh spinner and replaces the
 * screen with TransferDetailsActivity. onSendFail hands the error to the activity's shared error
 * handler.
 */
package wallet.transfer.callback;

import android.content.Intent;

import com.android.volley.VolleyError;
import com.sysanor.tjwallet.activity.wallet.assets.TransferDetailsActivity;
import com.sysanor.tjwallet.activity.wallet.transfer.EthTransferActivity;

import app.helper.StringHelper;
import app.eth.api.EthApi;

/**
 * Handles the transfer callback and setup of hash information.
 */
public class EthTransferCallback implements EthApi.RawTxCallback {
    public final EthTransferActivity activity;

    public EthTransferCallback(EthTransferActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSent(String hash) {
        this.activity.transferRecord.setHash(hash);
        StringHelper.setTimestampFromMillis(1000L, this.activity.transferRecord);
        this.activity.transferRecord.setTransferType(3);

        if (this.activity.refreshLayout.isRefreshing()) {
            this.activity.refreshLayout.setRefreshing(false);
        }

        // The intent is built on the context from getConnectActivity, while startActivity and
        // finish run on the activity itself. The asset name and walletInfo come from the activity,
        // and the extra type 3 matches the record.
        Intent intent = new Intent(EthTransferActivity.getConnectActivity(this.activity),
                TransferDetailsActivity.class);
        intent.putExtra("_transferRecode", this.activity.transferRecord);
        intent.putExtra("_transferCoinName", this.activity.assetsDetail.getAssetsName());
        intent.putExtra("_transferType", 3);
        intent.putExtra("_walletInfo", this.activity.walletInfo);

        this.activity.startActivity(intent);
        this.activity.finish();
    }

    @Override
    public void onSendFail(VolleyError error) {
        EthTransferActivity.handleTransferError(this.activity, error);
    }
}
