package app.mivelia.callback;

import android.view.View;

import com.sysanor.tjwallet.activity.wallet.mivelia.HardwareEnterpriseVerificationActivity;

public class DialogCancelClickListener implements View.OnClickListener {
    public final HardwareEnterpriseVerificationActivity activity;

    public DialogCancelClickListener(HardwareEnterpriseVerificationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The isShowing check makes a tap on an already dismissed enterpriseErrorDialog a no-op.
        if (activity.enterpriseErrorDialog.isShowing()) {
            activity.enterpriseErrorDialog.dismiss();
        }
    }
}
