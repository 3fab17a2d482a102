/*
 * A plain Dialog subclass: each of its three constructors only forwards its arguments to the
 * matching Dialog constructor, and it adds no layout or behaviour of its own.
 */
package com.sysanor.tjwallet.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

public class DialogWalletManager extends Dialog {
    private Context context;

    public DialogWalletManager(Context context) {
        super(context);
    }

    public DialogWalletManager(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected DialogWalletManager(Context context, boolean cancelable, DialogInterface.OnCancelListener listener) {
        super(context, cancelable, listener);
    }
}
