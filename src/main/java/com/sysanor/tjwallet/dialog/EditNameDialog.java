/*
 * Thin subclass of InputDialog that passes its four constructor arguments on unchanged and adds
 * getEdtText as another name for getInputText.
 */
package com.sysanor.tjwallet.dialog;

import android.content.Context;
import android.view.View;

import wallet.dialog.InputDialog;

/**
 * The older screens' rename dialog: InputDialog, read through getEdtText.
 */
public class EditNameDialog extends InputDialog {

    public EditNameDialog(Context context, int type, String initialText, View.OnClickListener confirmListener) {
        super(context, type, initialText, confirmListener);
    }

    public String getEdtText() {
        return getInputText();
    }
}
