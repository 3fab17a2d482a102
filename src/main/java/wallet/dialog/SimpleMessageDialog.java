/*
 * Centered message dialog with a confirm button and a close icon; the constructor stores the
 * message and confirm listener, and onCreate binds them. Confirm runs only the caller's listener,
 * so closing after confirm is the caller's job, while the close icon dismisses directly.
 */
package wallet.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.sysanor.tjwallet.R;

public class SimpleMessageDialog extends Dialog {

    public TextView titleView;

    public Button confirmButton;

    public ImageView closeButton;

    public String message;

    public View.OnClickListener confirmListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_message);

        titleView = findViewById(R.id.mTitleLabel);
        confirmButton = findViewById(R.id.mOkButton);
        closeButton = findViewById(R.id.mCloseView);

        confirmButton.setOnClickListener(confirmListener);
        // The message goes into the title label, and no separate body text is set.
        titleView.setText(message);

        Window dialogWindow = this.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        // The window background is cleared so only the layout's own drawing shows.
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);// 背景透明

        closeButton.setOnClickListener((view) -> {
            dismiss();
        });
    }

    public SimpleMessageDialog(@NonNull Context context, String message, View.OnClickListener confirmListener) {
        // Unlike the other dialogs in this package it uses the default dialog theme, not
        // R.style.MyDialog.
        super(context);
        this.confirmListener = confirmListener;
        this.message = message;
    }
}
