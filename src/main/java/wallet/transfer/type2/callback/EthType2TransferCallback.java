/*
 * Reacts to the broadcast result of a raw Eth type 2 transaction. On success it writes the
 * returned hash into the activity's transferRecord, stops the refresh spinner and swaps the
 * transfer screen for the details screen carrying that record. On failure it passes the error to
 * the activity's static handler.
 */
package wallet.transfer.type2.callback;

import android.content.Intent;


import com.android.volley.VolleyError;
import com.sysanor.tjwallet.activity.wallet.transfer.type2.EthType2TransferActivity;
import com.sysanor.tjwallet.activity.wallet.transferDetails.type2.EthType2TransferDetailsActivity;

import app.eth.api.EthApi;
import app.helper.StringHelper;

public class EthType2TransferCallback implements EthApi.RawTxCallback {
    public final EthType2TransferActivity activity;

    @Override
    public void onSent(String result) {
        activity.transferRecord.setHash(result);
        StringHelper.setTimestampFromMillis(1000L, activity.transferRecord);
        // The value 3 set here is also sent as the _transferType extra below, so keep the two in
        // step.
        activity.transferRecord.setTransferType(3);

        if (activity.canSwipePullRefreshLayout.isRefreshing()) {
            activity.canSwipePullRefreshLayout.setRefreshing(false);
        }
        Intent intent = new Intent(EthType2TransferActivity.getConnectActivity(activity), EthType2TransferDetailsActivity.class);
        intent.putExtra("_transferRecode", activity.transferRecord);
        intent.putExtra("_transferCoinName", activity.assetsItem.getAssetsName());
        intent.putExtra("_transferType", 3);
        intent.putExtra("_walletInfo", activity.walletInfo);
        // The details screen is started before finish, so the transfer screen leaves the back
        // stack.
        activity.startActivity(intent);
        activity.finish();
    }

    public EthType2TransferCallback(EthType2TransferActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSendFail(VolleyError volleyError) {
        EthType2TransferActivity.onBroadcastError(activity, volleyError);
    }
}
