/*
 * Decides whether a FIL transfer can go ahead once the balance arrives. It checks that the amount
 * plus the maximum fee stays below the balance. It then fills the activity's transfer record with
 * recipient, sender, value, fee, gas settings and nonce, and builds a TransferConfirmDialog. The
 * dialog appears only when address and amount are non-empty and the network is available;
 * otherwise a toast or the network error dialog is shown. An insufficient balance shows the stored
 * message and sets needsReconnect.
 */
package wallet.transfer.callback;

import com.android.volley.VolleyError;
import com.sysanor.tjwallet.WalletApplication;
import com.sysanor.tjwallet.activity.wallet.transfer.FilTransferActivity;
import com.sysanor.tjwallet.utils.CommonUtils;
import com.sysanor.tjwallet.utils.LogUtils;
import com.sysanor.tjwallet.utils.MathUtils;

import app.common.api.ErrorCode;
import app.common.api.ErrorCodeCallback;
import app.helper.StringHelper;
import wallet.dialog.TransferConfirmDialog;

import java.math.BigDecimal;
import com.sysanor.tjwallet.R;

public class FilTransferConfirmCallback implements ErrorCodeCallback {
    public final String amount;
    public final String toAddress;
    /**
     * Text shown as a toast when the balance check fails or when an error code arrives.
     */
    public final String message;
    public final FilTransferActivity activity;
    public FilTransferConfirmCallback(FilTransferActivity filTransferActivity, String amount, String toAddress, String message) {
        activity = filTransferActivity;
        this.amount = amount;
        this.toAddress = toAddress;
        this.message = message;
    }

    @Override
    public void onErrorCode(ErrorCode errorCode) {
        FilTransferActivity.showToastMessage(activity, message);
        activity.needsReconnect = true;
    }

    @Override
    public void onServerError(int i, String s) {
        // A server error only re-enables sending; the refresh indicator is not touched.
        FilTransferActivity.setSendEnabledAfterNonce(activity, true);
    }

    @Override
    public void onSuccess(Object obj) {
        // The balance is compared in FIL, the same unit as the typed amount, because the fee below
        // is divided back down from attoFIL.
        BigDecimal balance = (BigDecimal) obj;
        if (activity.refreshLayout.isRefreshing()) {
            activity.refreshLayout.setRefreshing(false);
        }
        // amount plus the maximum fee (gasLimit * gasFeeCap, in attoFIL) must stay below the balance
        if (new BigDecimal(amount.trim()).add(new BigDecimal(activity.gasLimit).multiply(new BigDecimal(activity.gasFeeCap)).divide(BigDecimal.valueOf(Math.pow(10.0d, 18.0d)))).compareTo(balance) < 0) {
            activity.transferRecord.setTo(toAddress);
            activity.transferRecord.setFrom(activity.walletInfo.getAddress());
            activity.transferRecord.setTokenDecimal("18");
            // The value is recorded in attoFIL; for example, "1.5" becomes 1.5 times 10^18.
            activity.transferRecord.setValue(new BigDecimal(amount).multiply(BigDecimal.valueOf(Math.pow(10.0d, 18.0d))).toString());
            // The fee is computed from the current gasPrice before gasPrice is reset to the
            // default, so the recorded fee uses the price in effect up to now.
            activity.transferRecord.setCumulativeGasUsed(MathUtils.getFILMinersFeeBigDecimal(activity.gasPrice, new BigDecimal(activity.gasLimit)) + "");
            activity.gasPrice = activity.defaultGasPrice;
            StringHelper.setGasPriceFromBuilder(new StringBuilder(), activity.gasPrice, "", activity.transferRecord);
            activity.transferRecord.setGas(activity.gasLimit + "");
            // Fee cap and premium come from the estimation chain, where the cap had the premium
            // added whenever a premium was stored.
            activity.transferRecord.setFilGasFeeCap(activity.gasFeeCap);
            activity.transferRecord.setFilGasPremium(activity.gasPremium);
            activity.transferRecord.setNonce(activity.nonce + "");
            // The dialog is built and stored on the activity before the address and amount checks,
            // so it exists even when it is never shown.
            activity.transferConfirmDialog = new TransferConfirmDialog(activity, "FIL", activity.transferRecord, activity.walletInfo, activity.feeAmount.doubleValue(), activity.balanceAmount.doubleValue(), activity, activity.dismissListener);
            // Starts as the empty-address message and switches to the empty-amount message only
            // when the address is present and the amount is empty.
            int toastResId = R.string.to_address_isempty;
            if (CommonUtils.isEmpty(toAddress)) {
                LogUtils.log("地址与交易金额有空");
            } else {
                if (!CommonUtils.isEmpty(amount)) {
                    // The confirm dialog is shown only while the network is available; otherwise the
                    // network error dialog is shown.
                    if (!WalletApplication.instance.networkAvailable) {
                        activity.netErrorDialog.show();
                        return;
                    } else {
                        activity.transferConfirmDialog.show();
                        return;
                    }
                }
                toastResId = R.string.value_isempty;
            }
            activity.showResToast(toastResId);
            return;
        }
        // Reached when amount plus fee is greater than or equal to the balance.
        activity.showTextToast(message);
        activity.needsReconnect = true;
    }

    @Override
    public void onFail(VolleyError volleyError) {
        // A network failure shows the no-network toast, stops the refresh indicator if it is
        // spinning, and sets needsReconnect.
        FilTransferActivity.showResourceToast(activity, R.string.no_network_title);
        if (activity.refreshLayout.isRefreshing()) {
            activity.refreshLayout.setRefreshing(false);
        }
        activity.needsReconnect = true;
    }
}
