/*
 * Shows a title and a scrollable message with confirm and cancel buttons, and forwards the choice
 * to a MessageSignListener. Each button calls the listener, when one was given, before dismissing
 * the dialog, so the listener runs while the dialog is still showing.
 */
package app.dapp.login;

import android.app.Dialog;
import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.sysanor.tjwallet.R;

public class MessageSignDialog extends Dialog {
    public TextView titleView;
    public TextView messageView;
    public Button confirmButton;
    public Button cancelButton;

    public MessageSignDialog(@NonNull Context context, String title, String message, MessageSignListener listener) {
        super(context);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_message_sign);
        this.titleView = this.findViewById(R.id.txt_title);
        this.messageView = this.findViewById(R.id.txt_message);
        this.confirmButton = this.findViewById(R.id.btn_confirm);
        this.cancelButton = this.findViewById(R.id.btn_cancel);
        this.messageView.setMovementMethod(new ScrollingMovementMethod());
        this.titleView.setText(title);
        this.messageView.setText(message);
        this.confirmButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The handlers shown here ignore this text and sign the data they were built
                    // with.
                    listener.onConfirm(messageView.getText().toString());
                }
                dismiss();
            }
        });
        this.cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCancel();
                }
                dismiss();
            }
        });
    }

    /**
     * Callback for the two buttons; onConfirm receives the message view's text at the time of the
     * click.
     */
    public interface MessageSignListener {
        void onCancel();

        void onConfirm(String message);
    }
}
