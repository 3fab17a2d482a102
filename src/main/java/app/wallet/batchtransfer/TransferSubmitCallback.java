/*
 * Handles one signed transfer in a batch. It follows the same flow as Erc20TransferSubmitCallback,
 * except that no contract address is set on the record. On signing success it broadcasts the hex,
 * fills the activity's shared transfer record and saves it as pending. It then posts the order
 * number and hash. A broadcast failure, a broadcast error and a signing failure each add one to
 * failCount and call showResultIfDone.
 */
package app.wallet.batchtransfer;

import com.android.volley.VolleyError;
import com.sysanor.tjwallet.activity.wallet.batchtransfer.BatchTransferActivity;
import com.sysanor.tjwallet.entity.TransferWaitEntity;
import com.sysanor.tjwallet.sharepreferences.TransferWaitSharedPreferences;

import wallet.tron.TronApi;
import app.helper.StringHelper;
import app.wallet.model.ResultCode;

import java.math.BigDecimal;
import java.util.HashMap;
import com.sysanor.tjwallet.R;

public class TransferSubmitCallback implements TronApi.SignCallback {
    public final BatchTransferActivity.TransferCallback parent;

    @Override
    public void onSuccess(final String signedHex) {
        TronApi.getInstance(parent.activity).broadcastTransaction(signedHex, new TronApi.BroadcastCallback() {
            @Override
            public void onSuccess(String txHash) {
                // The record belongs to the activity and is overwritten by each successful
                // broadcast in the batch.
                parent.activity.transferRecord.setTo(parent.toAddress);
                BatchTransferActivity activity = parent.activity;
                activity.transferRecord.setFrom(activity.walletInfo.getAddress());
                parent.activity.transferRecord.setTokenDecimal(parent.decimals + "");
                // Scales to smallest units; for example, 2 with 18 decimals gives a value equal to
                // 2 followed by 18 zeros.
                parent.activity.transferRecord.setValue(new BigDecimal(parent.amount).multiply(new BigDecimal(Math.pow(10, parent.decimals))).toString());
                parent.activity.transferRecord.setHash(txHash);
                StringHelper.setTimestampFromMillis(1000L, parent.activity.transferRecord);
                parent.activity.transferRecord.setTransferType(3);
                parent.activity.transferRecord.setWait(true);
                TransferWaitEntity transferWaitEntity = new TransferWaitEntity();
                transferWaitEntity.setCoinName(parent.activity.firstEntity.getCoin_name());
                transferWaitEntity.setTransferRecode(parent.activity.transferRecord);
                transferWaitEntity.setStatus(0);
                // Removes any pending entry with the same address, coin and hash before adding, so
                // no duplicate is stored.
                TransferWaitSharedPreferences.getInstance(parent.activity).removeRecord(activity.walletInfo.getAddress(), parent.activity.firstEntity.getCoin_name(), parent.activity.transferRecord.getHash());
                TransferWaitSharedPreferences.getInstance(parent.activity).addTransferWait(activity.walletInfo.getAddress(), transferWaitEntity);
                HashMap<String, String> data = new HashMap<>();
                data.put("order_sn", parent.orderSn);
                data.put("hash", txHash);
                // Posts the order number and hash with the password held by the parent callback.
                BatchTransferActivity.postTransferResult(parent.activity, data, parent.password);
            }

            @Override
            public void onFailure(VolleyError volleyError) {
                // A broadcast that fails counts as one failed transfer.
                parent.activity.failCount++;
                parent.activity.showResultIfDone();
            }

            @Override
            public void onError(String msg) {
                parent.activity.failCount++;
                parent.activity.showResultIfDone();
            }
        });
    }

    @Override
    public void onFailure(ResultCode error) {
        // A wrong wallet password also shows a toast, and every signing failure is counted.
        if (error == ResultCode.WALLET_FILE_PASSWORD_ERROR) {
            parent.activity.showResToast(R.string.password_wrong);
        }
        parent.activity.failCount++;
        parent.activity.showResultIfDone();
    }

    public TransferSubmitCallback(BatchTransferActivity.TransferCallback parent) {
        this.parent = parent;
    }
}
