/*
 * Default close-icon handler for TransferConfirmDialog, used when no close listener was given; it
 * only dismisses the dialog.
 */
package wallet.dialog;

import android.view.View;

public class TransferDismissListener implements View.OnClickListener {
    public final TransferConfirmDialog dialog;

    public TransferDismissListener(TransferConfirmDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
