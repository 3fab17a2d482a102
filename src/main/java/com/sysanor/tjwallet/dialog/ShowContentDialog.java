/*
 * Adds nothing of its own: the one constructor passes all seven arguments straight to
 * MessageDialog, so the behaviour is entirely MessageDialog's.
 */
package com.sysanor.tjwallet.dialog;

import android.content.Context;
import android.view.View;

import wallet.dialog.MessageDialog;

/**
 * The older screens' name for MessageDialog.
 */
public class ShowContentDialog extends MessageDialog {

    public ShowContentDialog(Context context, String header, String title, String message, String buttonLabel, boolean closeVisible, View.OnClickListener listener) {
        super(context, header, title, message, buttonLabel, closeVisible, listener);
    }
}
