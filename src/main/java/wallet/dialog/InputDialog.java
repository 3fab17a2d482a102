/*
 * Centered text-entry dialog with two modes chosen by type: 1 shows the wallet-name title and
 * hint, 2 the address ones, and any other value keeps the layout's own text. The caller's confirm
 * listener receives only the clicked view, so it reads the entry through getInputText. Cancel
 * dismisses, and dismiss empties the field.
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
import android.widget.EditText;
import android.widget.TextView;

import com.sysanor.tjwallet.R;
import com.sysanor.tjwallet.utils.ViewCommonUtils;

/**
 * 输入对话框
 */
public class InputDialog extends Dialog {

    public final View.OnClickListener confirmListener;
    public EditText inputField;

    public final String initialText;

    public final int type;

    public static int TYPE_PRIMARY = 1;

    public static int TYPE_SECONDARY = 2;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_edit_input);
        TextView title = findViewById(R.id.tv_title);
        inputField = findViewById(R.id.et_input_field);
        Button confirmButton = findViewById(R.id.btn_confirm);
        TextView cancel = findViewById(R.id.tv_cancel);

        Window window = this.getWindow();
        // If getWindow returns null, the size and background changes are skipped and the default
        // window layout stays.
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams wl = window.getAttributes();
            wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
            wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(wl);
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }

        if (type == 1) {
            title.setText(R.string.seed_wallet_name_input_title);
            inputField.setHint(R.string.seed_wallet_name_input_tip);
        } else if (type == 2) {
            title.setText(R.string.address_input_hint);
            inputField.setHint(R.string.address_input_content_hint);
        }
        // onCreate normally runs only on the first show and dismiss clears the field, so a later
        // show of the same instance starts empty instead of with initialText.
        inputField.setText(initialText);
        cancel.setOnClickListener(new InputDialogDismissListener(this));
        confirmButton.setOnClickListener(confirmListener);

    }


    public InputDialog(Context context, int type, String initialText, View.OnClickListener confirmListener) {
        super(context);
        this.confirmListener = confirmListener;
        this.initialText = initialText;
        this.type = type;
    }


    /**
     * inputField is assigned only in onCreate, so this reads a real field only after the dialog
     * has been shown.
     */
    public String getInputText() {
        return ViewCommonUtils.getEdtString(inputField);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // The null check covers dismissing a dialog that was never shown, when onCreate has not
        // yet assigned the field.
        if (inputField != null) {
            inputField.setText("");
        }
    }
}
