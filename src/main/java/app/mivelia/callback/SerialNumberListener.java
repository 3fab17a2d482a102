/*
 * Receives the device serial number read for HardwareEnterpriseVerificationActivity. On SUCCESS it
 * stores the serial and queries its activation status, with a CheckActivatedCallback carrying both
 * this listener and the serial. Any other result code logs the current enteredPieces, shows a
 * short failure toast and stops the refresh spinner.
 */
package app.mivelia.callback;

import android.widget.Toast;

import com.sysanor.tjwallet.activity.wallet.mivelia.HardwareEnterpriseVerificationActivity;
import com.sysanor.tjwallet.utils.LogUtils;

import app.helper.StringHelper;
import app.common.api.UKeyStatusApi;
import app.wallet.chain.callback.ResultCallback;
import app.wallet.model.ResultCode;
import com.sysanor.tjwallet.R;

public class SerialNumberListener implements ResultCallback {
    public final HardwareEnterpriseVerificationActivity activity;

    public SerialNumberListener(HardwareEnterpriseVerificationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(ResultCode resultCode, Object obj) {
        // The cast runs before resultCode is checked, so obj has to be a String or null on both
        // paths.
        String serialNumber = (String) obj;
        if (resultCode == ResultCode.SUCCESS) {
            // enterpriseName receives the serial number itself.
            activity.enterpriseName = serialNumber;
            LogUtils.logError("设备序列号是 = " + serialNumber);

            // 对发送过来的序列号查询是否绑定
            UKeyStatusApi.getInstance().queryStatus(activity.activity, serialNumber, new CheckActivatedCallback(SerialNumberListener.this, serialNumber));
        } else {
            // The failure log shows the enteredPieces count rather than the serial.
            LogUtils.logError(StringHelper.newBuilder("获取设备序列号失败 = ")
                    .append(activity.enteredPieces)
                    .toString());
            Toast.makeText(activity, activity.getString(R.string.get_hardware_mac_failed), Toast.LENGTH_SHORT).show();
            // The spinner is stopped only on this path; on success, later callbacks in the chain
            // stop it.
            if (activity.refreshLayout.isRefreshing()) {
                activity.refreshLayout.setRefreshing(false);
            }
        }
    }
}
