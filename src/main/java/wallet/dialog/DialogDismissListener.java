/*
 * Dismisses its MessageDialog on click. MessageDialog attaches it to its close button.
 */
package wallet.dialog;

import android.view.View;

public class DialogDismissListener implements View.OnClickListener {

    public final MessageDialog dialog;

    public DialogDismissListener(MessageDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        this.dialog.dismiss();
    }
}
