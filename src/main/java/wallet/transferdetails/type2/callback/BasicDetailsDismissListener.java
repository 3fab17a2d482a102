/*
 * Click handler for the type 2 transfer details screen that closes its cancel dialog.
 */
package wallet.transferdetails.type2.callback;

import android.view.View;

import com.sysanor.tjwallet.activity.wallet.transferDetails.type2.BasicType2TransferDetailsActivity;

/**
 * Dismisses the activity's dialog if it is showing.
 */
public class BasicDetailsDismissListener implements View.OnClickListener {

    public final BasicType2TransferDetailsActivity activity;

    public BasicDetailsDismissListener(BasicType2TransferDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The null check covers a click before the dialog was created, and isShowing avoids
        // dismissing a dialog that is already gone.
        if (activity.cancelDialog != null && activity.cancelDialog.isShowing()) {
            activity.cancelDialog.dismiss();
        }
    }
}
