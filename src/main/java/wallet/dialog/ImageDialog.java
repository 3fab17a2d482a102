/*
 * Bottom-anchored, full-width dialog in the NoticeDialog style, with an image, title, content and
 * confirm button. The constructor stores the caller's listener, which onCreate attaches to the
 * confirm button. A tap on the image goes to DialogDismissClickListener. The title and content
 * views are looked up but no text is set here, and the dismiss override only calls through.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.sysanor.tjwallet.R;

public class ImageDialog extends Dialog {
    public ImageView image;
    public Button confirmButton;
    public TextView titleText;
    public TextView contentText;
    public View.OnClickListener clickListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_dialog);
        image = findViewById(R.id.iv_dialog_guide);
        confirmButton = findViewById(R.id.btn_confirm_auth);
        titleText = findViewById(R.id.txt_dialog_title);
        contentText = findViewById(R.id.txt_dialog_content);

//        show bottom
        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // With bottom gravity, a y offset of 0 keeps the window flush with the bottom edge.
        lp.y = 0;
        dialogWindow.setAttributes(lp);
        image.setOnClickListener(new DialogDismissClickListener(this));
        confirmButton.setOnClickListener(this.clickListener);
    }

    public ImageDialog(Context context, View.OnClickListener listener) {
        super(context, R.style.NoticeDialog);
        clickListener = listener;
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }
}
