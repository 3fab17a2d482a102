/*
 * Handles the signing result for a transfer sent through TronApi. For a signed hex it broadcasts
 * the transaction with an inline BroadcastCallback. On broadcast success it fills the activity's
 * shared transferRecord, replaces any pending entry with the same hash, saves the new pending
 * entry, and posts the item's order_sn with the transaction id. Every value comes through
 * batchFlow. Signing and broadcast failures both increment failCount and call showResultIfDone; a
 * WALLET_FILE_PASSWORD_ERROR signing failure also shows a toast.
 */
package app.wallet.batchtransfer;

import com.android.volley.VolleyError;
import com.sysanor.tjwallet.R;
import com.sysanor.tjwallet.activity.wallet.batchtransfer.BatchTransferActivity;
import com.sysanor.tjwallet.activity.wallet.batchtransfer.BatchTransferActivity.TransferCallback;
import com.sysanor.tjwallet.entity.TransferWaitEntity;
import com.sysanor.tjwallet.sharepreferences.TransferWaitSharedPreferences;
import com.sysanor.tjwallet.utils.LogUtils;

import app.helper.StringHelper;
import wallet.tron.TronApi;
import app.wallet.model.ResultCode;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

public class SignResultCallback implements TronApi.SignCallback {

    public final TransferCallback batchFlow;

    public SignResultCallback(TransferCallback batchFlow) {
        this.batchFlow = batchFlow;
    }

    @Override
    public void onSuccess(String hexValue) {
        //广播交易
        TronApi.BroadcastCallback broadcastCallback = new TronApi.BroadcastCallback() {
            @Override
            public void onSuccess(String transactionId) {
                //广播成功后上传数据
                batchFlow.activity.transferRecord.setTo(batchFlow.toAddress);
                batchFlow.activity.transferRecord.setFrom(batchFlow.activity.walletInfo.getAddress());
                batchFlow.activity.transferRecord.setTokenDecimal(batchFlow.decimals + "");
                // Unlike the other chains, this uses new BigDecimal(double) and toString. For
                // example, 2.5 with decimals 6 gives "2500000.0", since the exact double 1000000.0
                // becomes scale 0.
                batchFlow.activity.transferRecord.setValue(new BigDecimal(batchFlow.amount).multiply(new BigDecimal(Math.pow(10, batchFlow.decimals))).toString());
                // Here the transaction id from the broadcast serves as the hash.
                batchFlow.activity.transferRecord.setHash(transactionId);
                batchFlow.activity.transferRecord.setContractAddress(batchFlow.contractAddress);
                // This path sets no nonce, gas price or fee fields before saving the record.
                StringHelper.setTimestampFromMillis(1000L, batchFlow.activity.transferRecord);

                batchFlow.activity.transferRecord.setTransferType(3);

                //保存交易记录
                batchFlow.activity.transferRecord.setWait(true);
                TransferWaitEntity transferWaitEntity = new TransferWaitEntity();
                transferWaitEntity.setCoinName(batchFlow.activity.firstEntity.getCoin_name());
                transferWaitEntity.setTransferRecode(batchFlow.activity.transferRecord);
                transferWaitEntity.setStatus(0);
                // The removal is keyed by the hash just set on the record, and it runs before the
                // add so the new entry survives.
                TransferWaitSharedPreferences.getInstance(batchFlow.activity).removeRecord(batchFlow.activity.walletInfo.getAddress(), batchFlow.activity.firstEntity.getCoin_name(), batchFlow.activity.transferRecord.getHash());
                TransferWaitSharedPreferences.getInstance(batchFlow.activity).addTransferWait(batchFlow.activity.walletInfo.getAddress(), transferWaitEntity);

                Map params = new HashMap();
                params.put("order_sn", batchFlow.orderSn);
                params.put("hash", transactionId);

                BatchTransferActivity.postTransferResult(batchFlow.activity, params, batchFlow.password);
            }

            @Override
            public void onFailure(VolleyError error) {
                // Transport failures and error results from the broadcast are both counted as a
                // failed item so the batch moves on.
                batchFlow.activity.failCount++;
                batchFlow.activity.showResultIfDone();
            }

            @Override
            public void onError(String errorCode) {
                batchFlow.activity.failCount++;
                batchFlow.activity.showResultIfDone();
            }
        };
        TronApi.getInstance(batchFlow.activity).broadcastTransaction(hexValue, broadcastCallback);
    }

    @Override
    public void onFailure(ResultCode code) {
        LogUtils.log("签名错误" + code);
        // ResultCode is compared by identity; only the wallet-password code adds a toast before
        // the item is counted as failed.
        if (code == ResultCode.WALLET_FILE_PASSWORD_ERROR) {
            batchFlow.activity.showResToast(R.string.dialog_bottom_sheet_tips_wallet_parse_fail);
        }
        batchFlow.activity.failCount++;
        batchFlow.activity.showResultIfDone();
    }
}
