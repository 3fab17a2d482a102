/*
 * Dismisses its ConfirmDialog on click. ConfirmDialog puts it on the positive button when the
 * entity has a negative label.
 */
package wallet.dialog;

import android.view.View;

public class ConfirmDismissOnClickListener implements View.OnClickListener {
    public final ConfirmDialog dialog;

    public ConfirmDismissOnClickListener(ConfirmDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        this.dialog.dismiss();
    }
}
