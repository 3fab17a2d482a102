package app.wallet.batchtransfer;

import com.android.volley.VolleyError;
import com.sysanor.tjwallet.activity.wallet.batchtransfer.BatchTransferActivity;
import com.sysanor.tjwallet.activity.wallet.batchtransfer.BatchTransferActivity.Erc20TransferFlow;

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

    /**
     * The nonce is fixed when the chain starts. It is used for signing and later as the
     * pending-record key.
     */
    public final Erc20TransferFlow flow;
    public final BigInteger nonce;

    public NonceGasCallback(Erc20TransferFlow flow, BigInteger nonce) {
        this.flow = flow;
        this.nonce = nonce;
    }

    @Override
    public void onSuccess(Object result) {
        BigDecimal gasPrice = (BigDecimal) result;
        // Unlike the native path, signing also takes the token contract and decimals. The gas
        // price becomes NonceHexCallback's amount.
        MaticApi.getInstance(BatchTransferActivity.getHostContext49(flow.activity)).signErc20Transaction(flow.activity.walletInfo,
                flow.coinName,
                flow.toAddress,
                flow.contractAddress,
                nonce,
                gasPrice,
                AppConfig.GAS_LIMIT,
                flow.decimals,
                flow.amountText,
                new NonceHexCallback(this, gasPrice));
    }

    @Override
    public void onFail(VolleyError error) {
        // Only transport failures count here. Server and error-code results are ignored.
        BatchTransferActivity.addFailCount(flow.activity, 1);
        flow.activity.showResultIfDone();
    }

    @Override
    public void onServerError(int code, String message) {

    }

    @Override
    public void onErrorCode(ErrorCode errorCode) {

    }
}
