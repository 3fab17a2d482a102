package app.wallet.hardware;

import com.sysanor.tjwallet.activity.wallet.hardware.HardwareManagerActivity;
import com.sysanor.tjwallet.activity.wallet.hardware.SerialNumberHolder;
import com.sysanor.tjwallet.utils.LogUtils;

import app.wallet.callback.WalletManager;
import app.wallet.chain.callback.ResultCallback;
import app.wallet.model.ResultCode;

/**
 * First step of the chain: serial number, then device info for the UUID in WalletUuidCallback.
 */
public class SerialNumberCallback implements ResultCallback {
  public final SerialNumberHolder holder;

  public SerialNumberCallback(SerialNumberHolder holder) {
    this.holder = holder;
  }

  @Override
  public void onResult(ResultCode result, Object resultData) {
    String sn = (String) resultData;
    LogUtils.log(HardwareManagerActivity.getSetupLogTag(holder.owner.activity) + " -- 获取到的serialNumber = " + sn);
    // snCode is stored before the result check, so it is overwritten even when the lookup fails.
    holder.owner.activity.snCode = sn;
    if (result == ResultCode.SUCCESS) {
      WalletManager.getInstance().getUsbDeviceInfo(holder.owner.activity, new WalletUuidCallback(this, sn));
    } else {
      LogUtils.logError(holder.owner.activity.activityName + " -- 恢复出厂设置获取SerialNumber失败 = " + result);
      // Message 1 is the failure signal, shared with the UUID step.
      holder.owner.activity.handler.sendEmptyMessage(1);
    }
  }
}
