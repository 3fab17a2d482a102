package wallet.dialog;

import android.view.View;

/**
 * Dismisses the given GasFeeDialog on any click, whichever view was tapped.
 */
public class DismissClickListener22 implements View.OnClickListener {

    public final GasFeeDialog dialog;

    public DismissClickListener22(GasFeeDialog dialog){
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
