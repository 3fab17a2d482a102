/*
 * Reacts to the result of sending an Ethw type 2 transfer through the generic ApiCallback. On
 * success it stores the returned hash in the activity's transferRecord, stops the refresh spinner
 * and replaces the transfer screen with the details screen carrying that record. On failure the
 * Volley error goes to the activity's static handleSendError.
 */
package wallet.transfer.type2.callback;

import android.content.Intent;


import com.android.volley.VolleyError;
import com.sysanor.tjwallet.activity.wallet.transfer.type2.EthwType2TransferActivity;
import com.sysanor.tjwallet.activity.wallet.transferDetails.type2.EthwType2TransferDetailsActivity;

import app.common.api.ApiCallback;
import app.helper.StringHelper;

public class EthwType2TransferCallback implements ApiCallback {
    public final EthwType2TransferActivity activity;

    @Override
    public void onSuccess(Object result) {
        // The callback delivers an Object, so this cast relies on the API passing the hash as a
        // String; any other type throws ClassCastException here.
        activity.transferRecord.setHash((String) result);
        StringHelper.setTimestampFromMillis(1000L, activity.transferRecord);
        activity.transferRecord.setTransferType(3);

        if (activity.canSwipePullRefreshLayout.isRefreshing()) {
            activity.canSwipePullRefreshLayout.setRefreshing(false);
        }
        Intent intent = new Intent(EthwType2TransferActivity.getConnectActivity(activity), EthwType2TransferDetailsActivity.class);
        intent.putExtra("_transferRecode", activity.transferRecord);
        intent.putExtra("_transferCoinName", activity.assetsItem.getAssetsName());
        intent.putExtra("_transferType", 3);
        intent.putExtra("_walletInfo", activity.walletInfo);
        activity.startActivity(intent);
        activity.finish();
    }

    public EthwType2TransferCallback(EthwType2TransferActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFail(VolleyError volleyError) {
        EthwType2TransferActivity.handleSendError(activity, volleyError);
    }
}
