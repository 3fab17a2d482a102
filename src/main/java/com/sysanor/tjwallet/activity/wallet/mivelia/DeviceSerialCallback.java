/*
 * Handles the result of reading the connected USB key's serial once the enterprise group exists.
 * On success it records the serial as the activity's currentSerial and asks UKeyStatusApi for that
 * serial's status, passing this callback and the serial to a SerialBindCallback. On failure it
 * logs the activity's pieceIndex and shows a short toast.
 */
package com.sysanor.tjwallet.activity.wallet.mivelia;

import android.widget.Toast;

import com.sysanor.tjwallet.R;
import com.sysanor.tjwallet.utils.LogUtils;

import app.helper.StringHelper;
import app.wallet.chain.callback.ResultCallback;
import app.wallet.model.ResultCode;
import app.mivelia.callback.SerialBindCallback;
import app.common.api.UKeyStatusApi;

public class DeviceSerialCallback implements ResultCallback {
    /**
     * Gives access to the activity through its host field, which every branch below uses.
     */
    public final GroupCreateCallback groupCallback;

    public DeviceSerialCallback(GroupCreateCallback groupCallback) {
        this.groupCallback = groupCallback;
    }

    @Override
    public void onResult(ResultCode code, Object result) {
        String serial=(String) result;
        if (code == ResultCode.SUCCESS) {
            this.groupCallback.host.currentSerial = serial;
            UKeyStatusApi.getInstance().queryStatus(this.groupCallback.host.activity, serial, new SerialBindCallback(this, serial));
        } else {
            LogUtils.logError(StringHelper.newBuilder("获取设备序列号失败 = ").append(this.groupCallback.host.pieceIndex).toString());
            Toast.makeText(this.groupCallback.host, this.groupCallback.host.getString(R.string.get_serial_failed), 0).show();
        }
    }
}
