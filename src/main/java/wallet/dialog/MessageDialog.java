/*
 * Centred, full-width dialog showing a header, title, message, action button and an optional close
 * button. Constructors store the strings, the listener and closeVisible: true in the six-argument
 * form, the caller's choice in the seven-argument one. onCreate binds views and applies values,
 * with a grey placeholder for an empty message. The close button dismisses through
 * DialogDismissListener, the action button runs the caller's listener, and touches outside do not
 * cancel.
 */
package wallet.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.sysanor.tjwallet.R;

public class MessageDialog extends Dialog {
    public TextView headerView;
    public TextView titleView;
    public TextView messageView;
    public Button actionButton;
    public TextView closeButton;

    public String title;
    public String message;
    public boolean closeVisible;
    public String buttonLabel;
    public String header;
    public Context context;
    public View.OnClickListener buttonListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_dialog);

        setCanceledOnTouchOutside(false);
        // headerView is bound to the layout's title view and titleView to its content view, so
        // header appears above title.
        this.headerView = findViewById(R.id.txt_dialog_title);
        this.titleView = findViewById(R.id.txt_dialog_content);
        this.messageView = findViewById(R.id.txt_message);
        this.actionButton = findViewById(R.id.btn_positive);
        this.closeButton = findViewById(R.id.txt_negative);
        // Hidden close button leaves only the action listener and back to close the dialog.
        this.closeButton.setVisibility(closeVisible?View.VISIBLE:View.GONE);

        //show center, 使用width、height填充
        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);

        this.titleView.setText(this.title);
        this.messageView.setText(this.message);

        //如果传入的message为空，显示默认提示文字
        if (this.message.equals("")) {
            this.messageView.setTextColor(context.getResources().getColor(R.color.cl_gray_8D95A5));
            this.messageView.setText(context.getResources().getString(R.string.empty_memo));
        } else {
            this.messageView.setText(this.message);
        }

        // The header is set after the message handling; order does not matter because they are
        // separate views.
        this.headerView.setText(this.header);
        this.closeButton.setOnClickListener(new DialogDismissListener(this));
        this.actionButton.setText(this.buttonLabel);
        this.actionButton.setOnClickListener(this.buttonListener);
    }

    /**
     * Close button visible by default.
     */
    public MessageDialog(Context context, String header, String title, String message, String buttonLabel, View.OnClickListener listener) {
        super(context);
        this.context = context;
        this.title = title;
        this.message = message;
        this.buttonLabel = buttonLabel;
        this.buttonListener = listener;
        this.header = header;
        this.closeVisible = true;
    }

    public MessageDialog(Context context, String header, String title, String message, String buttonLabel, boolean closeVisible, View.OnClickListener listener) {
        super(context);
        this.context = context;
        this.title = title;
        this.message = message;
        this.buttonLabel = buttonLabel;
        this.buttonListener = listener;
        this.header = header;
        this.closeVisible = closeVisible;
    }

}
