/*
 * Handles the second checkbox of a CountdownDialog. It restyles that row and sets the dialog's
 * canConfirm flag, which becomes true only when this box is checked, the first box is also checked
 * and remainingSeconds has reached zero.
 */
package wallet.dialog;

import android.widget.CompoundButton;

import com.sysanor.tjwallet.R;

public class CheckBoxColorListener implements CompoundButton.OnCheckedChangeListener {
    public final CountdownDialog dialog;

    public CheckBoxColorListener(CountdownDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        if(isChecked) {
            dialog.secondRowLayout.setBackgroundResource(R.drawable.btn_success_txt_bg);
            dialog.secondTitleText.setTextColor(dialog.context.getColor(R.color.text_green2));
            if(dialog.remainingSeconds <= 0 && dialog.firstCheckBox.isChecked()) {
                dialog.statusText.setTextColor(dialog.context.getColor(R.color.text_green2));
                dialog.canConfirm = true;
                return;
            }
        }
        else {
            dialog.secondRowLayout.setBackgroundResource(R.drawable.btn_green_txt_bg);
            dialog.secondTitleText.setTextColor(dialog.context.getColor(R.color.text_normal));
        }

        // Reached on uncheck, or on check while the countdown still runs or the first box is
        // unchecked, so confirmation is withdrawn and the status text goes back to the normal
        // colour.
        dialog.statusText.setTextColor(dialog.context.getColor(R.color.text_normal));
        dialog.canConfirm = false;
    }
}
