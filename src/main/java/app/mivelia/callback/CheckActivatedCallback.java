/*
 * Continues the verification flow after the activation-status query for a scanned serial number.
 * On success it stores the serial in the activity's pieces array and asks WalletManager for the
 * USB mnemonic wallet. The nested ActivatedListener takes that wallet, updates the activity's
 * piece count, dialogs and wallet list, and then sends validateUKey with an
 * ActivatedResultCallback that records the outcome in pieceFlags. A failure with an HTTP response
 * logs it and shows the error dialog for its status code.
 */
package app.mivelia.callback;

import com.android.volley.VolleyError;
import com.sysanor.blockchainwallet.entity.UsbWalletInfo;
import com.sysanor.tjwallet.activity.wallet.mivelia.HardwareEnterpriseVerificationActivity;
import com.sysanor.tjwallet.utils.HttpVolley;
import com.sysanor.tjwallet.utils.LogUtils;
import com.sysanor.tjwallet.utils.ViewCommonUtils;

import app.helper.StringHelper;
import app.common.api.UKeyApi;
import app.wallet.callback.WalletManager;
import app.wallet.chain.callback.ResultCallback;
import app.wallet.model.ResultCode;

public class CheckActivatedCallback implements HttpVolley.VolleyCallBack {
    public final SerialNumberListener owner;
    public final String serialNumber;

    public CheckActivatedCallback(SerialNumberListener owner, String serialNumber) {
        this.owner = owner;
        this.serialNumber = serialNumber;
    }

    @Override
    public void onFail(VolleyError error) {
        // Failures without an HTTP response are neither logged nor shown.
        if (error.networkResponse != null) {
            LogUtils.logError(StringHelper.newBuilder("checkHardwareActivated fail =")
                    .append(error.networkResponse.statusCode)
                    .append(new String(error.networkResponse.data))
                    .toString());

            HardwareEnterpriseVerificationActivity.showErrorDialog(owner.activity, error.networkResponse.statusCode);
        }
    }

    @Override
    public void onSuccess(String response) {
        // The slot is chosen by enteredPieces, which is read here but not advanced.
        owner.activity.pieces[owner.activity.enteredPieces] = this.serialNumber;
        WalletManager.getInstance().getUsbMnemonicWallet(owner.activity.activity, new ActivatedListener(this));
    }

    public static class ActivatedListener implements ResultCallback {
        public final CheckActivatedCallback owner;

        public ActivatedListener(CheckActivatedCallback owner) {
            this.owner = owner;
        }

        @Override
        public void onResult(ResultCode resultCode, Object obj) {
            // resultCode is not checked; only a null object stops the chain, and it does so with
            // no UI change and no validation request.
            UsbWalletInfo walletInfo = (UsbWalletInfo) obj;
            if (walletInfo != null) {
                // totalPieces comes from the wallet's split count, so a wallet split into 3 pieces
                // sets it to 3.
                owner.owner.activity.totalPieces = walletInfo.getSplitPiecesCount();
                // The isShowing check keeps a repeated result from calling show on a pinDialog
                // that is already visible.
                if (!owner.owner.activity.pinDialog.isShowing()) {
                    owner.owner.activity.pinDialog.show();
                }
                owner.owner.activity.usbWalletInfo = walletInfo;
                ViewCommonUtils.showKeyBorad(owner.owner.activity);

                // usbWalletInfo holds the latest wallet, while usbWalletInfos gains one entry for
                // each non-null result.
                owner.owner.activity.usbWalletInfos.add(walletInfo);
                if (owner.owner.activity.refreshLayout.isRefreshing()) {
                    owner.owner.activity.refreshLayout.setRefreshing(false);
                }

                // Validation pairs the wallet's group UUID with the serial captured by the outer
                // callback.
                UKeyApi.getInstance().validateUKey(owner.owner.activity.activity, walletInfo.getGroupUUID(), owner.serialNumber, new ActivatedResultCallback(ActivatedListener.this));
            }
        }
    }
}
