package app.mivelia.callback;

import com.sysanor.blockchainwallet.entity.UsbWalletInfo;
import com.sysanor.tjwallet.activity.wallet.mivelia.HardwareEnterpriseInitActivity;
import com.sysanor.tjwallet.utils.ViewCommonUtils;

import app.common.api.UKeyApi;
import app.wallet.chain.callback.ResultCallback;
import app.wallet.model.ResultCode;

/**
 * Validates this device's serial number against the group of the stored USB wallet.
 */
public class GroupLookupListener implements ResultCallback {
    public final DeviceGroupCallback owner;

    public GroupLookupListener(DeviceGroupCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(ResultCode resultCode, Object obj) {
        UsbWalletInfo walletInfo = (UsbWalletInfo) obj;
        // resultCode is not checked. Only a null wallet restarts activation at step 1, since there
        // is no group to validate against.
        if (walletInfo == null) {
            HardwareEnterpriseInitActivity.setStep(owner.owner.activity, 1);
            owner.owner.activity.loadingDialog.show();
            ViewCommonUtils.showKeyBorad(owner.owner.activity.context);
            return;
        }

        // The reply goes to ValidateUkeyGroupCallback, which shows a toast on success.
        UKeyApi.getInstance().validateUKey(HardwareEnterpriseInitActivity.getValidateContext(owner.owner.activity), walletInfo.getGroupUUID(), owner.serialNumber, new ValidateUkeyGroupCallback(GroupLookupListener.this));
    }
}
