/*
 * Handles the final step of a plain transfer, reached after GasEstimateCallback and
 * HexSubmitCallback. It fills the activity's single shared transferRecord from the flow, the nonce
 * and the gas price, saves the record as a pending entry keyed by nonce, and posts the item's
 * order_sn with the broadcast hash. The gas price is read from signedHexCallback.amount, and
 * everything else comes through signedHexCallback.outer. Because transferRecord is overwritten per
 * item, items must complete one at a time. Every failure increments failCount and calls
 * showResultIfDone.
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

public class TransferSuccessCallback implements ErrorCodeCallback {

    public final HexSubmitCallback signedHexCallback;

    public TransferSuccessCallback(HexSubmitCallback signedHexCallback) {
        this.signedHexCallback = signedHexCallback;
    }

    @Override
    public void onSuccess(Object info) {
        // The success value must be a String hash; any other type throws ClassCastException on
        // this cast.
        String hash = (String) info;
        StringHelper.logConcat("交易成功 = ", hash);
        signedHexCallback.outer.flow.activity.transferRecord.setTo(signedHexCallback.outer.flow.toAddress);
        signedHexCallback.outer.flow.activity.transferRecord.setFrom(signedHexCallback.outer.flow.activity.walletInfo.getAddress());
        // Decimals are written as a string, built by prefixing "".
        signedHexCallback.outer.flow.activity.transferRecord.setTokenDecimal("" + signedHexCallback.outer.flow.decimals);
        // BigDecimal.valueOf goes through Double.toString, so 10^18 has scale -17; toPlainString
        // still writes a plain number. For example, "0.1" with decimals 18 gives "100000000000000000".
        signedHexCallback.outer.flow.activity.transferRecord.setValue(new BigDecimal(signedHexCallback.outer.flow.amount).multiply(BigDecimal.valueOf(Math.pow(10.0, signedHexCallback.outer.flow.decimals))).toPlainString());
        // The fee is derived from the gas price and the fixed limit AppConfig.AMOUNT_300K, the
        // same limit passed to signing.
        signedHexCallback.outer.flow.activity.transferRecord.setCumulativeGasUsed(MathUtils.getMinersFeeBigDecimal(signedHexCallback.amount, AppConfig.AMOUNT_300K) + "");
        StringHelper.setGasPriceFromBuilder(new StringBuilder(), signedHexCallback.amount, "", signedHexCallback.outer.flow.activity.transferRecord);
        StringHelper.setGasUsedFromBuilder(new StringBuilder(), AppConfig.AMOUNT_300K, "", signedHexCallback.outer.flow.activity.transferRecord);
        signedHexCallback.outer.flow.activity.transferRecord.setContractAddress(signedHexCallback.outer.flow.contractAddress);
        // The nonce stored here comes from GasEstimateCallback and becomes the key for the
        // pending-record removal below.
        signedHexCallback.outer.flow.activity.transferRecord.setNonce(signedHexCallback.outer.nonce + "");
        signedHexCallback.outer.flow.activity.transferRecord.setHash(hash);
        StringHelper.setTimestampFromMillis(1000L, signedHexCallback.outer.flow.activity.transferRecord);

        signedHexCallback.outer.flow.activity.transferRecord.setTransferType(3);

        //保存交易记录
        signedHexCallback.outer.flow.activity.transferRecord.setWait(true);
        TransferWaitEntity transferWaitEntity = new TransferWaitEntity();
        // The coin name is taken from firstEntity, so all items are filed under the first item's
        // coin.
        transferWaitEntity.setCoinName(signedHexCallback.outer.flow.activity.firstEntity.getCoin_name());
        transferWaitEntity.setTransferRecode(signedHexCallback.outer.flow.activity.transferRecord);
        transferWaitEntity.setStatus(0);
        // The removal runs before the add, so an older pending entry with the same wallet, coin
        // and nonce is dropped without touching the new one.
        TransferWaitSharedPreferences.getInstance(signedHexCallback.outer.flow.activity).removeRecordByNonce(signedHexCallback.outer.flow.activity.walletInfo.getAddress(), signedHexCallback.outer.flow.activity.firstEntity.getCoin_name(), signedHexCallback.outer.flow.activity.transferRecord.getNonce());
        TransferWaitSharedPreferences.getInstance(signedHexCallback.outer.flow.activity).addTransferWait(signedHexCallback.outer.flow.activity.walletInfo.getAddress(), transferWaitEntity);

        Map params = new HashMap();
        params.put("order_sn", signedHexCallback.outer.flow.orderSn);
        params.put("hash", hash);

        // Success ends by posting only; failCount and showResultIfDone are left for the post's own
        // reply to handle.
        BatchTransferActivity.postTransferResult(signedHexCallback.outer.flow.activity, params, signedHexCallback.outer.flow.password);
    }

    @Override
    public void onFail(VolleyError error) {
        // The logged count is the value before this failure is added.
        LogUtils.logError(StringHelper.newBuilder("交易失败 = ").append(signedHexCallback.outer.flow.activity.failCount).toString());
        signedHexCallback.outer.flow.activity.failCount++;
        signedHexCallback.outer.flow.activity.showResultIfDone();
    }

    /**
     * Server errors are counted as a failed transfer and the batch completion check runs.
     */
    @Override
    public void onServerError(int code, String message) {
        signedHexCallback.outer.flow.activity.failCount++;
        signedHexCallback.outer.flow.activity.showResultIfDone();
    }

    @Override
    public void onErrorCode(ErrorCode errorCode) {
        // Error-code results are counted the same way as transport and server failures.
        signedHexCallback.outer.flow.activity.failCount++;
        signedHexCallback.outer.flow.activity.showResultIfDone();
    }
}
