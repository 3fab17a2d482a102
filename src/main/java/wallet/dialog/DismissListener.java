/*
 * Click listener that only dismisses the PopupDialog it was constructed with.
 */
package wallet.dialog;

import android.view.View;

public class DismissListener implements View.OnClickListener{
    public final PopupDialog dialog;

    public DismissListener(PopupDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        this.dialog.dismiss();
    }
}
