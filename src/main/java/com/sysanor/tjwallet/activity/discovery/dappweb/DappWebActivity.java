/*
 * Opens a DApp's web page in a WebView under the given title, with JavaScript and DOM storage
 * enabled and the DappWebViewClient and DappWebChromeClient attached. Pulling down reloads the
 * current page. Back steps through the page history before it closes the screen.
 */
package com.sysanor.tjwallet.activity.discovery.dappweb;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.sysanor.tjwallet.R;
import com.sysanor.tjwallet.activity.basic.BasicConnectShowActivity;
import com.sysanor.tjwallet.utils.ViewCommonUtils;

import app.web.client.DappWebChromeClient;
import app.web.client.DappWebViewClient;

/**
 * DApp 网页: loads the DApp's link (_url, title _title) in a WebView; pulling down reloads it.
 */
public class DappWebActivity extends BasicConnectShowActivity {
    public WebView webView;
    public SwipeRefreshLayout swipeRefreshLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dapp_web);
    }

    @Override
    public void initViews() {
        String title = getIntent().getStringExtra("_title");
        actionBarView.setVisibility(View.VISIBLE);
        // If the intent has no title, the action bar title is empty.
        actionBarView.setActionTitle(title != null ? title : "");
        ViewCommonUtils.buildBackImageView(this, actionBarView);
        swipeRefreshLayout = findViewById(R.id.refresh_layout);
        webView = findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new DappWebViewClient(this));
        webView.setWebChromeClient(new DappWebChromeClient(this));
        swipeRefreshLayout.setOnRefreshListener(() -> webView.reload());
        // The refresh indicator is turned on before loadUrl, so it shows during the first load as
        // well as on later pulls.
        swipeRefreshLayout.setRefreshing(true);
        webView.loadUrl(getIntent().getStringExtra("_url"));
    }

    @Override
    public void onBackPressed() {
        // Back first returns to the previous page; only when there is no earlier page does it
        // close the activity.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }
}
