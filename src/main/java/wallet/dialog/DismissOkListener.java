/*
 * Click listener that only dismisses the ActionDialog it was constructed with.
 */
package wallet.dialog;

import android.view.View;

public class DismissOkListener implements View.OnClickListener {
    public final ActionDialog dialog;

    public DismissOkListener(ActionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        this.dialog.dismiss();
    }
}
