/*
 * Receives the key's UUID after a rename and, only when it equals the UUID stored for the key,
 * shows a dialog to update the wallet remarks. The result code is ignored, and msg must be a
 * non-null String.
 */
package com.sysanor.tjwallet.activity.wallet.hardware;

import com.sysanor.tjwallet.utils.DialogUtils;
import com.sysanor.tjwallet.utils.LogUtils;

import app.wallet.hardware.UpdateWalletRemarksClickListener;
import app.wallet.chain.callback.ResultCallback;
import app.wallet.model.ResultCode;

public class UuidCheckCallback implements ResultCallback {
    public final HardwareRenameListener listener;
    public final String hardwareName;

    public UuidCheckCallback(HardwareRenameListener listener, String hardwareName) {
        this.listener = listener;
        this.hardwareName=hardwareName;
    }

    @Override
    public void onResult(ResultCode code, Object msg) {
        String uuid=(String) msg;
        if(uuid.equals(listener.activity.walletEntity.getUuid())){
            // The new dialog replaces the activity's resetConfirmDialog field, so from then on the
            // reset button shows this dialog.
            listener.activity.resetConfirmDialog = DialogUtils.buildHardwareWalletRemarksUpdateConfirmDialog(listener.activity, new UpdateWalletRemarksClickListener(this));
            listener.activity.resetConfirmDialog.show();
        }else{
            LogUtils.e("UUID不匹配不需要变更");
        }
    }
}
