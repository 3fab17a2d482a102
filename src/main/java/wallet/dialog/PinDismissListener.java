/*
 * Click listener that closes the PinDialog passed at construction on any click it receives.
 */
package wallet.dialog;

import android.view.View;

public class PinDismissListener implements View.OnClickListener {

    public final PinDialog dialog;

    public PinDismissListener(PinDialog dialog){
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
