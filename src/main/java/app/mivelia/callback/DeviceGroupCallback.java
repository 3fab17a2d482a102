/*
 * Handles the reply to a device-group request in the enterprise init flow. Success starts a USB
 * mnemonic wallet lookup whose result GroupLookupListener handles, carrying serialNumber forward.
 * An HTTP failure shows an error dialog for its status code on owner.host.
 */
package app.mivelia.callback;

import com.android.volley.VolleyError;
import com.sysanor.tjwallet.activity.wallet.mivelia.HardwareEnterpriseInitActivity;
import com.sysanor.tjwallet.activity.wallet.mivelia.SerialNumberCallback;
import com.sysanor.tjwallet.utils.HttpVolley;

import app.wallet.callback.WalletManager;

public class DeviceGroupCallback implements HttpVolley.VolleyCallBack {
    public final SerialNumberCallback owner;
    public final String serialNumber;

    public DeviceGroupCallback(SerialNumberCallback owner, String serialNumber) {
        this.owner = owner;
        this.serialNumber = serialNumber;
    }

    @Override
    public void onFail(VolleyError error) {
        // Failures without an HTTP response show no dialog.
        if (error.networkResponse != null) {
            HardwareEnterpriseInitActivity.showErrorDialog(owner.host, error.networkResponse.statusCode);
        }
    }

    @Override
    public void onSuccess(String response) {
        // The response body is ignored; success alone moves the flow on to the wallet lookup.
        WalletManager.getInstance().getUsbMnemonicWallet(HardwareEnterpriseInitActivity.getOwnerActivity(owner.host), new GroupLookupListener(this));
    }

}
