/*
 * Click handler for the close icon: logs the tap, then dismisses the ConfirmationDialog passed to
 * its constructor.
 */
package wallet.dialog;

import android.view.View;

import com.sysanor.tjwallet.utils.LogUtils;

public class ConfirmDialogCancelListener implements View.OnClickListener {

    public final ConfirmationDialog dialog;

    public ConfirmDialogCancelListener(ConfirmationDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        LogUtils.i("点击取消了");
        dialog.dismiss();
    }
}
