package com.sysanor.tjwallet.dialog;

import android.content.Context;

import wallet.dialog.ProgressDialog;

/**
 * The older screens' progress dialog for USB-key work: ProgressDialog without the count line.
 */
public class MyProgressDialog extends ProgressDialog {

    public MyProgressDialog(Context context) {
        super(context, false);
    }
}
