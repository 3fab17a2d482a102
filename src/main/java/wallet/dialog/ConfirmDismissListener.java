/*
 * Click handler that only dismisses the TransferRecordDialog it was built with and keeps no other
 * state.
 */
package wallet.dialog;

import android.view.View;

public class ConfirmDismissListener implements View.OnClickListener {
    public final TransferRecordDialog dialog;

    public ConfirmDismissListener(TransferRecordDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
