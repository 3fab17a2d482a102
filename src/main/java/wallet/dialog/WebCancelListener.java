/*
 * Cancel handler for ConfirmDialog. If its webView is set, it calls the page's
 * onGetWalletInfoFailed function with code 1 and a cancel message, then always dismisses.
 */
package wallet.dialog;

import android.view.View;
import android.webkit.WebView;

public class WebCancelListener implements View.OnClickListener {
    public final ConfirmDialog dialog;

    public WebCancelListener(ConfirmDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        WebView webView = dialog.webView;
        if (webView != null){
            webView.loadUrl("javascript:onGetWalletInfoFailed(1,'取消授权')");
        }
        dialog.dismiss();
    }
}
