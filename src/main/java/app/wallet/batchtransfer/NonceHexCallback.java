/*
 * Receives the signed hex of a token transfer and asks MaticApi to broadcast it, passing the
 * outcome to NonceTransferCallback. The field named amount holds the gas price handed in by
 * NonceGasCallback. Each failure increments failCount and calls showResultIfDone. A server error
 * with code WALLET_FILE_PASSWORD_ERROR also shows a toast.
 */
package app.wallet.batchtransfer;

import com.android.volley.VolleyError;
import com.sysanor.tjwallet.R;
import com.sysanor.tjwallet.activity.wallet.batchtransfer.BatchTransferActivity;

import app.helper.StringHelper;
import app.common.api.ErrorCode;
import app.common.api.ErrorCodeCallback;
import app.matic.api.MaticApi;
import app.wallet.model.ResultCode;

import java.math.BigDecimal;
import java.util.Map;

public class NonceHexCallback implements ErrorCodeCallback {

    public final NonceGasCallback outer;
    /**
     * Holds the gas price, not the transfer amount; NonceTransferCallback reads it to record the
     * gas price and the fee.
     */
    public final BigDecimal amount;

    public NonceHexCallback(NonceGasCallback outer, BigDecimal amount) {
        this.outer = outer;
        this.amount = amount;
    }

    @Override
    public void onSuccess(Object hexValue) {
        String value = (String) hexValue;

        // Sent as the single field "hexValue", the same shape the plain-transfer chain uses.
        Map params = StringHelper.singleEntryMap("hexValue", value);
        MaticApi.getInstance(outer.flow.activity).broadcastRawTransaction(params, new NonceTransferCallback(this));
    }

    @Override
    public void onFail(VolleyError error) {
        outer.flow.activity.failCount++;
        outer.flow.activity.showResultIfDone();
    }

    @Override
    public void onServerError(int code, String message) {
        // The password-error toast does not stop counting: the item still fails and the batch
        // moves on.
        if (code == ResultCode.WALLET_FILE_PASSWORD_ERROR.getCode()) {
            outer.flow.activity.showResToast(R.string.dialog_bottom_sheet_tips_wallet_parse_fail);
        }
        outer.flow.activity.failCount++;
        outer.flow.activity.showResultIfDone();
    }

    @Override
    public void onErrorCode(ErrorCode errorCode) {
        outer.flow.activity.failCount++;
        outer.flow.activity.showResultIfDone();
    }
}
