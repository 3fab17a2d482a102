package com.sysanor.tjwallet.dialog;

import android.content.Context;

import wallet.dialog.AssetDistributionDialog;

/**
 * The older screens' name for AssetDistributionDialog (the asset pie chart).
 */
public class DialogCircleDataImg extends AssetDistributionDialog {

    public DialogCircleDataImg(Context context) {
        super(context);
    }
}
