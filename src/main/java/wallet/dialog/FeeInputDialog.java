/*
 * Bottom-anchored input dialog whose message, clear-button visibility and confirm action are fixed
 * at construction and applied when the views are built in onCreate. The caller's listener handles
 * confirm, while close and clear get listeners bound to this dialog. Dismissing empties the input
 * so the next show starts blank, and showing puts focus in the input.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.sysanor.tjwallet.R;

public class FeeInputDialog extends Dialog {

    public View.OnClickListener confirmListener;

    public TextView messageView;

    public ImageView closeView;

    public EditText inputView;

    public Button confirmButton;

    public ImageView clearView;

    public int messageRes;

    public boolean showClear;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_feec);

        messageView = findViewById(R.id.message);
        closeView = findViewById(R.id.mCloseView);
        inputView = findViewById(R.id.mInputView);
        confirmButton = findViewById(R.id.mConfirmButtonView);
        clearView = findViewById(R.id.mClearView);


        Window dialogWindow = this.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.y = 0; //设置Dialog距离底部的距离
        dialogWindow.setAttributes(lp);

        // messageRes is a string resource id, so it goes through setText(int).
        messageView.setText(messageRes);

        closeView.setOnClickListener(new DismissClickListener(this));

        clearView.setOnClickListener(new CancelClickListener(this));

        // Only a true flag changes visibility; otherwise the clear icon keeps whatever the layout
        // sets.
        if (showClear){
            clearView.setVisibility(View.VISIBLE);
        }

        confirmButton.setOnClickListener(confirmListener);
    }

    public FeeInputDialog(@NonNull Context context, int messageRes, boolean showClear, View.OnClickListener confirmListener) {
        super(context, R.style.MyDialog);
        this.confirmListener = confirmListener;
        this.messageRes = messageRes;
        this.showClear = showClear;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // inputView is null until onCreate runs, so dismissing a never-shown dialog skips the
        // reset.
        if (inputView != null) {
            inputView.setText("");
        }
    }

    @Override
    public void show() {
        super.show();
        // Focus is requested after super.show because the first show runs onCreate, which creates
        // inputView.
        inputView.requestFocus();
    }
}
