/*
 * Receives the outcome of the HTTP request that creates a new key group for the enterprise setup
 * activity. Both outcomes stop the activity's refresh spinner. Failure logs any HTTP status and
 * body and shows a toast. Success stores the returned string as groupUuid and, if the activity's
 * usbConnected flag is set, starts reading the key's serial through DeviceSerialCallback.
 */
package com.sysanor.tjwallet.activity.wallet.mivelia;

import android.widget.Toast;

import com.android.volley.VolleyError;
import com.sysanor.tjwallet.R;
import com.sysanor.tjwallet.utils.HttpVolley;
import com.sysanor.tjwallet.utils.LogUtils;

import app.helper.StringHelper;
import app.wallet.callback.WalletManager;

public class GroupCreateCallback implements HttpVolley.VolleyCallBack {
    public final HardwareEnterpriseInitActivity host;

    public GroupCreateCallback(HardwareEnterpriseInitActivity activity) {
        this.host = activity;
    }

    @Override
    public void onFail(VolleyError error) {
        // A Volley error raised without any HTTP response has a null networkResponse, so there is
        // no status code or body to log.
        if (error.networkResponse != null) {
            LogUtils.log(StringHelper.newBuilder("createNewUKeyGroup fail =").append(error.networkResponse.statusCode)
                    .append(error.networkResponse.data).toString());
        }
        if (this.host.refreshLayout.isRefreshing()) {
            this.host.refreshLayout.setRefreshing(false);
        }
        Toast.makeText(this.host, this.host.getString(R.string.create_group_failed), 0).show();
    }

    @Override
    public void onSuccess(String uuid) {
        StringHelper.logConcat("createNewUKeyGroup success =", uuid);
        // groupUuid is later copied into each piece's UsbWalletInfo, so it must be set before any
        // piece is written.
        this.host.groupUuid = uuid;
        if (this.host.refreshLayout.isRefreshing()) {
            this.host.refreshLayout.setRefreshing(false);
        }
        // Only reads a serial when the activity reports a USB device as connected; otherwise
        // nothing more happens here.
        if (this.host.usbConnected) {
            WalletManager.getInstance().getUsbUuid(this.host.activity, new DeviceSerialCallback(this));
        }
    }
}
