/*
 * Click handler that dismisses its InputDialog, which also clears that dialog's input field.
 */
package wallet.dialog;

import android.view.View;

public class InputDialogDismissListener implements View.OnClickListener {

    public final InputDialog dialog;

    public InputDialogDismissListener(InputDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
