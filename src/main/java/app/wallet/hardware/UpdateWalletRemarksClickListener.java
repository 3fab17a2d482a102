/*
 * On click, reads the current hardware wallet remarks and sets the wallet name held by the
 * UuidCheckCallback. It then rewrites the remarks file on the USB wallet as JSON. The outcome of
 * the write becomes either SUCCESS or USB_DISK_WALLET_MARKS_UPDATE_FAIL and is reported through
 * UiThreadResultCallback, which shows the matching toast. Finally the reset confirmation dialog is
 * closed and cleared.
 */
package app.wallet.hardware;

import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sysanor.blockchainwallet.entity.HardwareWalletRemarks;
import com.sysanor.tjwallet.activity.wallet.hardware.UuidCheckCallback;
import com.sysanor.tjwallet.utils.LogUtils;

import app.helper.StringHelper;
import app.wallet.callback.WalletManager;
import app.wallet.chain.callback.ResultCallback;
import app.wallet.model.ResultCode;
import usb.wallet.UsbWalletManager;

public class UpdateWalletRemarksClickListener implements View.OnClickListener {
  public final UuidCheckCallback holder;

  public UpdateWalletRemarksClickListener(UuidCheckCallback holder) {
    this.holder = holder;
  }

  @Override
  public void onClick(View v) {
    LogUtils.i("点击确认需要更新到硬件钱包");
    WalletManager.getInstance().getHardwareRemarks(holder.listener.activity, new ResultCallback() {
      @Override
      public void onResult(ResultCode result, Object resultData) {
        HardwareWalletRemarks remarks = (HardwareWalletRemarks) resultData;
        // The result code of the read is not checked. A null payload is replaced by empty remarks,
        // so the chosen name is still written.
        if (remarks == null)
          remarks = new HardwareWalletRemarks();
        remarks.setWalletName(holder.hardwareName);
        // fastjson turns the remarks bean into a JSONObject, which is used both for the debug log
        // and for the file content.
        JSONObject remarksJson = (JSONObject) JSON.toJSON(remarks);
        LogUtils.d(StringHelper.newBuilder("更新的钱包备注信息 - ").append(remarksJson.toString()).toString());

        final UsbWalletManager uWalletManager = UsbWalletManager.getInstance(holder.listener.activity);
        UiThreadResultCallback resultCallback = new UiThreadResultCallback(UpdateWalletRemarksClickListener.this);
        final String walletRemarksFileName = "wallet_remarks.json";
        // Replace any existing remarks file on the USB wallet
        if (uWalletManager.fileExists(walletRemarksFileName)) {
          // The delete's own result is not checked; only the writeFile result decides whether the
          // update counts as successful.
          uWalletManager.deleteFile(walletRemarksFileName);
        }
        ResultCode resultCode = uWalletManager.writeFile(walletRemarksFileName, remarksJson.toJSONString()) ? ResultCode.SUCCESS : ResultCode.USB_DISK_WALLET_MARKS_UPDATE_FAIL;
        // The payload is null because UiThreadResultCallback chooses the toast from the result
        // code alone.
        resultCallback.onResult(resultCode, null);
        // This runs after every write attempt, successful or not, and drops the activity's
        // reference to the dialog once it is dismissed.
        holder.listener.activity.resetConfirmDialog.dismiss();
        holder.listener.activity.resetConfirmDialog = null;
      }
    });
  }
}
