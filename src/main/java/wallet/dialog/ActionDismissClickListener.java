/*
 * Click listener that dismisses the PinDialog given at construction, whichever view is clicked.
 */
package wallet.dialog;

import android.view.View;

public class ActionDismissClickListener implements View.OnClickListener {
    public final PinDialog dialog;

    public ActionDismissClickListener(PinDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
