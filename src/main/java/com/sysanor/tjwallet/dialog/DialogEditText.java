/*
 * Dialog with a title, one text field, a confirm button and a cancel link, built from
 * dialog_edit_input in onCreate. The caller's confirm listener is attached as is, so reading
 * editText and dismissing the dialog are its job; cancel only dismisses.
 */
package com.sysanor.tjwallet.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.sysanor.tjwallet.R;

/**
 * 单行输入对话框
 */
public class DialogEditText extends Dialog {

    public final int titleRes;
    public final View.OnClickListener confirmListener;
    /**
     * Public, but null until onCreate has run, which happens when the dialog is first shown; the
     * confirm listener is the place to read it.
     */
    public EditText editText;

    public DialogEditText(Context context, int titleRes, boolean cancelable, View.OnClickListener confirmListener) {
        super(context);
        this.titleRes = titleRes;
        this.confirmListener = confirmListener;
        // With false, back presses and taps outside no longer close the dialog; only cancel or the
        // confirm listener can close it.
        setCancelable(cancelable);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_edit_input);
        TextView title = findViewById(R.id.tv_title);
        editText = findViewById(R.id.et_input_field);
        Button confirmButton = findViewById(R.id.btn_confirm);
        TextView cancel = findViewById(R.id.tv_cancel);

        Window window = this.getWindow();
        // getWindow can return null, and then the size and background changes are skipped.
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams wl = window.getAttributes();
            wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
            wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(wl);
            // A transparent window background leaves only the layout's own drawing visible at full
            // width.
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }

        title.setText(titleRes);
        cancel.setOnClickListener(view -> dismiss());
        confirmButton.setOnClickListener(confirmListener);
    }
}
