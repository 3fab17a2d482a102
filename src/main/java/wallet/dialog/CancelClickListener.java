/*
 * Click listener that dismisses the FeeInputDialog given at construction, whichever view is
 * clicked.
 */
package wallet.dialog;

import android.view.View;

public class CancelClickListener implements View.OnClickListener {
    public final FeeInputDialog dialog;

    public CancelClickListener(FeeInputDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
