/*
 * Web client for the DApp page that keeps navigation inside the same WebView, stops the activity's
 * pull-to-refresh indicator once a page finishes, and cancels loads that hit SSL errors.
 */
package app.web.client;

import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sysanor.tjwallet.activity.discovery.dappweb.DappWebActivity;

public class DappWebViewClient extends WebViewClient {

    public final DappWebActivity activity;

    public DappWebViewClient(DappWebActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        // Every link is loaded by this WebView and true tells the system not to open another app
        // for it.
        return true;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);

        // Clears the refresh spinner after every finished load, including the ones started by
        // pull-to-refresh.
        activity.swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        super.onReceivedSslError(view, handler, error);
        // Cancelling makes WebView stop loading the page when its certificate check fails.
        handler.cancel();
    }
}
