/*
 * Handles the final step of a token transfer once the broadcast succeeds. It fills the activity's
 * single shared transferRecord from the flow, nonce and gas price, saves the record as a pending
 * entry, and posts the item's order_sn with the transaction hash. Every value comes through
 * hexCallback.outer.flow, so this object depends on the two earlier callbacks. Because
 * transferRecord is one object on the activity and is overwritten here, items must finish one at a
 * time. Every failure increments failCount and calls showResultIfDone.
 */
package app.wallet.batchtransfer;

import com.android.volley.VolleyError;
import com.sysanor.tjwallet.activity.wallet.batchtransfer.BatchTransferActivity;
import com.sysanor.tjwallet.entity.TransferWaitEntity;
import com.sysanor.tjwallet.sharepreferences.TransferWaitSharedPreferences;
import com.sysanor.tjwallet.utils.LogUtils;
import com.sysanor.tjwallet.utils.MathUtils;

import app.helper.StringHelper;
import app.core.AppConfig;
import app.common.api.ErrorCode;
import app.common.api.ErrorCodeCallback;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

public class NonceTransferCallback implements ErrorCodeCallback {

    public final NonceHexCallback hexCallback;

    public NonceTransferCallback(NonceHexCallback hexCallback) {
        this.hexCallback = hexCallback;
    }

    @Override
    public void onSuccess(Object info) {
        String hash = (String) info;

        StringHelper.logConcat("交易成功 = ", hash);

        hexCallback.outer.flow.activity.transferRecord.setTo(hexCallback.outer.flow.toAddress);
        hexCallback.outer.flow.activity.transferRecord.setFrom(hexCallback.outer.flow.activity.walletInfo.getAddress());
        // Decimals are stored as a string by concatenating with "".
        hexCallback.outer.flow.activity.transferRecord.setTokenDecimal(hexCallback.outer.flow.decimals + "");
        // Scales the amount to the token's smallest unit. For example, an amount of 2.5 with
        // decimals 6 gives "2500000.00", because Double.toString(1000000.0) is "1000000.0" (scale
        // 1) and multiplication adds the scales.
        hexCallback.outer.flow.activity.transferRecord.setValue(new BigDecimal(hexCallback.outer.flow.amount).multiply(BigDecimal.valueOf(Math.pow(10.0, hexCallback.outer.flow.decimals))).toPlainString());
        // The fee is derived from the gas price carried in hexCallback.amount and the same fixed
        // gas limit used for signing.
        hexCallback.outer.flow.activity.transferRecord.setCumulativeGasUsed(MathUtils.getMinersFeeBigDecimal(hexCallback.amount, AppConfig.AMOUNT_300K) + "");
        StringHelper.setGasPriceFromBuilder(new StringBuilder(), hexCallback.amount, "", hexCallback.outer.flow.activity.transferRecord);
        StringHelper.setGasUsedFromBuilder(new StringBuilder(), AppConfig.AMOUNT_300K, "", hexCallback.outer.flow.activity.transferRecord);
        hexCallback.outer.flow.activity.transferRecord.setContractAddress(hexCallback.outer.flow.contractAddress);
        // The nonce is stored as a string; the removal below reads it back from the record as its
        // key.
        hexCallback.outer.flow.activity.transferRecord.setNonce(hexCallback.outer.nonce + "");
        hexCallback.outer.flow.activity.transferRecord.setHash(hash);
        StringHelper.setTimestampFromMillis(1000L, hexCallback.outer.flow.activity.transferRecord);

        hexCallback.outer.flow.activity.transferRecord.setTransferType(3);

        //保存交易记录
        hexCallback.outer.flow.activity.transferRecord.setWait(true);
        TransferWaitEntity transferWaitEntity = new TransferWaitEntity();
        // The coin name comes from firstEntity, so every item in the batch is filed under the same
        // coin.
        transferWaitEntity.setCoinName(hexCallback.outer.flow.activity.firstEntity.getCoin_name());
        transferWaitEntity.setTransferRecode(hexCallback.outer.flow.activity.transferRecord);
        transferWaitEntity.setStatus(0);
        // Removal, keyed on wallet address, coin name and nonce, runs before the add. Running it
        // first guarantees it cannot drop the entry added on the next line.
        TransferWaitSharedPreferences.getInstance(hexCallback.outer.flow.activity).removeRecordByNonce(hexCallback.outer.flow.activity.walletInfo.getAddress(), hexCallback.outer.flow.activity.firstEntity.getCoin_name(), hexCallback.outer.flow.activity.transferRecord.getNonce());
        TransferWaitSharedPreferences.getInstance(hexCallback.outer.flow.activity).addTransferWait(hexCallback.outer.flow.activity.walletInfo.getAddress(), transferWaitEntity);

        Map params = new HashMap();
        params.put("order_sn", hexCallback.outer.flow.orderSn);
        params.put("hash", hash);

        // Posting is the only action on success; failCount and showResultIfDone are not touched
        // here.
        BatchTransferActivity.postTransferResult(hexCallback.outer.flow.activity, params, hexCallback.outer.flow.password);
    }

    @Override
    public void onFail(VolleyError error) {
        // The log shows the count before it is incremented on the next line.
        LogUtils.logError(StringHelper.newBuilder("交易失败 = ").append(hexCallback.outer.flow.activity.failCount).toString());
        hexCallback.outer.flow.activity.failCount++;
        hexCallback.outer.flow.activity.showResultIfDone();
    }

    @Override
    public void onServerError(int code, String message) {
        LogUtils.logError(StringHelper.newBuilder("交易失败 = ").append(hexCallback.outer.flow.activity.failCount).toString());
        hexCallback.outer.flow.activity.failCount++;
        hexCallback.outer.flow.activity.showResultIfDone();
    }

    @Override
    public void onErrorCode(ErrorCode errorCode) {
        LogUtils.logError(StringHelper.newBuilder("交易失败 = ").append(hexCallback.outer.flow.activity.failCount).toString());
        hexCallback.outer.flow.activity.failCount++;
        hexCallback.outer.flow.activity.showResultIfDone();
    }
}
