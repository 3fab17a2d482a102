package app.wallet.batchtransfer;

import com.sysanor.tjwallet.R;
import com.sysanor.tjwallet.activity.wallet.batchtransfer.BatchTransferActivity;
import com.sysanor.tjwallet.utils.VerifyPwdCallbackListener;

public class BatchTransferPwdCallback implements VerifyPwdCallbackListener {
  public final BatchTransferActivity activity;
  public final String password;

  public BatchTransferPwdCallback(BatchTransferActivity activity, String password) {
    this.activity = activity;
    this.password = password;
  }

  @Override
  public void failed() {
    activity.showResToast(R.string.tip_password_error);
  }

  @Override
  public void success() {
    // Progress label is sent-so-far over total: with 5 entries and 3 still remaining it reads
    // "(2/5)".
    activity.progressDialog.setMessage(activity.getString(R.string.sending_transaction) + "(" +
      (activity.transferList.size() - activity.remainingList.size()) +
      "/" + activity.transferList.size() + ")");
    activity.progressDialog.show();
    // Only the head of remainingList is sent here, so rows already paid are not sent again; with
    // an empty list the dialog still shows but nothing is dispatched.
    activity.failCount = activity.transferList.size() - activity.remainingList.size();
    activity.transferPassword = password;
    // A type of -1 skips dispatch. coin_precisions must parse as an int, or parseInt throws
    // NumberFormatException.
    activity.sendRow(0);

    if (activity.passwordDialog.isShowing()) {
      activity.passwordDialog.dismiss();
    }
  }
}
