/*
 * Handles one signed transfer in a batch. On signing success it broadcasts the hex through
 * TronApi. It then fills the activity's transfer record with the addresses, scaled value, hash and
 * contract address, and saves the record as a pending transfer. Finally it reports the order
 * number and hash through postTransferResult. A broadcast failure, a broadcast error and a signing
 * failure each add one to the activity's failCount and call showResultIfDone.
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

public class Erc20TransferSubmitCallback implements TronApi.SignCallback {

    public final BatchTransferActivity.TransferCallback parent;

    @Override
    public void onSuccess(final String signedHex) {
        TronApi.getInstance(parent.activity).broadcastTransaction(signedHex, new TronApi.BroadcastCallback() {
            @Override
            public void onSuccess(String txHash) {
                // The record lives on the activity and is written again by every successful
                // broadcast.
                parent.activity.transferRecord.setTo(parent.toAddress);
                parent.activity.transferRecord.setFrom(parent.activity.walletInfo.getAddress());
                parent.activity.transferRecord.setTokenDecimal(parent.decimals + "");
                // Stores the amount in smallest units; for example, an amount of 1.5 with 6
                // decimals is stored as a value equal to 1500000.
                parent.activity.transferRecord.setValue(new BigDecimal(parent.amount).multiply(new BigDecimal(Math.pow(10, parent.decimals))).toString());
                parent.activity.transferRecord.setHash(txHash);
                parent.activity.transferRecord.setContractAddress(parent.contractAddress);
                StringHelper.setTimestampFromMillis(1000L, parent.activity.transferRecord);
                parent.activity.transferRecord.setTransferType(3);
                parent.activity.transferRecord.setWait(true);
                TransferWaitEntity transferWaitEntity = new TransferWaitEntity();
                transferWaitEntity.setCoinName(parent.activity.firstEntity.getCoin_name());
                transferWaitEntity.setTransferRecode(parent.activity.transferRecord);
                transferWaitEntity.setStatus(0);
                // Any existing pending entry with the same address, coin and hash is removed
                // first, so the add below does not leave two copies.
                TransferWaitSharedPreferences.getInstance(parent.activity).removeRecord(parent.activity.walletInfo.getAddress(), parent.activity.firstEntity.getCoin_name(), parent.activity.transferRecord.getHash());
                TransferWaitSharedPreferences.getInstance(parent.activity).addTransferWait(parent.activity.walletInfo.getAddress(), transferWaitEntity);
                HashMap<String, String> data = new HashMap<>();
                data.put("order_sn", parent.orderSn);
                data.put("hash", txHash);
                // Sends the order number and hash together with the password taken from the parent
                // callback.
                BatchTransferActivity.postTransferResult(parent.activity, data, parent.password);
            }

            @Override
            public void onFailure(VolleyError volleyError) {
                // A failed broadcast counts as one failed transfer.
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
        // A wrong wallet password also shows a toast; every signing failure is counted either way.
        if (error == ResultCode.WALLET_FILE_PASSWORD_ERROR) {
            parent.activity.showResToast(R.string.password_wrong);
        }
        parent.activity.failCount++;
        parent.activity.showResultIfDone();
    }

    public Erc20TransferSubmitCallback(BatchTransferActivity.TransferCallback parent) {
        this.parent = parent;
    }
}
