/*
 * Handles the serial read from a newly attached USB key during enterprise setup. A serial already
 * in the host's serialList is rejected with a toast and nothing changes. A new serial is recorded
 * as currentSerial, in deviceSerials at pieceIndex, in serialList and as the app-wide
 * WalletApplication.serialNumber. Its status is then queried with a DeviceGroupCallback. A failed
 * read shows a warning toast.
 */
package com.sysanor.tjwallet.activity.wallet.mivelia;

import android.widget.Toast;

import com.sysanor.tjwallet.R;
import com.sysanor.tjwallet.WalletApplication;
import com.sysanor.tjwallet.utils.LogUtils;

import app.helper.StringHelper;
import app.wallet.chain.callback.ResultCallback;
import app.wallet.model.ResultCode;
import app.mivelia.callback.DeviceGroupCallback;
import app.common.api.UKeyStatusApi;

public class SerialNumberCallback implements ResultCallback {
    public final HardwareEnterpriseInitActivity host;

    public SerialNumberCallback(HardwareEnterpriseInitActivity host) {
        this.host = host;
    }

    @Override
    public void onResult(ResultCode code, Object result) {
        String serial = (String) result;
        if (code == ResultCode.SUCCESS) {
            StringHelper.logConcat("获取到的设备SN  = ", serial);
            int index = 0;
            // Linear scan by value: with serialList [A, B], attaching B again matches at index 1
            // and returns before anything is stored.
            while (index < this.host.serialList.size()) {
                LogUtils.log(StringHelper.buildWithIndex("第", index, "个snList=  ").append(this.host.serialList.get(index)).toString());
                if (this.host.serialList.get(index).equals(serial)) {
                    LogUtils.log("该USB已经插入过了");
                    Toast.makeText(this.host, this.host.getString(R.string.usb_same_input), Toast.LENGTH_SHORT).show();
                    return;
                }
                ++index;
            }
            this.host.currentSerial = serial;
            // pieceIndex is used directly as the array index; onUsbAttached only requests a serial
            // while pieceIndex is below the piece count, which keeps it inside the array sized in
            // initViews.
            this.host.deviceSerials[this.host.pieceIndex] = serial;
            this.host.serialList.add(serial);
            WalletApplication.serialNumber = serial;
            UKeyStatusApi.getInstance().queryStatus(this.host.activity, serial, new DeviceGroupCallback(this, serial));
        } else {
            LogUtils.logError("onUsbConnect 获取设备序列号失败");
            HardwareEnterpriseInitActivity.showWarningToast(this.host, R.string.get_serial_failed);
        }
    }
}
