/*
 * Chooses the next init step from the wallet lookup started by DeviceGroupCallback. With no wallet
 * it advances the host's piece index by one and opens firstPinDialog with the keyboard. With a
 * wallet it validates the serial against the wallet's group UUID through
 * ValidateUkeyGroupCallback.
 */
package app.mivelia.callback;

import com.sysanor.blockchainwallet.entity.UsbWalletInfo;
import com.sysanor.tjwallet.activity.wallet.mivelia.HardwareEnterpriseInitActivity;
import com.sysanor.tjwallet.utils.ViewCommonUtils;

import app.common.api.UKeyApi;
import app.wallet.chain.callback.ResultCallback;
import app.wallet.model.ResultCode;

public class GroupLookupListener implements ResultCallback {
    public final DeviceGroupCallback owner;

    public GroupLookupListener(DeviceGroupCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(ResultCode resultCode, Object obj) {
        UsbWalletInfo walletInfo = (UsbWalletInfo) obj;
        // resultCode is not consulted; only a null object selects the first-PIN path.
        if (walletInfo == null) {
            HardwareEnterpriseInitActivity.addPieceIndex(owner.owner.host, 1);
            owner.owner.host.firstPinDialog.show();
            ViewCommonUtils.showKeyBorad(owner.owner.host.activity);
            return;
        }

        UKeyApi.getInstance().validateUKey(HardwareEnterpriseInitActivity.getCurrentActivity(owner.owner.host), walletInfo.getGroupUUID(), owner.serialNumber, new ValidateUkeyGroupCallback(GroupLookupListener.this));
    }
}
