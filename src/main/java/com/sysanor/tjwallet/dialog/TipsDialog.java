package com.sysanor.tjwallet.dialog;

import android.content.Context;
import android.widget.CheckBox;

import com.sysanor.tjwallet.entity.DialogEntity;

import wallet.dialog.ConfirmDialog;

/**
 * The older screens' name for ConfirmDialog: the same dialog built from a DialogEntity.
 */
public class TipsDialog extends ConfirmDialog {

    public TipsDialog(Context context, DialogEntity entity) {
        super(context, entity);
    }

    public TipsDialog(Context context, DialogEntity entity, boolean isShowNegativeBtn) {
        super(context, entity, isShowNegativeBtn);
    }

    public TipsDialog(Context context, DialogEntity entity, int textColor, boolean showCheckBox) {
        super(context, entity, textColor, showCheckBox);
    }

    public TipsDialog(Context context, DialogEntity entity, boolean isShowNegativeBtn, boolean negativeAsPrimary) {
        super(context, entity, isShowNegativeBtn, negativeAsPrimary);
    }

    /**
     * Null until the dialog has been shown once.
     */
    public CheckBox getCheckbox() {
        return checkBox;
    }
}
