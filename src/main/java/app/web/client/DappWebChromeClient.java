/*
 * Chrome client for the DApp web page that handles console messages itself; the activity passed to
 * it is not kept.
 */
package app.web.client;

import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;

import com.sysanor.tjwallet.activity.discovery.dappweb.DappWebActivity;

public class DappWebChromeClient extends WebChromeClient {
    public DappWebChromeClient(DappWebActivity dappWebActivity) {
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        // Returning true marks each console message as handled, so WebView does not do its default
        // logging of it.
        return true;
    }
}
