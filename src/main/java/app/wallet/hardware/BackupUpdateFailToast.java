/*
 * A Runnable that UiThreadResultCallback posts with runOnUiThread. It shows a toast saying the
 * hardware wallet remark update failed.
 */
package app.wallet.hardware;

import com.sysanor.tjwallet.utils.ToastHelper;

public class BackupUpdateFailToast implements Runnable {
  public final UiThreadResultCallback callback;

  public BackupUpdateFailToast(UiThreadResultCallback callback) {
    this.callback = callback;
  }

  @Override
  public void run() {
    // The activity is reached through the callback's listener and holder chain.
    ToastHelper.getInstance(callback.listener.holder.listener.activity).showToast("硬件钱包备注更新失败");
  }
}
