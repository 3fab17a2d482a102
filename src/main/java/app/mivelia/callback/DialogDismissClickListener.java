/*
 * Closes the init activity's errorMessageDialog when tapped. The isShowing check turns a tap on a
 * dialog that is already hidden into a no-op, and nothing else on the screen changes.
 */
package app.mivelia.callback;

import android.view.View;

import com.sysanor.tjwallet.activity.wallet.mivelia.HardwareEnterpriseInitActivity;

public class DialogDismissClickListener implements View.OnClickListener {
    public final HardwareEnterpriseInitActivity activity;

    public DialogDismissClickListener(HardwareEnterpriseInitActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.errorMessageDialog.isShowing()) {
            activity.errorMessageDialog.dismiss();
        }
    }
}
