/*
 * Handles the gas-price step of a token transfer. It mirrors GasEstimateCallback but signs through
 * signErc20Transaction, which also takes the flow's contract address and decimals. It uses the
 * nonce captured at construction and the fixed gas limit AppConfig.AMOUNT_300K, and sends the
 * signed hex to a NonceHexCallback that points back here. Every failure increments failCount and
 * calls showResultIfDone.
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

/**
 * 获取gas回调
 */
public class NonceGasCallback implements ErrorCodeCallback {

    public final TransferCallback flow;
    /**
     * Passed unchanged to signing; NonceTransferCallback later stores it on the record and uses it
     * to key the pending-record replacement.
     */
    public final BigInteger nonce;

    public NonceGasCallback(TransferCallback flow, BigInteger nonce) {
        this.flow = flow;
        this.nonce = nonce;
    }

    @Override
    public void onSuccess(Object result) {
        // The success value must be a BigDecimal; anything else throws ClassCastException on this
        // cast.
        BigDecimal gasPrice = (BigDecimal) result;
        // Decimals are passed to signing so the amount can be scaled for the token, and the gas
        // price is carried forward for fee bookkeeping.
        MaticApi.getInstance(flow.activity).signErc20Transaction(flow.activity.walletInfo,
                flow.password,
                flow.toAddress,
                flow.contractAddress,
                nonce,
                gasPrice,
                AppConfig.AMOUNT_300K,
                flow.decimals,
                flow.amount,
                new NonceHexCallback(this, gasPrice));
    }

    @Override
    public void onFail(VolleyError error) {
        // Transport, server and error-code failures all count as a failed item.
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
