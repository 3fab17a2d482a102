/*
 * Handles the broadcast result of a transaction sent from the Eth type 2 details screen. On
 * success it rewrites the activity's transferRecord with the hash, the time, a cleared wait flag,
 * and the gas limit, base fee, priority fee and total fee that the activity holds. It then opens a
 * fresh details screen in a new task with that record and closes the current one. A failed send
 * goes to the activity's onTransferError.
 */
package wallet.transferdetails.type2.callback;

import android.content.Intent;


import com.android.volley.VolleyError;
import com.sysanor.tjwallet.activity.wallet.transferDetails.type2.EthType2TransferDetailsActivity;
import com.sysanor.tjwallet.utils.Type2FeeUtils;

import app.eth.api.EthApi;
import app.helper.StringHelper;

public class EthTransferDetailsCallback implements EthApi.RawTxCallback {
    public final EthType2TransferDetailsActivity activity;

    @Override
    public void onSent(String result) {
        activity.transferRecord.setHash(result);
        StringHelper.setTimestampFromMillis(1000L, activity.transferRecord);
        activity.transferRecord.setTransferType(3);
        activity.transferRecord.setWait(false);
        // Gas price is fixed to "0", and the fee fields below carry the type 2 pricing.
        activity.transferRecord.setGasPrice("0");
        StringHelper.setGasUsedFromBuilder(new StringBuilder(), activity.gasLimit, "", activity.transferRecord);
        activity.transferRecord.setType2PriorityFee(activity.priorityFee);
        activity.transferRecord.setType2BaseFee(activity.baseFee);
        activity.transferRecord.setType2GasLimit(activity.gasLimit);
        // Cumulative gas used is filled with the miners fee that Type2FeeUtils derives from
        // totalFee and gasLimit.
        activity.transferRecord.setCumulativeGasUsed(Type2FeeUtils.getMinersFee(activity.totalFee, activity.gasLimit));
        if (activity.refreshLayout.isRefreshing()) {
            activity.refreshLayout.setRefreshing(false);
        }
        Intent intent = new Intent(activity.activity, EthType2TransferDetailsActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("_transferRecode", activity.transferRecord);
        intent.putExtra("_transferCoinName", activity.coinName);
        intent.putExtra("_transferType", 3);
        intent.putExtra("_walletInfo", activity.walletInfo);
        activity.startActivity(intent);
        activity.finish();
    }

    public EthTransferDetailsCallback(EthType2TransferDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSendFail(VolleyError volleyError) {
        activity.onTransferError(volleyError);
    }
}
