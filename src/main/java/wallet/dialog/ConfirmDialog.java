/*
 * Confirmation dialog that takes its title, message, button labels and click listeners from a
 * DialogEntity. Constructors only store settings. onCreate inflates the layout, applies the
 * negative-button and checkbox visibility and the message colour, sizes the window full-width and
 * centred on a transparent background, and wires the listeners. Which listener each button gets
 * depends on negativeAsPrimary and on whether the entity supplies a negative label.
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
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.sysanor.tjwallet.R;
import com.sysanor.tjwallet.entity.DialogEntity;

public class ConfirmDialog extends Dialog {

    public TextView negativeButton;
    public Button positiveButton;
    public TextView messageView;
    public TextView titleView;
    public CheckBox checkBox;
    /**
     * Not assigned by this class. When a caller sets it, WebCancelListener notifies the page on
     * cancel; while it is null, cancelling only dismisses.
     */
    public WebView webView;

    public DialogEntity entity;
    public boolean showNegativeButton;
    public boolean showCheckBox;
    public int textColor;
    public boolean negativeAsPrimary;//为true时negative按钮使用entity的negative监听

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.confirm_dialog);
        this.titleView = findViewById(R.id.txt_dialog_title);
        this.messageView = findViewById(R.id.txt_dialog_content);
        this.positiveButton = findViewById(R.id.btn_positive);
        this.negativeButton = findViewById(R.id.txt_negative);
        this.checkBox = findViewById(R.id.checkbox);

        // Colour comes from tjwh_dark_text_2 in three constructors; only the four-argument one
        // with showCheckBox uses a caller-supplied value.
        this.messageView.setTextColor(textColor);

        if (!this.showNegativeButton) {
            this.negativeButton.setVisibility(View.GONE);
        } else {
            this.negativeButton.setVisibility(View.VISIBLE);
        }

        if (showCheckBox) {
            this.checkBox.setVisibility(View.VISIBLE);
        } else {
            this.checkBox.setVisibility(View.GONE);
        }
        //show center, 使用width、height填充
        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);

        this.titleView.setText(entity.getTitle());
        this.messageView.setText(entity.getDesc());
        this.positiveButton.setText(entity.getPositiveBtnText());

        // With negativeAsPrimary, each button simply gets the entity's matching listener and
        // label.
        if (negativeAsPrimary) {
            this.negativeButton.setText(entity.getNegativeBtnText());
            this.negativeButton.setOnClickListener(entity.getNegativeListener());
            this.positiveButton.setOnClickListener(entity.getPositiveListener());
        } else {
            // No negative label means a default cancel button: positive runs the entity's positive
            // listener, negative notifies the web view, if any, and dismisses.
            if (entity.getNegativeBtnText() == null) {
                this.negativeButton.setText(R.string.cancel);
                this.positiveButton.setOnClickListener(entity.getPositiveListener());
                //取消时通知WebView授权失败
                this.negativeButton.setOnClickListener(new WebCancelListener(this));
            } else {
                // With a negative label the roles swap: the negative button runs the entity's
                // positive listener and the positive button only dismisses.
                this.negativeButton.setText(entity.getNegativeBtnText());
                this.negativeButton.setOnClickListener(entity.getPositiveListener());
                this.positiveButton.setOnClickListener(new ConfirmDismissOnClickListener(this));
            }
        }
    }

    /**
     * Negative button shown, checkbox hidden, negativeAsPrimary false.
     */
    public ConfirmDialog(Context context, DialogEntity entity) {
        super(context);
        this.entity = entity;
        this.showNegativeButton = true;
        this.textColor = context.getResources().getColor(R.color.tjwh_dark_text_2);
    }

    /**
     * Only constructor that can show the checkbox; the others leave showCheckBox false, so it
     * stays GONE.
     */
    public ConfirmDialog(Context context, DialogEntity entity, int textColor,boolean showCheckBox) {
        super(context);
        this.entity = entity;
        this.showNegativeButton = true;
        this.textColor = textColor;
        this.showCheckBox = showCheckBox;
    }

    public ConfirmDialog(Context context, DialogEntity entity, boolean isShowNegativeBtn) {
        super(context);
        this.entity = entity;
        this.showNegativeButton = isShowNegativeBtn;
        this.textColor = context.getResources().getColor(R.color.tjwh_dark_text_2);
    }

    /**
     * Lets callers give each button the entity's own listener instead of the cancel or swapped
     * wiring.
     */
    public ConfirmDialog(Context context, DialogEntity entity, boolean isShowNegativeBtn, boolean negativeAsPrimary) {
        super(context);
        this.entity = entity;
        this.showNegativeButton = isShowNegativeBtn;
        this.textColor = context.getResources().getColor(R.color.tjwh_dark_text_2);
        this.negativeAsPrimary = negativeAsPrimary;
    }
}
