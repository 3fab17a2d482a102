package com.sysanor.tjwallet.dialog;

import android.content.Context;
import android.view.View;

import wallet.dialog.PasswordInputDialog;

/**
 * The older screens' password prompt: PasswordInputDialog, read through getEdtText. The theme and
 * type the older screens pass are not used; PasswordInputDialog has its own style.
 */
public class PasswordDialog extends PasswordInputDialog {

    public PasswordDialog(Context context, int themeResId, int type, boolean showEyeButton, View.OnClickListener confirmListener) {
        super(context, showEyeButton, confirmListener);
    }

    public String getEdtText() {
        return getPassword();
    }
}
