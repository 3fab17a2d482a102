/*
 * Runs the next step after a password check on a type 2 details screen. A wrong password shows a
 * toast, and a correct one sends the transaction with the stored password and the activity's
 * wallet.
 */
package wallet.transferdetails.type2.callback;

import com.sysanor.tjwallet.R;
import com.sysanor.tjwallet.activity.wallet.transferDetails.type2.BasicType2TransferDetailsActivity;
import com.sysanor.tjwallet.utils.LogUtils;
import com.sysanor.tjwallet.utils.VerifyPwdCallbackListener;

public class PwdVerifyCallback implements VerifyPwdCallbackListener {
    public final BasicType2TransferDetailsActivity activity;
    /**
     * Kept from construction so that success can pass it to sendTransaction.
     */
    public final String password;

    public PwdVerifyCallback(BasicType2TransferDetailsActivity activity, String password) {
        this.activity = activity;
        this.password = password;
    }

    @Override
    public void failed() {
        BasicType2TransferDetailsActivity.showToastFromActivity(activity, R.string.password_wrong_tip);
    }

    @Override
    public void success() {
        // Errors from the send are caught, logged and shown here, so they never reach the verifier.
        try {
            activity.sendTransaction(password, activity.walletInfo);
        } catch (Exception e) {
            e.printStackTrace();
            // The log line joins the activity name, a fixed label and the exception text.
            String line = activity.activityName
                    + " -- 加速交易出错" + e.toString();
            LogUtils.log(line);
            activity.showTextToast(e.toString());
        }
    }
}
