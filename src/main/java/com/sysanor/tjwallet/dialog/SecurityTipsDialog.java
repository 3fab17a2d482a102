/*
 * Shows a tips dialog pinned to the bottom of the screen at full width. Its close icon dismisses
 * it, and its confirm button runs a click handler supplied by the caller.
 */
package com.sysanor.tjwallet.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.sysanor.tjwallet.R;

public class SecurityTipsDialog extends Dialog {
    private Button btnConfirm;
    private ImageView ivClose;

    private Context context;
    private View.OnClickListener listener;

    public SecurityTipsDialog(Context context, int themeResId, View.OnClickListener listener) {
        super(context, themeResId);
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before initView, which looks up both views from it.
        setContentView(R.layout.dialog_security_tips);
        initView();
    }

    private void initView() {
        ivClose = findViewById(R.id.ivClose);
        btnConfirm = findViewById(R.id.btnConfirm);

        Window window = this.getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
        wl.y = 0;//设置Dialog距离底部的距离
        window.setAttributes(wl);

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SecurityTipsDialog.this.dismiss();
            }
        });

        // The confirm button only runs the caller's listener; nothing here dismisses the dialog on
        // confirm.
        btnConfirm.setOnClickListener(listener);
    }

    /**
     * Adds nothing to the default dismiss; it only calls super.
     */
    @Override
    public void dismiss() {
        super.dismiss();
    }

}
