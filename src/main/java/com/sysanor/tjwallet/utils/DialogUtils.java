package com.sysanor.tjwallet.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.sysanor.tjwallet.R;
import com.sysanor.tjwallet.dialog.TipsDialog;
import com.sysanor.tjwallet.entity.DialogEntity;

import wallet.dialog.ConfirmationDialog;

/**
 * The hardware wallet's dialogs. Each one shows its texts and runs the given listener on its
 * action button; the listener decides whether to dismiss.
 */
public class DialogUtils {

    /**
     * The device already holds a wallet: the action goes on to the PIN check.
     */
    public static TipsDialog buildHardwareCheckDialog(Activity activity, View.OnClickListener listener) {
        TipsDialog dialog = new TipsDialog(activity, hardwareCheckEntity(activity, listener), false);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * The device is new: the action goes on to its activation.
     */
    public static TipsDialog buildMiveLiaDialog(Activity activity, View.OnClickListener listener) {
        TipsDialog dialog = new TipsDialog(activity, hardwareInitEntity(activity, listener), false);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    public static TipsDialog buildHardwareNoNetworkDialog(Activity activity, View.OnClickListener listener) {
        DialogEntity entity = new DialogEntity(activity.getString(R.string.no_network_title),
                activity.getString(R.string.init_no_network_desc),
                activity.getString(R.string.ok), listener);
        return new TipsDialog(activity, entity, false);
    }

    /**
     * Asks whether the new wallet name is written to the device too; Cancel keeps it on the phone.
     */
    public static TipsDialog buildHardwareWalletRemarksUpdateConfirmDialog(Activity activity, View.OnClickListener listener) {
        DialogEntity entity = new DialogEntity(activity.getString(R.string.tips),
                activity.getString(R.string.sync_wallet_name_to_hardware),
                activity.getString(R.string.ok), listener);
        return new TipsDialog(activity, entity);
    }

    public static ConfirmationDialog buildHardwareGifCheckDialog(Context context, Activity activity, View.OnClickListener listener) {
        ConfirmationDialog dialog = new ConfirmationDialog(context, hardwareCheckEntity(context, listener), activity);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    public static ConfirmationDialog buildHardwareGifInitDialog(Context context, Activity activity, View.OnClickListener listener) {
        ConfirmationDialog dialog = new ConfirmationDialog(context, hardwareInitEntity(context, listener), activity);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    private static DialogEntity hardwareCheckEntity(Context context, View.OnClickListener listener) {
        return new DialogEntity(context.getString(R.string.hardware_has_wallet_title),
                context.getString(R.string.hardware_has_wallet_content),
                context.getString(R.string.hardware_has_wallet_btn_ok), listener);
    }

    private static DialogEntity hardwareInitEntity(Context context, View.OnClickListener listener) {
        return new DialogEntity(context.getString(R.string.hardware_init_title),
                context.getString(R.string.hardware_init_content),
                context.getString(R.string.hardware_init_btn_ok), listener);
    }
}
