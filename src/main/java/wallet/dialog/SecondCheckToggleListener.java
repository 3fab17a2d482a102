/*
 * Toggles the CountdownDialog's second checkbox when its row is tapped. The state always flips, so
 * the checkbox's change listener fires on every tap.
 */
package wallet.dialog;

import android.view.View;

public class SecondCheckToggleListener implements View.OnClickListener {
    public final CountdownDialog dialog;

    public SecondCheckToggleListener(CountdownDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        if (dialog.secondCheckBox.isChecked()) {
            dialog.secondCheckBox.setChecked(false);
        } else {
            dialog.secondCheckBox.setChecked(true);
        }
    }
}
