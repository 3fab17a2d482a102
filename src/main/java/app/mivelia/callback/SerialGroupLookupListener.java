/*
 * Chooses the next init step from the wallet lookup started by SerialBindCallback. With no wallet
 * it advances the host's piece index by one and opens firstPinDialog with the keyboard. With a
 * wallet it validates the serial against the wallet's group UUID, handing the reply to
 * ValidateUkeyGroupRetryCallback.
 */
package app.mivelia.callback;

import com.sysanor.blockchainwallet.entity.UsbWalletInfo;
import com.sysanor.tjwallet.activity.wallet.mivelia.HardwareEnterpriseInitActivity;
import com.sysanor.tjwallet.utils.ViewCommonUtils;

import app.common.api.UKeyApi;
import app.wallet.chain.callback.ResultCallback;
import app.wallet.model.ResultCode;

public class SerialGroupLookupListener implements ResultCallback {
    public final SerialBindCallback owner;

    public SerialGroupLookupListener(SerialBindCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(ResultCode resultCode, Object obj) {
        UsbWalletInfo walletInfo = (UsbWalletInfo) obj;
        // resultCode is ignored, so only a null object selects the first-PIN path.
        if (walletInfo == null) {
            HardwareEnterpriseInitActivity.addPieceIndex(owner.owner.groupCallback.host, 1);
            owner.owner.groupCallback.host.firstPinDialog.show();
            ViewCommonUtils.showKeyBorad(owner.owner.groupCallback.host.activity);
            return;
        }

        // The serial comes from SerialBindCallback, the same value it stored in deviceSerials.
        UKeyApi.getInstance().validateUKey(HardwareEnterpriseInitActivity.getHostActivity(owner.owner.groupCallback.host), walletInfo.getGroupUUID(), owner.serialNumber, new ValidateUkeyGroupRetryCallback(SerialGroupLookupListener.this));
    }
}
