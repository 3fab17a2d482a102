/*
 * Click listener that dismisses the GasFeeDialog it was built with, whatever view was clicked.
 */
package wallet.dialog;

import android.view.View;

public class GasFeeDismissListener implements View.OnClickListener {

    public final GasFeeDialog dialog;

    public GasFeeDismissListener(GasFeeDialog dialog){
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
