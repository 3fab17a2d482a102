/*
 * Click handler for a PasswordInputDialog: if the dialog has a web view, it calls the page's
 * onSignMessageFailed with code 2 and a message, then dismisses the dialog.
 */
package wallet.dialog;

import android.view.View;

public class CancelPasswordListener implements View.OnClickListener {
    public final PasswordInputDialog dialog;

    public CancelPasswordListener(PasswordInputDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if(dialog.webView != null) dialog.webView.loadUrl("javascript:onSignMessageFailed(2,'取消输入密码')");
        dialog.dismiss();
    }
}
