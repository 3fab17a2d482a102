/*
 * Click listener that dismisses the FeeInputDialog it was built with, whichever view is clicked.
 */
package wallet.dialog;

import android.view.View;

public class DismissClickListener implements View.OnClickListener {
    public final FeeInputDialog dialog;

    public DismissClickListener(FeeInputDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
