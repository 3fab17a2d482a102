/*
 * Completes an ETH payment once the raw transaction has been broadcast. On success it stamps the
 * activity's transfer record with the hash, time, type and pending flag. It then stores the record
 * as a pending transfer under the wallet address and coin, shows a success toast, and finishes the
 * activity with the hash and order id. On failure it defers to the activity's error handler.
 */
package app.wallet.pay;

import com.android.volley.VolleyError;
import com.sysanor.tjwallet.R;
import com.sysanor.tjwallet.activity.wallet.pay.EthPayActivity;
import com.sysanor.tjwallet.entity.TransferWaitEntity;
import com.sysanor.tjwallet.sharepreferences.TransferWaitSharedPreferences;

import app.helper.StringHelper;
import app.eth.api.EthApi;

public class EthPayTransferCallback implements EthApi.RawTxCallback {
    public final EthPayActivity activity;

    public EthPayTransferCallback(EthPayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSent(String hash) {
        activity.transferRecord.setHash(hash);
        StringHelper.setTimestampFromMillis(1000L, activity.transferRecord);
        activity.transferRecord.setTransferType(3);
        activity.transferRecord.setWait(true);

        if (activity.refreshLayout.isRefreshing()) {
            activity.refreshLayout.setRefreshing(false);
        }
        TransferWaitEntity transferWaitEntity = new TransferWaitEntity();
        transferWaitEntity.setCoinName(activity.coinName);
        transferWaitEntity.setTransferRecode(activity.transferRecord);
        transferWaitEntity.setStatus(0);

        // A stored pending entry with the same nonce is removed first, so a resent transaction
        // replaces the earlier record instead of duplicating it.
        TransferWaitSharedPreferences.getInstance(activity)
                .removeRecordByNonce(activity.walletInfo.getAddress(), activity.coinName, activity.transferRecord.getNonce());

        TransferWaitSharedPreferences.getInstance(activity)
                .addTransferWait(activity.walletInfo.getAddress(), transferWaitEntity);

        EthPayActivity.showToast(activity, R.string.transfer_success);

        activity.finishWithResult(activity.chainType, activity.contractAddress, hash, activity.orderId);
    }

    @Override
    public void onSendFail(VolleyError error) {
        EthPayActivity.handleTransferError(activity, error);
    }
}
