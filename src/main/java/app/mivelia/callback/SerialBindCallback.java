/*
 * Handles the serial-bind reply in the init flow, reaching the activity through
 * DeviceSerialCallback.groupCallback.host. Success records the serial and then looks up the USB
 * mnemonic wallet, handing the result to SerialGroupLookupListener. A failure with an HTTP
 * response shows an error dialog for its status code.
 */
package app.mivelia.callback;

import com.android.volley.VolleyError;
import com.sysanor.tjwallet.activity.wallet.mivelia.DeviceSerialCallback;
import com.sysanor.tjwallet.activity.wallet.mivelia.HardwareEnterpriseInitActivity;
import com.sysanor.tjwallet.utils.HttpVolley;

import app.wallet.callback.WalletManager;

public class SerialBindCallback implements HttpVolley.VolleyCallBack {
    public final DeviceSerialCallback owner;
    public final String serialNumber;

    public SerialBindCallback(DeviceSerialCallback owner, String serialNumber) {
        this.owner = owner;
        this.serialNumber = serialNumber;
    }

    @Override
    public void onFail(VolleyError error) {
        if (error.networkResponse != null) {
            HardwareEnterpriseInitActivity.showErrorDialog(owner.groupCallback.host, error.networkResponse.statusCode);
        }
    }

    @Override
    public void onSuccess(String response) {
        // The serial is written to deviceSerials at the current pieceIndex and also appended to
        // serialList, both before the lookup starts. pieceIndex is not advanced here.
        owner.groupCallback.host.deviceSerials[owner.groupCallback.host.pieceIndex] = this.serialNumber;
        owner.groupCallback.host.serialList.add(this.serialNumber);
        WalletManager.getInstance().getUsbMnemonicWallet(owner.groupCallback.host.activity, new SerialGroupLookupListener(SerialBindCallback.this));
    }
}
