/*
 * Click handler that dismisses the ImageDialog it was constructed with, for wiring to a close
 * view.
 */
package wallet.dialog;

import android.view.View;

public class DialogDismissClickListener implements View.OnClickListener {

    public final ImageDialog dialog;

    public DialogDismissClickListener(ImageDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
