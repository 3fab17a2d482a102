/*
 * Full-screen dialog in the MyDialog style that shows one message string. The constructor only
 * stores the message; onCreate inflates dialog_text, stretches the window to match the parent in
 * both directions and then copies the message into the text view, leaving the layout's own text
 * when the message is null.
 */
package wallet.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.sysanor.tjwallet.R;

public class TextDialog extends Dialog {
    public TextView messageView;
    public String message;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_text);

        messageView = findViewById(R.id.text_text);

        Window window = getWindow();
        window.setGravity(Gravity.NO_GRAVITY);

        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.y = 0;
        window.setAttributes(lp);


        if(message != null) messageView.setText(message);
    }



    public TextDialog(Context context, String message) {
        super(context, R.style.MyDialog);

        this.message = message;
    }


    @Override
    public void dismiss() {
        super.dismiss();
    }
}
