/*
 * Click listener that toggles password masking in a PasswordInputDialog, using the flag kept on
 * that dialog.
 */
package wallet.dialog;

import android.view.View;

import com.sysanor.tjwallet.utils.ViewCommonUtils;

public class PasswordToggleListener implements View.OnClickListener {
    public final PasswordInputDialog dialog;

    public PasswordToggleListener(PasswordInputDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        ViewCommonUtils.showPwd(dialog.passwordHidden, dialog.passwordInput, dialog.clearButton);
        // The flag is flipped only after the call, so showPwd always gets the state from before
        // this click.
        dialog.passwordHidden = !dialog.passwordHidden;
    }
}
