/*
 * Turns a remark-update result into a toast on the main thread. It picks the success or failure
 * Runnable by whether the code is SUCCESS; any other code counts as failure.
 */
package app.wallet.hardware;

import app.wallet.chain.callback.ResultCallback;
import app.wallet.model.ResultCode;

import java.util.Map;

/**
 * 线程切换到主线程的回调.
 */
public class UiThreadResultCallback implements ResultCallback {


  public final UpdateWalletRemarksClickListener listener;

  public UiThreadResultCallback(UpdateWalletRemarksClickListener listener) {

    this.listener = listener;
  }

  @Override
  public void onResult(ResultCode result, Object resultData) {
    Map<String, Object> resultMap = (Map<String, Object>) resultData;
    if (result == ResultCode.SUCCESS) {
      // runOnUiThread runs the Runnable at once when already on the UI thread and posts it
      // otherwise, so a caller on any thread can use this.
      listener.holder.listener.activity.runOnUiThread(new BackupUpdateSuccessToast(this));
    } else {
      listener.holder.listener.activity.runOnUiThread(new BackupUpdateFailToast(this));
    }
  }
}
