/*
 * Second step after SerialNumberCallback. It stores the UUID on HardwareManagerActivity and, on
 * success, runs the activity's loadingDialog task with a body holding the serial number and UUID.
 * On failure it posts message 1 to the handler, the same message the serial-number step uses.
 */
package app.wallet.hardware;

import com.sysanor.tjwallet.activity.wallet.hardware.HardwareManagerActivity;
import com.sysanor.tjwallet.utils.LogUtils;

import app.wallet.chain.callback.ResultCallback;
import app.wallet.model.ResultCode;

import java.util.HashMap;

public class WalletUuidCallback implements ResultCallback {
  public final SerialNumberCallback parent;
  public final String sn;

  public WalletUuidCallback(SerialNumberCallback parent, String sn) {
    this.parent = parent;
    this.sn = sn;
  }

  @Override
  public void onResult(ResultCode result, Object resultData) {
    String uuid = (String) resultData;
    LogUtils.log(parent.holder.activityName + " -- 获取到的UUID = " + uuid);
    // Like snCode, uuid is stored before the result is checked.
    parent.holder.uuid = uuid;
    if (result == ResultCode.SUCCESS) {
      // For example, sn A1 and uuid U9 give the request body {sn=A1, uuid=U9}.
      HashMap<String, String> resultBody = new HashMap<>();
      resultBody.put("sn", sn);
      resultBody.put("uuid", uuid);
      parent.holder.loadingDialog.execute(resultBody);
    } else {
      LogUtils.logError(parent.holder.activityName + " -- 恢复出厂设置获取UUID失败 = " + result);
      parent.holder.handler.sendEmptyMessage(1);
    }
  }
}
