/*
 * Toggles the CountdownDialog's first checkbox when its row is tapped. The state always flips, so
 * the checkbox's change listener fires on every tap.
 */
package wallet.dialog;

import android.view.View;

public class FirstCheckToggleListener implements View.OnClickListener {
    public final CountdownDialog dialog;

    public FirstCheckToggleListener(CountdownDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        if (dialog.firstCheckBox.isChecked()) {
            dialog.firstCheckBox.setChecked(false);
        } else {
            dialog.firstCheckBox.setChecked(true);
        }
    }
}
