/*
 * Handles the gas-price step of a plain per-item transfer. With the price in hand, it asks
 * MaticApi to sign a transaction to the item's recipient, using the nonce captured at
 * construction, the fixed gas limit AppConfig.AMOUNT_300K and the item's amount. The signed hex
 * goes to a HexSubmitCallback that keeps a reference back to this object. Every failure increments
 * failCount and calls showResultIfDone, so one bad item does not stall the batch.
 */
package app.wallet.batchtransfer;

import com.android.volley.VolleyError;
import com.sysanor.tjwallet.activity.wallet.batchtransfer.BatchTransferActivity;
import com.sysanor.tjwallet.activity.wallet.batchtransfer.BatchTransferActivity.TransferCallback;

import app.core.AppConfig;
import app.common.api.ErrorCode;
import app.common.api.ErrorCodeCallback;
import app.matic.api.MaticApi;

import java.math.BigDecimal;
import java.math.BigInteger;

public class GasEstimateCallback implements ErrorCodeCallback {

    public final TransferCallback flow;
    /**
     * Supplied by the caller and passed unchanged to signing. The final step also writes it to the
     * transfer record.
     */
    public final BigInteger nonce;

    public GasEstimateCallback(TransferCallback flow, BigInteger nonce) {
        this.flow = flow;
        this.nonce = nonce;
    }

    @Override
    public void onSuccess(Object info) {
        // The success value is cast directly, so any result that is not a BigDecimal throws
        // ClassCastException here.
        BigDecimal gasPrice = (BigDecimal) info;
        // The gas price is passed to the next callback so the final step can record it and compute
        // the fee from it.
        MaticApi.getInstance(flow.activity).signTransaction(flow.activity.walletInfo,
                flow.password,
                flow.toAddress,
                nonce,
                gasPrice,
                AppConfig.AMOUNT_300K,
                flow.amount,
                new HexSubmitCallback(this, gasPrice));
    }

    @Override
    public void onFail(VolleyError error) {
        // Transport failures count as a failed item, as do server and error-code results.
        flow.activity.failCount++;
        flow.activity.showResultIfDone();
    }

    @Override
    public void onServerError(int code, String message) {
        flow.activity.failCount++;
        flow.activity.showResultIfDone();
    }

    @Override
    public void onErrorCode(ErrorCode errorCode) {
        flow.activity.failCount++;
        flow.activity.showResultIfDone();
    }
}
