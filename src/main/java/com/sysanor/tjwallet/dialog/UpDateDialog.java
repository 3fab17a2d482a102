package com.sysanor.tjwallet.dialog;

import android.content.Context;

import com.sysanor.tjwallet.entity.UpdateEntity;

import wallet.dialog.BaseDialog;

/**
 * The older screens' name for the app-update dialog (wallet.dialog.BaseDialog).
 */
public class UpDateDialog extends BaseDialog {

    public UpDateDialog(Context context, UpdateEntity updateEntity) {
        super(context, updateEntity);
    }
}
