/*
 * Bottom-anchored dialog asking for the payment password, with a close button, a confirm button
 * and an optional eye toggle. The caller supplies the confirm listener and may supply a cancel
 * listener; without one, the close button gets a CancelPasswordListener bound to this dialog. The
 * confirm listener should read the text through getPassword before the dialog is dismissed,
 * because dismiss clears the field. passwordHidden is shared state that PasswordToggleListener
 * reads and flips.
 */
package wallet.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sysanor.tjwallet.R;
import com.sysanor.tjwallet.utils.ViewCommonUtils;

public class PasswordInputDialog extends Dialog {

    public Context context;
    public View.OnClickListener confirmListener;
    public View.OnClickListener cancelListener;
    public TextView titleText;
    public EditText passwordInput;
    public Button confirmButton;
    public ImageView eyeButton, closeButton, clearButton;
    public boolean showEyeButton;
    public RelativeLayout contentLayout;
    public WebView webView;
    /**
     * True while the input is masked, which matches the password transformation applied in
     * onCreate; each toggle click flips it.
     */
    public boolean passwordHidden = true;

    /**
     * With this constructor cancelListener stays null, so onCreate falls back to
     * CancelPasswordListener for the close button.
     */
    public PasswordInputDialog(Context context, boolean showEyeButton, View.OnClickListener confirmListener) {
        super(context, R.style.CommonDialogStyle);
        this.context = context;
        this.showEyeButton = showEyeButton;
        this.confirmListener = confirmListener;
    }

    public PasswordInputDialog(Context context, boolean showEyeButton, View.OnClickListener confirmListener, View.OnClickListener cancelListener) {
        super(context, R.style.CommonDialogStyle);
        this.context = context;
        this.showEyeButton = showEyeButton;
        this.confirmListener = confirmListener;
        this.cancelListener = cancelListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_password_input_layout);

        titleText = findViewById(R.id.titleText);
        eyeButton = findViewById(R.id.eyeButton);
        closeButton = findViewById(R.id.closeImageView);
        passwordInput = findViewById(R.id.passwordInput);
        contentLayout = findViewById(R.id.contentLayout);
        clearButton = findViewById(R.id.clearButton);
        confirmButton = findViewById(R.id.confirmButton);

        //设置dialog内容样式
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.y = 0;
        window.setAttributes(lp);

        titleText.setText(context.getResources().getString(R.string.please_enter_payment_password));

        // A caller-supplied cancel listener replaces the default close behaviour entirely.
        if (cancelListener != null) {
            closeButton.setOnClickListener(cancelListener);
        } else {
            closeButton.setOnClickListener(new CancelPasswordListener(this));
        }

        passwordInput.setFocusable(true);
        passwordInput.setFocusableInTouchMode(true);
        // The field takes focus as soon as the dialog is created, so typing can start at once.
        passwordInput.requestFocus();
        passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());

        if (showEyeButton) {
            eyeButton.setVisibility(View.VISIBLE);
        } else {
            // GONE rather than INVISIBLE, so the hidden eye button takes no layout space.
            eyeButton.setVisibility(View.GONE);
        }

        // Tapping the content area toggles masking as well; both toggle listeners share the flag
        // on this dialog, so they stay in step.
        contentLayout.setOnClickListener(new PasswordToggleListener(this));

        confirmButton.setOnClickListener(confirmListener);
        // The eye button toggles password visibility.
        eyeButton.setOnClickListener(new PasswordToggleListener(this));
    }

    /**
     * Returns the current text via ViewCommonUtils.getEdtString; it must be called before dismiss,
     * which empties the field.
     */
    public String getPassword() {
        return ViewCommonUtils.getEdtString(passwordInput);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // dismiss can run before onCreate has set passwordInput, so the field may still be null
        // here.
        if(passwordInput!=null){
            // The typed password is cleared so it is not still in the field the next time the
            // dialog is shown.
            passwordInput.setText("");
        }
    }
}
