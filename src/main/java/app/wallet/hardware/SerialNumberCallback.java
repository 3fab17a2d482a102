/*
 * First step of the factory-reset device check. It stores the serial number on
 * HardwareManagerActivity. On success it asks WalletManager for the USB device info, passing a
 * WalletUuidCallback that carries the serial number; on failure it posts message 1 to the
 * activity's handler.
 */
package app.wallet.hardware;

import com.sysanor.tjwallet.activity.wallet.hardware.HardwareManagerActivity;
import com.sysanor.tjwallet.utils.LogUtils;

import app.wallet.callback.WalletManager;
import app.wallet.chain.callback.ResultCallback;
import app.wallet.model.ResultCode;

public class SerialNumberCallback implements ResultCallback {
  public final HardwareManagerActivity holder;

  public SerialNumberCallback(HardwareManagerActivity holder) {
    this.holder = holder;
  }

  @Override
  public void onResult(ResultCode result, Object resultData) {
    String sn = (String) resultData;
    LogUtils.log(holder.activityName + " -- 获取到的serialNumber = " + sn);
    // snCode is assigned before the result is checked, so it holds whatever data arrived, even on
    // failure.
    holder.snCode = sn;
    if (result == ResultCode.SUCCESS) {
      WalletManager.getInstance().getUsbDeviceInfo(holder, new WalletUuidCallback(this, sn));
    } else {
      LogUtils.logError(holder.activityName + " -- 恢复出厂设置获取SerialNumber失败 = " + result);
      holder.handler.sendEmptyMessage(1);
    }
  }
}
