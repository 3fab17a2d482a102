/*
 * Click handler that only dismisses the CountdownDialog it was built with and keeps no state.
 */
package wallet.dialog;

import android.view.View;

public class FeeDismissListener implements View.OnClickListener {
    public final CountdownDialog dialog;

    public FeeDismissListener(CountdownDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
