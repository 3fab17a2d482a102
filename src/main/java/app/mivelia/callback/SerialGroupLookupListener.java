package app.mivelia.callback;

import com.sysanor.blockchainwallet.entity.UsbWalletInfo;
import com.sysanor.tjwallet.activity.wallet.mivelia.HardwareEnterpriseInitActivity;
import com.sysanor.tjwallet.utils.ViewCommonUtils;

import app.common.api.UKeyApi;
import app.wallet.chain.callback.ResultCallback;
import app.wallet.model.ResultCode;

/**
 * Like GroupLookupListener, but the reply goes to ValidateUkeyGroupRetryCallback, which does not
 * toast on success.
 */
public class SerialGroupLookupListener implements ResultCallback {
    public final SerialBindCallback owner;

    public SerialGroupLookupListener(SerialBindCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(ResultCode resultCode, Object obj) {
        UsbWalletInfo walletInfo = (UsbWalletInfo) obj;
        // resultCode is ignored. A null wallet alone restarts activation at step 1.
        if (walletInfo == null) {
            HardwareEnterpriseInitActivity.setStep(owner.owner.owner.activity, 1);
            owner.owner.owner.activity.loadingDialog.show();
            ViewCommonUtils.showKeyBorad(owner.owner.owner.activity.context);
            return;
        }

        UKeyApi.getInstance().validateUKey(HardwareEnterpriseInitActivity.getQueryContext(owner.owner.owner.activity), walletInfo.getGroupUUID(), owner.serialNumber, new ValidateUkeyGroupRetryCallback(SerialGroupLookupListener.this));
    }
}
